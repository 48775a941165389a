/*
 * Sends account requests to endpoints under the host's services/lexin path through HttpUtils,
 * using POST for edits, recovery and push logout, and GET for login and the token fetch. Each
 * method first calls initBeans, builds a URL and a parameter map, and sends the request. It parses
 * the reply with Gson only when the reply is JSON; otherwise it returns a default-constructed
 * object. Login encrypts the credentials into the URL path and saves the returned user info. When
 * Constants.isXunFeiVersion() holds, it then runs initJXTData, which fetches a third-party token
 * and stores it, with a default child, in AppContext.
 */
package cn.com.belterix.account.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.CustomPrivateKeyCipher;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.exception.ContactLoginException;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.controllers.LoginController;
import com.tools.HttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AccountApiImpl implements AccountApi {


	/**
	 * Fetched lazily from the bean factory by initBeans; while it is null, the three fields are
	 * not yet set.
	 */
	private HttpUtils httpUtils;
    /**
     * Host plus services/lexin; every path appended to it starts with a slash.
     */
    private String baseUrl;
    /**
     * Id of the host user, read once on the first initBeans call and reused afterwards for the
     * per-user update URLs.
     */
    private String uid;
    
    /**
     * Fills the three fields on first use only; every public method calls it before touching them,
     * so no separate setup call is needed.
     */
    private void initBeans(){
    	if(httpUtils == null){
    		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
        	baseUrl = httpUtils.getHost()+"services/lexin";
        	uid = AppContext.getInstance().getHost().getId();
    	}
    }
    
    @Override
    public Result updatePassword(String oldPsw,String newPsw) throws HttpConnectException {
        initBeans();
        // Returned unchanged when the reply is not JSON, so callers get a default Result rather
        // than null.
        Result result = new Result();
        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/")
                .append(uid)
                .append("/update/password").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oldPwd",oldPsw);
        params.put("newPwd", newPsw);
        try {
            // Any failure in this block, including a Gson parse error, is rewrapped as
            // HttpConnectException, so callers cannot tell network errors from bad replies by
            // exception type.
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    @Override
    public Result requestCaptcha(String viewFlag, String userId,String mobile) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        StringBuffer url;
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the exact value myaccount_view_flag goes to the mobile-change captcha endpoint and
        // adds the shielding marker; any other flag, including null, uses the password captcha
        // endpoint.
        if("myaccount_view_flag".equals(viewFlag)){
            url = new StringBuffer()
            .append(baseUrl)
            .append("/user/update/mobile/captcha");
            params.put("shielding", "shielding");
        }else{
            url = new StringBuffer()
            .append(baseUrl)
            .append("/user/password/captcha");
        }
        // Empty or null values are left out of the request instead of being sent blank.
        if(!StringUtils.isEmpty(mobile)){
            params.put("mobile",mobile);
        }
        if(!StringUtils.isEmpty(userId)){
            params.put("userId",userId);
        }

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url.toString(), params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }
    
    @Override
    public Result updateMobile(String mobile, String captcha,
            String shielding) throws HttpConnectException {
        initBeans();
        Result result = new Result();

        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/")
                .append(uid)
                .append("/update/mobile").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(mobile)){
            params.put("mobile",mobile);
        }
        if(!StringUtils.isEmpty(captcha)){
            params.put("captcha",captcha);
        }
        // Unlike mobile and captcha, shielding is put even when null or empty, so the key is
        // always in the map.
        params.put("shielding", shielding);

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    @Override
    public Result updateName(String name) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        // Plain concatenation gives the same URL shape as the StringBuffer chains elsewhere; with
        // uid 42 it ends in /user/42/update/name.
        String url = baseUrl + "/user/" + uid + "/update/name";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                // Parsing to Result.class yields the same type as the TypeToken<Result> used by
                // the other methods.
                result = new Gson().fromJson(jsonString, Result.class);
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
        return result;
    }

    @Override
    public Result retrievePasswordBySms(String userId, String mobile,
            String captcha) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/password/mobile").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(mobile)){
            params.put("mobile",mobile);
        }
        if(!StringUtils.isEmpty(captcha)){
            params.put("captcha",captcha);
        }
        if(!StringUtils.isEmpty(userId)){
            params.put("userId",userId);
        }

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    @Override
    public Result updateEmail(String email) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/")
                .append(uid)
                .append("/update/email").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(email)){
            params.put("email",email);
        }

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    @Override
    public Result retrievePasswordByMail(String userId, String email)
            throws HttpConnectException {
        initBeans();
        Result result = new Result();
        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/password/email").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        if(!StringUtils.isEmpty(email)){
            params.put("email",email);
        }
        if(!StringUtils.isEmpty(userId)){
            params.put("userId",userId);
        }

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }

        return result;
    }

    @Override
    public PasscodeRetrieve getRetrieveInfo(String account, String role) throws HttpConnectException {
        initBeans();
        // Returned as a default object when the reply is not JSON.
        PasscodeRetrieve result = new PasscodeRetrieve();
        ///user/password
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/user/password").toString();

        Map<String, Object> params = new HashMap<String, Object>();
        // account and role are sent only when non-empty.
        if(!StringUtils.isEmpty(account)){
            params.put("account",account);
        }
        if(!StringUtils.isEmpty(role)){
            params.put("role",role);
        }

        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<PasscodeRetrieve>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
        return result;
    }

    @Override
    public Result logoutPush(String userId) throws HttpConnectException {
        initBeans();
        Result result = new Result();
        //拼地址
        String url = new StringBuffer()
                .append(baseUrl)
                .append("/logout/")
                .append(userId).toString();

        // The POST carries an empty map; the only data is the id in the URL.
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            String jsonString = httpUtils.httpPostForString(AppContext.getInstance(), url, params);
            if(StringUtils.isJson(jsonString)){
                Gson gson = new Gson();
                result = gson.fromJson(jsonString, new TypeToken<Result>(){}.getType());
            }
        } catch (Exception e) {
            throw new HttpConnectException(e);
        }
        return result;
    }

    @Override
    public Account login(String username, String password, Context context) throws ContactLoginException {
        initBeans();
    	LogUtils.e("1:loginTime:start"+new Date().getTime());
        String result = "";
        ContactDTO contactDTO = null;
        Account contact = null;
        Gson gson = new Gson();

        try {
            // Username and password travel only as this encrypted key in the URL path, never as
            // plain parameters.
            String cipherKey = getPrivateCipherAuthKey(gson, username, password);
            String url = httpUtils.getHost()+"services/lexin/login/" + cipherKey;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("noSchoolLogin", "true");
            params.put("noVerifyLogin", "true");
            if(Constants.SCHOOL_TYPE == CustomVersion.DAXING){
                params.put("from", "daxing");
            }
            // The device token is added only when a push registration id exists; a
            // SecurityException while reading it is swallowed, so login proceeds without the
            // token.
            if(!StringUtils.isEmpty(PushUtils.getRegId())){
                try {
                    String deviceToken = PushUtils.getDeviceToken();
                    params.put("deviceToken", deviceToken);
                    LogUtils.d("deviceToken="+deviceToken);
                } catch (SecurityException e) {
                    
                }
            }
            // Login is a GET, so the parameters are folded into the URL by formatUrl instead of
            // being sent as a body.
            url = HttpUtils.formatUrl(url, params);
            result = httpUtils.httpGetForString(context, url);
            LogUtils.e("1:login:end:"+new Date().getTime());
        } catch (HttpException e) {
            throw new ContactLoginException(context, R.string.ex_login_failed_server_not_response);
        }catch (Exception e) {
            throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
        }
        // Set as soon as the request returns, before the reply is checked, so it is true even if
        // the login is then rejected.
        Constants.isMatching = true;
        // An empty reply skips the whole parse block, so login returns null without throwing;
        // callers must handle a null Account.
        boolean lsEmpty = StringUtils.isEmpty(result);
        try {
            if (!lsEmpty) {
            	contactDTO = gson.fromJson(result, ContactDTO.class);
                //没有userId时，优先提示服务器返回的message
                if(TextUtils.isEmpty(contactDTO.getUserId())){
                    if(StringUtils.isEmpty(contactDTO.getMessage())){
                        throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
                    }else{
                        throw new ContactLoginException(contactDTO.getMessage());
                    }
                }
                //保存服务器用户信息
                AppContext.getInstance().getSettingManager().saveLoginInfos(contactDTO);
                if(StringUtils.isEmpty(contactDTO.getUserId())) {
                    throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
                }
                contact = contactDTO.toAccount();
                // Builds where isXunFeiVersion() is false, and the user with id 10, return here;
                // all others return contact only after initJXTData completes.
                if(!(Constants.isXunFeiVersion()) || "10".equals(contactDTO.getUserId())){
                    return contact;
                }
                initJXTData(username, password, context,contactDTO);
            }
        } catch (ContactLoginException e) {
            throw e;
        } catch (HttpException e) {
            // Raised, for example, by initJXTData's token request; it maps to the
            // server-not-responding message.
            throw new ContactLoginException(context, R.string.ex_login_failed_server_not_response);
        } catch (Exception e) {
            //message为空时提示用户：账号或密码不正确
            if (!(contactDTO == null || TextUtils.isEmpty(contactDTO.getMessage()))) {
              throw new ContactLoginException(contactDTO.getMessage());
            }
            throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
           
        }
        return contact;
    }

    /**
     * Serializes the credentials as a JSON object with username and password keys and returns it
     * encrypted by CustomPrivateKeyCipher; login uses this string as the last path segment of its
     * URL.
     */
    private String getPrivateCipherAuthKey(Gson gson, String username, String password) {
        String authKey = "";
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        authKey = gson.toJson(map);
        return new CustomPrivateKeyCipher().encrypt(authKey);
    }
    @Override
    public void initJXTData(String userName, String password, Context context,ContactDTO contactDTO) throws HttpException {
        initBeans();
        LoginController loginController = new LoginController(context);
        LogUtils.e("initJXTData:Task start");
        String result;
        //1.请求获取第三方获取token
        String authTokenUrl = httpUtils.getHost()+"services/lexin/iflytek/user/" + contactDTO.getUserId() + "/token";
        // Without a network connection, this fails with the network-error message before any
        // request is sent.
        if(NetWorkUtils.hasNet(context)){
            result = httpUtils.httpGetForString(context, authTokenUrl);
        }else{
           throw new ContactLoginException(context, R.string.ex_network_error);
        }
        // Gson returns null for a null reply; the check below turns that into the
        // invalid-credentials error.
        AuthTokenBean authTokenBean = new Gson().fromJson(result, AuthTokenBean.class);
        // The token is accepted only when both the access token and the openId are non-blank;
        // otherwise AppContext is left untouched and login fails.
        if(authTokenBean != null && StringUtils.isNotBlank(authTokenBean.getAccess_Token()) && StringUtils.isNotBlank(authTokenBean.getOpenId())){
        	// The current account is cleared before the new token is stored, so state from the
        	// previous login is not kept.
        	AppContext.getInstance().clearJXTCurrentAccout();
        	AppContext.getInstance().setDefaultAuthTokenBean(authTokenBean);
            // For a parent with linked children, the first child in the list becomes the current
            // child; other roles, and parents with no children, set no child here.
            if("parent".equals(contactDTO.getRole()) && !CollectionUtils.isEmpty(authTokenBean.getChildOpenInfo())){
            	//设置默认学生
            	AppContext.getInstance().setCurrentChild((ChildThirdBean) authTokenBean.getChildOpenInfo().get(0));
            }
            // Runs only after the token and the default child have been stored in AppContext.
            loginController.initEClassDatas(contactDTO,authTokenBean,userName,password);
        }else{
            throw new ContactLoginException(context, R.string.ex_login_failed_username_or_password_invalide);
        }
    }
}
