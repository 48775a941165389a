/*
 * Wraps three FleafWebView actions in runtime permission checks: geolocation for a web page
 * origin, the camera action (camera plus storage) and picture taking (storage). Each
 * WithPermissionCheck method runs its action at once if every permission in its array is held.
 * Otherwise it requests them under its own code (10, 11, 12). The activity must pass the system
 * result to onRequestPermissionsResult, which dispatches on that code. Only the location path
 * keeps state: the origin and callback are parked in the static PENDING_REQUESTLOCALPERMISSION so
 * they can be replayed after a grant.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;
import android.webkit.GeolocationPermissions;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FleafWebViewPermissionsDispatcher {
    /**
     * Holds at most one waiting location request; a second request before the result arrives
     * overwrites the first.
     */
    private static GrantableRequest PENDING_REQUESTLOCALPERMISSION;

    private FleafWebViewPermissionsDispatcher() {
    }

    private static final int REQUEST_REQUESTLOCALPERMISSION = 10;

    private static final String[] PERMISSION_REQUESTLOCALPERMISSION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    static void requestLocalPermissionWithPermissionCheck(FleafWebView target, String origin, GeolocationPermissions.Callback callback) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCALPERMISSION)) {
            target.requestLocalPermission(origin, callback);
        } else {
            // Stored before either branch, so the later result can replay requestLocalPermission
            // with the same origin and callback. That holds whether the request came through the
            // rationale's proceed or the direct system request.
            PENDING_REQUESTLOCALPERMISSION = new FleafWebViewRequestLocalPermissionPermissionRequest(target, origin, callback);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCALPERMISSION)) {
                target.SsstorageRationale(PENDING_REQUESTLOCALPERMISSION);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCALPERMISSION, REQUEST_REQUESTLOCALPERMISSION);
            }
        }
    }

    private static final int REQUEST_STARTACTIONCAMERA = 11;

    private static final String[] PERMISSION_STARTACTIONCAMERA = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};

    static void startActionCameraWithPermissionCheck(FleafWebView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTACTIONCAMERA)) {
            target.startActionCamera();

        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTACTIONCAMERA)) {
                target.CameraRationale(new FleafWebViewStartActionCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
            }
        }
    }

    private static final int REQUEST_STARTTAKEPICTURE = 12;

    private static final String[] PERMISSION_STARTTAKEPICTURE = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Unlike the other two checks there is no rationale step: a missing permission goes straight
     * to the system dialog.
     */
    static void startTakePictureWithPermissionCheck(FleafWebView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTAKEPICTURE)) {
            target.startTakePicture();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTAKEPICTURE, REQUEST_STARTTAKEPICTURE);
        }
    }

    static void onRequestPermissionsResult(FleafWebView target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCALPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null check covers a code 10 result arriving when no request is pending.
                    if (PENDING_REQUESTLOCALPERMISSION != null) {
                        PENDING_REQUESTLOCALPERMISSION.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCALPERMISSION)) {
                        target.StorageNeverAsk();
                    }
                }
                // Cleared after both grant and denial, so the static field never outlives one
                // result for code 10.
                PENDING_REQUESTLOCALPERMISSION = null;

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
            // A denial here is silent, with no never-ask callback for this request.
            case REQUEST_STARTTAKEPICTURE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startTakePicture();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Carries the web view's geolocation origin and callback so grant() can finish that prompt
     * later. The activity is held weakly so the static pending field does not keep it alive, and
     * proceed and grant return early once it is gone.
     */
    private final static class FleafWebViewRequestLocalPermissionPermissionRequest implements GrantableRequest {

        private final WeakReference<FleafWebView> weakTarget;

        private final String origin;
        private final GeolocationPermissions.Callback callback;

        private FleafWebViewRequestLocalPermissionPermissionRequest(FleafWebView target, String origin, GeolocationPermissions.Callback callback) {
            this.weakTarget = new WeakReference<FleafWebView>(target);
            this.origin = origin;
            this.callback = callback;
        }

        @Override public void proceed() {
            FleafWebView target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCALPERMISSION, REQUEST_REQUESTLOCALPERMISSION);
        }

        @Override public void cancel() {
        }

        @Override public void grant() {
            FleafWebView target = weakTarget.get();
            if (target == null) return;
            target.requestLocalPermission(origin, callback);
        }
    }

    private final static class FleafWebViewStartActionCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<FleafWebView> weakTarget;

        private FleafWebViewStartActionCameraPermissionRequest(FleafWebView target) {
            this.weakTarget = new WeakReference<FleafWebView>(target);
        }

        @Override public void proceed() {
            FleafWebView target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTACTIONCAMERA, REQUEST_STARTACTIONCAMERA);
        }

        @Override public void cancel() {
        }
    }
}
