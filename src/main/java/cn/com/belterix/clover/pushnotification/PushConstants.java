/*
 * Chooses the Xiaomi push app id and key for this build from two constants. Constants.SCHOOL_TYPE
 * picks the branch, and in most branches Constants.DEVICE_APP_ROLE then picks one of two pairs.
 * getMiBean builds a fresh MipushBean on each call and fills it in a single if-else chain keyed on
 * the school type.
 */
package cn.com.belterix.clover.pushnotification;

import cn.com.belterix.clover.enums.AppType;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

public class PushConstants {
	/**
	 * 按定制版本和设备角色选择小米推送的 app id 与 app key
	 * @return
	 */
	public static MipushBean getMiBean() {
		// A new bean is built per call, so a caller can keep or change it without affecting later
		// calls.
		MipushBean mipushBean = new MipushBean();
		// The comparisons use ==, and a SCHOOL_TYPE matching none of the listed constants, null
		// included, falls through to the final else.
		if (Constants.SCHOOL_TYPE == CustomVersion.NORMAL) {
			// In each two-way branch, AppType.NORM takes the first pair listed and every other
			// role takes the second.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_01");
				mipushBean.setMi_app_key("MI_APP_KEY_01");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_02");
				mipushBean.setMi_app_key("MI_APP_KEY_02");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.APPSTORE) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_03");
				mipushBean.setMi_app_key("MI_APP_KEY_03");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_04");
				mipushBean.setMi_app_key("MI_APP_KEY_04");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.DAXING) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_05");
				mipushBean.setMi_app_key("MI_APP_KEY_05");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_06");
				mipushBean.setMi_app_key("MI_APP_KEY_06");
			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJ8Z) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_07");
				mipushBean.setMi_app_key("MI_APP_KEY_07");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_08");
				mipushBean.setMi_app_key("MI_APP_KEY_08");			}
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJSYEX) {
			// This school type and the next two ignore the device role, so every role gets the
			// same pair.
			mipushBean.setMi_app_id("MI_APP_ID_09");
			mipushBean.setMi_app_key("MI_APP_KEY_09");
		} else if (Constants.SCHOOL_TYPE == CustomVersion.BJZXX) {
			mipushBean.setMi_app_id("MI_APP_ID_10");
			mipushBean.setMi_app_key("MI_APP_KEY_10");
		}else if (Constants.SCHOOL_TYPE == CustomVersion.HSZYD) {
			mipushBean.setMi_app_id("MI_APP_ID_11");
			mipushBean.setMi_app_key("MI_APP_KEY_11");
		}else if(Constants.SCHOOL_TYPE==CustomVersion.MMJY){
		    // Same two-way split by role as the first four branches, with NORM getting the _12
		    // pair.
		    if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
            mipushBean.setMi_app_id("MI_APP_ID_12");
            mipushBean.setMi_app_key("MI_APP_KEY_12");
        } else {
            mipushBean.setMi_app_id("MI_APP_ID_13");
            mipushBean.setMi_app_key("MI_APP_KEY_13");
        }
		} else if (Constants.SCHOOL_TYPE == CustomVersion.FTEDU) {
			// Like the three branches before MMJY, this one ignores the device role.
			mipushBean.setMi_app_id("MI_APP_ID_14");
			mipushBean.setMi_app_key("MI_APP_KEY_14");
		}else if (Constants.SCHOOL_TYPE == CustomVersion.CDSSZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_15");
				mipushBean.setMi_app_key("MI_APP_KEY_15");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_16");
				mipushBean.setMi_app_key("MI_APP_KEY_16");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.WHSGGWX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_17");
				mipushBean.setMi_app_key("MI_APP_KEY_17");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_18");
				mipushBean.setMi_app_key("MI_APP_KEY_18");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.BEIJINGZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_19");
				mipushBean.setMi_app_key("MI_APP_KEY_19");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_20");
				mipushBean.setMi_app_key("MI_APP_KEY_20");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.HDQJKYJY) {
			// Only NORM is handled here, so for any other role the bean is returned without an id
			// or key being set. The same holds for the next two branches and for SHENZHENJXT.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_21");
				mipushBean.setMi_app_key("MI_APP_KEY_21");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.SCSJYZX) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_22");
				mipushBean.setMi_app_key("MI_APP_KEY_22");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.CDPTSXQ) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_23");
				mipushBean.setMi_app_key("MI_APP_KEY_23");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.CDQZ) {
			// Unlike the three NORM-only branches before it, CDQZ also gives other roles a pair of
			// their own.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_24");
				mipushBean.setMi_app_key("MI_APP_KEY_24");
			}else{
				mipushBean.setMi_app_id("MI_APP_ID_25");
				mipushBean.setMi_app_key("MI_APP_KEY_25");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.XFNORMAL) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_26");
				mipushBean.setMi_app_key("MI_APP_KEY_26");
			}else{
				mipushBean.setMi_app_id("MI_APP_ID_27");
				mipushBean.setMi_app_key("MI_APP_KEY_27");
			}
		}else if (Constants.SCHOOL_TYPE == CustomVersion.SHENZHENJXT) {
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_28");
				mipushBean.setMi_app_key("MI_APP_KEY_28");
			}
		} else {
			// Any unlisted school type gets the same pairs as CustomVersion.NORMAL, split by role
			// in the same way.
			if (Constants.DEVICE_APP_ROLE == AppType.NORM) {
				mipushBean.setMi_app_id("MI_APP_ID_01");
				mipushBean.setMi_app_key("MI_APP_KEY_01");
			} else {
				mipushBean.setMi_app_id("MI_APP_ID_02");
				mipushBean.setMi_app_key("MI_APP_KEY_02");
			}
		}
		return mipushBean;
	}
}
