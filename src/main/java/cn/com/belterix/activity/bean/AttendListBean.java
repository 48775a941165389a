/*
 * Gson reply of an activity's attendee list: a success flag and the joined users.
 */
package cn.com.belterix.activity.bean;

import java.util.List;

public class AttendListBean {

	private boolean success;
	private List<AttendBean> list;

	public boolean isSuccess() {
		return success;
	}

	public List<AttendBean> getList() {
		return list;
	}
}
