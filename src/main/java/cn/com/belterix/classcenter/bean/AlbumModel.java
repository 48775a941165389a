/*
 * Serializable album record passed between screens as intent extras and filled from server JSON,
 * with plain getters and setters. Identity rests on id alone: equals and hashCode ignore every
 * other field, so an edited or recounted copy still matches its original in lists and sets.
 */
package cn.com.belterix.classcenter.bean;

import java.io.Serializable;

/**
 * A class album. Two albums are the same album when their ids match.
 */
public class AlbumModel implements Serializable {

	/**
	 * Fixed, so serialized extras keep deserializing after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String description;
	/** picture count, as the server sends it */
	private String count;
	private int power;
	/** resource id of the cover picture */
	private String resourceId;
	private String uid;
	/** 1: every member manages the album; 0: only its creator */
	private int ismanager;
	private String classFullName;
	/** seconds since the epoch, or a formatted date */
	private String dateline;
	private String thumbUrl;
	private String classId;
	private int attachCount;
	private int photoWallCount;

	/**
	 * id is 0 until set, so models without an id all equal one another.
	 */
	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
	public int getPower() { return power; }
	public void setPower(int power) { this.power = power; }
	public String getResourceId() { return resourceId; }
	public void setResourceId(String resourceId) { this.resourceId = resourceId; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public int getIsmanager() { return ismanager; }
	public void setIsmanager(int ismanager) { this.ismanager = ismanager; }
	public String getClassFullName() { return classFullName; }
	public void setClassFullName(String classFullName) { this.classFullName = classFullName; }
	public String getDateline() { return dateline; }
	public void setDateline(String dateline) { this.dateline = dateline; }
	public String getThumbUrl() { return thumbUrl; }
	public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
	public String getClassId() { return classId; }
	public void setClassId(String classId) { this.classId = classId; }
	public int getAttachCount() { return attachCount; }
	public void setAttachCount(int attachCount) { this.attachCount = attachCount; }
	public int getPhotoWallCount() { return photoWallCount; }
	public void setPhotoWallCount(int photoWallCount) { this.photoWallCount = photoWallCount; }

	@Override
	public boolean equals(Object o) {
		// Any AlbumModel, subclasses included, with the same id matches; names, counts and other
		// fields are not compared.
		return o instanceof AlbumModel && ((AlbumModel) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits the way Long.hashCode does, e.g. id 5 gives 5 and id
		// 4294967297 (2^32 + 1) gives 1 ^ 1 = 0, so equal ids always hash alike.
		return (int) (id ^ (id >>> 32));
	}
}
