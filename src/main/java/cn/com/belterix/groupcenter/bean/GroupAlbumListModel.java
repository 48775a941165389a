package cn.com.belterix.groupcenter.bean;

import java.io.Serializable;

/**
 * An album of a group (or a class album chosen as upload target).
 */
public class GroupAlbumListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String uid;
	private String name;
	private String description;
	/** 1: every member manages the album; 0: only its creator */
	private int ismanager;
	private int fieldId;
	private int count;
	/** resource id of the cover picture */
	private long rId;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public int getIsmanager() { return ismanager; }
	public void setIsmanager(int ismanager) { this.ismanager = ismanager; }
	public int getFieldId() { return fieldId; }
	public void setFieldId(int fieldId) { this.fieldId = fieldId; }
	public int getCount() { return count; }
	public long getrId() { return rId; }
}
