package cn.com.belterix.classcenter.bean;

/**
 * Edit-mode state of one picture cell.
 */
public class DeletePicturesItem {
	public boolean isSelected;
	/** the host may not delete this picture */
	public boolean disable;
}
