package cn.com.belterix.clover.entity;

/**
 * An entry of a popup menu: its title and icon.
 */
public class OperItem {
	private int resTitleId;
	private int resImageId;

	public OperItem(int resTitleId, int resImageId) {
		this.resTitleId = resTitleId;
		this.resImageId = resImageId;
	}

	public int getResTitleId() {
		return resTitleId;
	}

	public int getResImageId() {
		return resImageId;
	}
}
