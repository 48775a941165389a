package cn.com.belterix.classcenter.bean;

/**
 * A picture of a JXT album. Pictures with the same id are the same picture.
 */
public class PictureBean {

	private long picId;
	private String thumbnail;
	private String url;
	private String description;
	private String createTime;

	public long getPicId() { return picId; }
	public String getThumbnail() { return thumbnail; }
	public String getUrl() { return url; }
	public String getDescription() { return description; }
	public String getCreateTime() { return createTime; }

	@Override
	public boolean equals(Object o) {
		return o instanceof PictureBean && ((PictureBean) o).picId == picId;
	}

	@Override
	public int hashCode() {
		return (int) (picId ^ (picId >>> 32));
	}
}
