package cn.com.belterix.pay.aipay;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment provider, which cannot be had here: no payment is ever made, so
 * every order stays unpaid and Callback.onPaySuccess, which hears only of payments made, is never
 * called.
 */
public class AiPayUtils {

    public interface Callback {
        void onPaySuccess(String result);
    }

    public static void pay(Activity activity, String price, String tradeNo, String subject, String body, Callback callback) {
    }

    public static void pay(Activity activity, String price, String tradeNo, String subject, String body) {
    }

    public static void pay(Activity activity, String tradeNo) {
    }
}
