package cn.com.belterix.activity.bean;

import java.util.List;

/**
 * Reply of the activity list, and of publishing an activity (then without a list).
 */
public class ActivityListBean {

	private boolean success;
	private String msg;
	private List<ActivityListItemBean> list;

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public List<ActivityListItemBean> getList() {
		return list;
	}
}
