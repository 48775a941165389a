package cn.com.belterix.clover.album.api.builder;

import cn.com.belterix.chat.bean.XmppBean;

import com.google.gson.Gson;

/**
 * Converts a chat message body (JSON) to and from its {@link XmppBean}.
 */
public class XmppBeanBuilder {

	private final Gson gson = new Gson();

	public XmppBean build(String json) {
		return gson.fromJson(json, XmppBean.class);
	}

	public String parse(XmppBean bean) {
		return gson.toJson(bean);
	}
}
