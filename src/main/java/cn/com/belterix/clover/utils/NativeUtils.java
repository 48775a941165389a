/*
 * Process-wide holder for per-account helpers: notifications, the "account_settings" preferences,
 * chat and XMPP database tools, and the message cache. getHost rebuilds the current account from
 * those preferences on each call. getNativeSettings and getXmppAccountId both key on that
 * account's id. Collaborators are created on first use and then kept in the single instance.
 */
package cn.com.belterix.clover.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.MessageCache;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.media.FoxBitmap;

public class NativeUtils {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Created by the first getInstance call. The context given on later calls is ignored.
     */
    private static NativeUtils  nativeUtils;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private DbUtils db;
    private NativeSetting nativeSetting;
    private ChatUtils ChatUtils;

    public void addMsgCache(String fId,String groupId){
        String id ;
        // A non-empty group id takes precedence over the friend id. When both are empty, nothing
        // is added.
        if(!TextUtils.isEmpty(groupId)) {
            id = groupId;
        }else {
            id = fId;
        }
        if(!TextUtils.isEmpty(id)) {
            MessageCache.getInstance().addCache(id);
        }
    }
    public void clearMsgCache(){
        MessageCache.getInstance().addCache("");
    }

    private NativeUtils(Context context){
        this.context = context;
    }

    public static NativeUtils getInstance(Context context){
        if (context == null) {
            // A null context falls back to the application context.
            context = AppContext.getInstance();
        }
        if(nativeUtils == null){
            nativeUtils = new NativeUtils(context);
        }
        return nativeUtils;
    }

    public NotificationManager getNotificationManager(){
        if(notificationManager == null && context != null){
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public ContactItem getHost(){
        // A new object is built from preferences on each call. Integer flags count as true only
        // when non-zero, so a missing key reads as false.
        ContactItem user = new ContactItem();
        user.setId(getSharedPreferenceUtils().getString("key_user_id"));
        user.setName(getSharedPreferenceUtils().getString("key_name"));
        user.setUserName(getSharedPreferenceUtils().getString("key_username"));
        user.setType(getSharedPreferenceUtils().getInt("key_role"));
        user.setDirector(getSharedPreferenceUtils().getInt("key_user_director", 0)!=0);
        user.setSchoolId(getSharedPreferenceUtils().getString("key_user_school_id"));
        user.setStatus(getSharedPreferenceUtils().getString("key_user_status"));
        user.setEcampus(getSharedPreferenceUtils().getInt("key_user_ecampus", 0) != 0);
        user.setClassId(getSharedPreferenceUtils().getString("key_class_id"));
        user.setApps(getSharedPreferenceUtils().getString("key_apps"));
        FoxBitmap photo = new FoxBitmap();
        // The photo is identified by the user id.
        photo.setId(user.getId());
        user.setPhoto(photo);
        return user;
    }

    public SharedPreferenceUtils getSharedPreferenceUtils() {
        if(sharedPreferenceUtils==null){
            sharedPreferenceUtils = SharedPreferenceUtils.getInstances("account_settings", context);
        }
        return sharedPreferenceUtils;
    }


    /**
     * 获取数据库中nativeSetting 当没能读取出数据的时候,会使用默认的数值 防止空指针
     */
    public NativeSetting getNativeSettings(){
        // The field is set only through setNativeSetting. The local variable below shadows it, so
        // until then each call queries the database again.
        if(nativeSetting!=null){
            return nativeSetting;
        }
        if(db==null){
            db = DbManager.getCloverDbUtils(context);
        }
        WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", getHost().getId());
        NativeSetting nativeSetting = null;
        try {
            nativeSetting = db.findFirst(NativeSetting.class,whereBuilder);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        // When no row exists for this account, or the query fails, every reminder and notice is
        // enabled by default.
        if(nativeSetting==null) {
            nativeSetting = new NativeSetting();
            nativeSetting.setIsSoundRemind(true);
            nativeSetting.setIsVibrationRemind(true);
            nativeSetting.setHomeWorkNotice(true);
            nativeSetting.setIsTweet(true);
            nativeSetting.setInfoNotice(true);
            nativeSetting.setGroupNotice(true);
            nativeSetting.setWeiKeNotice(true);
            nativeSetting.setExamNotice(true);
            nativeSetting.setAtMeNotice(true);
        }
        return nativeSetting;
    }
    public void setNativeSetting(NativeSetting ns){
        this.nativeSetting = ns;
    }

    public ChatUtils getChatUtils(){
        if(ChatUtils == null){
            ChatUtils = new ChatUtils();
        }
        return ChatUtils;
    }
    public  String getXmppAccountId(){
        // Builds "id@service". For example, id 123 with service "chat" gives "123@chat". An empty
        // stored service name falls back to the default from XmppConnectTool.
        StringBuilder builder = new StringBuilder();
        String uid = getHost().getId();
        builder.append(uid).append("@");
        String serviceName =getSharedPreferenceUtils().getString("service_name");
        if(TextUtils.isEmpty(serviceName))
            serviceName = XmppConnectTool.DEFAULT_XMPP_SERVERNAME;
        builder.append(serviceName);
        return builder.toString();
    }
    public XmppDbTool getXmppDbInstance(){
        // Not cached here; each call asks XmppDbTool for its instance using the stored context.
        return XmppDbTool.getInstance(context);
    }
}
