package cn.com.belterix.clover.manager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.AppVersion;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.view.Main;
import com.iflytek.JXTMain;
import com.media.FoxBitmap;
import com.tools.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collection;

/**
 * Build flags, the hosts of the school apps and the URL/path builders of the app.
 * Every host starts from the one platform host of {@link HttpUtils#getHost()}.
 */
public class Constants {

    /** The school version this build is made for: the system property clover.version, by default SHENZHENJXT. */
    public static CustomVersion SCHOOL_TYPE = CustomVersion.valueOf(System.getProperty("clover.version", "SHENZHENJXT"));
    /** Whether this build is the one for parents only or the common one. */
    public static AppType DEVICE_APP_ROLE = AppType.NORM;

    public static final String WEIXIN_APPID = "";

    /**
     * Host and token of the school apps (documents, mail, calendars...); set when an app opens,
     * at first the school's host.
     */
    public static String leXueHost = AccountConfig.INSTANCE.schoolHost;
    public static String leXueToken = "";
    /** Host of course choice. */
    public static String xkHost = AccountConfig.INSTANCE.schoolXkHost;
    /** Open platform credentials of the account (iflytek login). */
    public static String appkey = "jxtAndroid";
    public static String access_token = "";
    public static String openId = "";

    /** Set once the login has matched the account with the server. */
    public static boolean isMatching;

    /** System types of the message groups that the chat list counts together. */
    public static final String[] pm = {SysType.NEW_PM.getSysTypeValue()};
    public static final String[] letter = {SysType.LETTER.getSysTypeValue()};
    public static final String[] feed = {SysType.NEW_FEED.getSysTypeValue()};
    public static final String[] homework = {SysType.NEW_HOMEWORK.getSysTypeValue(),
            SysType.HOMEWORK_REMIND.getSysTypeValue(), SysType.HOMEWORK_CORRECTED.getSysTypeValue()};
    public static final String[] exam = {SysType.NEW_EXAM.getSysTypeValue(), SysType.EXAM_REMIND.getSysTypeValue()};
    public static final String[] relatedMe = {SysType.NEW_RELATIVE.getSysTypeValue()};
    /** Chat messages that are not synchronised with the server record. */
    public static final Collection<String> filters = Arrays.asList(SysType.WITHDRAW.getSysTypeValue(),
            SysType.SHAKE.getSysTypeValue());

    /** Icons drawn beside the lines of a score list. */
    public static final int[] LINE_RESIDS = {R.drawable.ic_line_1, R.drawable.ic_line_2, R.drawable.ic_line_3,
            R.drawable.ic_line_4, R.drawable.ic_line_5};

    private static boolean xfNormal;

    /** The iflytek builds (JXT ones) run on JXTMain; the platform's own builds on Main. */
    public static boolean isXunFeiVersion() {
        return SCHOOL_TYPE == CustomVersion.JXT || SCHOOL_TYPE == CustomVersion.SHENZHENJXT
                || SCHOOL_TYPE == CustomVersion.XFNORMAL;
    }

    /** The iflytek build with an account signed in through iflytek. */
    public static boolean isXFNormal() {
        return isXunFeiVersion() && xfNormal;
    }

    /** Reads how the signed-in account was authorised (SettingManager stores it as auth_type). */
    public static void initAppVersion() {
        String authType = AppContext.getSharedPreferenceUtils().getString("auth_type");
        xfNormal = AppVersion.I_FLY_TEK.getName().equals(authType);
    }

    public static boolean isXfAppStart() {
        return isXunFeiVersion();
    }

    public static boolean isLoadLearningView() {
        return !isXFNormal();
    }

    public static boolean noWechatShare() {
        return WEIXIN_APPID.length() == 0;
    }

    /** The main screen: JXTMain in the iflytek build, Main in the platform's own. */
    public static Class<?> getMainClazz() {
        return isXunFeiVersion() ? JXTMain.class : Main.class;
    }

    public static String buildAvatarUrl(String host, String uid) {
        return host + "services/lexin/account/" + uid + "/avatar";
    }

    public static String buildBigAvatarUrl(String host, String uid) {
        return buildAvatarUrl(host, uid) + "?size=big";
    }

    public static String buildChatAvatarUrl(String uid) {
        return buildAvatarUrl(((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost(), uid);
    }

    /** The avatar of a user of the platform (leXueHost). */
    public static String buildAvatarUrl4LeXue(String host, String uid) {
        return host + "/open/userAvatar.do?userId=" + uid;
    }

    public static String buildGroupAvatarUrl(String host, String groupId) {
        return host + "services/lexin/group/" + groupId + "/avatar";
    }

    public static String buildFileUrl(String host, String fileId) {
        return host + "services/lexin/file/" + fileId;
    }

    public static String buildThumbPictureUrl(String host, String fileId) {
        return buildFileUrl(host, fileId) + "/thumb";
    }

    public static String buildThumbPictureUrl(String host, FoxBitmap bitmap) {
        return buildThumbPictureUrl(host, bitmap.getId());
    }

    /** Folder of downloaded files, ending with "/"; empty without external storage. */
    public static String buildFilePath() {
        return folder("files");
    }

    /** Folder where pictures are saved, ending with "/"; empty without external storage. */
    public static String buildSavePicturePath() {
        return folder("pictures");
    }

    private static String folder(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = new File(AppContext.getInstance().getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Writes the launcher icon to the cache once (for shares) and returns its path. */
    public static String getDefaultLanucherBitmapPath(Context context) {
        File file = new File(context.getCacheDir(), "ic_launcher.png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
