/*
 * A Serializable bean holding one elective's id, name, start and end times, type, status and
 * requirements. Its getters and setters only store values and convert nothing. Both times are kept
 * as raw strings, and nothing here parses or validates them. Serializing the bean also writes the
 * require field, so RequireBean must be Serializable too, or writing fails with
 * NotSerializableException.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

public class ElectiveDynamicBean implements Serializable {
	/***选修id*/
	private String electiveId;
	/***选修名称*/
	private String electiveName;
	/***开始选修时间*/
	private String startelectiveTime;
	/***选修结束时间*/
	private String endelectiveTime;
	/***选修类型*/
	private int electiveType;
	/***选修状态*/
	private String status;
	/***要求*/
	private RequireBean require;

	/**
	 * Each new instance starts at "1", and only setShowDynamic changes it.
	 */
	private String showDynamic = "1";

	public String getElectiveId() {
		return electiveId;
	}

	public void setElectiveId(String electiveId) {
		this.electiveId = electiveId;
	}

	public String getElectiveName() {
		return electiveName;
	}

	public void setElectiveName(String electiveName) {
		this.electiveName = electiveName;
	}

	public String getStartelectiveTime() {
		return startelectiveTime;
	}

	public void setStartelectiveTime(String startelectiveTime) {
		this.startelectiveTime = startelectiveTime;
	}

	public String getEndelectiveTime() {
		return endelectiveTime;
	}

	public void setEndelectiveTime(String endelectiveTime) {
		this.endelectiveTime = endelectiveTime;
	}

	public int getElectiveType() {
		return electiveType;
	}

	public void setElectiveType(int electiveType) {
		this.electiveType = electiveType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the stored reference, so any change made through the result also changes this bean's
	 * requirement.
	 */
	public RequireBean getRequire() {
		return require;
	}

	public void setRequire(RequireBean require) {
		this.require = require;
	}

	public void setShowDynamic(String showDynamic) {
		this.showDynamic = showDynamic;
	}

	public String getShowDynamic() {
		return showDynamic;
	}
}
