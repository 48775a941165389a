/*
 * Hosts a WebView that opens the URL passed in the launching intent and bridges the page to native
 * features. onCreate reads the intent extras, builds the header bar and calls initWebSetting to
 * attach the clients, the download listener and the "mCall" JavaScript object. It then calls
 * preloading, which loads the page directly, with platform token headers, or after getTicket adds
 * a ticket. File inputs from the page are answered through the shared mUploadMessage or
 * uploadMessage callbacks, which the chooser, camera, gallery and popup paths fill and then clear.
 * Scan, payment and picture results come back through onActivityResult and onNewIntent and are
 * passed into page JavaScript or the pending upload callback.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;
import cn.com.belterix.clover.common.JavascriptInterfacePay;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.FleafShareUtils;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ShareWindow;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.pay.aipay.AiPayUtils;
import cn.com.belterix.pay.wepay.WePayUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.MapUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.util.WebvFileUtils;

import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.Bimp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tools.HttpUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates FleafWebViewPermissionsDispatcher from these annotations. The
 * ...WithPermissionCheck calls below and onRequestPermissionsResult all go through that generated
 * class.
 */
@RuntimePermissions
public class FleafWebView extends BaseActivity implements View.OnClickListener,AiPayUtils.Callback {
    @Bind(R.id.webview)
    WebView mWebView;
    @Bind(R.id.http_err_view)
    View errorView;
    @Bind(R.id.webProgress)
    ProgressBar webProgress;
    private IWXAPI wxApi;

    private JavascriptInterfacePay javascriptInterfacePay;

    /**
     * Starts as the "key_title" extra. onReceivedTitle and onPageFinished later overwrite it, and
     * initShare uses it as the share title and as fallback share content.
     */
    private String webTitle;
    /**
     * Changes during setup: onCreate passes the raw extra through HttpUtils.formatUrl with a
     * device=android pair, and getTicket may format it again with the ticket before the final
     * load.
     */
    private String url;
    String shareContent;
    String shareImagePath;
    private boolean isFromJXH5AppsFragment;
    private String userAgent;
    boolean isLoadDate;
    boolean isPayWeb;
    private HeaderView headerView;
    private InputMethodManager imm;
    private FleafShareUtils shareUtils;
    ShareWindow shareWindow;
    boolean shareAble;
    TextView operTv;

    public static final int SHARE_SUCCESS = 2;
    public static final int SHARE_FAIL = -2;

    /**
     * Parsed from the "key_web_from" extra. It picks the zoom controls, the font size and the
     * preloading branch, so it must be set before initWebSetting runs.
     */
    private ViewType viewTypeFrom;

    /**
     * Receives page title, progress, geolocation and file-input events. Results are written into
     * the owning FleafWebView's fields, not kept here.
     */
    public class CustomWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> mUploadMessage;
        private Activity activity = null;
        /**
         * Defaults of 0 are always replaced by the constructor; initWebSetting passes 300 and 200.
         */
        private int FILECHOOSER_RESULTCODE = 0;
        private int REQUEST_SELECT_FILE = 0;

        public CustomWebChromeClient(Activity activity, int FILECHOOSER_RESULTCODE, int REQUEST_SELECT_FILE) {
            this.activity = activity;
            this.FILECHOOSER_RESULTCODE = FILECHOOSER_RESULTCODE;
            this.REQUEST_SELECT_FILE = REQUEST_SELECT_FILE;
        }

