/*
 * Routes a screen's storage-permission request. `showCameraWithPermissionCheck` runs
 * `target.showCamera()` at once when the `READ_EXTERNAL_STORAGE` permission is already granted, or
 * else asks for it under request code 0. The activity then hands the system's answer to
 * `onRequestPermissionsResult`, which calls `showCamera()` on a grant, or `StorageNeverAsk()` on a
 * denial that the system will no longer show a rationale for.
 */
package com.iflytek.eclass.views;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ClassCenterViewPermissionsDispatcher {
    private ClassCenterViewPermissionsDispatcher() {
    }

    private static final int REQUEST_SHOWCAMERA = 0;

    private static final String[] PERMISSION_SHOWCAMERA = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Runs `showCamera()` immediately if every permission in `PERMISSION_SHOWCAMERA` is held;
     * otherwise the request result comes back later through `onRequestPermissionsResult`.
     */
    static void showCameraWithPermissionCheck(ClassCenterView target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }
    }

    static void onRequestPermissionsResult(ClassCenterView target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // A plain denial that still allows a rationale does nothing here; only a
                    // denial with "never ask again" reaches `StorageNeverAsk`.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                        target.StorageNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }
}
