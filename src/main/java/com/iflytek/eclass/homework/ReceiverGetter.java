/*
 * Loads the current user's receiver list from RECIPIENT_URL and keeps successful results in a
 * static in-memory map keyed by user id and role, so later calls in the same process return the
 * list directly. getReceiverList is the entry point: on a cache hit it calls onCompleted
 * synchronously and never calls onStart. On a miss, the network path calls onStart and then
 * onCompleted once from the HTTP response handler. When the device is offline, it shows a toast
 * and reports failure without calling onStart.
 */
package com.iflytek.eclass.homework;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.ClazzConnectModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.utilities.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReceiverGetter {

    /**
     * Callers get onCompleted exactly once per request; onStart is called only when a network
     * request is actually sent.
     */
    public static interface GetListener {
        void onStart();
        void onCompleted(boolean success, List<ClazzConnectModel> datas, String errorMessage);
    }

    // In-memory receiver lists keyed by "userId_roleName"; a missing entry (null) means not yet loaded
    private static Map<String, List<ClazzConnectModel>> memoryCache = new ConcurrentHashMap<>();


    public static void getReceiverList(final GetListener listener) {
        final String userId = EClassApplication.getApplication().getCurrentUser().getUserId();
        final String roleName = EClassApplication.getApplication().getCurrentUser().getRoleName();

        List<ClazzConnectModel> cacheResult = getCachedReceiverList(userId, roleName);
        // The cached list instance itself is handed back, so any changes the caller makes to it
        // are seen by later callers.
        if (cacheResult != null) {
            if (listener != null) {
                listener.onCompleted(true, cacheResult, "");
            }

            return;
        }

        getReceiverListFromNet(userId, roleName, listener);
    }

    private static void getReceiverListFromNet(final String userId,
                                               final String roleName,
                                               final GetListener listener) {
        // The offline check happens before onStart, so an offline caller only receives a failure
        // with the no-network message.
        if (!Util.isNetOn()) {
            NetAlertEnum.NO_NET.showToast();
            if (listener != null){
                listener.onCompleted(false, null, EClassApplication.getApplication().getString(R.string.info_nonet));
            }
        } else {
            if (listener != null) {
                listener.onStart();
            }

            RequestParams params = new RequestParams();
            params.add("userId", userId);
            params.add("roleName", roleName);

            String url = UrlConfig.RECIPIENT_URL;
            EClassApplication.getApplication().getClient().post(EClassApplication.getApplication(), url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ClazzConnectModel>>() {
                        }.getType();
                        // Gson returns null for an empty body; that case is reported as success
                        // with a null list and is not cached, so the next call goes to the network
                        // again.
                        List<ClazzConnectModel> tmp = gson.fromJson(responseString,type);
                        if (tmp != null) {
                            cacheReceiverList(userId, roleName, tmp);
                        }
                        if (listener != null) {
                            listener.onCompleted(true, tmp, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (listener != null) {
                            listener.onCompleted(false, null, e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    if (listener != null) {
                        listener.onCompleted(false, null, throwable.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Null parts are rejected so that no key containing "null" is stored.
     */
    private static void cacheReceiverList(String userId, String roleName, List<ClazzConnectModel> list) {
        if ((userId == null) || (roleName == null) || list == null) {
            return;
        }

        memoryCache.put(buildCacheKey(userId, roleName), list);
    }

    /**
     * A user id "u1" with role "teacher" gives the key "u1_teacher".
     */
    private static String buildCacheKey(String userId, String roleName) {
        return new StringBuilder()
                .append(userId)
                .append("_")
                .append(roleName)
                .toString();
    }

    /**
     * Returns null when nothing is cached for this user and role, which makes getReceiverList fall
     * through to the network.
     */
    private static List<ClazzConnectModel> getCachedReceiverList(String userId, String roleName) {
        return memoryCache.get(buildCacheKey(userId, roleName));
    }
}
