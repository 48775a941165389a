/*
 * Exposes native actions to the script of a page shown in a WebView: each @JavascriptInterface
 * method can be called from JavaScript once an instance is added to that WebView. WebView runs
 * these calls on a background bridge thread, so methods that touch views or show toasts post their
 * work to a Handler on the main looper. The Context is kept through a WeakReference and, for page
 * controls, cast to FleafWebView; the pay calls cast it to Activity. Two fields are shared with
 * the page: url, used to resolve relative image paths, and code, which native code sets and script
 * reads through getCode.
 */
package cn.com.belterix.clover.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.wepay.WePayUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.zxing.CaptureActivity;
import com.iflytek.utilities.Util;

import java.lang.ref.WeakReference;

/**
 * 对外JS接口
 *
 */
public class JavascriptInterfacePay {

    /**
     * Intent action broadcast by the two-argument success callback.
     */
    public static final String ACTION_PAY_SUCCESS = "action_pay_success";
    /**
     * Weak so the bridge does not keep the page activity alive; every use has to cope with get()
     * returning null.
     */
    private WeakReference<Context> mContext;
    private Handler mHandler;
    private String url;
    private String code;

    /**
     * context is expected to be a FleafWebView for the page-control methods, which cast it; url
     * should be the full page address, since onImageClick cuts it at the last '/'.
     */
    public JavascriptInterfacePay(Context context, String url) {
        mContext = new WeakReference<>(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.url = url;
    }

    @JavascriptInterface
    public void success(boolean success, final String msg) {
        // Whatever success holds, this toasts msg and sends ACTION_PAY_SUCCESS, but only while the
        // page is still alive; setPackage limits the broadcast to this app's own receivers.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    intent.setPackage(ctx.getPackageName());
                    intent.setAction(ACTION_PAY_SUCCESS);
                    ctx.sendBroadcast(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void error(final String msg) {
        // Uses the application context, so the error toast shows even after the page has gone.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FoxToast.showException(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @JavascriptInterface
    public void message(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
            }
        });
    }

    @JavascriptInterface
    public void showShareButton(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.showShareButton(show);
                }
            }
        });
    }

    /**
     * goBack and closePage belong to FleafWebView; this bridge only forwards to them on the main
     * thread.
     */
    @JavascriptInterface
    public void back() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.closePage();
                }
            }
        });
    }

    @JavascriptInterface
    public void success(final boolean success, final String msg, final boolean isClose) {
        // Three-argument overload: success chooses a normal or a warning toast, and isClose then
        // calls goBack, not closePage, if the page is still alive.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    FoxToast.showToast(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(AppContext.getInstance(), msg, Toast.LENGTH_SHORT);
                }
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (isClose && ctx != null) {
                    ctx.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void onImageClick(String bigImageUrl) {
        if (bigImageUrl != null && mContext.get() != null) {
            if (!bigImageUrl.toLowerCase().matches("https?://.*")) {
                bigImageUrl = url.substring(0, url.lastIndexOf("/") + 1) + bigImageUrl;
            }
            // The single image is passed as a thumbnail URL and the gallery opens at index 0.
            GalleryParam param = new GalleryParam();
            param.setThumbUrl(bigImageUrl);
            UIhelper.showPicInGallery(mContext.get(), GalleryType.tweetImages.getType(), 0, param);
        }
    }

    /**
     * These three getters return their values to script straight from static constants and
     * settings, on the bridge thread.
     */
    @JavascriptInterface
    public String getBaseUrl() {
        return Constants.leXueHost;
    }

    @JavascriptInterface
    public String getPlatformToken() {
        return AppContext.getInstance().getSettingManager().getPlatFormToken();
    }

    @JavascriptInterface
    public String getJWTToken() {
        return Constants.leXueToken;
    }

    @JavascriptInterface
    public void setRightButtonText(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.getOperTv().setText(text);
                }
            }
        });
    }

    @JavascriptInterface
    public void setRightButtonListener(final String function) {
        // Runs directly on the bridge thread. A blank function clears the right button's callback;
        // otherwise a tap runs the given string as script in the page through doJavascript.
        if (mContext != null) {
            FleafWebView ctx = (FleafWebView) mContext.get();
            if (StringUtils.isBlank(function)) {
                ctx.setRightJsCallbackListenner(null);
            } else {
                ctx.setRightJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                    @Override
                    public void onJsCallback(FleafWebView webView) {
                        webView.doJavascript(function);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void setLeftButtonListener(final String function) {
        // Same as setRightButtonListener, for the left button.
        if (mContext != null) {
            FleafWebView ctx = (FleafWebView) mContext.get();
            if (StringUtils.isBlank(function)) {
                ctx.setLeftJsCallbackListenner(null);
            } else {
                ctx.setLeftJsCallbackListenner(new FleafWebView.JsCallbackListenner() {
                    @Override
                    public void onJsCallback(FleafWebView webView) {
                        webView.doJavascript(function);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void setSupportZoom(final boolean isSupport) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.getmWebView().getSettings()
                            .setSupportZoom(isSupport);
                }
            }
        });
    }

    /**
     * Opens the scanner with page type 1 and request code 100; scanCode differs only in using page
     * type 3, so both results return under the same request code.
     */
    @JavascriptInterface
    public void startCaptureActivity() {
        if (mContext != null) {
            FleafWebView ctx = (FleafWebView) mContext.get();
            Intent intent = new Intent();
            intent.setClass(ctx, CaptureActivity.class);
            intent.putExtra("key_page_type", 1);
            intent.putExtra("key_model_scan", true);
            ctx.startActivityForResult(intent, 100);
        }
    }

    @JavascriptInterface
    public void scanCode() {
        if (mContext != null) {
            FleafWebView ctx = (FleafWebView) mContext.get();
            Intent intent = new Intent();
            intent.setClass(ctx, CaptureActivity.class);
            intent.putExtra("key_page_type", 3);
            intent.putExtra("key_model_scan", true);
            ctx.startActivityForResult(intent, 100);
        }
    }

    /**
     * Returns whatever native code last passed to setCode, or null before the first call; setCode
     * itself is not exposed to script.
     */
    @JavascriptInterface
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @JavascriptInterface
    public void showProgressBar(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FleafWebView ctx = mContext != null ? (FleafWebView) mContext.get() : null;
                if (ctx != null) {
                    ctx.showProgressBar(isShow);
                }
            }
        });
    }

    @JavascriptInterface
    public void onImageShow(String[] imageUris) {
        // Each URI becomes a GalleryParam with a full url, not a thumbnail as in onImageClick,
        // kept in order, and the gallery opens at the first.
        GalleryParam[] params = new GalleryParam[imageUris.length];
        int i=0;
        for (String imageUri : imageUris) {
            GalleryParam param = new GalleryParam();
            param.setUrl(imageUri);
            params[i] = param;
            i++;
        }
        Context ctx = mContext.get();
        if (ctx != null){
            UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, params);
        }
    }


    /**
     *  微信付款(单次付款接口)
     */
    @JavascriptInterface
    public void wxPay(String price, String tradeNo, String subject, String body){
        // Both pay paths cast the weak context to Activity; the one-argument overloads pass only
        // tradeNo.
        WePayUtils.pay((Activity)mContext.get(), price, tradeNo, subject, body);
    }

    @JavascriptInterface
    public void wxPay(String tradeNo){
        WePayUtils.pay((Activity)mContext.get(), tradeNo);
    }



    /**
     *  支付宝付款(单次付款接口)
     */
    @JavascriptInterface
    public void aiPay(String price, String tradeNo, String subject, String body){
        AiPayUtils.pay((Activity)mContext.get(), price, tradeNo, subject, body);
    }

    @JavascriptInterface
    public void aiPay(String tradeNo){
        AiPayUtils.pay((Activity)mContext.get(), tradeNo);
    }

    @JavascriptInterface
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        TelephonyManager telephonyMgr = (TelephonyManager)mContext.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The id is computed once and then cached in shared preferences under "deviceId", so later
        // calls return the stored hash.
        String id = AppContext.getSharedPreferenceUtils().getString("deviceId");
        if (id == null) {
            // The telephony id is tried only with READ_PHONE_STATE granted; a thrown exception is
            // logged and leaves id null.
            if (ActivityCompat.checkSelfPermission(mContext.get(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && telephonyMgr != null) {
                try {
                    id = telephonyMgr.getDeviceId();
                }catch (Exception ignore){
                    LogUtils.d("error:" + ignore.getMessage());
                }

            }
            if (id == null) {
                // Fallback: ANDROID_ID concatenated with Build.SERIAL, so "abc" and "XYZ" give
                // "abcXYZ", which is then hashed like the telephony id.
                String androidID = Settings.Secure.getString(
                        mContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);

                id = androidID + Build.SERIAL;
            }
            // Either source is passed through MD5 before storing, so script never receives the raw
            // identifier.
            id = Util.MD5(id);
            AppContext.getSharedPreferenceUtils().put("deviceId", id);
        }
        return id;
    }

    @JavascriptInterface
    public String getFleafJWTToken() {
        // Reads the token saved under "jwtToken", unlike getJWTToken, which returns a static
        // constant.
        return AppContext.getSharedPreferenceUtils().getString("jwtToken");
    }

    @JavascriptInterface
    public String getVersion()  {
        // Returns "" when the context reference is absent or the package lookup fails.
        String versonName = "";
        if (mContext==null)
            return versonName;
        FleafWebView ctx = (FleafWebView) mContext.get();
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versonName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versonName;
    }
}
