package cn.com.belterix.homework.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkSubmitActivityPermissionsDispatcher {

  private static final int REQUEST_OPENRECORDWITHPERM = 22;

  private static final String[] PERMISSION_OPENRECORDWITHPERM = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_STARTACTIONCAMERA = 23;

  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private HomeWorkSubmitActivityPermissionsDispatcher() {
  }

  static void startActionCameraWithPermissionCheck(HomeWorkSubmitActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        target.CameraRationale(new HomeWorkSubmitActivityStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  static void openRecordWithPermWithPermissionCheck(HomeWorkSubmitActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDWITHPERM)) {
      target.openRecordWithPerm();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDWITHPERM)) {
        target.RecordRationale(new HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDWITHPERM, REQUEST_OPENRECORDWITHPERM);
      }
    }
  }

  static void onRequestPermissionsResult(HomeWorkSubmitActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDWITHPERM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecordWithPerm();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDWITHPERM)) {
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

  private static final class HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeWorkSubmitActivity> weakTarget;

    private HomeWorkSubmitActivityOpenRecordWithPermPermissionRequest(HomeWorkSubmitActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      HomeWorkSubmitActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDWITHPERM, REQUEST_OPENRECORDWITHPERM);
    }

    @Override
    public void cancel() {
    }
  }

  private static final class HomeWorkSubmitActivityStartActionCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeWorkSubmitActivity> weakTarget;

    private HomeWorkSubmitActivityStartActionCameraPermissionRequest(HomeWorkSubmitActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      HomeWorkSubmitActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
