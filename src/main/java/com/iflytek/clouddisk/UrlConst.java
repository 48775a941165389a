/*
 * Builds each cloud disk and class privilege address once, when the class loads. Each is the open
 * interface address UrlConfig.BaseConfig with the method name added as the method parameter, and
 * callers send their own parameters on top.
 */
package com.iflytek.clouddisk;

import com.iflytek.eclass.common.UrlConfig;

/**
 * The platform methods of the cloud disk apps and the class privileges.
 */
public class UrlConst {

    /**
     * For example, method("jx.message.send") gives BaseConfig followed by
     * "&method=jx.message.send".
     */
    private static String method(String name) {
        return UrlConfig.BaseConfig + "&method=" + name;
    }

    public static final String GET_SCENE_VIEW_DATA = method("beike.scene.view");
    public static final String GET_HOMEWORK_REPORT_URL = method("jx.homework.report.url");
    public static final String SEND_MSG = method("jx.message.send");
    public static final String QUERY_CIRCLE_DYNAMIC_PRIVILEGE_DATA = method("jx.class.circle.privilege.list");
    public static final String QUERY_VIDEO_PRIVILEGE_DATA = method("jx.class.video.privilege.list");
    public static final String SET_VIDEO_PRIVILEGE = method("jx.class.video.privilege.set");
    public static final String SET_CIRCLE_DYNAMIC_PRIVILEGE = method("jx.class.circle.privilege.set");
    public static final String GET_VIDEO_PRIVILEGE = method("jx.video.privilege.get");
}
