/*
 * Carries the summary of one course, such as counts, names, a cover resource and the assistant
 * status, and can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order and with the same types: a
 * long, three ints, four strings, then an int. Adding or reordering a field means changing both
 * sides together, or values are read into the wrong fields.
 */
package cn.com.belterix.course;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDTO implements Parcelable{
	private long courseId;				// 微课程ID	
	private int examCount;				// 作业和考试总数
	private int resourceCount;			// 资源总数
	private int microCount;				// 微课程数
	private String courseName;			// 课程名
	private String resourceId;			// 封面资源地址
	private String subjectName;			// 课程学科
	private String createCourseUName;	// 班级圈名称
	/**
	 * Written and read last in the parcel, after the four strings.
	 */
	private int assistantStatus;		// 学科助手开启状态：  0：未开启，1：开启
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(courseId);
		dest.writeInt(examCount);
		dest.writeInt(resourceCount);
		dest.writeInt(microCount);
		dest.writeString(courseName);
		dest.writeString(resourceId);
		dest.writeString(subjectName);
		dest.writeString(createCourseUName);
		dest.writeInt(assistantStatus);
	}
	public static final Creator<CourseDTO> CREATOR = new Creator<CourseDTO>() {
		
		@Override
		public CourseDTO[] newArray(int size) {
			return new CourseDTO[size];
		}
		
		@Override
		public CourseDTO createFromParcel(Parcel source) {
			// Fields are set directly on an instance from the no-argument constructor, in exactly
			// the order writeToParcel wrote them.
			CourseDTO course = new CourseDTO();
			course.courseId = source.readLong();
			course.examCount = source.readInt();
			course.resourceCount = source.readInt();
			course.microCount = source.readInt();
			course.courseName = source.readString();
			course.resourceId = source.readString();
			course.subjectName = source.readString();
			course.createCourseUName = source.readString();
			course.assistantStatus = source.readInt();
			return course;
		}
	};

	public int getExamCount() {
		return examCount;
	}
	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}
	public int getResourceCount() {
		return resourceCount;
	}
	public void setResourceCount(int resourceCount) {
		this.resourceCount = resourceCount;
	}
	public int getMicroCount() {
		return microCount;
	}
	public void setMicroCount(int microCount) {
		this.microCount = microCount;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
	public String getCreateCourseUName() {
		return createCourseUName;
	}
	public void setCreateCourseUName(String createCourseUName) {
		this.createCourseUName = createCourseUName;
	}
	public long getCourseId() {
		return courseId;
	}
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}
	@Override
	public int describeContents() {
		// 0 because the parcel holds only primitives and strings, with no file descriptors.
		return 0;
	}
	public int getAssistantStatus() {
		return assistantStatus;
	}
	public void setAssistantStatus(int assistantStatus) {
		this.assistantStatus = assistantStatus;
	}
}
