package cn.com.belterix.classcenter.bean;

import java.util.List;

/**
 * The "data" part of the JXT album picture list reply.
 */
public class AlbumPicListData {

	private List<PictureBean> data;
	private int total;

	public List<PictureBean> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}
}
