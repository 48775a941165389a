/*
 * Serializable record of one store app, holding what the server sends about it alongside local
 * state such as order, download progress and a resource id. Its property labels are fixed once at
 * class load, as Chinese text or English codes depending on Constants.SCHOOL_TYPE. Equality rests
 * on id alone. The search Word methods derive pinyin forms of the name lazily and cache them in
 * fields.
 */
package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.search.bean.Word;
import cn.com.belterix.util.PinYinUtils;

import java.io.Serializable;
import java.util.List;

public class ClassApp implements Serializable, Word {

    private static final long serialVersionUID = 1L;

    /**
     * These status codes are Strings, so compare appStatus with equals rather than by number.
     */
    public static final String APP_STATUS_ADDED = "1";
    public static final String APP_STATUS_NOT_ADD = "0";
    public static final String APP_STATUS_NOT_AUTH = "-1";

    /**
     * These fields are not final, but only the static block below assigns them in this class.
     * Their English values match the appProperty codes listed on that field.
     */
    public static String APP_PROPERTY_PROVINCE, APP_PROPERTY_TOWN, APP_PROPERTY_CLOUD, APP_PROPERTY_CLOUD_XIAN
            , APP_PROPERTY_SCHOOL, APP_PROPERTY_WEB, APP_PROPERTY_GROUP;

    static {
        // Runs once at class load: JXT selects the Chinese labels, and any other type selects the
        // English codes. In English mode CLOUD_XIAN shares "cloud" with CLOUD, so the two cannot
        // be told apart.
        if (Constants.SCHOOL_TYPE == CustomVersion.JXT) {
            APP_PROPERTY_PROVINCE = "省";
            APP_PROPERTY_TOWN = "市";
            APP_PROPERTY_CLOUD = "区";
            APP_PROPERTY_CLOUD_XIAN = "县";
            APP_PROPERTY_SCHOOL = "校";
            APP_PROPERTY_WEB = "互联网";
            APP_PROPERTY_GROUP = "集群";
        } else {
            APP_PROPERTY_PROVINCE = "province";
            APP_PROPERTY_TOWN = "town";
            APP_PROPERTY_CLOUD = "cloud";
            APP_PROPERTY_CLOUD_XIAN = "cloud";
            APP_PROPERTY_SCHOOL = "school";
            APP_PROPERTY_WEB = "web";
            APP_PROPERTY_GROUP = "group";
        }
    }

    /**
     * 应用排序变量
     */
    private int order = Integer.MAX_VALUE;
    /**
     * 接口中返回的应用排序字段
     */
    private String orderId;

    /**
     * APP启动名称
     */
    private String appStartup;

    /**
     * APP类型 1为插件类型 2为H5类型
     */
    private String appType;

    private String callbackAddr;
    private String downloadAddr;
    private boolean expire;

    /**
     * app 的 图标地址，
     */
    private String icon;
    /**
     * 此 url 代表新闻、通知接口地址
     */
    private String url;

    /**
     * APP 名称
     */
    private String name;

    /**
     * 此id 代表 新闻 通知 接口的id
     */
    private String id;
    /**
     * 是否有新消息
     */
    private boolean isExistNewMessage;
    private int resId;
    private int status;

    /**
     * 第三方app下载进度
     */
    private int progress;
    private String img;

    /**
     * APP 简称 新闻 通知
     */
    private String shortName;

    /**
     * APP 终端类型 EJXT，MNPJXT ...
     */
    private String appTerminalType;

    /**
     * 学校：school 镇：town 区：cloud 省：province 互联网web 集群：group
     */
    private String appProperty;

    /**
     * 未认证：-1 未添加：0 已添加：1
     */
    private String appStatus;

    /**
     * 内容分类： 转到应用首页：0 直接启动：1
     */
    private String contentClassify;

    /**
     * apk大小， 单位字节
     */
    private long AppSize;
    /**
     * 修改日期 上传apk 时间
     */
    private String modifyDate;
    /**
     * 版本 app版本号
     */
    private String appVersion;

    /**
     * 描述
     */
    private String description;
    /**
     * 开发者
     */
    private String devName;
    /**
     * 应用截屏list
     */
    private List<AppScreenShot> screenshots;
    /**
     * 插件类型 plugin
     */
    private String type;

    /**
     * 新消息详情
     */
    private String requested_param;

    /**
     * 包名
     */
    private String compPKG;

    /**
     * 包类
     */
    private String compCLS;

    /**
     * Apk 下载路径
     */
    private String download_url;

