/*
 * Runs FleafChatView.startActionCamera only once camera, external-storage-write and audio-record
 * permissions are all held. If they are held, the action runs at once. If not, the view either
 * gets a rationale request object to show its own prompt, or the system is asked directly; both
 * paths use request code 9. The view must pass the system's answer to onRequestPermissionsResult,
 * which resumes the action or reports a permanent denial.
 */
package cn.com.belterix.chat;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FleafChatViewPermissionsDispatcher {

  private static final int REQUEST_STARTACTIONCAMERA = 9;

  /**
   * All three must be granted together; one missing entry sends the whole set back through the
   * request path.
   */
  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

  private FleafChatViewPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(FleafChatView target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      // True when the user has denied before without blocking further prompts; the view decides
      // when to call proceed() on the request object.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new FleafChatViewStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(FleafChatView target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      // verifyPermissions needs every entry granted, so granting camera and storage but not audio
      // still takes the else branch.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startActionCamera();
        } else {
          // A denial with no rationale left means further prompts are blocked, so the view is told
          // through CameraNeverAsk.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
            target.CameraNeverAsk();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class FleafChatViewStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a rationale dialog kept open does not keep the view alive; proceed() does
     * nothing once it has been collected.
     */
    private final WeakReference<FleafChatView> weakTarget;

    private FleafChatViewStartActionCameraPermissionRequest(FleafChatView target) {
      this.weakTarget = new WeakReference<FleafChatView>(target);
    }

    @Override
    public void proceed() {
      FleafChatView target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
