package com.iflytek.eclass.mvc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.belterix.account.LoginView;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.clover.bean.ChildThirdBean;

import com.google.gson.Gson;
import com.iflytek.eclass.models.AppSourceModel;
import com.iflytek.eclass.models.UserClazzModel;
import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.utilities.AsyncHttpWrapper;
import com.iflytek.eclass.views.FeedPublishedView;

import java.util.ArrayList;
import java.util.List;

/**
 * The class-platform half of the application: the signed-in class user, its classes and
 * subjects, the app list and the HTTP client of the class requests.
 */
public class EClassApplication extends Application {

	private static final String KEY_CURRENT_USER = "key_eclass_user";

	private static EClassApplication application;
	private AsyncHttpWrapper client;
	private UserModel currentUser;
	private List<UserClazzModel> classList = new ArrayList<UserClazzModel>();
	private List<UserClazzModel> userSubjectList = new ArrayList<UserClazzModel>();
	private ArrayList<ClassApp> applist;
	private List<AppSourceModel> appSources = new ArrayList<AppSourceModel>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	public static EClassApplication getApplication() {
		return application;
	}

	public AsyncHttpWrapper getClient() {
		if (client == null) {
			client = new AsyncHttpWrapper();
		}
		return client;
	}

	/** The class user saved at login; it survives a restart of the app. */
	public UserModel getCurrentUser() {
		if (currentUser == null) {
			String json = AppContext.getSharedPreferenceUtils().getString(KEY_CURRENT_USER);
			if (!TextUtils.isEmpty(json)) {
				currentUser = new Gson().fromJson(json, UserModel.class);
			}
		}
		return currentUser;
	}

	public void setCurrentUser(UserModel user) {
		this.currentUser = user;
		AppContext.getSharedPreferenceUtils().put(KEY_CURRENT_USER, user == null ? null : new Gson().toJson(user));
	}

	/** The current user as the author of a comment: its id, role and display name. */
	public UserModel buildUserModelByRole() {
		UserModel user = new UserModel();
		UserModel current = getCurrentUser();
		user.setUserId(current.getUserId());
		user.setRoleName(current.getRoleName());
		String name = AppContext.getInstance().getHost().getName();
		user.setUserName(TextUtils.isEmpty(name) ? current.getUserName() : name);
		return user;
	}

	public List<UserClazzModel> getClassList() {
		return classList;
	}

	public void setClassList(List<UserClazzModel> classList) {
		this.classList = classList;
	}

	public List<UserClazzModel> getUserSubjectList() {
		return userSubjectList;
	}

	public void setUserSubjectList(List<UserClazzModel> userSubjectList) {
		this.userSubjectList = userSubjectList;
	}

	public ArrayList<ClassApp> getApplist() {
		return applist;
	}

	public void setApplist(ArrayList<ClassApp> applist) {
		this.applist = applist;
	}

	public void setAppSourceMap(ArrayList<AppSourceModel> list) {
		appSources = list;
	}

	/** The account is offline once its login has been cleared. */
	public boolean checkOfflineStatus() {
		return TextUtils.isEmpty(AppContext.getSharedPreferenceUtils().getString("key_user_id"));
	}

	public void logout(Context context) {
		AppContext.getInstance().clearAllContextData();
		Intent intent = new Intent(context, LoginView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/** The access token the class requests carry, or null before the token was fetched. */
	public String getToken(String url) {
		AuthTokenBean token = AppContext.getInstance().getAuthToken();
		return token == null ? null : token.getAccess_Token();
	}

	/**
	 * Extras for a local app: the user, role and token, plus each "key=value" pair of the app's
	 * requested parameters (separated by '&').
	 */
	public Bundle getAppBundle(String requestedParam) {
		Bundle bundle = new Bundle();
		UserModel user = getCurrentUser();
		if (user != null) {
			bundle.putString("uid", user.getUserId());
			bundle.putString("role", user.getRoleName());
		}
		bundle.putString("token", getToken((String) null));
		if (!TextUtils.isEmpty(requestedParam)) {
			for (String pair : requestedParam.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					bundle.putString(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return bundle;
	}

	/** The classes and subjects belong to the previous child; they are loaded again. */
	public void switchChildUser(ChildThirdBean child) {
		classList = new ArrayList<UserClazzModel>();
		userSubjectList = new ArrayList<UserClazzModel>();
	}

	public void toFeedPublishedView(String userId, String name, String avatarUrl) {
		Intent intent = new Intent(this, FeedPublishedView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_id", userId);
		intent.putExtra("user_name", name);
		intent.putExtra("key_url", avatarUrl);
		startActivity(intent);
	}
}
