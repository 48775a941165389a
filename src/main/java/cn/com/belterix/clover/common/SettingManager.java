/*
 * Reads and writes per-user and per-school settings through one injected SharedPreferenceUtils
 * store, and keeps a few values cached in memory. Keys are usually built by joining the current
 * host's id, or the saved school id, with a fixed prefix or suffix. Login moves data from the
 * server into the store: saveLoginInfos copies user fields, maps the auth type, rebuilds the tab
 * setup and then calls saveLoginConfig. Other methods read those keys back to decide permissions,
 * throttling, splash display and quiet hours. Cached fields such as the forward flag, uuid and
 * base URL stay set until replaced, so a change of host does not clear them.
 */
package cn.com.belterix.clover.common;

import android.text.TextUtils;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.tab.TabManager;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.enums.AppVersion;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tools.HttpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingManager {

	/**
	 * Backing store for every read and write; saveLoginConfig fills it from AppContext if it is
	 * still null.
	 */
	private SharedPreferenceUtils prefer;
	private int refreshTag;
	
	/**
	 * In-memory copy of today's uuid with the day prefix already removed; once set, getUuid
	 * returns it without checking the store.
	 */
	private String uuid;
	
	/**
	 * Joined to a school id it keys the last splash time, and joined to a user id it keys the last
	 * notice-list refresh time.
	 */
	public static final String COMMENT_SUFFIX = "_s";
	public static final String SHOW_GUIDE_KEY_SUFFIX = "_g";
    public static final String SCHOOL_AUDIT_KEY_SUFFIX = "_a";

    /**
     * Bit masks OR-ed into msgForwardFlag, one bit each, so several options can be held in one
     * int.
     */
    public static final int HAVE_XF_HOMEWORK = 32;
	public static final int HAVE_YUN_NOTICE = 16;
	public static final int HAVE_YUN_DISK = 8;
	public static final int HAVE_DISK = 4;
	public static final int HAVE_YUN_LETTER = 2;
	public static final int HAVE_LETTER = 1;
	public static final int FR_NOTICE = 1;
	
	public static final int VIEW_CONTACT_STATE = 2;
	
	public static final String KEY_ID_IS_RECORD = "i_s_r";
	public static final String KEY_RECORD_UID = "r_uid";
	public static final String KEY_LAST_DELETE_TIME = "last_delete_time";
	public static final String KEY_FREE_TIME_DURATION = "free_time_duration";
	public static final String KEY_FREE_TIME_START = "free_time_start";
	
	private static final String KEY_FORWARD_FLAG = "forward_flag_";
	private static final String WEEK_CALENDAR = "cal_type";
	private static final String KEY_TWEET_VERSION = "tweet_version";

	public static final String XIAONA_SPLASH_SUFFIX = "_xiaona_splash";
	
	/**
	 * Set by compareVersion when the server reports a tweet version different from the stored one;
	 * nothing here clears it.
	 */
	public boolean forceRefreshTweet;
	/**
	 * Zero means not yet loaded, so getMsgForwardFlag goes back to the store each time while the
	 * value stays 0.
	 */
	private int msgForwardFlag = 0;
	private static final String KEY_UUID = "uuid_";
	
	/**
	 * Returns the cached bit set if it is non-zero, otherwise loads and caches the value stored
	 * under the forward-flag key for the current host.
	 */
	public int getMsgForwardFlag() {
		if (this.msgForwardFlag > 0)
			return this.msgForwardFlag;
		String uid = AppContext.getInstance().getHost().getId();
		int tag = this.prefer.getInt(KEY_FORWARD_FLAG + uid);
		this.msgForwardFlag = tag;
		return tag;
	}
	
	/**
	 * Gives back the uuid saved today for the current host, or null when none was saved or it was
	 * saved on an earlier day; a stale entry is deleted from the store.
	 */
	public String getUuid() {
		if (!TextUtils.isEmpty(this.uuid))
			return this.uuid;
        String uid = AppContext.getInstance().getHost().getId();
        String key = KEY_UUID + uid;
		String uuid = this.prefer.getString(key);
		if (TextUtils.isEmpty(uuid))
			return null;
		String currentDay = DateUtils.formatDay(new Date());
		// The stored form is day string plus uuid, so a value written on another day lacks today's
		// day string and is treated as expired.
		if (!uuid.contains(currentDay)) {
			this.prefer.remove(key);
			return null;
		}
		// Removes the day prefix: if today formats as D and the uuid was "abc", the store holds
		// "Dabc" and this yields "abc".
		uuid = uuid.replace(currentDay, "");
		this.uuid = uuid;
		return uuid;
	}
	
	/**
	 * Saves the uuid under the host's key, prefixed with today's day string so getUuid can tell
	 * whether it is from today; the in-memory cache is not updated.
	 */
	public void putUuid(String uuid) {
        String uid = AppContext.getInstance().getHost().getId();
		String currentDay = DateUtils.formatDay(new Date());
        String key = KEY_UUID + uid;
		this.prefer.put(key, currentDay + uuid);
	}
	
	
	/**
	 * Stores a new tweet version and raises forceRefreshTweet only when it differs from the saved
	 * one; null or empty input is ignored.
	 */
	public void compareVersion(String version) {
		if (TextUtils.isEmpty(version))
			return;
		String localVersion = this.prefer.getString(KEY_TWEET_VERSION);
		if (version.equals(localVersion))
			return;
		this.prefer.put(KEY_TWEET_VERSION, version);
		forceRefreshTweet = true;
	}
	
	/**
	 * Changes only the cached value; unlike the boolean overload it does not persist.
	 */
	public void setMsgForwardFlag(int flag) {
		this.msgForwardFlag = flag;
	}
	
	/**
	 * Rebuilds the flag from scratch and persists it for the current host, for example letterCheck
	 * and yunDiskCheck alone give 1 | 8 = 9.
	 */
	public void setMsgForwardFlag(boolean letterCheck, boolean yunLetterCheck,
			boolean remoteDiskCheck, boolean yunDiskCheck,
			boolean yunNoticeCheck, boolean xfHomeWork) {
		this.msgForwardFlag = 0;
		if (letterCheck)
			this.msgForwardFlag |= HAVE_LETTER;
		if (yunLetterCheck)
			this.msgForwardFlag |= HAVE_YUN_LETTER;
		if (remoteDiskCheck)
			this.msgForwardFlag |= HAVE_DISK;
		if (yunDiskCheck)
			this.msgForwardFlag |= HAVE_YUN_DISK;
		if (yunNoticeCheck)
			this.msgForwardFlag |= HAVE_YUN_NOTICE;
		if (xfHomeWork)
			this.msgForwardFlag |= HAVE_XF_HOMEWORK;

        String uid = AppContext.getInstance().getHost().getId();
        this.prefer.put(KEY_FORWARD_FLAG + uid, this.msgForwardFlag);
	}
	
	/**
	 * Returns true at most once per 24 hours (86,400,000 ms), or on first use when no time is
	 * stored, and records the current time whenever it returns true.
	 */
	public boolean needClearMsg() {
		long lastTime =  this.prefer.getLong(KEY_LAST_DELETE_TIME);
		long current = System.currentTimeMillis();
		if (lastTime == 0l || current - lastTime > 24l*60L*60*1000) {
			this.prefer.put(KEY_LAST_DELETE_TIME, current);
			return true;
		}
		return false;
	}
	
	public boolean isWeekCalendar() {
		return prefer.getBoolean(WEEK_CALENDAR);
	}
	
	public void setWeekCalendarVis(boolean type) {
		prefer.put(WEEK_CALENDAR, type);
	}
	
	/**
	 * The offset and visible-position fields below are memory-only, so they reset to 0 with each
	 * new SettingManager.
	 */
	private int noticeTopOffet;
	public int getNoticeTopOffet() {
		return noticeTopOffet;
	}

	public void setNoticeTopOffet(int noticeTopOffet) {
		this.noticeTopOffet = noticeTopOffet;
	}

	private int tweetTopOffet;
	public int getTweetTopOffet() {
		return tweetTopOffet;
	}

	public void setTweetTopOffet(int tweetTopOffet) {
		this.tweetTopOffet = tweetTopOffet;
	}
	
	private int noticeVisPos;
	public int getNoticeVisPos() {
		return noticeVisPos;
	}

	public void setNoticeVisPos(int noticeVisPos) {
		this.noticeVisPos = noticeVisPos;
	}

	private int tweetVisPos;
	public int getTweetVisPos() {
		return tweetVisPos;
	}

	public void setTweetVisPos(int tweetVisPos) {
		this.tweetVisPos = tweetVisPos;
	}

	public void setRefreshTag(int tag) {
		this.refreshTag = tag;
	}
	
	public int getRefreshTag() {
		return this.refreshTag;
	}
	
	/**
	 * Lazily filled from the httpUtils bean's host and shared by all instances; after the first
	 * call the bean is not consulted again.
	 */
	private static String baseUrl;
	public static String getBaseUrl() {
		if (baseUrl != null)
			return baseUrl;
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		baseUrl = httpUtils.getHost();
		return baseUrl;
	} 
	
	public SettingManager(SharedPreferenceUtils prefer) {
		this.prefer = prefer;
	}

	public String getTGT() {
		return prefer.getString("key_tgt");
	}
	
	/**
	 * Grants the operation if the user has a class id, has role value 7, or has auth status 1.
	 */
	public boolean operAuthorVerify() {
		return isHaveClass() 
				|| prefer.getInt("key_role", -1) == 7
				|| isAuthTeacherAccount();
	}

	public boolean isAuthTeacherAccount() {
		return prefer.getInt("key_auth", 0) == 1;
	}
	
	public boolean isAdminAccount(String type) {
		return "system".equals(type)
				|| "district".equals(type)
				|| "admin".equals(type);
	}
	
	/**
	 * Essay publishing needs the stored permission and also requires that the app list string not
	 * contain "classSquare".
	 */
	public boolean canPubEssay() {
		boolean canPub = prefer.getBoolean("key_publishEssay", false);
		String apps = AppContext.getInstance().getApps();
		return canPub && !apps.contains("classSquare");
	}

	
	public boolean isHaveSchoolNotice() {
		return prefer.getBoolean("hasSchoolNotice", false);
	}
	
	public boolean isDaXingVersion() {
		return Constants.SCHOOL_TYPE == CustomVersion.DAXING;
	}
	
	public boolean isHaveClass() {
		String classId = prefer.getString("key_class_id");
		return !StringUtils.isEmpty(classId);
	}
	
	public boolean isActivenessRank(int configDesType, String configModUrl) {
		if (configDesType == 1 && "class_activity".equals(configModUrl)) {
			return true;
		}
		return false;
	}
	
	public boolean isHaveSchool() {
		String schoolId = prefer.getString("key_user_school_id");
		return StringUtils.verfySchoolId(schoolId);
	}
	
	/**
	 * Only parent hosts are checked: they fail when the stored relation is empty or still equals
	 * the literal "家长"; every other host passes.
	 */
	public boolean validateRelation() {
        if (AppContext.getInstance().getHost().isParent()) {
            String relation = getString("key_relation");
            if (TextUtils.isEmpty(relation) || "家长".equals(relation)) {
                return false;
            }
        }

		return true;
	}

    /**
     * Value 1 stores "爸爸"; any other number, including 0 or negatives, stores "妈妈".
     */
    public void saveRelation(int relation) {
        if (relation == 1) {
            putConfig("key_relation", "爸爸");
        } else {
            putConfig("key_relation", "妈妈");
        }
	}
	
	/**
	 * The approval record is keyed by host id plus SCHOOL_AUDIT_KEY_SUFFIX, the same key
	 * getApprovedSchool reads and resertSchoolApprove removes.
	 */
	public void recordSchoolApprove(String name) {
        String uid = AppContext.getInstance().getHost().getId();
		String key = uid + SCHOOL_AUDIT_KEY_SUFFIX;
		putConfig(key, name);
	}
	
	public String getApprovedSchool() {
        String uid = AppContext.getInstance().getHost().getId();
		String key = uid + SCHOOL_AUDIT_KEY_SUFFIX;
		return getString(key);
	}
	
	public void resertSchoolApprove() {
        String uid = AppContext.getInstance().getHost().getId();
		String key = uid + SCHOOL_AUDIT_KEY_SUFFIX;
		removeConfig(key);
	}

	public String getString(String key) {
		return prefer.getString(key);
	}
	
	public String getString(String key, String def) {
		return prefer.getString(key, def);
	}
	
	public boolean getBoolean(String key) {
		return prefer.getBoolean(key);
	}
	
	/**
	 * Unlike the store's one-argument reads, this passes -1 as the default, so a missing int reads
	 * as -1.
	 */
	public int getInt(String key) {
		return prefer.getInt(key, -1);
	}
	
	public long getLong(String key) {
		return prefer.getLong(key);
	}
	
	public void put(String key, Object value) {
		prefer.put(key, value);
	}
	
	public void remove(String key) {
		prefer.remove(key);
	}
	
	public void removeConfig(String key) {
		prefer.remove(key);
	}
	
	public void removeConfigs(String... key) {
		prefer.remove(key);
	}
	

	/**
	 * 根据登录时返回的时间值，当该时间值大于之前保存的时间值时，则显示启动页
	 */
	public boolean isSwitchSplash(long lTime) {
		// Only a school id accepted by verfySchoolId can trigger the splash; the "-1" default
		// covers a missing id.
		long savedTime = 0;
		String key;
		String schoolId = getString("key_user_school_id", "-1");
		if (StringUtils.verfySchoolId(schoolId)) {
			key = schoolId + COMMENT_SUFFIX;
			savedTime = prefer.getLong(key);
			// Strictly newer times win: with 100 saved, lTime 150 stores 150 and returns true, and
			// a later call with 150 returns false.
			if (savedTime < lTime) {
				prefer.put(key, lTime); 
				return true;
			}
			return false; 
		}
		return false;
	}

    /**
     * Throttles notice-list refreshes per host to one every two minutes (120,000 ms); the first
     * call, or any call with no positive stored time, refreshes and records the time.
     */
    public boolean isRefreshNoticeList() {
        boolean bRefresh = true;
        String uid = AppContext.getInstance().getHost().getId();
        String key = uid + COMMENT_SUFFIX;
        long lTime = System.currentTimeMillis();
        long savedTime = prefer.getLong(key, -1);
        if (savedTime > 0) {
            // Only a refresh that is allowed moves the stored time forward, so calls made inside
            // the window do not extend it.
            if (lTime - savedTime > 2*60*1000) {
                prefer.put(key, lTime);
            } else {
                bRefresh = false;
            }
        } else {
            prefer.put(key, lTime);
        }
        return bRefresh;
    }

	public void saveLoginInfos(final ContactDTO user) {
		prefer.put("key_vfsUrl", user.getVfsUrl());
		prefer.put("key_creditGet", user.getCreditGet());
		prefer.put("key_creditLast", user.getCreditLast());
		prefer.put("key_creditLevel", user.getCreditLevel());
		prefer.put("key_mobile", user.getMobile());
		prefer.put("key_email", user.getEmail());
		prefer.put("confirmEmail", user.getNeedConfirmEmail());
		prefer.put("key_school_name", user.getSchoolName());
		prefer.put("key_user_school_id", user.getSchoolId());
		prefer.put("key_account_name", user.getUsername());
		prefer.put("key_relation", user.getRelation());
        prefer.put("key_org",user.isOrg());
        // An empty auth type clears the stored value; "changyan" maps to the I_FLY_TEK name and
        // any other value maps to the CLOVER name.
        if (StringUtils.isEmpty(user.getAuthType())) {
            prefer.put("auth_type", null);
        } else {
            switch (user.getAuthType()) {
                case "changyan":
                    prefer.put("auth_type", AppVersion.I_FLY_TEK.getName());
                    break;
                default:
                    prefer.put("auth_type", AppVersion.CLOVER.getName());
                    break;
            }
        }

		// Runs after auth_type is written, so initAppVersion can read the newly mapped value.
		Constants.initAppVersion();
		final Configs config = user.getConfigs();
		// Without configs the tab setup and all saveLoginConfig keys keep their earlier values.
		if (config != null) {
			TabManager.getInstance().init(config);
            // Organisation users get the JX tab hidden after TabManager init, so the flag set by
            // init is overridden.
            if (user.isOrg()) {
                TabManager.getInstance().setHideJXTab(true);
            }
			saveLoginConfig(config);
		}
	}

	
	/**
	 * Flattens the server config into store keys; several string or int codes become booleans by
	 * comparing with "1" or 1, so any other value stores false.
	 */
	public void saveLoginConfig(final Configs config) {
        if (prefer == null) {
            prefer = AppContext.getSharedPreferenceUtils();
        }

        prefer.put("key_createClass", config.isCreateClass());
        prefer.put("key_createForum", config.isCreateForum());
        prefer.put("key_publishEssay", config.isPublishEssay());
        prefer.put("newStructCourse", config.isNewStructCourse());
        prefer.put("hasSchoolNotice", config.isSchoolNotice());
        prefer.put("fleaf_version", config.getFleafVersion());
        prefer.put("inviteCode", config.getInviteCode());
        prefer.put("key_is_free", config.getNoticeSmsUser());
        prefer.put("key_perm", config.getEssayDefaultPerm());
        prefer.put("key_auth", config.getAuthStatus());
        prefer.put("key_open_reg", config.isOpenReg());
        prefer.put("key_canBindAccount", "1".equals(config.getCanBindAccount()));
        prefer.put("key_isParentViewParent", "1".equals(config.getIsParentViewParent()));
        prefer.put("key_canJoinClass", 1 == config.getCanJoinClass());
        prefer.put("canModifyPwd ", 1 == config.getCanModifyPwd());
        prefer.put("key_campus_notice", "1".equals(config.getCampusNotice()));
        prefer.put("key_isCloudSchool", config.isCloudSchool());
        prefer.put("key_platform_token", config.getPlatform_token());
        prefer.put("noticeContentLimit", config.getNoticeContentCounter());
        prefer.put("noticeTitleLimit", config.getNoticeTitleCounter());
        prefer.put("key_tgt", config.getTgt());
        prefer.put("key_alter_name", config.getIsSupportAccountModify() == 1);
        prefer.put("key_show_fcb", "1".equals(config.getShowFcb()));
        prefer.put("schoolNoticeSms", config.getSchoolNoticeSms());
        prefer.put("classNoticeSms", config.getClassNoticeSms());
        prefer.put("jwtToken", config.getJwtToken());

        // Resets the XMPP connection setup from the same config; the XMPP IP is stored only after
        // this call.
        XmppConnectTool.reset(config);
        prefer.put("xIp", config.getFleafXmppIP());
	}
	

	public void putConfig(String key, Object val) {
		prefer.put(key, val);
	}
	
	/**
	 * Records the first id passed in and ignores later ones until resetLoginStatus clears both
	 * keys.
	 */
	public void saveLoginStatus(String id) {
		boolean isRecord = prefer.getBoolean(KEY_ID_IS_RECORD);
		if (!isRecord) {
			prefer.put(KEY_RECORD_UID, id);
			prefer.put(KEY_ID_IS_RECORD, true);
		} 
	}
	
	
	public void resetLoginStatus() {
		prefer.remove(KEY_RECORD_UID);
		prefer.remove(KEY_ID_IS_RECORD);
	}
	
	
	/**
	 * Users without a valid school id may always register; otherwise the stored open-registration
	 * flag decides.
	 */
	public boolean isOpenReg() {
		String schoolId = getString("key_user_school_id", "-1");
		boolean hasSchool = StringUtils.verfySchoolId(schoolId);
		boolean res =  hasSchool ? prefer.getBoolean("key_open_reg") : true;
		return res;
	}
	

	/**
	 * True only for a teacher with a valid school id in a non-DAXING build whose stored
	 * createClass flag is set.
	 */
	public boolean isCanCreateClass() {
		boolean flag =  false;
		String schoolId = getString("key_user_school_id", "-1");
		boolean hasSchool = StringUtils.verfySchoolId(schoolId);
		hasSchool = hasSchool && Constants.SCHOOL_TYPE != CustomVersion.DAXING;
		if (hasSchool) {
			String role = AppContext.getInstance().getHostRole();
			if ("teacher".equals(role)) {
				flag = getBoolean("key_createClass");
			}
		}
		return flag;
	}
	
	public boolean isCanBoundAccount() {
		return prefer.getBoolean("key_canBindAccount");
	}
	
	public boolean isCloudSchool() {
		return prefer.getBoolean("key_isCloudSchool");
	}
	
	public boolean isValidName() {
		String name = prefer.getString("key_name");
		if (TextUtils.isEmpty(name)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Same rule as isOpenReg: without a valid school id joining a class is allowed, otherwise the
	 * stored flag decides.
	 */
	public boolean isCanJoinClass() {
		String schoolId = getString("key_user_school_id", "-1");
		boolean hasSchool = StringUtils.verfySchoolId(schoolId);
		boolean res =  hasSchool ? prefer.getBoolean("key_canJoinClass") : true;
		return res;
	}
	
	/**
	 * 200 characters for content and 30 for titles apply until a login config stores other limits.
	 */
	public int getNoticeContentLimit() {
		return prefer.getInt("noticeContentLimit", 200);
	}
	
	public int getNoticeTitleLimit() {
		return prefer.getInt("noticeTitleLimit", 30);
	}
	
	public void saveLoginName(String id, String accountName) {
		prefer.put("loginName_"+id, accountName);
	}
	
	/**
	 * When a uid was recorded by saveLoginStatus, that uid replaces the id argument; if no login
	 * name is saved for it, the default account's username is returned.
	 */
	public String getLoginName(String id) {
		boolean isRecord = prefer.getBoolean(KEY_ID_IS_RECORD);
		if (isRecord) {
			id = prefer.getString(KEY_RECORD_UID);
		}
		String username = prefer.getString("loginName_"+id);
		if (username == null) {
			username = prefer.getString("key_username");
		}
		return username;
	}
	
	public void setDefaultAccount(Account dto) {
		prefer.put("key_user_id", dto.getUserId());
		prefer.put("key_username", dto.getUsername());
		prefer.put("key_name", dto.getName());
		prefer.put("key_password", dto.getPassword());
		prefer.put("key_role", dto.getRole());
		prefer.put("key_user_director", dto.getDirector());
		prefer.put("key_user_school_id", dto.getSchoolId());
		prefer.put("key_user_status", dto.getStatus());
		prefer.put("key_user_ecampus", dto.getEcampus());
		prefer.put("key_class_id", dto.getClassId());
		prefer.put("key_apps", dto.getApps());
	}
	
	public String getPlatFormToken() {
		return prefer.getString("key_platform_token", "");
	}
	
	/**
	 * Serialises the in-memory group list to JSON under host id plus "_groups"; an empty or null
	 * list leaves the stored copy unchanged.
	 */
	public void saveGroupInfos() {
		List<ForumDTO> forumList = GroupInfoModel.sInstance.get().getGroupInfos();
		if (CollectionUtils.isEmpty(forumList))
			return;
		String key = AppContext.getInstance().getHost().getId()+"_groups";
		Gson gson = new Gson();
		String forumStr = gson.toJson(forumList);
		put(key, forumStr);
		
	}
	
	/**
	 * Returns null when nothing is stored for the host; otherwise parses the JSON written by
	 * saveGroupInfos back into ForumDTO objects.
	 */
	public List<ForumDTO> getGroupInfos() {
		String key = AppContext.getInstance().getHost().getId()+"_groups";
		String forumStr = prefer.getString(key);
		List<ForumDTO> list = null;
		Gson gson = new Gson();
		if (forumStr != null) {
			list = gson.fromJson(forumStr, new TypeToken<List<ForumDTO>>(){}.getType());
		}
		return list;
	}

	/**
	 * 是否允许推送  空闲时间不进行推送
	 */
	public boolean shouldNotify() {
		// A duration of 0 or less means no quiet period, so notifications are always allowed.
		boolean result = false;
		int durationTime = prefer.getInt(KEY_FREE_TIME_DURATION, 0);
		if (durationTime > 0) {
			int startTime = prefer.getInt(KEY_FREE_TIME_START, 0);
			// Hours wrap past midnight: start 22 with duration 8 gives 30, which becomes end 6.
			int endTime = startTime + durationTime > 24 ? startTime + durationTime - 24 : startTime + durationTime;
			int currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 获取24小时制的时间
			// For a wrapped period such as 22 to 6, notifying is allowed only from 6 up to 22, so
			// hour 23 is quiet and hour 10 is allowed.
			if (startTime > endTime) {
				if (currentTime < startTime && currentTime >= endTime) {
					result = true;
				}
			}else {
				// For a same-day period such as 1 to 6, hours before 1 or from 6 onward are
				// allowed.
				if (currentTime < startTime || currentTime >= endTime) {
					result = true;
				}
			}
		}else {
			result = true;
		}
		return result;
	}
}
