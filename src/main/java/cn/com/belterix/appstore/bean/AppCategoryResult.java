package cn.com.belterix.appstore.bean;

import cn.com.belterix.clover.entity.MsgResult;

/**
 * The answer to the app store's category list of a scope.
 */
public class AppCategoryResult extends MsgResult {
}
