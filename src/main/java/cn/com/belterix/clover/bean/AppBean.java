/*
 * An app-status answer: the common message result plus each app's authorisation.
 */
package cn.com.belterix.clover.bean;

import cn.com.belterix.clover.entity.MsgResult;

import java.util.List;

/**
 * The app states of queryAppStatus.
 */
public class AppBean extends MsgResult {
	private List<AppAuthBean> list;

	public List<AppAuthBean> getList() {
		return list;
	}
}
