/*
 * Gates two navigation actions of HomeSchoolFragment, jumping to homework and to the tweet screen,
 * behind the external-storage read permission. Each WithPermissionCheck method runs the action at
 * once when the permission is held. Otherwise it either hands the fragment a PermissionRequest to
 * show a rationale, or asks the system directly. The fragment has to pass its permission results
 * to onRequestPermissionsResult, which uses the request code to pick the action to run or the
 * denial message to show.
 */
package cn.com.belterix.clover.view.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeSchoolFragmentPermissionsDispatcher {

	/**
	 * The two actions ask for the same permission, so only these request codes tell which action a
	 * returning result belongs to.
	 */
	private static final int REQUEST_JUMPTOHOMEWORK = 15;
	private static final int REQUEST_JUMPTOTWEET = 16;
	private static final String[] PERMISSION_JUMPTOHOMEWORK =
			new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
	private static final String[] PERMISSION_JUMPTOTWEET =
			new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

	private HomeSchoolFragmentPermissionsDispatcher() { }

	static void jumpToTweetWithPermissionCheck(HomeSchoolFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_JUMPTOTWEET)) {
			target.jumpToTweet();
		} else {
						// True when the system advises explaining the request first; the fragment
						// shows the rationale and later calls proceed or cancel on the request
						// object.
						if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOTWEET)) {
				target.showRationale(new HomeSchoolFragmentJumpToTweetPermissionRequest(target));
			} else {
				target.requestPermissions(PERMISSION_JUMPTOTWEET, REQUEST_JUMPTOTWEET);
			}
		}
	}

	static void jumpToHomeworkWithPermissionCheck(HomeSchoolFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_JUMPTOHOMEWORK)) {
			target.jumpToHomework();
		} else {
						if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOHOMEWORK)) {
				target.showRationale(new HomeSchoolFragmentJumpToHomeworkPermissionRequest(target));
			} else {
				target.requestPermissions(PERMISSION_JUMPTOHOMEWORK, REQUEST_JUMPTOHOMEWORK);
			}
		}
	}

	/**
	 * A denial without a rationale flag means further prompts are suppressed, so the fragment gets
	 * the never-ask message; otherwise it gets the plain denial message. Codes other than 15 and
	 * 16 are ignored.
	 */
	static void onRequestPermissionsResult(HomeSchoolFragment target, int requestCode, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_JUMPTOHOMEWORK:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.jumpToHomework();
			} else {
								if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOHOMEWORK)) {
					target.showNeverAskForStorage();
				} else {
					target.showDeniedForStorage();
				}
			}
			break;
			case REQUEST_JUMPTOTWEET:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.jumpToTweet();
			} else {
								if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUMPTOTWEET)) {
					target.showNeverAskForStorage();
				} else {
					target.showDeniedForStorage();
				}
			}
			break;
			default:
			break;
		}
	}

	/**
	 * Holds the fragment weakly so a pending rationale does not keep it alive. proceed re-requests
	 * with code 15, so the result routes back to jumpToHomework, and cancel reports a denial. Both
	 * do nothing once the fragment is gone.
	 */
	private static final class HomeSchoolFragmentJumpToHomeworkPermissionRequest implements PermissionRequest {

		private final WeakReference<HomeSchoolFragment> weakTarget;

		private HomeSchoolFragmentJumpToHomeworkPermissionRequest(HomeSchoolFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			HomeSchoolFragment target = weakTarget.get();
			if (target == null) return;
			target.requestPermissions(PERMISSION_JUMPTOHOMEWORK, REQUEST_JUMPTOHOMEWORK);
		}

		@Override
		public void cancel() {
			HomeSchoolFragment target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForStorage();
		}
	}

	/**
	 * Same as the homework request, but it uses code 16, so a grant leads to jumpToTweet.
	 */
	private static final class HomeSchoolFragmentJumpToTweetPermissionRequest implements PermissionRequest {

		private final WeakReference<HomeSchoolFragment> weakTarget;

		private HomeSchoolFragmentJumpToTweetPermissionRequest(HomeSchoolFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			HomeSchoolFragment target = weakTarget.get();
			if (target == null) return;
			target.requestPermissions(PERMISSION_JUMPTOTWEET, REQUEST_JUMPTOTWEET);
		}

		@Override
		public void cancel() {
			HomeSchoolFragment target = weakTarget.get();
			if (target == null) return;
			target.showDeniedForStorage();
		}
	}
}
