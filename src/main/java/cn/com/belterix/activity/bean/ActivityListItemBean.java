package cn.com.belterix.activity.bean;

import com.media.FoxBitmap;

import java.io.Serializable;
import java.util.List;

/**
 * An activity or lecture. Start and end are dates as "yyyy-MM-dd".
 */
public class ActivityListItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String start;
	private String end;
	private String location;
	private String description;
	/** comma list of student, teacher, parent */
	private String roles;
	private FoxBitmap cover;
	private int limitUserCount;
	private List<Comment> comments;

	public long getId() { return id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getStart() { return start; }
	public void setStart(String start) { this.start = start; }
	public String getEnd() { return end; }
	public void setEnd(String end) { this.end = end; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getRoles() { return roles; }
	public void setRoles(String roles) { this.roles = roles; }
	public FoxBitmap getCover() { return cover; }
	public void setCover(FoxBitmap cover) { this.cover = cover; }
	public int getLimitUserCount() { return limitUserCount; }
	public void setLimitUserCount(int limitUserCount) { this.limitUserCount = limitUserCount; }
	public List<Comment> getComments() { return comments; }

	/** A comment on the activity: who wrote it, its text and the names of its picture and recording files. */
	public static class Comment implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String content;
		public List<String> files;
	}
}
