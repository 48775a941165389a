/*
 * Turns a scanned QR payload into a student-info web page. getStudentInfo reads the "url" field
 * from the JSON payload, then asynchronously fetches a list of info records for the signed-in
 * account. The first record's schoolhost and token are added to the scanned url as parameters, and
 * the result opens in a web view. A bad payload, an empty list, an empty url or a failed request
 * each show the same "student not found" warning.
 */
package cn.com.belterix.clover.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import http.OkHttpUtils;
import http.WebCallback;
import http.request.GetRequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别qrcode后解析结果
 * 1.跳转到对应的url
 */
public class BarcodeResultParser {


    public void getStudentInfo(final Activity activity, String value) {
        String url =null;
        try {
            JSONObject object = new JSONObject(value);
            url = object.getString("url");
        } catch (JSONException e) {
            FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, 0);
            return;
        }
        // The scanned address is kept in a final copy for the callback, because url is reused
        // below for the info request.
        final String getStudentUrl =url;
        if(url==null){
            FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, 0);
            return;
        }
        String uid = AppContext.getInstance().getHost().getId();
        // The request targets the host account's own info endpoint, not the scanned address.
        url = SettingManager.getBaseUrl() + "services/lexin/plat/user/" + uid + "/info";
        GetRequestBuilder<String> builder = OkHttpUtils.get();
        WebCallback<String> webCallback = new WebCallback.SimpleCallback<String>() {

            @Override
            public String parseNetworkResponse(Response response) throws Exception {
                final String json = response.body().source().readUtf8();
                LogUtils.d("barcode json:"+json);
                // The body is expected to be a JSON array of objects with schoolhost and token
                // fields. Only the first element is used.
                List<StudentInfo> list = new Gson().fromJson(json,new TypeToken<List<StudentInfo>>() {}.getType());
                if(!CollectionUtils.isEmpty(list)){
                    StudentInfo info = list.get(0);
                    Map<String, Object> param = new HashMap<>();
                    param.put("host", info.schoolhost);
                    param.put("token", info.token);
                    // For example, a scanned url plus host "h" and token "t" becomes that url with
                    // those two values added by formatUrl.
                    String url = HttpUtils.formatUrl(getStudentUrl, param);
                    return url;
                }
                // A null here reaches onSuccess as an empty value and shows the not-found warning.
                return null;
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if(!TextUtils.isEmpty(s)) {
                    LogUtils.d("barcode url:"+s);
                    UIhelper.goToWebView(activity, s, activity.getString(R.string.student_info));
                }else {
                    FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, 0);
                }

            }
            @Override
            public void onFailure(Exception e) {
                FoxToast.showWarning(AppContext.getInstance(), R.string.not_found_the_student, 0);
            }
        };
        builder.url(url)
        .callback(webCallback)
        .build().asyncExecute();
    }

    /**
     * Gson fills these fields by name, so they must match the JSON keys exactly.
     */
    private class StudentInfo {
        String schoolhost;
        String token;
    }

}
