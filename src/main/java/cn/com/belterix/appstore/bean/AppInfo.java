package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * The answer to an app message's details.
 */
public class AppInfo extends MsgResult {
}
