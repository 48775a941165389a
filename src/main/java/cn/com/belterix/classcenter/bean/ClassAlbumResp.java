package cn.com.belterix.classcenter.bean;

import java.util.List;

/**
 * The "data" part of the JXT class album list reply.
 */
public class ClassAlbumResp {

	private List<ClassAlbum> data;
	private int total;

	public List<ClassAlbum> getData() {
		return data;
	}

	public int getTotal() {
		return total;
	}
}
