/*
 * Declares the store's server calls, each returning a reply bean or throwing HttpConnectException.
 * Apps are named by string ids, and the list is fetched page by page with a limit. Callers shown
 * here run these inside a BaseTask's doInBackground and report the exception as a network error.
 */
package cn.com.belterix.appstore.api;

import cn.com.belterix.appstore.bean.AppCategoryResult;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppInfo;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.MsgResult;

/**
 * The app store calls: list, categories, add, remove, details and an app message's details.
 */
public interface AppApi {

    AppListResult getAppList(String appName, String appType, String appScope, int page, int limit) throws HttpConnectException;

    AppCategoryResult getAppCategoryList(String appScope) throws HttpConnectException;

    MsgResult addApp(String appid) throws HttpConnectException;

    MsgResult removeApp(String appid) throws HttpConnectException;

    AppDetailsResult appDetails(String appid) throws HttpConnectException;

    AppInfo getAppInfo(String id) throws HttpConnectException;
}
