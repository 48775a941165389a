package cn.com.belterix.groupcenter.bean;

import java.io.Serializable;

/**
 * What a class or group QR code holds: the id of the class or group to join, and its name.
 */
public class GroupQRModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
