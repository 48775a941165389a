package com.iflytek.eclass.cache;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.util.SharedPreferenceUtils;

/** Keeps the last class and subject data the platform sent, per kind and user. */
public class ClazzsInfoManager {

    public static void saveData(String type, String userId, String json) {
        SharedPreferenceUtils.getInstances("clazzs_info", AppContext.getInstance()).put(type + "_" + userId, json);
    }
}
