package cn.com.belterix.clover.bean;

import com.iflytek.eclass.models.ClazzModel;

import java.util.List;

/**
 * A child of a parent in the class platform.
 */
public class ChildThirdBean {
	private String id;
	private String openId;
	private String name;
	private List<ClazzModel> classes;

	public String getId() {
		return id;
	}

	public String getOpenId() {
		return openId;
	}

	public String getName() {
		return name;
	}

	public List<ClazzModel> getClasses() {
		return classes;
	}
}
