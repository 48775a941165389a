/*
 * Wraps a shared OkHttpUtils client for page-level GET and POST calls. Each call first checks
 * whether the account has been forced offline, then normalises its parameters through UrlConfig,
 * logs them, and runs the request asynchronously. Its callback records the HTTP status while
 * reading the body. On success, preHandleResult reports status and business codes to AppContext,
 * unwraps the "data" field for URLs that UrlConfig selects, and logs failed results to
 * ErrorLogManager before the text reaches the caller's handler. On failure the handler is told
 * first; then, for status 400 or 401, the error message is parsed for a business code.
 */
package com.iflytek.eclass.utilities;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.cache.ErrorLogManager;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.mvc.EClassApplication;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.PostRequestBuilder;

import java.net.URLEncoder;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类对接应用请求执行类,对请求参数进行标准化封装处理,对请求返回json数据进行标准化处理.<br/>
 * 页面业务相关,请使用此类来进行处理
 */
public class AsyncHttpWrapper {

	public static final String TAG = "HttpRequester";

	/**
     * 普通请求的超时时间
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    
    /**
     * 耗时长的请求的超时时间
     */
    public static final int CONNECT_TIMEOUT_LONG = 25 * 1000;
    
    /**
     * 执行http请求的核心执行类
     */
    private OkHttpUtils mHttpClient = OkHttpUtils.INSTANCE.get();

    public AsyncHttpWrapper setTimeOut(int timeOut) {
        return this;
    }
    
