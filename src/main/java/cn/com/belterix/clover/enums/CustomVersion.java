package cn.com.belterix.clover.enums;

/**
 * The school (or region) a build of the app is made for.
 */
public enum CustomVersion {
	NORMAL, SYC_NORMAL, XFNORMAL, JXT, SHENZHENJXT, DAXING, MMJY, SCSJYZX, SXJYZY, CDQZ, CDSSZX, CDPTSXQ,
	HUAYANGSHIYAN, APPSTORE, BEIJINGZX, BJ, BJ8Z, BJSYEX, BJZXX, FTEDU, HDQJKYJY, HSZYD, WHSGGWX;

	/** The name the push server knows the build by. */
	public String getValue() {
		return name().toLowerCase();
	}
}
