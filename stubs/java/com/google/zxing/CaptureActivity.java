// Plain stand-in for the camera QR scanner (com.google.zxing.CaptureActivity), which needs a
// camera this app cannot have here. Its callers read the scanned text from the extra "result"
// (page type 2: RESULT_OK; model scans, "key_model_scan": 100 for page type 1, 200 for page
// type 3); with no camera nothing is ever scanned, so it finishes at once without a result.
package com.google.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
