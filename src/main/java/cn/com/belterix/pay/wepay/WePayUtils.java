package cn.com.belterix.pay.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the WeChat payment provider, which cannot be had here: pay() opens the provider
 * screen for request code 9999, which at once answers "payState" false (unpaid).
 */
public class WePayUtils {

    public static final int REQUEST_PAY = 9999;

    /** Trade number of the last payment started. */
    public static String tradeNo;

    public static void pay(Activity activity, String price, String tradeNo, String subject, String body) {
        pay(activity, tradeNo);
    }

    public static void pay(Activity activity, String tradeNo) {
        WePayUtils.tradeNo = tradeNo;
        activity.startActivityForResult(new Intent(activity, PayActivity.class), REQUEST_PAY);
    }

    /** The provider's report of a trade's result code; there is no provider to send it. */
    public static void notify(String tradeNo, String transactionId, String resultCode, String message) {
    }

    /** The result handed to the page: the trade's result code. */
    public static String createResult(boolean paid) {
        return paid ? "SUCCESS" : "FAIL";
    }

    /** The provider screen: answers unpaid and closes. */
    public static class PayActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("payState", false));
            finish();
        }
    }
}
