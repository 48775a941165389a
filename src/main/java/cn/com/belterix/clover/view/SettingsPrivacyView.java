/*
 * Shows a privacy screen with two radio groups, one for who may see the user's zone and one for
 * whose chat messages are received, and saves each choice to the server. Settings come from a
 * one-day cache when a usable entry exists, or else from the server on the app executor. Both
 * paths end in MyHandler on the main thread, whose onSynSuccess or showErrorMsg hides the spinner
 * and checks the stored values through flush. A choice hides the settings, runs ChangePrivacy in
 * the background and returns through the same handler. The isFirst flag keeps checks made by flush
 * from being sent as changes.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.manager.dto.PrivacySettingDTO;
import cn.com.belterix.clover.manager.tweet.SettingService;
import cn.com.belterix.clover.manager.tweet.SettingServiceImpl;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.tweet.entity.PrivacySetting;
import cn.com.belterix.tweet.exception.SettingException;

import com.ioc.view.BaseActivity;
import com.tools.CacheUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SettingsPrivacyView extends BaseActivity {
    
    /**
     * Codes posted to settingsHandler as Message.what and dispatched in MyHandler.handleMessage.
     */
    public static final int VIEW_STATE_SYN_SETTINGS_SUCCESS = 0;    
    public static final int VIEW_STATE_SYN_SETTINGS_FAIL = 1;
    
    public static final int VIEW_STATE_ERROR = -1;
    public static final int VIEW_STATE_UPDATE_SETTING_SUCCESS = 3;
    public static final int VIEW_STATE_UPDATE_SETTING_FAILED = 4;
    
    /**
     * Local privacy values, converted with privacyValueNative2Server before sending; flush also
     * uses privacyZone as a child position in rgZone, so MYSELF_ONLY (3) checks its fourth child.
     */
    public static final int ALL_IN_SCHOOL = 0;
    public static final int CLASSMATES_FRIENDS = 1;
    public static final int FRIENDS_ONLY = 2;
    public static final int MYSELF_ONLY = 3;
    
    @Bind(R.id.view_settings_privacy)
    View vSettings;
    @Bind(R.id.loading_box)
    View vLoadingBox;
    
    @Bind(R.id.loading)
    ImageView ivLoading;
    
    @Bind(R.id.view_settings_privacy_receive_whose_chat_message_title)
    TextView tvChatMessageTitle;
    @Bind(R.id.view_settings_privacy_zone_title)
    TextView zoneSettingTitle;
    
    @Bind(R.id.view_settings_privacy_zone)
    RadioGroup rgZone;
    @Bind(R.id.view_settings_privacy_receive_whose_chat_message)
    RadioGroup rgChatMessage;
    
    /**
     * Values currently shown and sent; these defaults are what flush checks when the first load
     * fails, and ChangePrivacy overwrites one only after the server accepts it.
     */
    private int privacyZone = ALL_IN_SCHOOL;
    private int privacyChatMessage = FRIENDS_ONLY;
    
    /**
     * True until the first flush and again while a failed change is rolled back, so the radio
     * listeners ignore checks that flush makes itself.
     */
    private boolean isFirst = true;
    
    private HeaderView headerView;
    private CacheUtils cacheUtilsForPrivacySettings;
    private SettingService settingService;
    /**
     * Stays null when the first load failed, which makes flushCache skip saving.
     */
    private PrivacySetting privacySetting;
    private AppContext appContext;
    private Animation animCircle;
    /**
     * Built with the activity on the main thread, so messages posted from executor tasks are
     * handled there; the weak reference lets a closed screen be collected while messages are still
     * queued.
     */
    private MyHandler settingsHandler = new MyHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_settings_privacy);
		appContext = (AppContext) getApplication();
		cacheUtilsForPrivacySettings = new CacheUtils(24 * 60 * 60 * 1000L); //缓存最多保存一天
		settingService = new SettingServiceImpl();
		headerView = new HeaderView(this, ViewType.SETTINGS_SON);
		headerView.onCreate(savedInstanceState);
		
		animCircle = AnimationUtils.loadAnimation(appContext, R.anim.circle);
	    ivLoading.startAnimation(animCircle);
		
		// Parents get no zone setting; their message setting loads and is saved like the others'.
		if (appContext.getHost().isParent()) {
		    zoneSettingTitle.setVisibility(View.GONE);
            rgZone.setVisibility(View.GONE);
        }
            // A cache entry is used only when it exists and isCacheDataFailure reports false for
            // it; otherwise the server is asked.
            if (cacheUtilsForPrivacySettings.isExistDataCache(appContext.getPrivacySettingCacheName()) && 
					!cacheUtilsForPrivacySettings.isCacheDataFailure(appContext.getPrivacySettingCacheName())) {
				loadPrivacySettingsFromCache();
			} else {
				loadPrivacySettingsFromServer();
			}
            
            // Maps each zone button id to its constant; ids outside the four cases are ignored.
            rgZone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    			
    			@Override
    			public void onCheckedChanged(RadioGroup group, int checkedId) {
    				switch (checkedId) {
    				case R.id.view_settings_privacy_zone_school:
    					if (!isFirst) {
    						changePrivacy("spacePrivacy", ALL_IN_SCHOOL);
    					}
    					break;
    				case R.id.view_settings_privacy_zone_classmates:
    					if (!isFirst) {
    						changePrivacy("spacePrivacy", CLASSMATES_FRIENDS);
    					}
    					break;
    				case R.id.view_settings_privacy_zone_friends:
    					if (!isFirst) {
    						changePrivacy("spacePrivacy", FRIENDS_ONLY);
    					}
    					break;
    				case R.id.view_settings_privacy_zone_self:
    					if (!isFirst) {
    						changePrivacy("spacePrivacy", MYSELF_ONLY);
    					}
    					break;

    				default:
    					break;
    				}
    			}
    		});
            rgChatMessage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

    			@Override
    			public void onCheckedChanged(RadioGroup group, int checkedId) {
    				// The chat value is the position of the checked button in its group, e.g. the
    				// third button sends 2 (FRIENDS_ONLY), and flush later checks by that same
    				// position.
    				if (!isFirst) {
    					changePrivacy("messagePrivacy", group.indexOfChild(group.findViewById(checkedId)));
    				}
    			}
    		});
	}

	/**********************************************************
	 * 
	 * 从本地缓存中读取隐私设置
	 *
	 **********************************************************/
	private void loadPrivacySettingsFromCache() {
		headerView.setTitle(R.string.view_settings_syning);
		privacySetting = (PrivacySetting) cacheUtilsForPrivacySettings.readObject(appContext.getPrivacySettingCacheName());
		privacyZone = privacySetting.getSpacePrivacy();	//空间可见范围
		privacyChatMessage = privacySetting.getMessagePrivacy();	//接收聊天信息范围
		// The read happens synchronously, but success is still posted, so onSynSuccess runs after
		// onCreate has registered both listeners while isFirst is still true.
		settingsHandler.sendEmptyMessage(VIEW_STATE_SYN_SETTINGS_SUCCESS);
	}
	
	/**********************************************************
	 * 
	 * 从服务器中读取隐私设置
	 *
	 **********************************************************/
	private void loadPrivacySettingsFromServer() {
	    headerView.setTitle(R.string.view_settings_syning);
	    // The header keeps the syncing title until the handler reports back.
	    appContext.getExecutor().execute(loadPrivacySettingsTask);
	}
	
    /**
     * Runs off the main thread: it fills the fields and the cache, then posts success, or posts
     * VIEW_STATE_ERROR with the exception message for either caught failure, leaving the defaults
     * in place.
     */
    private Runnable loadPrivacySettingsTask = new Runnable() {
        
        @Override
        public void run() {
            try {
                privacySetting = settingService.loadPrivacySetting(appContext.getHost().getId(), SettingsPrivacyView.this);
                privacyZone = privacySetting.getSpacePrivacy();
                privacyChatMessage = privacySetting.getMessagePrivacy();
                cacheUtilsForPrivacySettings.saveObject(privacySetting, appContext.getPrivacySettingCacheName());
                settingsHandler.sendEmptyMessage(VIEW_STATE_SYN_SETTINGS_SUCCESS);
            } catch (SettingException e) {
                e.printStackTrace();
                sendErrorMessage(e.getMessage());
            } catch (HttpException e) {
                sendErrorMessage(e.getMessage());
                e.printStackTrace();
            }
        }
    };
	
    /**
     * Handler path after a load from cache or server: restores the title, swaps the spinner for
     * the settings and checks the loaded values.
     */
    private void onSynSuccess() {
        headerView.setTitle(R.string.view_settings_privacy);
        hideLoadingView();
        showSettingsView();
        flush();
    }
    
    /**
     * The text rides in msg.obj so MyHandler can hand it to showErrorMsg on the main thread.
     */
    private void sendErrorMessage(String errorMsg) {
        Message msg = new Message();
        msg.what = VIEW_STATE_ERROR;
        msg.obj = errorMsg;
        settingsHandler.sendMessage(msg);
    }
    
	/**
	 * Shown when the first load failed; the toast text is the sync-failed string filled with the
	 * message.
	 */
	private void showErrorMsg(String errorMsg) {
		FoxToast.showException(this, getString(R.string.view_settings_syn_failed, errorMsg), Toast.LENGTH_SHORT);
		hideLoadingView();
		showSettingsView();
		// the settings stay shown: check the values a choice made now sends with it
		flush();
	}
	
	/**
	 * Same shape as sendErrorMessage, but routed to onUpdateSettingFailed.
	 */
	private void sendUpdateFailMessage(String errorMsg) {
        Message msg = new Message();
        msg.what = VIEW_STATE_UPDATE_SETTING_FAILED;
        msg.obj = errorMsg;
        settingsHandler.sendMessage(msg);
	}
	
	private void onUpdateSettingSuccess() {
	    hideLoadingView();
        showSettingsView();
        // flush re-checks buttons that are already checked, which fires no listener, so no new
        // request follows.
        flush();
        FoxToast.showToast(this, R.string.view_settings_update_success, Toast.LENGTH_SHORT);
	}
	
	private void onUpdateSettingFailed(String errorMsg) {
		FoxToast.showException(this, getString(R.string.view_settings_update_failed, errorMsg), Toast.LENGTH_LONG);
		hideLoadingView();
		showSettingsView();
		// Set before flush so that moving the check back to the old value, which the field still
		// holds, is not sent as another change.
		isFirst = true;
		flush();
	}
	
	private void hideLoadingView() {
		ivLoading.clearAnimation();
		vLoadingBox.setVisibility(View.GONE);
	}
	
	private void showLoadingView() {
		headerView.setTitle(R.string.view_settings_syning);
		vLoadingBox.setVisibility(View.VISIBLE);
		
		// hideLoadingView cleared the animation, so it has to be started again on every show.
		ivLoading.startAnimation(animCircle);
	}
	
	private void showSettingsView() {
		headerView.setTitle(R.string.view_settings_privacy);
		vSettings.setVisibility(View.VISIBLE);
		
		// For parent hosts the third chat button and the FRIENDS_ONLY zone button are hidden each
		// time the settings are shown.
		if (appContext.getHost().isParent()) {
            rgChatMessage.getChildAt(2).setVisibility(View.GONE);
            rgZone.getChildAt(FRIENDS_ONLY).setVisibility(View.GONE);
        }
	}
	
	private void hideSettingsView() {
		vSettings.setVisibility(View.GONE);
	}
	
	/**
	 * Checks the buttons at the positions held in privacyChatMessage and privacyZone, then lets
	 * the listeners send later choices.
	 */
	private void flush() {
		((RadioButton) (rgChatMessage.getChildAt(privacyChatMessage))).setChecked(true);
		((RadioButton) (rgZone.getChildAt(privacyZone))).setChecked(true);
		isFirst = false;
	}
	
	/**
	 * The settings stay hidden behind the spinner until the handler reports, so no second choice
	 * can be made while this one runs.
	 */
	private void changePrivacy(final String privacyModule, final int value) {
		hideSettingsView();
		showLoadingView();
		appContext.getExecutor().execute(new ChangePrivacy(privacyModule, value));
	}
	
	/**
	 * Sends one changed value together with the current other value, since each request carries
	 * both settings.
	 */
	private class ChangePrivacy implements Runnable {
		
		String privacyModule;
		int value;
		
		private ChangePrivacy(String privacyModule, int value) {
			this.privacyModule = privacyModule;
			this.value = value;
		}

		@Override
		public void run() {
			try {
				if ("messagePrivacy".equals(privacyModule)) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Both values pass through privacyValueNative2Server with the host role before
					// being sent.
					params.put("spacePrivacy", PrivacySettingDTO.privacyValueNative2Server(privacyZone, appContext.getHostRole()));
					params.put("messagePrivacy", PrivacySettingDTO.privacyValueNative2Server(value, appContext.getHostRole()));
					settingService.changePrivacySetting(appContext.getHost().getId(), appContext.getHostRole(), params, SettingsPrivacyView.this);
					// The field is set only after changePrivacySetting returns without throwing,
					// so a failure leaves the old value for the rollback flush.
					privacyChatMessage = value;
				} else if ("spacePrivacy".equals(privacyModule)) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("spacePrivacy", PrivacySettingDTO.privacyValueNative2Server(value, appContext.getHostRole()));
					params.put("messagePrivacy", PrivacySettingDTO.privacyValueNative2Server(privacyChatMessage, appContext.getHostRole()));
					settingService.changePrivacySetting(appContext.getHost().getId(), appContext.getHostRole(), params, SettingsPrivacyView.this);
					privacyZone = value;
				}
				// Runs after the field update so the cache holds the accepted value. Nothing is
				// cached when the first load failed.
				flushCache();
				settingsHandler.sendEmptyMessage(VIEW_STATE_UPDATE_SETTING_SUCCESS);
			} catch (SettingException e) {
                e.printStackTrace();
                sendUpdateFailMessage(e.getMessage());
            } catch (HttpException e) {
                e.printStackTrace();
                sendUpdateFailMessage(e.getMessage());
            } 
		}
	}
	
	/**
	 * Writes both current values into the loaded setting object and saves it under the same cache
	 * name.
	 */
	private void flushCache() {
		if (privacySetting == null) {
			return;
		}
		privacySetting.setMessagePrivacy(privacyChatMessage);
		privacySetting.setSpacePrivacy(privacyZone);
		cacheUtilsForPrivacySettings.saveObject(privacySetting, appContext.getPrivacySettingCacheName());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Maps each message code to the activity method that updates the screen; codes without a case
	 * only reach the base Handler.
	 */
	static class MyHandler extends Handler {
		
		WeakReference<SettingsPrivacyView> reference;
		
		public MyHandler(SettingsPrivacyView activity) {
			reference = new WeakReference<SettingsPrivacyView>(activity);
		}
		
		@Override
        public void handleMessage(Message msg) {
			
			SettingsPrivacyView activity = reference.get();
			if (activity == null) {
				// the activity was already collected, nothing left to update
				return;
			}
			String errorMsg;
            switch (msg.what) {
                case VIEW_STATE_SYN_SETTINGS_SUCCESS:
                    activity.onSynSuccess();
                    break;
                    
                case VIEW_STATE_UPDATE_SETTING_SUCCESS:
                    activity.onUpdateSettingSuccess();
                    break;
                case VIEW_STATE_UPDATE_SETTING_FAILED:
                    errorMsg = (String) msg.obj;
                    activity.onUpdateSettingFailed(errorMsg);
                    break;
                    
                case VIEW_STATE_ERROR:
                    errorMsg = (String) msg.obj;
                    activity.showErrorMsg(errorMsg);
                    break;
             }
            
			super.handleMessage(msg);
		}
	}
}
