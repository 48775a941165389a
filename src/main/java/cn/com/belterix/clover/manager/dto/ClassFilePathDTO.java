/*
 * Holds the path, byte size, name and suffix of a local file chosen for upload; no value is
 * checked, so each is whatever its setter last got.
 */
package cn.com.belterix.clover.manager.dto;

/**
 * A local file picked for upload.
 */
public class ClassFilePathDTO {

	private String path;
	private long size;
	private String name;
	private String suffix;

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
}
