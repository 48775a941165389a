/*
 * Picks a push service by device brand, registers with it, and builds the identifiers the app
 * reports for push delivery. registPush and setClient set the shared CUR_PUSH_TYPE from
 * DeviceUtils.isHuaweiMobile, and setLocalNotificationType reads it to decide whether to forward
 * sound and vibration settings to MiPushClient. getDeviceToken joins brand, school type and app
 * role with getRegId, adding getDeviceId for Huawei devices. All state is static, so every caller
 * shares one push type, registration id and Huawei client.
 */
package cn.com.belterix.clover.pushnotification;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.NativeSetting;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.huawei.hms.api.HuaweiApiClient;
import com.iflytek.utilities.Util;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushUtils {

	public static final int MI = 1;
	public static final int HUAWEI = 2;
	/**
	 * Written by registPush and setClient; until either runs it stays MI, so
	 * setLocalNotificationType goes to MiPushClient.
	 */
	public static int CUR_PUSH_TYPE = MI;
	
	public static String PUSH_REG_ID = "";
	
	/**
	 * Returns PUSH_REG_ID when non-empty; otherwise Huawei devices get the stored
	 * "huaweipushtoken" preference, or "" when it is absent, and other devices ask MiPushClient.
	 */
	public static String getRegId(){
		
		AppContext context = AppContext.getInstance();
		if (!StringUtils.isEmpty(PUSH_REG_ID)) {
			return PUSH_REG_ID;
		}
		
		if (DeviceUtils.isHuaweiMobile()) {
			return AppContext.getSharedPreferenceUtils().getString("huaweipushtoken") != null ?AppContext.getSharedPreferenceUtils().getString("huaweipushtoken") : "";
		}
		return MiPushClient.getRegId(context);
	}
	
	public static void setLocalNotificationType(){
		// Bit flags: sound sets 1 and vibration sets 2, so both enabled gives 3 and neither gives
		// 0; a null setting also yields 0.
		int type = 0;
		
		AppContext context = AppContext.getInstance();
		NativeUtils nativeUtils = NativeUtils.getInstance(context);
		NativeSetting setting = nativeUtils.getNativeSettings();
		
		if (setting != null && setting.getIsSoundRemind()) {
			type = type | 1 ;
		}
		if (setting != null && setting.isVibrationRemind()) {
			type = type | 2;
		}
		LogUtils.d("type:"+type);
		
		if (CUR_PUSH_TYPE == MI) {
			MiPushClient.setLocalNotificationType(context, type);
		}else if(CUR_PUSH_TYPE == HUAWEI){
			;
		}
	}
	
	public static void registPush(){
		
		if (DeviceUtils.isHuaweiMobile()) {
			CUR_PUSH_TYPE = PushUtils.HUAWEI;
		}else{
			CUR_PUSH_TYPE = PushUtils.MI;
		}
		
		AppContext context = AppContext.getInstance();
		// Only the Mi client is registered here, and only from the main process; Huawei devices
		// receive their client through setClient.
		if (CUR_PUSH_TYPE == MI && shouldMiPushInit()) {
			MiPushClient.registerPush(context, PushConstants.getMiBean().getMi_app_id(), PushConstants.getMiBean().getMi_app_key());
		}
	}
	
	public static void unregistPush(int pushType){
		AppContext context = AppContext.getInstance();
		
		if (pushType == MI) {
			MiPushClient.unregisterPush(context);
		}
	}
	
	// MiPush should only be registered from the main process
	private static boolean shouldMiPushInit() {
		AppContext context = AppContext.getInstance();
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = Process.myPid();
		// A null process list counts as not being the main process, so registration is skipped.
		if (processInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// Matches only when this pid runs under the bare package name, which is the main
			// process's name.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
	public static String getDeviceToken(){
		
		String brand = DeviceUtils.getBrand();
		
		if (brand.toLowerCase().equals("huawei")) {
			brand = "huawei";
		}else{
			brand = "xiaomi";
		}
		String scho_type = null;
		if (Constants.SCHOOL_TYPE == CustomVersion.NORMAL || Constants.SCHOOL_TYPE == CustomVersion.SYC_NORMAL) {
			scho_type = "normal";
		} else if (Constants.SCHOOL_TYPE == CustomVersion.MMJY) {
			scho_type = "mmjy";
		} else {
			scho_type = Constants.SCHOOL_TYPE.getValue();
		}
		
		String appRole = null;
		if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
			appRole = "";
		} else {
			appRole = ".parent";
		}
		
		String deviceToken = "";
		// Example: a Huawei device with the NORMAL school type and a non-NORM role gives
		// "huawei_normal.parent_<deviceId>|<regId>", while any other brand gives
		// "xiaomi_normal.parent_<regId>".
		if (brand.equals("xiaomi")) {
			deviceToken = brand + "_" +scho_type + appRole + "_" + getRegId();
		}else{
			deviceToken = brand + "_" +scho_type + appRole + "_" + getDeviceId() + "|"+getRegId();
		}
		return deviceToken;
	}

	public static void setClient(HuaweiApiClient hclient){
		if (DeviceUtils.isHuaweiMobile()) {
			CUR_PUSH_TYPE = PushUtils.HUAWEI;
		}else{
			CUR_PUSH_TYPE = PushUtils.MI;
		}
		client = hclient;
	}
	
	public static void disConnectClient(){
		if (DeviceUtils.isHuaweiMobile()) {
			if (client != null) {
				client.disconnect();
			}
		}
	}
	
	public static HuaweiApiClient client;
	
	public static void clearNotifications(){
		
		if (!DeviceUtils.isHuaweiMobile()) {
			MiPushClient.clearNotification(AppContext.getInstance());
			
			// Xiaomi devices also cancel the notification with id 0 through the system
			// NotificationManager.
			if(DeviceUtils.isXiaomiMobile()){
				((NotificationManager)AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
			}
		}
	}
	
	public static String getDeviceId(){
		
		Context mContext = AppContext.getInstance();
		
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = AppContext.getSharedPreferenceUtils().getString(
				"deviceId");
		
		// A stored value is returned as is, so the id is derived and hashed only on the first call
		// and stays fixed afterwards.
		if (imei==null) {
			int hasPhoneStatePermission = ActivityCompat.checkSelfPermission(mContext,
					Manifest.permission.READ_PHONE_STATE);
			if (hasPhoneStatePermission ==PackageManager.PERMISSION_GRANTED&&tm!=null) {
				try {
					imei = tm.getDeviceId();
				} catch (Exception e) {
					LogUtils.d("error:" + e.getMessage());
				}
			}
			
			// Without the permission or a TelephonyManager, or when the read throws or returns
			// null, the id falls back to ANDROID_ID concatenated with the build serial.
			if (imei == null){
				String androidId = android.provider.Settings.Secure.getString(
								mContext.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
				String serial = android.os.Build.SERIAL;
				imei = androidId + serial;
			} 
			// The raw value is hashed with MD5 before it is stored and returned.
			imei = Util.MD5(imei);
			AppContext.getSharedPreferenceUtils().put(
					"deviceId", imei);
		}
		
		return imei;
	}
}
