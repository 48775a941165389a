/*
 * Gates ContactsFragment.gotoJoinGroup behind the camera and write-storage permissions using the
 * PermissionsDispatcher library. gotoJoinGroupWithPermissionCheck runs it at once when both are
 * granted; otherwise it shows the fragment's rationale or asks the system. The fragment must
 * forward its permission result to onRequestPermissionsResult, which runs gotoJoinGroup on a grant
 * or calls StorageNeverAsk when the user has blocked further prompts.
 */
package cn.com.belterix.contact;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ContactsFragmentPermissionsDispatcher {

  /**
   * The same code is used for the request and matched in onRequestPermissionsResult.
   */
  private static final int REQUEST_GOTOJOINGROUP = 7;

  private static final String[] PERMISSION_GOTOJOINGROUP = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ContactsFragmentPermissionsDispatcher() {
  }

  static void gotoJoinGroupWithPermissionCheck(ContactsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GOTOJOINGROUP)) {
      target.gotoJoinGroup();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOJOINGROUP)) {
        target.SsstorageRationale(new ContactsFragmentGotoJoinGroupPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GOTOJOINGROUP, REQUEST_GOTOJOINGROUP);
      }
    }
  }

  static void onRequestPermissionsResult(ContactsFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GOTOJOINGROUP:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.gotoJoinGroup();
        } else {
          // A denial that can still show a rationale does nothing further.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GOTOJOINGROUP)) {
            target.StorageNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ContactsFragmentGotoJoinGroupPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep the fragment alive; proceed does nothing
     * once it has been collected.
     */
    private final WeakReference<ContactsFragment> weakTarget;

    private ContactsFragmentGotoJoinGroupPermissionRequest(ContactsFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ContactsFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GOTOJOINGROUP, REQUEST_GOTOJOINGROUP);
    }

    @Override
    public void cancel() {
    }
  }
}
