/*
 * Shows another user's profile card and the actions on it: open a chat, call or text them, view
 * their honours and personal space, and add or remove them as a friend. onCreate reads the user id
 * and role from the intent, initView wires click handlers and popups, and initTask starts a
 * profile load whose listener fills the card and decides which buttons appear. Add-friend and
 * delete-friend requests run as background tasks; their outcome is kept in returnResult,
 * resultCode, extras and contacts_change, which doFinish turns into the activity result and a
 * contact-refresh broadcast when the user leaves. Call and SMS actions pass through a runtime
 * permission dispatcher before the methods that dial or open messaging run.
 */
package cn.com.belterix.clover.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.FleafChatView;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.BaseTask.TaskListener;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.album.tools.TaskFactory;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.BuildOption;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.widget.BottomDeletePopupWindow;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.TextProgressBar;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.tweet.entity.ProfileHonourModle;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SimUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.eclass.mvc.EClassApplication;
import com.ioc.view.BaseActivity;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SignatureActivity extends BaseActivity implements OnClickListener {

    /**
     * Intent extra keys read by onCreate and initView: the viewed user's role, the display name,
     * and a flag saying the screen was opened from the contact list.
     */
    public static String            ROLE                      = "role";
    public static String            NAME                      = "name";
    public static String            CONTACT                   = "contact";
    public static int               ADD_FRIEND_FORRESULT      = 0;
    public static int               AGREE_FRIEND_FORRESULT    = 1;
    
    /**
     * Message codes understood by MHandler for add-friend outcomes; each one first dismisses the
     * loading window, then shows a matching toast.
     */
    private final static int VIEW_APPLE_AGREEN_SUCCESS = 3;
    private final static int VIEW_APPLE_AGREEN_FAIL = 4;
    private final static int VIEW_APPLE_AGREEN_EXPCETION = 5;
    
    @Bind(R.id.honor_new_linearlayout)  LinearLayout        honorLinearLayout;
    @Bind(R.id.view_settings_profiles_room_ll)  LinearLayout personalRoomLayout;
    @Bind(R.id.view_settings_profiles_room_tv)  TextView    personalRoomtTextView;
    @Bind(R.id.title_settings_profiles_room_tv)  TextView    titlePersonalRoomtTextView;
    @Bind(R.id.setttings_profiles_sign_tv)  TextView        signTextView;
    @Bind(R.id.view_settings_signature_ll) LinearLayout     llSettingSignature;
    @Bind(R.id.iv_signature_arrow)      ImageView           ivSignature;
    @Bind(R.id.view_settings_telephone_ll)  LinearLayout    telephoneLinearLayout;
    @Bind(R.id.setttings_profiles_telephone_tv)  TextView    telephoneTextView;
    @Bind(R.id.call_telephone_iv)       ImageView           ivCallTelephone;
    @Bind(R.id.telephone_iv)            ImageView           telephoneImg;
    @Bind(R.id.send_sms_iv)             ImageView           ivSendSMS;
    @Bind(R.id.sms_iv)                  ImageView           smsImg;
    @Bind(R.id.settings_profiles_user_name)     TextView    userNameTextView;
    @Bind(R.id.settings_profiles_class_tv)      TextView    classNameTextView;
    @Bind(R.id.tv_class_title)                  TextView    tvClassTitle;
    @Bind(R.id.school_tv)                       TextView    schoolNameTv;
    @Bind(R.id.settings_profiles_send_bt)       Button      sendMesbButton;
    @Bind(R.id.profile_power_lin)               LinearLayout powerLinearLayout;
    @Bind(R.id.profile_nopower_tv)              TextView    noPowerTextView;
    @Bind(R.id. profile_im1)                    ImageView   imageView1;
    @Bind(R.id. profile_im2)                    ImageView   imageView2;
    @Bind(R.id. profile_im3)                    ImageView   imageView3;
    @Bind(R.id. profile_im4)                    ImageView   imageView4;
    @Bind(R.id. profile_im5)                    ImageView   imageView5;
    @Bind(R.id.user_avatar)                     ImageView   userAvatar;
    @Bind(R.id.view_background)   RelativeLayout backgroundView;
    @Bind(R.id.loading)                       ImageView loading;
    
    @Bind(R.id.default_honour_text)       TextView    defaultHonourText;
    
    @Bind(R.id.level_linearlayout)          LinearLayout level_ll;
    
    @Bind(R.id.iv_level)                     ImageView ivLevel;
    
    @Bind(R.id.level_level)                 TextView    levelTextView;
    
    @Bind(R.id.level_score)                 TextView    scoreTextView;
             
    @Bind(R.id.level_bar)                   TextProgressBar levelBar;
    
    @Bind(R.id.scrollContainer)              ScrollView scroller;
    
    @Bind(R.id.classView) View classView;
    @Bind(R.id.spare_telephone_ll)                          View          spareLayout;
    @Bind(R.id.spare_telephone_tv)          TextView spareText;
    HeaderView headerView;
    /**
     * Both flags start true and are cleared when the profile load fails or reports a feed or
     * decoration error; the personal-space and honour-wall click handlers do nothing while they
     * are false.
     */
    private Boolean hasRoomPower = true;
    private Boolean hasHonourPower = true;
    /**
     * Holds the five honour icon views in display order so the profile callback can fill slot i
     * from decoration entry i.
     */
    List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Read from the "fromThird" extra and sent to the profile task as the string "true" or
     * "false".
     */
    boolean isFromThird = false;
    private Animation animLoading;
    
    /**
     * True only when the CONTACT extra is set and the viewed user is not the signed-in host; it
     * lets the send button appear even without a relative status.
     */
    private boolean isContact = false;
    /**
     * extras, resultCode and returnResult are filled by the friend tasks and read only by
     * doFinish, which sets the activity result only when returnResult is true.
     */
    private Bundle extras;
    private int resultCode;
    private boolean returnResult;
    private AppContext appContext;
    /**
     * Set after a successful delete so doFinish tells MsgObservable observers to refresh the
     * contact cache for suid.
     */
    private boolean contacts_change;
     LoadingWindow loadingWindow;
    /**
     * Reaches the activity only through a weak reference; it is also the Handler behind the
     * delayed scroll in scrollChild.
     */
    private MHandler handler = new MHandler(this);
    /**
     * isFirst stays true until the first successful profile load. With isJxt set, onResume skips
     * the avatar reload until then, because that load may first replace suid with the server's id.
     */
    private boolean isFirst = true;
    private boolean isJxt = false;
    private BitmapManager    bitmapManager;
    private HttpUtils httpUtils;
    private DbUtils db;
    /**
     * After initView, name is never null (a missing extra becomes ""), and the equals checks
     * against the host's name rely on that.
     */
    String name;
    /**
     * suid is the viewed user's id from the "key_user_center_id" extra; every task, avatar URL and
     * result bundle in this class is keyed by it.
     */
    String suid;
    String role;
    private ContactApi contactService;
    private BaseTask<Void, cn.com.belterix.clover.entity.Result> addFriendTask;
    private BaseTask<Void, cn.com.belterix.clover.entity.Result> deleteFriendTask;
    /**
     * addFriendsWindow offers the add-friend action. window offers deletion and is only built
     * outside the notice version, so every use of it checks for null.
     */
    private BottomPopuWindow  addFriendsWindow;
    private BottomDeletePopupWindow  window;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_setting_signature);
        appContext = AppContext.getInstance();
        contactService = new ContactApiImpl();
        animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);
        isJxt = Constants.isXunFeiVersion();
        suid = getIntent().getStringExtra("key_user_center_id");
        role = getIntent().getStringExtra(ROLE);
        // A missing id, "10" or "0" closes the screen and skips the rest of onCreate. The system
        // admin "10" with the "system" role still opens its chat (see sendMes).
        if (suid == null || suid.equals("10") || suid.equals("0")){
            finish();
            if ("10".equals(suid) && "system".equals(role)) {
                sendMes();
            }
            return;
        }
        // A "system" role opens the chat at once. sendMes also calls finish, but initView still
        // runs below because finish does not stop the rest of onCreate from executing.
        if ("system".equals(role)) {
            sendMes();
        }
        // initView sets name and httpUtils, which the click handlers attached below read when
        // tapped.
        initView(savedInstanceState);
        userAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the gallery on the large avatar URL with the small one
                // as thumbnail, sized to user_face_size, with both memory and disk caching
                // switched off in the build option.
                String url = Constants.buildBigAvatarUrl(httpUtils.getHost(), suid);
                GalleryParam param = new GalleryParam();
                param.placeholder = R.drawable.default_avatar;
                String thumbUrl = Constants.buildAvatarUrl(httpUtils.getHost(), suid);
                param.setThumbUrl(thumbUrl);
                int size = getResources().getDimensionPixelSize(R.dimen.user_face_size);
                param.setWidth(size);
                param.setHeight(size);
                param.setUrl(url);
                BuildOption option = new BuildOption();
                option.setCacheInMemory(false);
                option.setCacheOnDisk(false);
                param.setCacheOption(option);
                UIhelper.showPicInGallery(SignatureActivity.this, GalleryType.tweetImages.getType(), 0, param);
            }
        });
        // The signature row is hidden in the isXFNormal variant; its click handler is still
        // attached below.
        if (Constants.isXFNormal())
            llSettingSignature.setVisibility(View.GONE);
        llSettingSignature.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an authorised account viewing its own profile (name equal to the host's
                // name) may edit the signature, starting from its current status. An unauthorised
                // account gets the join-class dialog instead, and an authorised one viewing
                // someone else gets nothing.
                if (isAuth() && name.equals(appContext.getHost().getName())) {
                    Intent intent = new Intent(SignatureActivity.this, PublishSignActivity.class);
                    intent.putExtra("def_sign", appContext.getHost().getStatus());
                    startActivity(intent);
                } else if (!isAuth()) {
                    UIhelper.showJoinClassDialog(SignatureActivity.this, null);
                }
            }
        });
    }

    /**
     * Authorised means either the operation-author check or the verified-teacher check on the app
     * context passes.
     */
    private boolean isAuth() {
        return appContext.OperAuthorVerify() || appContext.isAuthTeacherAccount();
    }

    private void doFinish() {
        // The stored extras are added to the launching intent, which is returned with resultCode;
        // without extras only the code is set. Nothing is set unless a friend task asked for a
        // result.
        if(returnResult) {
            if(extras != null) {
                Intent data = getIntent();
                setResult(resultCode, data.putExtras(extras));
            } else {
                setResult(resultCode);
            }
        }
        if (contacts_change) {
            // tell observers that the contact list has changed
            Message newMsg = Message.obtain();
            newMsg.obj = suid;
            newMsg.what = MsgObservable.TYPE_REFRESH_CONTACT_CACHE;
            MsgObservable.getInstance().notifyMsgObservers(newMsg);
        }
        // finish runs after setResult, which Android requires for the result to reach the caller.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back is consumed here so leaving always goes through doFinish and delivers any pending
        // result and broadcast; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The signature arrow and edit prompt appear only on one's own profile. The text is
        // re-read from the host on every resume, so a signature saved in the edit screen shows on
        // return.
        if(name.equals(appContext.getHost().getName())){
            ivSignature.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(appContext.getHost().getStatus())){
                signTextView.setTextColor(getResources().getColor(R.color.main_text));
                signTextView.setText(appContext.getHost().getStatus());
            }else{
                signTextView.setText(R.string.edit_signature_tips);
            }
        }else{
            ivSignature.setVisibility(View.GONE);
        }
        // Without isJxt the avatar reloads on every resume. With isJxt it waits until isFirst is
        // false, that is until the first profile load has settled suid and shown the avatar
        // itself.
        if(isJxt && isFirst == false){
            showAvatar(suid);
        }else if(isJxt == false){
            showAvatar(suid);
        }
    }

    private void showAvatar(String uid){
    	// Drops the memory cache entry for this URL at the view's current size and the disk cache
    	// entry, then displays again, so the picture is downloaded anew rather than served from
    	// cache.
    	String avatarUrl = Constants.buildAvatarUrl(httpUtils.getHost(), uid);
        ImageSize targetSize = new ImageSize(userAvatar.getWidth(), userAvatar.getHeight());
        String memoryCacheKey = MemoryCacheUtils.generateKey(avatarUrl, targetSize);
        bitmapManager.clearMemoryCache(memoryCacheKey);
        bitmapManager.removeDiskCache(avatarUrl);
    	
    	bitmapManager.displayAvatarImage(avatarUrl, userAvatar);
    }
    
    private void initView(Bundle savedInstanceState) {
        // The name extra is shown at once; if it is missing, name becomes "" and the label keeps
        // its layout text until the profile arrives.
        name = getIntent().getStringExtra(NAME);
        isFromThird = getIntent().getBooleanExtra("fromThird", false);
        if(name == null){
            name = "";
        }else{
            userNameTextView.setText(name);
        }
        // A contact-list entry counts as a contact only when it is someone other than the host.
        if(getIntent().getBooleanExtra(CONTACT, false)&& !appContext.getHost().getId().equals(suid)){
            isContact = true;
        }
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.settings_profiles_title);
        
        // The header back arrow routes to this activity's onClick, which calls doFinish just like
        // the back key.
        headerView.getRivBack().setOnClickListener(this);
        imageViews.add(imageView1);
        imageViews.add(imageView2);
        imageViews.add(imageView3);
        imageViews.add(imageView4);
        imageViews.add(imageView5);
        
        // initTask starts the profile load here; bitmapManager and httpUtils are assigned just
        // after it and are read by showAvatar and setIcon inside the load's success callback.
        initTask();
        
        bitmapManager = new BitmapManager();
        httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
        
        // Both handlers read their power flag at click time, so a later load result that clears
        // the flag disables them without re-registering anything.
        honorLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasHonourPower){
                    Intent intent = new Intent();
                    intent.putExtra("key_user_center_id", suid);
                    intent.setClass(SignatureActivity.this, HonourWallActivity.class);
                    startActivity(intent);
                }
                
            }
        });
        
        personalRoomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasRoomPower){
                    UIhelper.toUserCenter(SignatureActivity.this, suid, role, name);
                }
            }
        });
        RelativeLayout layout_parent = (RelativeLayout) findViewById(R.id.layout_parent);
        // The delete popup is not built in the notice version; every place that shows or hides it
        // checks for null.
        if(!appContext.isNoticeVersion())
        	window = new BottomDeletePopupWindow(this, layout_parent);
        // popItemClickListener is a field initialiser, so it already exists when this line hands
        // it to the popup.
        if(addFriendsWindow == null){
        	addFriendsWindow = new BottomPopuWindow(this,layout_parent);
        	List<String> ops = new ArrayList<String>();
        	ops.add(getString(R.string.addnewfriends));
        	addFriendsWindow.setInitAdapter(ops);
        	addFriendsWindow.setListViewItemListener(popItemClickListener);
        }
        db = DbManager.getCloverDbUtils(this);
    }
    
    /**
     * Opens the chat screen for suid and closes this one. The admin id "10" gets its fixed display
     * name from resources; any other id uses the name label's current text. Exceptions while
     * starting it are printed and swallowed.
     */
    private void sendMes(){
        try{
            Intent intent = new Intent(this, FleafChatView.class);
            intent.putExtra("key_contact_id", suid);
            if("10".equals(suid)){
                String fleafAdminName = appContext.getString(R.string.fleaf_admin_name);
                intent.putExtra("key_contact_name", fleafAdminName);
            }else{
                intent.putExtra("key_contact_name", userNameTextView.getText().toString());
            }
            startActivity(intent);
            this.finish();
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Runs through the permission dispatcher once all three permissions are granted. ACTION_DIAL
     * opens the dialer with the number filled in rather than placing the call; without a usable
     * SIM only a warning toast appears.
     */
    @NeedsPermission({ Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
    public void callPhone(String telephone){
        boolean isSimCanUse = SimUtils.isCanUseSim(this);
        if(isSimCanUse){
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
        }else{
            FoxToast.showWarning(this, getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
        }
    }
    
    /**
     * Called when Android advises explaining the request first; the PermissionRequest passed on
     * lets the dialog continue or cancel it.
     */
    @OnShowRationale({ Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
    public void callPhoneRationale(final PermissionRequest request){
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_callphone));
    }
    
    /**
     * Called after the user refused with "don't ask again"; the only path left is the app's system
     * settings, which this opens with the same reason text.
     */
    @OnNeverAskAgain({ Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
    public void callPhoneNeverAsk(){
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_callphone));
    }
    
    @NeedsPermission({ Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
    public void sendSms(String telephone){
        boolean isSimCanUse = SimUtils.isCanUseSim(this);
        if(isSimCanUse){
            // setType clears the smsto: data given to the constructor, so the number reaches the
            // messaging app through the "address" extra, with an empty body.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + telephone)); 
            intent.putExtra("address", telephone); 
            intent.putExtra("sms_body", "");
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(intent);
        }else{
            FoxToast.showWarning(this, getString(R.string.warn_simcard_not_available), Toast.LENGTH_SHORT);
        } 
    }
    
    @OnShowRationale({ Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS })
    public void sendSmsRationale(final PermissionRequest request){
        UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_sendsms));
    }
    
    @OnNeverAskAgain({ Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})
    public void sendSmsPhoneNeverAsk(){
        UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_sendsms));
    }
    
    /**
     * Acts only in the version checked at its top: it hides the honour row, puts a literal title
     * on the personal-space row, hides the feed preview, and replaces the room handler from
     * initView so taps open the feed of viewUserId with the avatar URL built from suid.
     */
    private void initJXTview(final String viewUserId, final String name){
        if(Constants.isXunFeiVersion()){
            honorLinearLayout.setVisibility(View.GONE);
            titlePersonalRoomtTextView.setText("个人空间");
            personalRoomtTextView.setVisibility(View.INVISIBLE);
            personalRoomLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String avatarUrl = Constants.buildAvatarUrl(httpUtils.getHost(), suid);
                    EClassApplication.getApplication().toFeedPublishedView(viewUserId, name, avatarUrl);
                }
            });
        }
    }
    
    /**
     * Differs from appContext.isNoticeVersion(): it holds only when a teacher host views a
     * non-teacher and the saved version preference read here equals "notice". In that case adding
     * a friend skips the note dialog.
     */
    private boolean isNoticeVersion(String role){
        return !"teacher".equals(role) && appContext.getHost().isTeacher()
                && "notice".equals(AppContext.getSharedPreferenceUtils().getString("fleaf_version"));
    }
    
    /**
     * Only while the send button is visible, it waits 100 ms and then scrolls to the bottom if the
     * content is taller than the viewport: a 1500 px child in a 1000 px scroller gives diff 500
     * and scrollTo(0, 500). Equal or shorter content leaves the position alone.
     */
    private void scrollChild(){
        
        if(sendMesbButton.getVisibility() == View.VISIBLE){
            handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    
                    View child = scroller.getChildAt(0);
                    
                    int childH = child.getHeight();
                    int my = scroller.getHeight();
                    
                    int diff = childH - my;
                    
                    if(diff > 0){
                        scroller.scrollTo(0, diff);
                    }
                }
            }, 100);
            
        }
    }
    
    private void initTask(){
        // The spinner keeps running until stopAnimotion is called from either callback of the
        // load.
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(animLoading);
        // task type 4 loads the user profile
        FindProfileTask task = (FindProfileTask) TaskFactory.getTaskInstance(this, 4);
        task.setTaskListener(taskListener);
        // Both parameters go as strings: the user id, then isFromThird as "true" or "false". This
        // method also runs again after a delete to reload the card.
        task.execute(suid, "" + isFromThird);
    }
    
    private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            // Position 0, the only entry built in initView, asks for friendship. In the notice
            // case the request is sent at once with an empty note behind a loading window;
            // otherwise the note dialog comes first. The popup closes for any position.
            switch (position) {
                case 0://请求好友
                    if (isNoticeVersion(role)){
                        loadingWindow = new LoadingWindow(SignatureActivity.this, v);
                        loadingWindow.show();
                        postAddfriend(suid, "");
                	}else{
                        createConfirmDialog(v, suid);
                	}
                    break;
                default:
                    break;
            }
            addFriendsWindow.dismiss();
        }
    };
    
    private BaseTask.TaskListener<ProfileModle> taskListener = new BaseTask.TaskListener<ProfileModle>() {
        @Override
        public void onSuccess(ProfileModle result) {
            stopAnimotion();
            // A null result only stops the spinner and leaves the card as it is.
            if (result != null) {
                // A server-side failure shows its message and disables both the personal-space and
                // honour-wall rows.
                if(!result.isSuccess()){
                    FoxToast.showToast(SignatureActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                    hasRoomPower = false;
                    hasHonourPower = false;
                }else{
                	if(result.getName() != null){
	                    name = result.getName();
                	}
                        // With isJxt set, a non-empty id from the server replaces suid and the
                        // avatar reloads for it; isFirst turning false then lets onResume reload
                        // it on later resumes.
                        if (!StringUtils.isEmpty(result.getId()) && Constants.isXunFeiVersion()) {
		                	suid = result.getId();
		                	showAvatar(suid);
		                }
                        isFirst = false;
                        role = result.getRole();
                        if (!"parent".equals(role))
                            honorLinearLayout.setVisibility(View.VISIBLE);
                        // The send button, which opens the chat, appears for a relative or contact
                        // other than the host, except in the notice version without person-reply
                        // rights. Otherwise, for a non-relative outside the notice version, friend
                        // status "0" shows a disabled waiting-confirm button and any other status
                        // hides it; in the remaining cases the button keeps its current state.
                        if((result.isRelativeStatus() || isContact) && !(appContext.isNoticeVersion() && !appContext.hasPersonReply()) && !result.getId().equals(appContext.getHost().getId())){
                            sendMesbButton.setVisibility(View.VISIBLE);
                            sendMesbButton.setOnClickListener(new SendClickListener(result.getFriendStatus(), result.isRelativeStatus()));
                        } else if (!result.isRelativeStatus()&& !appContext.isNoticeVersion()) {
                            if("0".equals(result.getFriendStatus())){
                                sendMesbButton.setVisibility(View.VISIBLE);
                                sendMesbButton.setText(R.string.waitingconfirm);
                                sendMesbButton.setEnabled(false);
                            }else{
                                sendMesbButton.setVisibility(View.GONE);
                            }
		                }
                        // The header's more icon: friend status "1" for someone other than the
                        // host opens the delete popup, while a null status for a non-parent user
                        // opens the add-friend popup. Both need a non-parent host outside the
                        // notice version; otherwise the icon is left unchanged.
                        if ("1".equals(result.getFriendStatus()) && !result.getId().equals(appContext.getHost().getId()) && !"parent".equals(appContext.getHostRole()) && !appContext.isNoticeVersion()){
                    		headerView.getRivPlus().setVisibility(View.VISIBLE);
		                    headerView.getRivPlus().setImageResource(R.drawable.point_more);
		                    headerView.getRivPlus().setOnClickListener(new OnClickListener() {
		                        
		                        @Override
		                        public void onClick(View v) {
		                        	if (window!=null) {
										window.show();
		                        	}
		                        }
		                    });
                        }else if(!"parent".equals(appContext.getHostRole()) && !"parent".equals(role) && result.getFriendStatus() == null && !appContext.isNoticeVersion()){
		                    headerView.getRivPlus().setVisibility(View.VISIBLE);
                    	    headerView.getRivPlus().setImageResource(R.drawable.point_more);
                    	    headerView.getRivPlus().setOnClickListener(new OnClickListener() {
                        		@Override
                        		public void onClick(View v) {
                            		if (addFriendsWindow!=null) {
                                		addFriendsWindow.show();
                            		}
                        		}
                    		});
		                }
		                // The role picks the icon drawn to the right of the name. Teachers also
		                // get their credit score when isJxt is off, and with the "key_org"
		                // preference set the class row and personal space are hidden.
		                if("teacher".equals(result.getRole())){
		                    Drawable d = getResources().getDrawable(R.drawable.icon_role_teacher);
				            userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                            if (!Constants.isXunFeiVersion()) {
                                level_ll.setVisibility(View.VISIBLE);
                                scoreTextView.setVisibility(View.VISIBLE);
                                ivLevel.setVisibility(View.VISIBLE);
                                scoreTextView.setText(getString(R.string.level_score) + result.getCreditGet());
                            }
                            if(AppContext.getSharedPreferenceUtils().getBoolean("key_org")){
                                classView.setVisibility(View.GONE);
                                personalRoomLayout.setVisibility(View.GONE);
                            }
                        }else if("student".equals(result.getRole())){
				            Drawable d = getResources().getDrawable(R.drawable.icon_role_student);
				            userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                            if (!Constants.isXunFeiVersion()) {
                                level_ll.setVisibility(View.VISIBLE);
                                levelTextView.setVisibility(View.VISIBLE);
                                levelTextView.setText("LV." + result.getCreditLevel());
                                levelBar.setVisibility(View.VISIBLE);
                                // Both credit fields must be integer strings; parseInt throws
                                // NumberFormatException otherwise, and it is not caught here. With
                                // get "30" and last "70", the bar gets max 100, progress 30 and
                                // the text "30/100".
                                int get = Integer.parseInt(result.getCreditGet());
                                int last = Integer.parseInt(result.getCreditLast());
                                int total = get + last;
                                levelBar.setMax(total);
                                levelBar.setProgress(get);
                                levelBar.setText(get + "/" + total, Gravity.CENTER);
                            }
				          }else if("parent".equals(result.getRole())){
				              Drawable d = getResources().getDrawable(R.drawable.icon_role_parent);
				              userNameTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
				          }
                        if (!StringUtils.isEmpty(result.getClassNames())) {
                            String formatClassnames = result.getClassNames();
                            // Comma-separated class names go one per line, so "A,B" becomes
                            // "A\nB"; an empty value shows the default class text instead.
                            if (result.getClassNames().contains(",")) {
                                formatClassnames = result.getClassNames().replace(",", "\n");
                            }
                            classNameTextView.setText(formatClassnames);
                        } else {
                            classNameTextView.setText(getString(R.string.default_class_name_text));
                        }
                        if (!StringUtils.isEmpty(result.getSchoolName())) {
                            schoolNameTv.setText(result.getSchoolName());
                        }

		            // When the class names wrap to several lines, the title gets wrap_content (-2)
		            // in both directions with top gravity, placing it at the top of the row.
		            if(classNameTextView.getLineCount() > 1) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2,-2);
                        lp.gravity = Gravity.TOP;
                        tvClassTitle.setLayoutParams(lp);
                    }
                    userNameTextView.setText(result.getName());
		            // An empty feed shows a literal placeholder; a feed error below overrides it
		            // with the no-power text.
		            if(StringUtils.isEmpty(result.getFeed())){
		                personalRoomtTextView.setText("暂无动态");
		            }else{
		                personalRoomtTextView.setText(result.getFeed());
		            }
		                // On one's own profile the loaded status is copied into the host object,
		                // which onResume and the signature editor read. Without a status, one's
		                // own profile prompts to add one and other profiles show the no-data text.
		                if(!StringUtils.isEmpty(result.getStatus())){
		                    signTextView.setText(result.getStatus());
		                    if(name.equals(appContext.getHost().getName())){
		                        appContext.getHost().setStatus(result.getStatus());
		                    }
		                }else{
		                    if(name.equals(appContext.getHost().getName())){
                        		signTextView.setText(R.string.edit_signature_tips);
		                    }else{
		                        signTextView.setText(R.string.view_settings_signature_nodata);
		                    }
		                }
		            if(result.getFeedError()){
		                personalRoomtTextView.setText(R.string.settings_profiles_nopower);
		                hasRoomPower = false;
		            }
		            // A decoration error hides the icon strip and shows the no-power text.
		            // Otherwise up to five honours fill imageViews in order and further entries
		            // are ignored, so seven honours fill slots 0 to 4; an empty list shows the
		            // default honour text.
		            if(result.getDecorationError()){
		                hasHonourPower = false;
		                noPowerTextView.setVisibility(View.VISIBLE);
		                powerLinearLayout.setVisibility(View.GONE);
		            }else{
		                List<ProfileHonourModle> list = result.getDecoration();
		                if(!CollectionUtils.isEmpty(list)){
		                    
		                    for(int i=0; i<list.size() && i<5; i++){
		                        ProfileHonourModle honourModle = list.get(i);
		                        setIcon(honourModle.getImg(), honourModle.getImg(), imageViews.get(i));
		                    }
		                }else{
		                    defaultHonourText.setVisibility(View.VISIBLE);
		                }
		            }
		            // The phone row appears only when a teacher host views a relative.
		            // hasTelephone and telephone1 are final copies for the listeners: with no
		            // number both buttons only warn, otherwise they go through the permission
		            // dispatcher to callPhone or sendSms.
		            if(result.isRelativeStatus() && appContext.getHost().isTeacher()){
		                telephoneLinearLayout.setVisibility(View.VISIBLE);
		                String telephone = result.getMobile();
		                final boolean hasPhone = !StringUtils.isEmpty(telephone);
		                if(hasPhone){
		                    telephoneTextView.setText(telephone);
                        }
                        final boolean hasTelephone = hasPhone;
                        final String telephone1 = telephone;
                        ivCallTelephone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hasTelephone) {
                                    SignatureActivityPermissionsDispatcher.callPhoneWithPermissionCheck(SignatureActivity.this, telephone1);
                                } else {
                                    FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                        ivSendSMS.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hasTelephone) {
                                    SignatureActivityPermissionsDispatcher.sendSmsWithPermissionCheck(SignatureActivity.this, telephone1);
                                } else {
                                    FoxToast.showWarning(SignatureActivity.this, getString(R.string.warn_telephone_number_not_found), Toast.LENGTH_SHORT);
                                }
                            }
                        });
		            }

                    // A non-empty spare number gets its own row, whose buttons call or text it
                    // through the same dispatcher without the teacher-and-relative condition.
                    if(!TextUtils.isEmpty(result.getStandbyMobile())){
                        final String telephone1 = result.getStandbyMobile();
                        spareLayout.setVisibility(View.VISIBLE);
                        spareText.setText(result.getStandbyMobile());
                        telephoneImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                  SignatureActivityPermissionsDispatcher.callPhoneWithPermissionCheck(SignatureActivity.this, telephone1);
                            }
                        });
                        smsImg.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SignatureActivityPermissionsDispatcher.sendSmsWithPermissionCheck(SignatureActivity.this, telephone1);
                            }
                        });

                    }
		            // Runs last, so in the version it acts on, its room click handler replaces the
		            // one set in initView.
		            initJXTview(result.getSchoolUserId(), result.getName());
                }
            }
        }

        @Override
        public void onFailed(HttpConnectException exception) {
            // The spinner stops and the warning shows the message of the exception's cause.
            stopAnimotion();
            FoxToast.showWarning(SignatureActivity.this, exception.getCause().getMessage(), Toast.LENGTH_SHORT);
        }
    };
    
    private void postAddfriend(final String friendUid, final String script){
        // A still-running earlier request is cancelled before the new one is created, so the field
        // always refers to the latest add-friend request.
        if(addFriendTask != null && addFriendTask.getStatus() == AsyncTask.Status.RUNNING){
            addFriendTask.cancel(true);
        }
        addFriendTask = new BaseTask<Void, cn.com.belterix.clover.entity.Result>() {

            @Override
            protected Result doInBackground(Void... params) {
                // Any exception is wrapped in an HttpConnectException and published as progress,
                // and null is returned as the result.
                Result data = null;
                try{
                    data = contactService.postFriendApply(friendUid, script);
                }catch (Exception e){
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return data;
            }
        };
        addFriendTask.setTaskListener(new TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
            	// Both callers create loadingWindow before calling postAddfriend, so it is set
            	// when either callback dismisses it.
            	loadingWindow.dismiss();
                // Success records RESULT_OK and the user id for doFinish, hides the more icon and
                // turns a hidden send button into the waiting-confirm label. The notice case shows
                // a fixed success text, others the server message; a failed result shows the
                // server message if any, else a generic one.
                if(result != null && result.isSuccess()){
                	returnResult = true;
                	resultCode = Activity.RESULT_OK;
                	extras = new Bundle();
                	extras.putString("key_user_center_id",  suid);
                	headerView.getRivPlus().setVisibility(View.INVISIBLE);
                    if (sendMesbButton.getVisibility() == View.GONE) {
                        sendMesbButton.setText(getString(R.string.waitingconfirm));
                        sendMesbButton.setVisibility(View.VISIBLE);
                    }
                	if (isNoticeVersion(role)) {	
                		 FoxToast.showToast(getApplicationContext(), R.string.view_contacts_add_success, Toast.LENGTH_SHORT);
                	}else{
                		 FoxToast.showToast(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT);
                	}
                	
                }else if(result != null && !StringUtils.isEmpty(result.getMessage())){
        		    FoxToast.showException(getApplicationContext(),result.getMessage(), Toast.LENGTH_SHORT);
                }else{
                	FoxToast.showException(getApplicationContext(), R.string.fail_msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException exception) {
            	loadingWindow.dismiss();
                FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        // THREAD_POOL_EXECUTOR runs the request in parallel rather than on AsyncTask's default
        // serial executor.
        addFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private void deleteFriend(){
        // Same cancel-then-replace rule as postAddfriend, applied to the delete request.
        if(deleteFriendTask != null && deleteFriendTask.getStatus() == AsyncTask.Status.RUNNING){
                deleteFriendTask.cancel(true);
        }
        deleteFriendTask = new BaseTask<Void, cn.com.belterix.clover.entity.Result>() {

                @Override
                protected Result doInBackground(Void... params) {
                    Result data = null;
                    try{
                        // On success the contact's row is deleted from the local database and the
                        // cached user contact list is emptied. A null response makes isSuccess
                        // throw, which lands in the catch like any other failure.
                        data = contactService.removeFriend(suid);
                        if(data.isSuccess()){
                            DBContactsHelper.getInstance().delete(db, suid);
                            List<ContactItem> contacts = ContactCacheManager.INSTANCE.get().getCache(
                                    ContactCacheManager.FilterType.USER);
                            if (contacts != null) {
                                contacts.clear();
                            }
                        }
                    }catch (Exception e){
                        publishProgress(new HttpConnectException(e.getMessage()));
                    }
                    return data;
                }
        };
        deleteFriendTask.setTaskListener(new TaskListener<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // A successful delete flags the contact change for doFinish; when the screen
                    // was opened with the "requst_result" action it also returns RESULT_OK with
                    // the id and deleteAction true. The profile is then loaded again to show the
                    // new relation. A non-success result shows nothing.
                    if(result != null && result.isSuccess()){
                        contacts_change = true;
                        if("requst_result".equals(getIntent().getAction())){
                            returnResult = true;
                            resultCode = Activity.RESULT_OK;
                            Bundle extra = new Bundle();
                            extra.putString("key_user_center_id",  suid);
                            extra.putBoolean("deleteAction",  true);
                            extras = extra;
                        }
                    initTask();
                    }
                }
                @Override
                public void onFailed(HttpConnectException exception) {
                    FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
        });
        deleteFriendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
private void createConfirmDialog(final View v, final String friendUid){
        FoxConfirmDialog dialogConfirm = new FoxConfirmDialog(this, R.string.confirmapplyTitle, R.string.confirmapplyMessage);
        final EditText et = dialogConfirm.setEditTextVisbile();
        dialogConfirm.setTextViewContentMinLines(2);
        dialogConfirm.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                // Notes longer than 20 characters after trimming are refused, such as a
                // 25-character note: the warning appears and show is called again so the dialog
                // stays up. Otherwise the dialog hides, a loading window appears and the trimmed
                // note is sent.
                if(et.getText().toString().trim().length() > 20){       
                    FoxToast.showWarning(SignatureActivity.this, getString(R.string.confirmapplyWarning), 1000);
                    dialogConfirm.show();
                }else{
                    dialogConfirm.hide();
                    loadingWindow = new LoadingWindow(SignatureActivity.this, v);
                    loadingWindow.show();
                    postAddfriend(friendUid, et.getText().toString().trim());
                }
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialogConfirm.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now)
        .setNegativeButtonText(R.string.sys_delete_cancel);
        dialogConfirm.show();
    }
    
    /**
     * Click target of the send button; a tap opens the chat through sendMes, which also closes
     * this screen.
     */
    private class SendClickListener implements OnClickListener{
        
        private String friendStatus;
        private boolean relativeStatus;
        public SendClickListener(String friendStatus, boolean relativeStatus) {
            super();
            this.friendStatus = friendStatus;
            this.relativeStatus = relativeStatus;
        }
        
        @Override
        public void onClick(View v) {
            sendMes();
        }
    }
    
    /**
     * Acts only while the spinner is visible, so a second call from another callback does nothing.
     */
    private void stopAnimotion(){
        if(loading.getVisibility() == View.VISIBLE){
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
        }
    }
    
    /**
     * Looks for the honour image in the app assets by picId first; a missing asset or an
     * IOException falls back to loading it from the honour image path on the server host.
     */
    private void setIcon(String picId, String picName, ImageView im) {
        try {
            Bitmap assetBmp = BitmapUtils.loadBitmapFromAssets(appContext, picId);
            if (assetBmp == null) {
                bitmapManager.displayImage(httpUtils.getHost() + "/static/images/honor/" + picId, im);
            } else {
                im.setImageBitmap(assetBmp);
            }
        } catch (IOException e) {
            bitmapManager.displayImage(httpUtils.getHost() + "/static/images/honor/" + picId, im);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow leaves through doFinish; ll_delete_friend hides the delete popup and asks
        // for confirmation before deleteFriend runs; ll_cancel only hides the popup.
        switch (v.getId()) {
            case R.id.widget_header_back:
                doFinish();
                break;
            case R.id.ll_delete_friend:
                if (null!=window) {
                    window.hide();
                }
                final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, getString(R.string.notice_msg),getString(R.string.delete_friend_confirm));
                foxDialog.setCanceledOnTouchOutside(true);
                foxDialog.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        deleteFriend();
                    }
                });
                foxDialog.setPositiveButtonText(R.string.confirm);
                foxDialog.setNegativeButtonText(R.string.cancel);
                foxDialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        foxDialog.dismiss();
                    }
                });
                foxDialog.show();
                break;
            case R.id.ll_cancel:
                if (null!=window) {
                    window.hide();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Static with a weak reference so pending messages do not keep the activity alive. Each
     * message first dismisses any loading window, then codes 3, 4 and 5 show the success toast
     * (also relabelling the send button), the failure toast and the network-error warning.
     */
    private static class MHandler extends Handler {
        WeakReference<SignatureActivity> reference;
        public MHandler(SignatureActivity activity){
            reference = new WeakReference<SignatureActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SignatureActivity activity = reference.get();
            if(activity.loadingWindow != null){
                activity.loadingWindow.dismiss();
            }
            switch (msg.what) {
                case VIEW_APPLE_AGREEN_SUCCESS:
                    activity.sendMesbButton.setText(activity.getString(R.string.settings_profiles_send));
                    FoxToast.showToast(activity, activity.getResources().getString(R.string.view_contacts_add_success), Toast.LENGTH_SHORT);
                    break;
                case VIEW_APPLE_AGREEN_FAIL:
                    FoxToast.showToast(activity,activity.getResources().getString(R.string.fail_msg), Toast.LENGTH_SHORT);
                    break;
                case VIEW_APPLE_AGREEN_EXPCETION:
                    FoxToast.showWarning(activity,activity.getResources().getString(R.string.ex_network_error), Toast.LENGTH_SHORT);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher run callPhone or sendSms once granted, or the
        // never-ask handler after a permanent refusal.
        SignatureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
