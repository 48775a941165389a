/*
 * Fetches a preload configuration in the background, applies each part of it to local state, and
 * returns the advertisement list. A successful response updates notification settings, forum
 * groups, pinned chats, the show-bean flag, auth hosts and a notice message. Any exception is
 * logged and yields null, which BaseTask reports as a failure; parts applied before the exception
 * stay applied.
 */
package cn.com.belterix.clover.album.task;

import cn.com.belterix.account.AccountConfig;
import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.Advertisement;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.pushnotification.PushUtils;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.SharedPreferenceUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadConfigsTask extends BaseTask <Void, List<Advertisement>>{

    private AppContext app = AppContext.getInstance();
    private ChatUtils chatUtils = new ChatUtils();

	@Override
	protected List<Advertisement> doInBackground(Void... params) {
		SettingApiImpl service = new SettingApiImpl();
		List<Advertisement> advertisements = null;
		try {
			String result = service.preLoadConfig("ad,forum,notice_config,notice_center,chat_top");
			Gson gson=new Gson();
			PreloadBean configs = gson.fromJson(result, PreloadBean.class);
			if (configs != null) {
				if (configs.isSuccess()) {
					// A null notice config throws inside initSettings. The outer catch logs it,
					// skips everything below and returns null.
					initSettings(configs.getNoticeConfig());
					if(configs.getForumList() != null) {
					    List<ForumDTO> fList = GroupInfoModel.sInstance.get().getGroupInfos();
					    // The shared group list is cleared and refilled in place, then persisted.
					    fList.clear();
					    fList.addAll(configs.getForumList());
                        AppContext.getInstance().getSettingManager().saveGroupInfos();
					}
					String uidPrefix = app.getHost().getId() + "_";
					// With user id 42 the list key is "42__top_news_record", and each pinned chat
					// gets its own key, "42_" plus the chat id.
					String key = uidPrefix + "_top_news_record";
					SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
					// Removed first, so a response with no pinned chats leaves no old list behind.
					prefer.remove(key);
					if (!CollectionUtils.isEmpty(configs.getChatTopList())) {
						StringBuilder ids = new StringBuilder();
						boolean first = true;
						Set<String> chatTopIds = new HashSet<String>();
						for (PreloadBean.ChatTopBean bean : configs.getChatTopList()) {
							// The first flag keeps the separator off the front: ids a and b give
							// "a,b".
							if (!first) {
								ids.append(",");
							}
							first = false;
							String id;
							if ("person".equals(bean.chat_type)) {
								id = chatUtils.buildFriendAccount(bean.getId());
							} else {
								id = bean.getId();
							}
							ids.append(id);
							// id1 must parse as a long; otherwise the exception ends the whole
							// load through the outer catch.
							prefer.put(uidPrefix + id, Long.valueOf(bean.id1));
							chatTopIds.add(id);
						}
						prefer.put(key, ids.toString());
						app.setTopNewsList(chatTopIds);
					}
					// A missing value or "1" stores true; any other value stores false.
					prefer.put("key_show_bean", configs.getShowbean() == null || configs.getShowbean().equals("1"));
					PreloadBean.NoticeCenterBean nb = configs.getNoticeCenterMap();
					if( nb != null) {
					    AccountConfig.INSTANCE.putAuthConfig(nb.getToken(), nb.getSchoolhost(), nb.getDistricthost());
						if (nb.getMessage() != null) {
							// The app message counter rises only when the database update reports
							// a change.
							if (XmppDbTool.getInstance(mContext).updateXmppMsg(nb.getMessage().convert())) {
								XmppMsgController.appMsgCounter.incrementAndGet();
							}
						}
					}
					advertisements = configs.getAdsList();
				}
			}
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
		}
		return advertisements;
	}
	
	/**
	 * Builds a fresh setting row for the current user from the server flags and saves it. It then
	 * installs the row in memory and refreshes the push notification type. A database failure is
	 * only logged, so the in-memory setting is still replaced.
	 */
	private void initSettings(NativeSetting configs) {
		NativeSetting ns = new NativeSetting();
		ns.setUserId(app.getHost().getId());
		ns.setIsSoundRemind(configs.isSoundRemind());
		ns.setIsVibrationRemind(configs.isVibrationRemind());
		ns.setIsTweet(configs.isTweenNotice());
		ns.setInfoNotice(configs.isInfoNotice());
		ns.setGroupNotice(configs.isGroupNotice());
		ns.setWeiKeNotice(configs.isWeiKeNotice());
		ns.setHomeWorkNotice(configs.isHomeWorkNotice());
		ns.setExamNotice(configs.isExamNotice());
		ns.setAtMeNotice(configs.isAtMeNotice());
		try {
			DbManager.getCloverDbUtils(mContext).saveOrUpdate(ns);
		} catch (DbException e) {
			LogUtils.e(e.getMessage());
		}
		NativeUtils.getInstance(app).setNativeSetting(ns);
		PushUtils.setLocalNotificationType();
	}
	
}
