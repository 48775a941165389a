/*
 * Labels each kind of search result with a display name, and maps a display name back to its kind.
 */
package cn.com.belterix.search.bean;

import cn.com.belterix.clover.AppContext;

import com.iflytek.cyhl.sz.R;

public enum ResultType {
	CONTACT("联系人"),
	CHAT("聊天记录"),
	GROUP_CHAT("群聊"),
	APP("应用"),
	NOTICE(AppContext.getInstance().getString(R.string.from_notification)),
	APP_MSG("应用消息"),
	ALL("");
	private String name;
	
	public String getName() {
		return name;
	}
	
	private ResultType(String name) {
		this.name = name;
	}
	
	/**
	 * Scans values() comparing display names with equals, so an empty string returns ALL and an
	 * unknown name returns null.
	 */
	public static ResultType fromRaw(String name) {
		ResultType[] types = values();
		for(ResultType type : types) {
			if(type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
