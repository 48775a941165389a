/*
 * Holds an app ordering as two lists of OrderInfo, in sysApp and myApp, together with a long time
 * value and a needSwap flag. All of these are public fields with no accessors. The string
 * constants are id values declared alongside them; this class itself never reads them.
 */
package cn.com.belterix.appstore.bean;

import java.util.List;

public class AppOrder {

    /**
     * Public static constants, so other code can compare stored ids against them without an
     * AppOrder instance.
     */
    public static final String ID_GWLZ = "gongwenliuzhuan";
    public static final String ID_BS = "bishun";
    public static final String ID_KCB = "kechengbiao";

    public static final String ID_KC = "kecheng";
    public static final String ID_WKPD = "weikepindao";
    public static final String ID_JSPD = "jiaoshipindao";
    public static final String ID_JZPD = "jiazhangpindao";
    public static final String ID_HD = "huodong";
    public static final String ID_SBBX = "shebeibaoxiu";
    public static final String ID_XK = "xuanke";
    public static final String ID_ZC = "zichansaoma";
    public static final String ID_CZJL = "chengzhangjilu";

    public static final String ID_XYZX = "xiaoyuanzixun";
    public static final String ID_ZY = "zuoye";
    public static final String ID_XQ = "xueqing";
    public static final String ID_WT = "9yueweitu";
    public static final String ID_ZW = "zuowenxuan";
    public static final String ID_WTS = "wodetushu";
    public static final String ID_CJD = "chengjidan";
    public static final String ID_QRC = "quricheng";
    public static final String ID_XRC = "xiaoricheng";
    public static final String ID_QYP = "quyunpan";
    public static final String ID_XYP = "xiaoyunpan";
    public static final String ID_WKC = "wodekecheng";
    public static final String ID_XGG = "gonggao";
    public static final String ID_QGG = "qugonggao";
    public static final String ID_XXJ = "xiaoxinjian";
    public static final String ID_QXJ = "quxinjian";
    public static final String ID_ZWT = "zaowanting";

    /**
     * Each entry pairs an id and name with an int order; the lists stay null until assigned.
     */
    public List<OrderInfo> sysApp;
    public List<OrderInfo> myApp;
    public long time;
    /**
     * Defaults to false until a caller sets it.
     */
    public boolean needSwap;
}
