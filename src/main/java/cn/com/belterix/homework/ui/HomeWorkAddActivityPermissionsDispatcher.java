/*
 * Gates three actions of HomeWorkAddActivity behind Android runtime permissions. Each entry point
 * runs its action at once when the permissions are already held. Otherwise it either passes the
 * activity a request object to show a rationale, or asks the system directly using a fixed request
 * code. The activity must forward its permission results to onRequestPermissionsResult here, which
 * maps the code back to the action or to a never-ask callback. The record action keeps its pending
 * request, including its View argument, in a static field between the request and the result.
 */
package cn.com.belterix.homework.ui;

import android.support.v4.app.ActivityCompat;
import android.view.View;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkAddActivityPermissionsDispatcher {
  private static final String[] PERMISSION_STARTACTIONCAMERA = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * The codes 17, 18 and 19 differ so that the result switch can tell the three flows apart; a new
   * flow needs its own unused code.
   */
  private static final int REQUEST_STARTACTIONCAMERA = 17;

  private HomeWorkAddActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: run the camera action now, let the activity show a rationale first, or go
   * straight to the system dialog.
   */
  static void startActionCameraWithPermissionCheck(HomeWorkAddActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
      target.startActionCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
        // The activity decides what to show; calling proceed on the object re-issues the same
        // system request, while cancel does nothing.
        target.SsstorageRationale(new HomeWorkAddActivityStartActionCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
      }
    }
  }

  private static final class HomeWorkAddActivityStartActionCameraPermissionRequest implements PermissionRequest {
    /**
     * A weak reference does not by itself keep the activity reachable while a rationale holds this
     * object; proceed quietly does nothing once it has been collected.
     */
    private final WeakReference<HomeWorkAddActivity> weakTarget;

    private HomeWorkAddActivityStartActionCameraPermissionRequest(HomeWorkAddActivity target) {
      this.weakTarget = new WeakReference<HomeWorkAddActivity>(target);
    }

    @Override
    public void proceed() {
      HomeWorkAddActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
    }

    @Override
    public void cancel() {
    }
  }

  private static final String[] PERMISSION_STARTTAKEPICTURE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_STARTTAKEPICTURE = 19;

  /**
   * Same shape as the camera flow, but it needs only the single storage permission and reports to
   * the takepicture callbacks.
   */
  static void startTakePictureWithPermissionCheck(HomeWorkAddActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPICTURE)) {
      target.startTakePicture();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
        target.takepicRationale(new HomeWorkAddActivityStartTakePicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
      }
    }
  }

  private static final class HomeWorkAddActivityStartTakePicturePermissionRequest implements PermissionRequest {
    private final WeakReference<HomeWorkAddActivity> weakTarget;

    private HomeWorkAddActivityStartTakePicturePermissionRequest(HomeWorkAddActivity target) {
      this.weakTarget = new WeakReference<HomeWorkAddActivity>(target);
    }

    @Override
    public void proceed() {
      HomeWorkAddActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
    }

    @Override
    public void cancel() {
    }
  }

  private static final String[] PERMISSION_STARTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_STARTRECORDPERMISSION = 18;

  /**
   * Shared static state for the record flow, so it holds only one pending request at a time. A new
   * call overwrites it, and any result for code 18 clears it.
   */
  private static GrantableRequest PENDING_STARTRECORDPERMISSION;

  static void startRecordPermissionWithPermissionCheck(HomeWorkAddActivity target, View v) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDPERMISSION)) {
      target.startRecordPermission(v);
    } else {
      // This is assigned before the rationale branch, so both the rationale path and the direct
      // request leave it set for the result handler to grant.
      PENDING_STARTRECORDPERMISSION = new HomeWorkAddActivityStartRecordPermissionPermissionRequest(target, v);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDPERMISSION)) {
        target.recoderRationale(PENDING_STARTRECORDPERMISSION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDPERMISSION, REQUEST_STARTRECORDPERMISSION);
      }
    }
  }

  private static final class HomeWorkAddActivityStartRecordPermissionPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeWorkAddActivity> weakTarget;

    /**
     * This is held strongly, unlike the activity, so that grant can pass the same View to
     * startRecordPermission.
     */
    private final View v;

    private HomeWorkAddActivityStartRecordPermissionPermissionRequest(HomeWorkAddActivity target, View v) {
      this.weakTarget = new WeakReference<HomeWorkAddActivity>(target);
      this.v = v;
    }

    /**
     * This is reached only from the result handler after verifyPermissions succeeds; it replays
     * the original call with its View.
     */
    @Override
    public void grant() {
      HomeWorkAddActivity target = weakTarget.get();
      if (target == null) return;
      target.startRecordPermission(v);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void proceed() {
      HomeWorkAddActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDPERMISSION, REQUEST_STARTRECORDPERMISSION);
    }
  }

  static void onRequestPermissionsResult(HomeWorkAddActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTACTIONCAMERA:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startActionCamera();
      } else {
        // After a denial, a rationale that is no longer suggested is treated as "never ask again"
        // and reported to the activity; any other denial is silent.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
          target.StorageNeverAsk();
        }
      }
      break;
      case REQUEST_STARTTAKEPICTURE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startTakePicture();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKEPICTURE)) {
          target.takepicNeverAsk();
        }
      }
      break;
      case REQUEST_STARTRECORDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // If the field is null here, for example because nothing set it since the last result, the
        // granted result starts nothing.
        if (PENDING_STARTRECORDPERMISSION != null) {
          PENDING_STARTRECORDPERMISSION.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDPERMISSION)) {
          target.recoderNeverAsk();
        }
      }
      // This is cleared on success and denial alike, so a later result cannot replay a stale
      // request.
      PENDING_STARTRECORDPERMISSION = null;
      break;
      default:
      break;
    }
  }
}
