package cn.com.belterix.clover.utils;

/** State shared between the class activity screens. */
public class ActivityConstant {
    /** Set when an activity was published or edited, so the list screens reload. */
    public static boolean publishActivitySucceed;
}
