/*
 * Plain serializable holder of a tag's id, title, name, level and num, with a getter and setter
 * for each field and no logic.
 */
package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * A receiver tag: a grade, class or group that receivers are picked from.
 */
public class Tag implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String name;
	private String level;
	/**
	 * Stays 0 until a setter or deserialization sets it.
	 */
	private int num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
