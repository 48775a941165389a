package cn.com.belterix.clover.enums;

/**
 * Who authorised the signed-in account: the platform itself or iflytek.
 */
public enum AppVersion {
	CLOVER("clover"), I_FLY_TEK("iflytek");

	private final String name;

	AppVersion(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
