/*
 * Runs the storage permission check for JXTMain. checkSDPermissionWithPermissionCheck either calls
 * the protected action at once, hands the activity a deferred request so it can show a rationale,
 * or asks the system directly, always with request code 24. The activity must route its permission
 * result into onRequestPermissionsResult. That method re-runs the action when the permissions are
 * granted and otherwise picks between the never-ask and denied callbacks.
 */
package com.iflytek;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class JXTMainPermissionsDispatcher {
	@SuppressWarnings("unused")
	private static final int REQUEST_CHECKSDPERMISSION = 24;

	/**
	 * Read and write storage are checked and requested together, so both must be granted before
	 * checkSDPermission runs.
	 */
	private static final String[] PERMISSION_CHECKSDPERMISSION = new String[] {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private JXTMainPermissionsDispatcher() {
	}

	private static final class JXTMainCheckSDPermissionPermissionRequest
			implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale prompt does not keep a finished activity alive. Once
		 * the activity is collected, proceed and cancel do nothing.
		 */
		private final WeakReference<JXTMain> weakTarget;

		private JXTMainCheckSDPermissionPermissionRequest(JXTMain target) {
			this.weakTarget = new WeakReference<JXTMain>(target);
		}

		public void proceed() {
			JXTMain target = (JXTMain) this.weakTarget.get();
			if (target == null) {
				return;
			}
			ActivityCompat
					.requestPermissions(
							target,
							JXTMainPermissionsDispatcher.PERMISSION_CHECKSDPERMISSION,
							24);
		}

		public void cancel() {
			JXTMain target = (JXTMain) this.weakTarget.get();
			if (target == null) {
				return;
			}
			target.showDeniedForStorage();
		}
	}

	static void checkSDPermissionWithPermissionCheck(JXTMain target) {
		if (PermissionUtils.hasSelfPermissions(target,
				JXTMainPermissionsDispatcher.PERMISSION_CHECKSDPERMISSION)) {
			target.checkSDPermission();
		} else {
			if (PermissionUtils
					.shouldShowRequestPermissionRationale(
							target,
							JXTMainPermissionsDispatcher.PERMISSION_CHECKSDPERMISSION)) {
				target.storageRationale(new JXTMainCheckSDPermissionPermissionRequest(
						target));
			} else {
				ActivityCompat
						.requestPermissions(
								target,
								JXTMainPermissionsDispatcher.PERMISSION_CHECKSDPERMISSION,
								24);
			}
		}
	}

	static void onRequestPermissionsResult(JXTMain target, int requestCode,
			int[] grantResults) {
		switch (requestCode) {
		case 24:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.checkSDPermission();
			} else {
				// Under Android's rules, a false rationale flag after a denial means the system
				// will not prompt again, so StorageNeverAsk is called instead of
				// showDeniedForStorage.
				if (!PermissionUtils
						.shouldShowRequestPermissionRationale(
								target,
								JXTMainPermissionsDispatcher.PERMISSION_CHECKSDPERMISSION)) {
					target.StorageNeverAsk();
				} else {
					target.showDeniedForStorage();
				}
			}
			break;
		}
	}
}
