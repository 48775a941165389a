/*
 * Runs FileExp.checkEnvironment only while READ_EXTERNAL_STORAGE is held.
 * checkEnvironmentWithPermissionCheck calls it at once when the permission is granted. Otherwise
 * it either passes a request object to SsstorageRationale or asks the system directly under
 * request code 8. The activity must forward the system's answer to onRequestPermissionsResult,
 * which then runs checkEnvironment on a grant.
 */
package cn.com.belterix.clover.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FileExpPermissionsDispatcher {
    private FileExpPermissionsDispatcher() {
    }

    private static final int REQUEST_CHECKENVIRONMENT = 8;

    private static final String[] PERMISSION_CHECKENVIRONMENT = {"android.permission.READ_EXTERNAL_STORAGE"};

    static void checkEnvironmentWithPermissionCheck(FileExp target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKENVIRONMENT)) {
            target.checkEnvironment();

        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKENVIRONMENT)) {
                target.SsstorageRationale(new FileExpCheckEnvironmentPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHECKENVIRONMENT, REQUEST_CHECKENVIRONMENT);
            }
        }
    }

    static void onRequestPermissionsResult(FileExp target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKENVIRONMENT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkEnvironment();

                } else {
                    // A denial after which no rationale would be shown is treated as the user
                    // declining future prompts, so StorageNeverAsk is called; a plain denial does
                    // nothing.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKENVIRONMENT)) {
                        target.StorageNeverAsk();
                    }
                }

                break;
            default:
                break;
        }
    }

    private final static class FileExpCheckEnvironmentPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a rationale waiting on the user does not keep the activity alive; proceed
         * does nothing once the activity has been collected.
         */
        private final WeakReference<FileExp> weakTarget;

        private FileExpCheckEnvironmentPermissionRequest(FileExp target) {
            this.weakTarget = new WeakReference<FileExp>(target);
        }

        @Override public void proceed() {
            FileExp target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKENVIRONMENT, REQUEST_CHECKENVIRONMENT);
        }

        @Override public void cancel() {
        }
    }
}
