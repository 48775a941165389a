/*
 * Runs Main.checkSDPermission only once READ_EXTERNAL_STORAGE has been granted.
 * checkSDPermissionWithPermissionCheck calls it at once if the permission is held; otherwise it
 * asks Main to show a rationale or requests the permission directly. Main must pass its permission
 * results to onRequestPermissionsResult, where code 27 is handled by granting, never-ask or denial
 * callbacks.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainPermissionsDispatcher {

    /**
     * The request code links each request to its branch in onRequestPermissionsResult; other codes
     * are ignored.
     */
    private static final int REQUEST_CHECKSDPERMISSION  = 27;

    private static final String[] PERMISSION_CHECKSDPERMISSION  = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private MainPermissionsDispatcher() {
    }

    static void  checkSDPermissionWithPermissionCheck(Main target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKSDPERMISSION)) {
            target.checkSDPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
            target.storageRationale( new MainCheckSDPermissionPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
        }
    }

    static void onRequestPermissionsResult(Main target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKSDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkSDPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKSDPERMISSION)) {
                    target.StorageNeverAsk();
                } else {
                    target.showDeniedForStorage();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Given to Main's rationale UI: proceed asks for the permission again and cancel reports a
     * denial. The weak reference keeps this request from holding a discarded Main, and both calls
     * do nothing once it has been collected.
     */
    private static final class MainCheckSDPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<Main> weakTarget;

        private MainCheckSDPermissionPermissionRequest(Main target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            Main target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKSDPERMISSION, REQUEST_CHECKSDPERMISSION);
        }

        @Override
        public void cancel() {
            Main target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForStorage();
        }
    }
}
