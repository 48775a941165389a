/*
 * Gates two actions of ActivityAddCommentActivity, initRecord and startActionCamera, behind
 * runtime permission checks built on PermissionsDispatcher's PermissionUtils and ActivityCompat.
 * Each action has its own permission array and request code. Its WithPermissionCheck method runs
 * the action at once when every permission is held. Otherwise it hands the activity a
 * PermissionRequest to show a rationale, or asks the system directly. The activity must forward
 * its permission results to onRequestPermissionsResult, which matches the request code and either
 * runs the action or reports a permanent denial.
 */
package cn.com.belterix.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityAddCommentActivityPermissionsDispatcher {

  /**
   * Request codes 0 and 1 are how onRequestPermissionsResult tells the two flows apart, so they
   * must stay distinct.
   */
  private static final int REQUEST_INITRECORD = 0;

  private static final String[] PERMISSION_INITRECORD = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ActivityAddCommentActivityPermissionsDispatcher() {
  }

  /**
   * There are three outcomes. If all permissions are held, initRecord runs synchronously. If a
   * rationale is warranted, RecordRationale receives a request object whose proceed asks later.
   * Otherwise the system dialog opens and the answer comes back through onRequestPermissionsResult
   * with code 0.
   */
  static void initRecordWithPermissionCheck(ActivityAddCommentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITRECORD)) {
      target.initRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITRECORD)) {
        target.RecordRationale(new ActivityAddCommentActivityInitRecordPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_INITRECORD, REQUEST_INITRECORD);
      }
    }
  }

  /**
   * Passed to the activity's rationale callback; the activity calls proceed to launch the system
   * request or cancel to drop it.
   */
  private static final class ActivityAddCommentActivityInitRecordPermissionRequest implements PermissionRequest {
    private final WeakReference<ActivityAddCommentActivity> weakTarget;

    private ActivityAddCommentActivityInitRecordPermissionRequest(ActivityAddCommentActivity target) {
      // A weak reference lets the activity be collected if this object outlives it; proceed then
      // returns without doing anything.
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ActivityAddCommentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_INITRECORD, REQUEST_INITRECORD);
    }

    @Override
    public void cancel() {
    }
  }

  private static final int REQUEST_STARTACTIONCAMERA = 1;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void startActionCameraWithPermissionCheck(ActivityAddCommentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new ActivityAddCommentActivityStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  private static final class ActivityAddCommentActivityStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<ActivityAddCommentActivity> weakTarget;

    private ActivityAddCommentActivityStartActionCameraPermissionRequest(ActivityAddCommentActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ActivityAddCommentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }

  /**
   * Codes other than 0 and 1 fall through to default and are ignored. An action runs only when
   * verifyPermissions accepts all grant results.
   */
  static void onRequestPermissionsResult(ActivityAddCommentActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITRECORD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initRecord();
        } else {
          // After a denial, no rationale being warranted means the user chose not to be asked
          // again, so RecordNeverAsk is called; a plain denial calls nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INITRECORD)) {
            target.RecordNeverAsk();
          }
        }
        break;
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
}
