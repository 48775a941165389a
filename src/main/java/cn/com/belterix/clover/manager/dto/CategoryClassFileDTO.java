package cn.com.belterix.clover.manager.dto;

/**
 * A row of the file manager: either a file (isItem) or a heading (courseName) such as "today".
 */
public class CategoryClassFileDTO {

	private boolean isItem;
	private ClassFileDTO classFileDTO;
	private String courseName;
	private boolean checked;
	/** the host may not delete this file */
	private boolean disable;

	public boolean isItem() { return isItem; }
	public void setIsItem(boolean isItem) { this.isItem = isItem; }
	public ClassFileDTO getClassFileDTO() { return classFileDTO; }
	public void setClassFileDTO(ClassFileDTO classFileDTO) { this.classFileDTO = classFileDTO; }
	public String getCourseName() { return courseName; }
	public void setCourseName(String courseName) { this.courseName = courseName; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean checked) { this.checked = checked; }
	public boolean isDisable() { return disable; }
}
