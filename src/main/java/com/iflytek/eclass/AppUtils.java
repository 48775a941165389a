package com.iflytek.eclass;

import cn.com.belterix.clover.AppContext;

public class AppUtils {

    /** The url with the account's access token added; "" when there is no token. */
    public static String addToken(String url) {
        String token = AppContext.getInstance().getAccess_Token(url);
        if (token == null || token.length() == 0) {
            return "";
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + token;
    }

    public static String getString(int resId) {
        return AppContext.getInstance().getString(resId);
    }
}
