package cn.com.belterix.mail.bean;

import java.io.Serializable;

/**
 * A folder the user made for mail.
 */
public class FolderBean implements Serializable {

	private String id;
	private String folderName;

	public String getId() {
		return id;
	}

	public String getFolderName() {
		return folderName;
	}
}
