package cn.com.belterix.clover.enums;

/**
 * Whether the build is the common one or the one for parents only.
 */
public enum AppType {
	NORM, PARENT
}
