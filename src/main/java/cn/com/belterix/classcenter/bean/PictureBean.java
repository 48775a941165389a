package cn.com.belterix.classcenter.bean;

/**
 * A picture of a JXT album. Pictures with the same id are the same picture.
 */
public class PictureBean {

	private String picId;
	private String thumbnail;
	private String url;
	private String description;
	private String createTime;

	public String getPicId() { return picId; }
	public String getThumbnail() { return thumbnail; }
	public String getUrl() { return url; }
	public String getDescription() { return description; }
	public String getCreateTime() { return createTime; }

	@Override
	public boolean equals(Object o) {
		return o instanceof PictureBean && picId != null && picId.equals(((PictureBean) o).picId);
	}

	@Override
	public int hashCode() {
		return picId == null ? 0 : picId.hashCode();
	}
}
