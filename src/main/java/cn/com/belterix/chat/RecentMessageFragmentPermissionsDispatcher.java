/*
 * Runs RecentMessageFragment.LeftScanClick(activity) only with camera permission, using request
 * code 32. Without it, a request object is stored in the static PENDING_LEFTSCANCLICK. On the
 * rationale path that object goes to SsstorageRationale, whose proceed() makes the fragment
 * request the permission. The fragment must pass the result to onRequestPermissionsResult, which
 * runs the stored LeftScanClick on grant or calls StorageNeverAsk on a blocked denial, and then
 * drops the pending request.
 */
package cn.com.belterix.chat;

import android.app.Activity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RecentMessageFragmentPermissionsDispatcher {

  private static final int REQUEST_LEFTSCANCLICK = 32;

  private static final String[] PERMISSION_LEFTSCANCLICK = new String[] {"android.permission.CAMERA"};

  /**
   * Static, so it holds a single pending request; a second call before the result arrives replaces
   * the first.
   */
  private static GrantableRequest PENDING_LEFTSCANCLICK;

  private RecentMessageFragmentPermissionsDispatcher() {
  }

  static void LeftScanClickWithPermissionCheck(RecentMessageFragment target, Activity activity) {
    // The check uses the fragment's own activity, while the activity argument is only passed on to
    // LeftScanClick.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LEFTSCANCLICK)) {
      target.LeftScanClick(activity);
    } else {
      PENDING_LEFTSCANCLICK = new RecentMessageFragmentLeftScanClickPermissionRequest(target, activity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LEFTSCANCLICK)) {
        target.SsstorageRationale(PENDING_LEFTSCANCLICK);
      } else {
        target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
      }
    }
  }

  static void onRequestPermissionsResult(RecentMessageFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LEFTSCANCLICK:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          // The null check covers a result that arrives after the pending request was already
          // cleared.
          if (PENDING_LEFTSCANCLICK != null) {
            PENDING_LEFTSCANCLICK.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LEFTSCANCLICK)) {
            target.StorageNeverAsk();
          }
        }
        // Cleared after both grant and denial, so a later result cannot replay an old click.
        PENDING_LEFTSCANCLICK = null;
        break;
      default:
        break;
    }
  }

  private static final class RecentMessageFragmentLeftScanClickPermissionRequest implements GrantableRequest {
    private final WeakReference<RecentMessageFragment> weakTarget;

    private final Activity activity;

    private RecentMessageFragmentLeftScanClickPermissionRequest(RecentMessageFragment target,
        Activity activity) {
      this.weakTarget = new WeakReference<RecentMessageFragment>(target);
      this.activity = activity;
    }

    @Override
    public void proceed() {
      RecentMessageFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_LEFTSCANCLICK, REQUEST_LEFTSCANCLICK);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      RecentMessageFragment target = weakTarget.get();
      if (target == null) return;
      target.LeftScanClick(activity);
    }
  }
}
