package cn.com.belterix.homework.ui;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeWorkStdWorkFragmentPermissionsDispatcher {

  private static final int REQUEST_OPENRECORD = 21;

  private static final String[] PERMISSION_OPENRECORD = new String[] {"android.permission.RECORD_AUDIO"};

  private HomeWorkStdWorkFragmentPermissionsDispatcher() {
  }

  static void openRecordWithPermissionCheck(HomeWorkStdWorkFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_OPENRECORD)) {
      target.openRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORD)) {
        target.showRation(new HomeWorkStdWorkFragmentOpenRecordPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_OPENRECORD, REQUEST_OPENRECORD);
      }
    }
  }

  static void onRequestPermissionsResult(HomeWorkStdWorkFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecord();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORD)) {
            target.askPermissonForRecord();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class HomeWorkStdWorkFragmentOpenRecordPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeWorkStdWorkFragment> weakTarget;

    private HomeWorkStdWorkFragmentOpenRecordPermissionRequest(HomeWorkStdWorkFragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      HomeWorkStdWorkFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENRECORD, REQUEST_OPENRECORD);
    }

    @Override
    public void cancel() {
    }
  }
}
