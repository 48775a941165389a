package cn.com.belterix.classcenter.bean;

/**
 * A picture of a class album. Pictures with the same resource module id are the same picture.
 */
public class PicturesModle {

	private String resourceId;
	private String resourceModuleId;
	private String description;
	/** seconds since the epoch */
	private long dateline;
	private long uid;

	public String getResourceId() { return resourceId; }
	public String getResourceModuleId() { return resourceModuleId; }
	public String getDescription() { return description; }
	public long getDateline() { return dateline; }
	public long getUid() { return uid; }

	@Override
	public boolean equals(Object o) {
		return o instanceof PicturesModle && resourceModuleId != null
				&& resourceModuleId.equals(((PicturesModle) o).resourceModuleId);
	}

	@Override
	public int hashCode() {
		return resourceModuleId == null ? 0 : resourceModuleId.hashCode();
	}
}