    /**
     * 系统app
     */
    private boolean sysApp;

    /**
     * Second element of the PinYinUtils.getFullPinResult array, filled together with fullPinYin.
     * null means not yet computed, and "" means the lookup returned nothing.
     */
    private String splitLin;

    /**
     * First element of the same array; getFullPinYin and getSplitLin each fill both cache fields
     * in one step.
     */
    private String fullPinYin;
    /**
     * Cached head-character form. Unlike the other two caches, a null result is stored as null, so
     * the lookup repeats on each call.
     */
    private String headerPinyin;

    /**
     * Returns Integer.MAX_VALUE until setOrder is called, so in an ascending comparison an
     * unordered app compares after any app with a set order.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Falls back to id while no orderId has been set, so any app with an id still has an ordering
     * key.
     */
    public String getOrderId() {
        return orderId == null ? id : orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAppStartup() {
        return appStartup;
    }

    public void setAppStartup(String appStartup) {
        this.appStartup = appStartup;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getCallbackAddr() {
        return callbackAddr;
    }

    public void setCallbackAddr(String callbackAddr) {
        this.callbackAddr = callbackAddr;
    }

    public String getDownloadAddr() {
        return downloadAddr;
    }

    public void setDownloadAddr(String downloadAddr) {
        this.downloadAddr = downloadAddr;
    }

    public boolean isExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsExistNewMessage() {
        return isExistNewMessage;
    }

    public void setIsExistNewMessage(boolean isExistNewMessage) {
        this.isExistNewMessage = isExistNewMessage;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAppTerminalType() {
        return appTerminalType;
    }

    public void setAppTerminalType(String appTerminalType) {
        this.appTerminalType = appTerminalType;
    }

    public String getAppProperty() {
        return appProperty;
    }

    public void setAppProperty(String appProperty) {
        this.appProperty = appProperty;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getContentClassify() {
        return contentClassify;
    }

    public void setContentClassify(String contentClassify) {
        this.contentClassify = contentClassify;
    }

    public long getAppSize() {
        return AppSize;
    }

    public void setAppSize(long appSize) {
        AppSize = appSize;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public List<AppScreenShot> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<AppScreenShot> screenshots) {
        this.screenshots = screenshots;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRequested_param() {
        return requested_param;
    }

    public void setRequested_param(String requested_param) {
        this.requested_param = requested_param;
    }

    public String getCompPKG() {
        return compPKG;
    }

    public void setCompPKG(String compPKG) {
        this.compPKG = compPKG;
    }

    public String getCompCLS() {
        return compCLS;
    }

    public void setCompCLS(String compCLS) {
        this.compCLS = compCLS;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public boolean isSysApp() {
        return sysApp;
    }

    public void setSysApp(boolean sysApp) {
        this.sysApp = sysApp;
    }

    @Override
    public boolean equals(Object o) {
        // Identity by id only: two records with the same id are equal whatever their names or
        // status, and two with null ids are equal too. The getClass check means a subclass
        // instance never equals a plain ClassApp.
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        ClassApp classApp = (ClassApp) o;

        return id != null ? id.equals(classApp.id) : classApp.id == null;
    }

    /**
     * Hashes only id, consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Computes once from name at first call; a later setName does not refresh the cache. A null
     * array stores empty strings so that later calls return early. A non-null array must hold at
     * least two elements.
     */
    @Override
    public String getFullPinYin() {
        if (fullPinYin != null) {
            return fullPinYin;
        }
        String[] strs = PinYinUtils.getFullPinResult(name);
        if (strs == null) {
            fullPinYin = "";
            splitLin = "";
        } else {
            fullPinYin = strs[0];
            splitLin = strs[1];
        }

        return fullPinYin;
    }

    /**
     * Cached after the first non-null result and, like the other caches, not refreshed by setName.
     */
    @Override
    public String getHeaderPinYin() {
        if (headerPinyin != null) {
            return headerPinyin;
        }
        headerPinyin = PinYinUtils.getPinYinHeadChar(name);
        return headerPinyin;
    }

    /**
     * Repeats getFullPinYin's fill step, so whichever of the two runs first sets both fields, and
     * the other normally finds its value already cached.
     */
    @Override
    public String getSplitLin() {
        if (splitLin != null) {
            return splitLin;
        }

        String[] strs = PinYinUtils.getFullPinResult(name);
        if (strs == null) {
            fullPinYin = "";
            splitLin = "";
        } else {
            fullPinYin = strs[0];
            splitLin = strs[1];
        }

        return splitLin;
    }
}
