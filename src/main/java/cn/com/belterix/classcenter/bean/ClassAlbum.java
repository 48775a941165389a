/*
 * Gson target for a JXT album entry, converted into the app's AlbumModel.
 */
package cn.com.belterix.classcenter.bean;

/**
 * An album as the JXT class album list returns it.
 */
public class ClassAlbum {

	private long albumId;
	private String albumName;
	private String description;
	private int picCount;
	private String cover;
	private String createUserId;
	private String createTime;
	private String classId;

	/**
	 * picCount becomes a string, e.g. 7 gives "7", and createTime goes to dateline; power,
	 * ismanager, classFullName and resourceId keep their defaults.
	 */
	public AlbumModel toAlbumModel() {
		AlbumModel model = new AlbumModel();
		model.setId(albumId);
		model.setName(albumName);
		model.setDescription(description);
		model.setCount(String.valueOf(picCount));
		model.setThumbUrl(cover);
		model.setUid(createUserId);
		model.setDateline(createTime);
		model.setClassId(classId);
		return model;
	}
}