        // 设置网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webTitle = title;
            // Titles containing "about:", such as the one for "about:blank", are stored in
            // webTitle but kept off the header.
            if (!title.contains("about:")) {
                headerView.setTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The generated dispatcher asks for location permissions first. The origin is granted
            // only once requestLocalPermission actually runs.
            FleafWebViewPermissionsDispatcher.requestLocalPermissionWithPermissionCheck(FleafWebView.this, origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webProgress.setProgress(newProgress);
            // The bar is hidden only at exactly 100. onPageStarted makes it visible again for the
            // next load.
            if(newProgress == 100){
                webProgress.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The exact class is compared, so an instance of a subclass would not get the
            // activity-level mUploadMessage. onActivityResult reads only that activity-level
            // field.
            if (activity.getClass() == FleafWebView.class) {
                ((FleafWebView) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        // file upload callback (hidden method)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (activity.getClass() == FleafWebView.class) {
                ((FleafWebView) activity).mUploadMessage = uploadMsg;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
        }

        // file upload callback (API level 21+)
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier callback is answered with null and dropped before the new one is stored,
            // so only one request is pending at a time.
            if ((((FleafWebView) activity).uploadMessage) != null) {
                ((FleafWebView) activity).uploadMessage.onReceiveValue(null);
                ((FleafWebView) activity).uploadMessage =  null;
            }
            ((FleafWebView) activity).uploadMessage = filePathCallback;

            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null && acceptTypes.length > 0 && acceptTypes[0].contains("image")) {
                showChoosePicBottomPopuWindow();
            } else {
                Intent intent = fileChooserParams.createIntent();
                try {
                    // The result returns through onActivityResult under REQUEST_SELECT_FILE (200).
                    activity.startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    ((FleafWebView)activity).uploadMessage = null;
                    FoxToast.showWarning(activity.getApplicationContext(), "不能打开文件选择器", Toast.LENGTH_LONG);
                    // Returning false tells WebView the chooser was not shown. The stored callback
                    // was cleared just above, so nothing is left waiting.
                    return false;
                }
            }
            // Returning true means this class now owns the callback and must later answer it,
            // either with Uris or with null.
            return true;
        }
    }

    /**
     * Lets outside code take over the header's left (back) and right (operate) buttons. When a
     * listener is set, it replaces goBack and doShare respectively.
     */
    public interface  JsCallbackListenner{
        void  onJsCallback(FleafWebView activity);
    }
    private JsCallbackListenner rightJsCallbackListenner;
    private JsCallbackListenner leftJsCallbackListenner;

    /**
     * Request codes given to the chrome client; onActivityResult uses them to tell chooser results
     * apart. 200 is for the API 21+ path and 300 for the older openFileChooser path.
     */
    public static final int REQUEST_SELECT_FILE = 200;
    public static final int FILECHOOSER_RESULTCODE = 300;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_webview);
        //解决软键盘遮挡问题
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            if(showTitleBar){
                AndroidBug5497Workaround.assistActivity(this);
            }
        }
        // The intent extras are read once here. "key_url" is required: an empty value shows an
        // error toast and closes the activity further down.
        webTitle = getIntent().getStringExtra("key_title");
        url = getIntent().getStringExtra("key_url");
        shareContent = getIntent().getStringExtra("key_content");
        shareImagePath = getIntent().getStringExtra("key_imagepath");
        isLoadDate = getIntent().getBooleanExtra("loadData", false);
        isFromJXH5AppsFragment = getIntent().getBooleanExtra("fromJXH5AppsFragment", false);
        userAgent = getIntent().getStringExtra("key_user_agent");
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.getRivBack().setOnClickListener(this);
        View tvBack = headerView.getTvBack();
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);

        // The WeChat API object is registered with the app id and shared with FleafShareUtils for
        // sharing.
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), Constants.WEIXIN_APPID);
        wxApi.registerApp(Constants.WEIXIN_APPID);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        shareUtils = new FleafShareUtils(this, wxApi);
        shareAble = getIntent().getBooleanExtra("key_share_able", true);
        operTv = headerView.getOperateTextView();
        shareAble = getIntent().getBooleanExtra("key_share_able", true);
        viewTypeFrom = ViewType.getViewType(getIntent().getStringExtra("key_web_from"));
        operTv = headerView.getOperateTextView();
        errorView.findViewById(R.id.refresh_page).setOnClickListener(this);
        // The operate button is shown whenever sharing is allowed. For the bundled repair page its
        // text is blanked, but it stays visible and clickable.
        if (shareAble) {
            if("file:///android_asset/repair/index.html".equals(url)){
                operTv.setText("");
            }else{
                operTv.setText(R.string.share);
            }
            operTv.setVisibility(View.VISIBLE);
        }
        operTv.setOnClickListener(this);

        // The intent title is shown at first, until the page reports its own title.
        if (StringUtils.isNotBlank(webTitle)) {
            headerView.setTitle(webTitle);
        }
        isPayWeb = getIntent().getBooleanExtra("key_is_pay_web", false);
        // Must run before preloading so the clients and the "mCall" interface are attached before
        // the first load starts.
        initWebSetting();
        if (!StringUtils.isEmpty(url)) {
            // The device=android pair is added before any loading, so the URL that gets the
            // ticket, and the URL later shared, both carry it.
            url = HttpUtils.formatUrl(url, MapUtils.toHashMap("device", "android"));
            preloading();
        } else {
            FoxToast.showException(FleafWebView.this, R.string.uri_read_failed, 0);
            finish();
        }
    }

    /**
     * Configures the WebView once. Zoom is enabled, but built-in zoom controls are hidden for SCAN
     * pages, and privacy pages get a default font size of 15.
     */
    private void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(viewTypeFrom != ViewType.SCAN); // 设置显示缩放按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // These two setters exist only from API 16, hence the version check.
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The mixed content mode setter exists only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient(this, FILECHOOSER_RESULTCODE, REQUEST_SELECT_FILE));
        mWebView.setDownloadListener(new WebViewDownloadListener());
        // The interface object gets the URL as it stood before formatUrl. Page scripts reach it as
        // window.mCall.
        javascriptInterfacePay = new JavascriptInterfacePay(this, url);
        mWebView.addJavascriptInterface(javascriptInterfacePay, "mCall");
        //隐私保护 字体太大
        if(viewTypeFrom == ViewType.PRIVACY_VIEW){
            webSettings.setDefaultFontSize(15);
        }
    }

    /**
     * Routes non-web links to other apps, shows the error view on load errors and cancels on
     * certificate errors.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("shouldOverrideUrlLoading:" + url);
            boolean result = false;
            if (!URLUtil.isNetworkUrl(url) && !url.startsWith("intent://params=")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                    result = true;
                } catch (ActivityNotFoundException ex) {
                    // no activity can handle schema.
                }
            }
            return result;

        }

        /**
         * 判断是否为 platformapi Intent
         * url -> intent:#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;launchFlags=0x14000000;end
         * @param url
         * @return
         */
        private boolean parseScheme(String url) {
            return url.contains("platformapi/startapp")||(Build.VERSION.SDK_INT > Build
                    .VERSION_CODES.M)&&(url.contains("platformapi")&&url.contains("startapp"));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Keeps webTitle in step with the finished page, so sharing uses the current page's
            // title.
            webTitle = FleafWebView.this.mWebView.getTitle();
            LogUtils.d("onPageFinished:" + url);
        }

        private void addImageClickListener() {
            // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
            FleafWebView.this.mWebView.loadUrl("javascript:(function(){" +
                    "var elements = document.getElementsByTagName(\"img\");" +
                    "for(var i=0;i<elements.length;i++)" +
                    "{" +
                    "elements[i].onclick=function(){" +
                    "mCall.onImageClick(this.src);" +
                    "}" +
                    "}" +
                    "})()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again on each page start, because onProgressChanged hides it at 100.
            webProgress.setVisibility(View.VISIBLE);
            LogUtils.d("onPageStarted:" + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e("onReceivedError:" + errorCode + ":" + description);
            // Only the refresh button, goBack or its own reload path hides this view again.
            errorView.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load, and no error view is shown for it.
            handler.cancel();
        }
    }

    /**
     * 加载页面, 需要时先获取 ticket
     */
    private void preloading() {
        // Three paths are possible. SCAN pages load directly, adding token headers only for the
        // platform host. Plain pages, with no user agent extra and not opened from
        // JXH5AppsFragment, load directly. All others fetch a ticket first.
        if (viewTypeFrom == ViewType.SCAN) {
            SettingManager st = AppContext.getInstance().getSettingManager();
            String platToken = st.getPlatFormToken();
            String jwtToken = st.getString("jwtToken");
            // the tokens go only to the platform's own host, not to any address a code holds
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SettingManager.getBaseUrl()).getHost())) {
                // Example: if the URL host and the base URL host match, the request carries the
                // from, token and ftoken headers. Otherwise the same URL loads with no extra
                // headers.
                mWebView.loadUrl(url, (Map) MapUtils.toHashMap("from", "4ye-client", "token", platToken, "ftoken", jwtToken));
            } else {
                mWebView.loadUrl(url);
            }
        } else if (!isFromJXH5AppsFragment&&TextUtils.isEmpty(userAgent)) {
            mWebView.loadUrl(url);
        } else {
            // Reached when fromJXH5AppsFragment is set or a "key_user_agent" extra is present. The
            // user agent value itself is not applied to the settings here.
            getTicket(AppContext.getInstance().getSettingManager().getTGT());
        }
    }

    /**
     * Posts service=url to UrlConfig.GET_TICKET plus the TGT. The response body becomes a "ticket"
     * pair on the URL before loading.
     */
    private void getTicket(String tgt) {
        if (!StringUtils.isEmpty(tgt)) {
            EClassApplication mApp = EClassApplication.getApplication();
            final String url_ticket = UrlConfig.GET_TICKET + tgt;
            RequestParams params = new RequestParams();
            params.put("service", url);
            mApp.getClient().post(mApp, url_ticket, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int position, Throwable throwable) {
                    // A failed ticket request closes the page instead of loading it without a
                    // ticket.
                    finish();
                }

                @Override
                public void onSuccess(int position, String reslut) {
                    if (!StringUtils.isEmpty(reslut)) {
                        // Example: with a response of "ST-1", the URL is reformatted with
                        // ticket=ST-1 and then loaded. The stored url keeps the ticket.
                        url = HttpUtils.formatUrl(url, MapUtils.toHashMap("ticket", reslut));
                        mWebView.loadUrl(url);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            // An empty TGT skips the request and loads the URL as it stands.
            mWebView.loadUrl(url);
        }
    }

    /**
     * Tries three cases in order: a left listener, then WebView history, then closing. The error
     * view is hidden in every case.
     */
    public void goBack() {
        if (leftJsCallbackListenner!=null){
            leftJsCallbackListenner.onJsCallback(this);
        }else if (mWebView.canGoBack()) {
            // The close button appears once the user navigates back, giving a one-tap exit that
            // skips the remaining history.
            View tvClose = headerView.getTvClose();
            tvClose.setVisibility(View.VISIBLE);
            tvClose.setOnClickListener(this);
            headerView.setTitle(mWebView.getTitle());
            mWebView.goBack();
        } else {
            finishWebPage();
        }
        errorView.setVisibility(View.GONE);
    }

    public void closePage() {
        finishWebPage();
    }

    /**
     * Pauses the WebView through reflection before finishing. Any reflection failure is only
     * printed, so finish always runs.
     */
    private void finishWebPage() {
        try {
            // 回调一下
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy. A WebView without a parent is
        // left as is.
        if (mWebView != null && mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
        // Picture selection state is released after the activity is torn down; onKeyDown also does
        // this on each back press.
        Bimp.destory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is always consumed and routed through goBack, so the system's default back handling
        // never runs for this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.destory();
            goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 处理文件上传结果
    public ValueCallback<Uri> mUploadMessage;
    // 当Android版本>=5.0的时候,选择文件的callback
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Shows or hides the header's operate (share) button on request, for example from page-driven
     * code.
     */
    public void showShareButton(boolean showOrHideShareBtn) {
        headerView.getOperateTextView().setVisibility(showOrHideShareBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code;
        // The result code is checked before the request code, so any result with code 100 or 200
        // goes to the scan branches whatever was requested.
        if (resultCode == 100) {
            // 扫描二维码/条形码回传
            if (data != null && data.getExtras() != null) {
                code = data.getExtras().getString("result", "");
                javascriptInterfacePay.setCode(code);
                // The scanned code is first stored on the JS interface; the page's
                // Repair.scanBarCode() then reads it from there.
                mWebView.loadUrl("javascript:Repair.scanBarCode()");

            }
        }else if(resultCode == 200){
            if(data!=null&&data.getExtras() != null){
                code = data.getExtras().getString("result", "");
                javascriptInterfacePay.setCode(code);
                // JSONObject.quote turns the code into a safe JS string literal. For example, ab"c
                // becomes "ab\"c".
                mWebView.loadUrl("javascript:window.scanHandle(" + JSONObject.quote(code) + ")");
            }
        } else if (requestCode == 9999 && data != null) {
            // 支付回传
            boolean payState = data.getBooleanExtra("payState", false);
            // The payment flag is reported under the current WePayUtils.tradeNo, then passed to
            // the page through payCallBack.
            WePayUtils.notify(WePayUtils.tradeNo, null, payState ? "SUCCESS" : "FAIL", null);
            onPaySuccess(WePayUtils.createResult(payState));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           // API 21+ results answer uploadMessage; older devices use mUploadMessage in the final
           // branch.
           if (requestCode == FleafWebView.REQUEST_SELECT_FILE) {
                // Android >= 5.0
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    uploadMessage = null;
                }
            }else if(requestCode==1){
                // 拍照回传
                if(uploadMessage!=null){
                    Uri[] params = null;
                    // Without RESULT_OK or a stored path, null is delivered, which cancels the
                    // page's file input.
                    if(resultCode == RESULT_OK && !StringUtils.isEmpty(path)){
                        Uri uri = Uri.parse("file:///"+path);
                        params = new Uri[]{uri};
                    }
                    uploadMessage.onReceiveValue(params);
                    uploadMessage = null;
                }
                // The camera path is cleared whether or not a callback was waiting, so a later
                // result cannot reuse it.
                path = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
                // Android < 5.0
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                if (result != null) {
                    String path = WebvFileUtils.getPath(this, result);
                    if (StringUtils.isNotBlank(path)) {
                        result = Uri.parse("file:///" + path);
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons, the error view's refresh button and the close button shown
        // by goBack.
        switch (v.getId()) {
            case R.id.widget_header_back:
                goBack();
                break;
            //进入分享界面, 点击该按钮,会自动跳转当前系统默认分享软件
            case R.id.widget_header_tweet_text_operate:
                // A registered right listener fully replaces sharing.
                if(rightJsCallbackListenner!=null){
                    rightJsCallbackListenner.onJsCallback(this);
                }else{
                    doShare(v);
                }
                break;
            case R.id.refresh_page:
                errorView.setVisibility(View.GONE);
                mWebView.reload();
                break;
            case R.id.tv_back:
                // Clicks on the text back button are forwarded to the icon's handler, so both
                // reach goBack.
                headerView.getRivBack().callOnClick();
                break;
            case R.id.tv_close:
                finishWebPage();
                break;
        }
    }

    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whichever app handles ACTION_VIEW for the URL. If none can,
            // the error is only logged.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.e("onDownloadStart:" + e.getMessage());
            }
        }
    }

    private void doShare(View view) {
        // The keyboard is hidden before the share window opens.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        initShare(view);
    }

    private void initShare(View view) {
        // Empty share content falls back to the page title.
        if(TextUtils.isEmpty(shareContent)) {
            shareContent = webTitle;
        }
        String bitmapFilePathFromDiskCache;
        if(!StringUtils.isEmpty(shareImagePath)) {
            bitmapFilePathFromDiskCache = AppContext.getInstance().getBitmapManager().getBitmapFilePathFromDiskCache(shareImagePath);
            if(!StringUtils.isEmpty(bitmapFilePathFromDiskCache)) {
                // Example: if noWechatShare() is false and SCHOOL_TYPE is neither MMJY nor SXJYZY,
                // type is 1. Either condition makes it 2. The same rule is repeated in all three
                // branches.
                int type = Constants.noWechatShare() ? 2 : 1;
                if(Constants.SCHOOL_TYPE == CustomVersion.MMJY || Constants.SCHOOL_TYPE == CustomVersion.SXJYZY){
                    type = 2;
                }
                // Uses the disk-cached copy of shareImagePath when one exists; otherwise the
                // default launcher bitmap is used.
                shareUtils.doShare(this, view, type, url, webTitle, shareContent, bitmapFilePathFromDiskCache);
            } else {
                String bitmapPath = Constants.getDefaultLanucherBitmapPath(this);
                int type = Constants.noWechatShare() ? 2 : 1;
                if(Constants.SCHOOL_TYPE == CustomVersion.MMJY || Constants.SCHOOL_TYPE == CustomVersion.SXJYZY){
                    type = 2;
                }
                shareUtils.doShare(this, view, type, url, webTitle, shareContent, bitmapPath);
            }
        } else {
            String bitmapPath = Constants.getDefaultLanucherBitmapPath(this);
            int type = Constants.noWechatShare() ? 2 : 1;
            if(Constants.SCHOOL_TYPE == CustomVersion.MMJY || Constants.SCHOOL_TYPE == CustomVersion.SXJYZY){
                type = 2;
            }
            shareUtils.doShare(this, view, type, url, webTitle, shareContent, bitmapPath);
        }
    }

    /**
     * Called for both paid and failed results from onActivityResult. The result string is placed
     * inside single quotes in payCallBack.
     */
    @Override
    public void onPaySuccess(String result) {
        // 充值结果
        mWebView.loadUrl("javascript:payCallBack('" + result + "')");
    }

    /**
     * Built lazily on the first image file input and reused after that.
     */
    private BottomPopuWindow choosePicWindow;
    /**
     * Set when a menu item is picked and read by the dismiss listener. This tells a pick apart
     * from a plain dismiss, which must cancel the upload.
     */
    private boolean chooseItem = false;
    private void showChoosePicBottomPopuWindow() {
        if (choosePicWindow == null) {
            choosePicWindow = new BottomPopuWindow(this,mWebView);
            List<String> ops = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
            choosePicWindow.setInitAdapter(ops);
            choosePicWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 starts the camera and position 1 the picture picker. Any other
                    // position leaves chooseItem false, so the dismiss listener answers null.
                    switch (position) {
                        case 0:
                            chooseItem = true;
                            FleafWebViewPermissionsDispatcher.startActionCameraWithPermissionCheck(FleafWebView.this);
                            break;
                        case 1:
                            chooseItem = true;
                            FleafWebViewPermissionsDispatcher.startTakePictureWithPermissionCheck(FleafWebView.this);
                            break;
                    }
                    // dismiss runs after chooseItem is set, so the dismiss listener sees the
                    // selection and leaves uploadMessage pending for the camera or picker result.
                    choosePicWindow.dismiss();
                }
            });

            choosePicWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    choosePicWindow.setWindowAlpha(1f);
                    // A dismiss without a pick answers the pending callback with null, so the
                    // page's file input is not left waiting.
                    if(!chooseItem) {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                    }else {
                        chooseItem = false;
                    }
                }
            });

            choosePicWindow.setListener(new BottomPopuWindow.ClickListener() {
                @Override
                public void onCancelClick(View cancel) {
                    // Cancel answers with null directly. The dismiss listener then finds
                    // uploadMessage already null and does nothing more.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                }
            });
        }
        choosePicWindow.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 调用从本地选择的图片路径
        if (Bimp.drr.size() > 0) {
            Uri[] params = new Uri[Bimp.drr.size()];
            for (int i = 0; i < Bimp.drr.size(); i++) {
                String filePath = Bimp.drr.get(i);
                Uri value = Uri.parse("file:///" + filePath);
                params[i] = value;
            }
            // The list is cleared only when a callback takes it. With no pending callback, the
            // paths stay for the next time.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(params);
                uploadMessage = null;
                Bimp.drr.clear();
            }
        }
    }

    /**
     * Set by startActionCamera and read by the request code 1 branch of onActivityResult, which
     * then resets it to null.
     */
    private String path ;
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void startActionCamera() {
        // Runs only after camera and storage permissions are granted, through the generated
        // dispatcher.
        path = UIhelper.startActionCamera(this,"start_from_webview");
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void startTakePicture() {
        // Needs only storage permission. The picked paths come back through Bimp.drr in
        // onNewIntent.
        UIhelper.startTakePicture(this,"start_from_webview");
    }

    @OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void CameraRationale(final PermissionRequest request) {
        // Shows the camera rationale and lets the request proceed or be cancelled.
        UIhelper.showRationale(this,request,getResources().getString(R.string.permission_for_camera));
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    public void CameraNeverAsk() {
        UIhelper.showLauncherSetting(this,getResources().getString(R.string.permission_for_camera));
    }

    /**
     * Runs after location permission is granted. The origin is allowed with retain set to false,
     * so WebView will ask again on later requests.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocalPermission(String origin,GeolocationPermissions.Callback callback) {
        // 直接回调
        callback.invoke(origin, true, false);
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void SsstorageRationale(final PermissionRequest request) {
        UIhelper.showRationale(this,request,AppContext.getInstance().getString(R.string.permission_for_local));
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void StorageNeverAsk() {
        UIhelper.showLauncherSetting(this,AppContext.getInstance().getString(R.string.permission_for_local));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the WebView pauses and resumes with the activity.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    public TextView getOperTv() {
        return operTv;
    }

    /**
     * Runs a script in the current page by loading it as a javascript: URL. For example, "f()"
     * loads "javascript:f()".
     */
    public void doJavascript(String js){
        mWebView.loadUrl("javascript:"+js);
    }
    /**
     * Setting a right listener to null brings back the default share action on the operate button.
     */
    public void setRightJsCallbackListenner(JsCallbackListenner rightJsCallbackListenner) {
        this.rightJsCallbackListenner = rightJsCallbackListenner;
    }

    public void setLeftJsCallbackListenner(JsCallbackListenner leftJsCallbackListenner) {
        this.leftJsCallbackListenner = leftJsCallbackListenner;
    }

    public void showProgressBar(boolean isShow){

    }

    public WebView getmWebView() {
        return mWebView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the generated dispatcher, which then calls the matching
        // NeedsPermission, rationale or never-ask method.
        FleafWebViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
