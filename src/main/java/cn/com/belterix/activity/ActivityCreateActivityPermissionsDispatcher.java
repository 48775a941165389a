/*
 * Runs the create screen's camera action only once camera and storage-write permissions are both
 * granted. When both are held, the check method calls startActionCamera at once. Otherwise it
 * either hands the screen a request object so it can show a rationale first, or asks the system
 * directly with request code 3. The screen must forward its permission results to
 * onRequestPermissionsResult, which runs the camera action on a grant.
 */
package cn.com.belterix.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityCreateActivityPermissionsDispatcher {
  private ActivityCreateActivityPermissionsDispatcher() {
  }

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_STARTACTIONCAMERA = 3;

  static void startActionCameraWithPermissionCheck(ActivityCreateActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new ActivityCreateActivityStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  /**
   * Only request code 3 is handled; on a denial, CameraNeverAsk runs only when no rationale would
   * be shown any more, so a plain denial does nothing.
   */
  static void onRequestPermissionsResult(ActivityCreateActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.CameraNeverAsk();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class ActivityCreateActivityStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * Holds the screen weakly so a pending rationale does not keep it alive; proceed does nothing
     * once the screen is gone.
     */
    private final WeakReference<ActivityCreateActivity> weakTarget;

    private ActivityCreateActivityStartActionCameraPermissionRequest(ActivityCreateActivity target) {
      this.weakTarget = new WeakReference<ActivityCreateActivity>(target);
    }

    @Override
    public void proceed() {
      ActivityCreateActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
