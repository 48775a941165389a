/*
 * Guards PerfectInfoFragment's camera action behind the CAMERA and WRITE_EXTERNAL_STORAGE runtime
 * permissions. startTakeCameraWithPermissionCheck calls startTakeCamera at once when both are
 * granted. Otherwise it either hands the fragment a request object to show its rationale, or
 * requests the permissions directly under code 30. The fragment must forward its results to
 * onRequestPermissionsResult, which starts the camera when every result is granted and calls
 * CameraNeverAsk when a denial comes with no rationale to show.
 */
package cn.com.belterix.account;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PerfectInfoFragmentPermissionsDispatcher {
    private PerfectInfoFragmentPermissionsDispatcher() {
    }

    private static final int REQUEST_STARTTAKECAMERA = 30;

    private static final String[] PERMISSION_STARTTAKECAMERA = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void startTakeCameraWithPermissionCheck(PerfectInfoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTTAKECAMERA)) {
            target.startTakeCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
                target.CameraRationale(new PerfectInfoFragmentStartTakeCameraPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
            }
        }
    }

    /**
     * Other request codes are ignored here, so the fragment can share this callback with its other
     * requests.
     */
    static void onRequestPermissionsResult(PerfectInfoFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTTAKECAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startTakeCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTAKECAMERA)) {
                        target.CameraNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class PerfectInfoFragmentStartTakeCameraPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale does not keep a destroyed fragment alive;
         * proceed does nothing once the fragment is gone.
         */
        private final WeakReference<PerfectInfoFragment> weakTarget;

        private PerfectInfoFragmentStartTakeCameraPermissionRequest(PerfectInfoFragment target) {
            this.weakTarget = new WeakReference<PerfectInfoFragment>(target);
        }

        @Override
        public void proceed() {
            PerfectInfoFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTTAKECAMERA, REQUEST_STARTTAKECAMERA);
        }

        @Override
        public void cancel() {
        }
    }
}