    /**
     * 执行http post请求
     * @param requestParams ：httpPost请求参数
     * @param responseHandler : 由应用层创建的回调类,回复请求结果
     */
    public void post(final Context context, String tag, final String url, final RequestParams requestParams,
            final TextHttpResponseHandler responseHandler) {
         
    	//检查网络请求是否符合登录条件
        if (!checkNetRequestCondition(context)) return;

        //封装请求参数
        final RequestParams finalParams = UrlConfig.preRequestParams(url, requestParams);
        
        LogUtil.info(TAG, "post", "url: " + url + ", RequestParams: " + finalParams);

        //执行请求
        PostRequestBuilder builder = (PostRequestBuilder)OkHttpUtils.post().url(url);
        // Parameters are sent as form fields in the request body, not as a query string.
        builder.setType(PostRequestBuilder.BodyType.form);
        builder.addParams(finalParams.getRealParams()).callback(new WebCallback.SimpleCallback<String>(){

				// Written by parseNetworkResponse before onSuccess reads it; stays 0 unless a
				// response has been parsed, so a connection failure reports 0.
				private int stateCode;

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					// The handler receives the text preHandleResult returns, which may be only the
					// unwrapped "data" part of the body rather than the raw response.
					String result = preHandleResult(stateCode, url, finalParams, response, null);
		            responseHandler.onSuccess(stateCode, result);
				}

				@Override
				public void onFailure(Exception e) {
					// The handler is notified before the status check, so it runs even when the
					// error message is not JSON.
					responseHandler.onFailure(stateCode, e);
					checkHttpState(stateCode, e.getMessage());
				}

				@Override
				public String parseNetworkResponse(Response response) throws Exception {
					setResponseCode(response.code());
					// The status is captured before the body is consumed, so both success and
					// failure paths can read it.
					return response.body().source().readUtf8();
				}

				@Override
				public void setResponseCode(int statusCode) {
					stateCode = statusCode;
				}
        	}).tag(tag).build().asyncExecute();
    }
    
	/**
	 * 执行http get请求
	 * @param requestParams : httpQuery请求参数
	 * @param responseHandler : 由应用层创建的回调类,回复请求结果
	 */
    public void get(final Context context, String tag, final String url, RequestParams requestParams, final TextHttpResponseHandler responseHandler) {
              
        //检查网络请求是否符合登录条件
        if (!checkNetRequestCondition(context)) return;
      
		//封装请求参数
		final RequestParams finalParams = UrlConfig.preRequestParams(url, requestParams);
        LogUtil.info(TAG, "get", "url: " + url + ", RequestParams: " + finalParams);
        
        //执行请求
        OkHttpUtils.get().url(url).addParams(finalParams.getRealParams()).callback((new WebCallback.SimpleCallback<String>() {

        	private int stateCode;

        	@Override
			public void onSuccess(String response) {
				String result = preHandleResult(stateCode, url, finalParams, response, null);
				responseHandler.onSuccess(stateCode, result);
				
			}

			@Override
			public void onFailure(Exception e) {
				responseHandler.onFailure(stateCode, e);
				checkHttpState(stateCode, e.getMessage());
			}

			@Override
			public String parseNetworkResponse(Response response) throws Exception {
				setResponseCode(response.code());
				return response.body().source().readUtf8();
			}

			@Override
			public void setResponseCode(int statusCode) {
				stateCode = statusCode;
			}
        	
        })).tag(tag).build().asyncExecute();
    }
    
    /**
     * 执行http post请求
     * @param requestParams ：httpPost请求参数
     * @param responseHandler : 由应用层创建的回调类,回复请求结果
     */
    public void post(Context context, String url, RequestParams requestParams, TextHttpResponseHandler responseHandler) {
    	// Delegates with a null tag.
    	post(context, null, url, requestParams, responseHandler);
    }
    
	/**
	 * 执行http get请求
	 * @param requestParams : httpQuery请求参数
	 * @param responseHandler : 由应用层创建的回调类,回复请求结果
	 */
    public void get(Context context, String url, RequestParams requestParams, TextHttpResponseHandler responseHandler) {
    	get(context, null, url, requestParams, responseHandler);
    }
    
    public void get(Context context, String url, TextHttpResponseHandler response) {
        get(context, null, url, null, response);
    }
    
    /**
     * 检查当前账号是否已下线,已下线时提示并退出登录.
     * @return true : 满足请求条件
     */
    public static boolean checkNetRequestCondition(Context context) {
    	
    	// When offline, the user is warned and logged out, and false makes the caller return
    	// without sending anything, so the handler receives no callback at all.
    	if(EClassApplication.getApplication().checkOfflineStatus()) {
        	ToastUtil.showNoticeToast(context, R.string.msg_online_logout);
        	EClassApplication.getApplication().logout(context);
        	return false;
        }
    	return true;
    }
    
    /**
     * 取消所有的请求
     */
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
    	// The flag is only logged; cancelAll ignores it.
    	LogUtil.info(TAG, "cancelAllRequests", String.valueOf(mayInterruptIfRunning));
    	mHttpClient.cancelAll();
    }
    
    /**
     * 按TAG取消请求
     * @param tag : 请求TAG,在中断时使用
     */
    public void cancelRequestsByTAG(String tag, boolean mayInterruptIfRunning) {
    	LogUtil.info(TAG, "cancelRequestsByTAG", tag + "," + String.valueOf(mayInterruptIfRunning));
        // Cancels only requests started with this same tag.
        mHttpClient.cancelTag(tag);
    }
    
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
    	LogUtil.info(TAG, "cancelRequests", String.valueOf(mayInterruptIfRunning));
    }

    /**
     * 处理http请求返回的json数据.
     * @param statusCode
     * @param url
     * @param requestParams
     * @param jsonString
     * @param error
     */
    private String preHandleResult(int statusCode, String url, RequestParams requestParams, String jsonString, Throwable error) {
        if (requestParams != null && !TextUtils.isEmpty(requestParams.toString())) {
            url += "&" + requestParams.toString();
        }
        return preHandleResult(statusCode, url, jsonString, error);
    }

    private String preHandleResult(int statusCode, String url, String json, Throwable error) {

        try {
            String result = null;

            if(json != null) {
                JSONObject jObj = new JSONObject(json);

                // optInt yields 0 when "code" is absent or not numeric.
                int code = jObj.optInt("code");
                AppContext.getInstance().checkHttpResponseStatus(statusCode,  code);

                // When "data" is an object, both the returned text and jObj switch to it, so
                // statusCode is then read from inside data; when it is an array, only the text
                // changes and statusCode is still read from the outer object. A missing "data" key
                // makes get throw, which lands in the catch with json left unchanged.
                if(UrlConfig.isCheckedOpenMethod(url)) {
                    Object object = jObj.get("data");
                    if(null != object) {
                        if(object instanceof JSONObject) {
                            JSONObject jsonObj = (JSONObject)object;
                            json = jsonObj.toString();
                            jObj = jsonObj;
                        } else if(object instanceof JSONArray) {
                            JSONArray jsonObj = (JSONArray)object;
                            json = jsonObj.toString();
                        }
                    }
                }
                int statusCode1 = jObj.optInt("statusCode");
                // Login URLs count statusCode 1 as success; every other URL counts 0, so a body
                // without statusCode is treated as success. For example, a non-login body
                // {"statusCode":2} with HTTP 200 yields "Http_SC: 200, response: " followed by the
                // URL-encoded body.
                if(url.contains(UrlConfig.LOGIN_URL)) {
                    if(statusCode1 != 1) {
                        result = "Http_SC: " + statusCode + ", response: " + URLEncoder.encode(json, "utf-8");
                    }
                } else {
                    if (statusCode1 != 0) {
                        result = "Http_SC: " + statusCode + ", response: " + URLEncoder.encode(json, "utf-8");
                    }
                }
            } else {
                // A null body is recorded as the text "null" and reported with business code -1.
                result = "Http_SC: " + statusCode + ", response: " + json;
                AppContext.getInstance().checkHttpResponseStatus(statusCode,  -1);
            }
            
            if(error != null) {
                result += ", " + error.getMessage();
            }

            // Logging happens only when a user is signed in and a failure message was built; a
            // blank user id is stored as "".
            if (EClassApplication.getApplication().getCurrentUser() != null) {
                String id = EClassApplication.getApplication().getCurrentUser().getUserId();
                id = TextUtils.isEmpty(id) ? "" : id;
                if (!TextUtils.isEmpty(result))
                    ErrorLogManager.insert(id, url, result);
            }
        } catch (Exception e) {
            // Any parse or encoding failure reports business code -1; the method still returns
            // whatever json held at that point.
            AppContext.getInstance().checkHttpResponseStatus(statusCode,  -1);
            e.printStackTrace();
        }

        // The caller gets the (possibly unwrapped) body, never the failure message, which exists
        // only for the log.
        return json;
    }
    
    private void checkHttpState(int stateCode, String errMsg) {

        // Only 400 and 401 are examined; the message must be JSON, and any parse failure,
        // including a null message, is silently ignored.
        if(stateCode == 401 || stateCode == 400) {
            try {
                JSONObject object =  new JSONObject(errMsg);
                int code = object.optInt("code");
                AppContext.getInstance().checkHttpResponseStatus(stateCode, code);
            } catch (Exception e) {}
        }
    }
}
