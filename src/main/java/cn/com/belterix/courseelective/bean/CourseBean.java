/*
 * Holds one course's data: id, status, schedule, teacher, counts and descriptive texts. Every
 * field has a getter, but only courseId, status and classTimeName have setters. Every field is a
 * String or an int, so the whole object serializes without needing other Serializable types.
 * classTimeName is the one field the shown code writes after loading: CourseListBean copies its
 * period's name into it so a course row can show its period.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;

public class CourseBean implements Serializable {

	private String courseId;
	private int status;
	private int courseProperty;
	private String courseClassroom;
	private String teacherName;
	private String courseTime;
	private String courseTimeBackup;
	private String classTimeName;
	/**
	 * personNum, studentNum, academicCredit and hoursNumber are kept as String, so any sum or
	 * comparison needs parsing first, and parsing throws on non-numeric text.
	 */
	private String personNum;
	private String typeName;
	private String courseType;
	private String courseSeries;
	private String courseSubject;
	private String commenceType;
	private String commenceProperty;
	private String academicCredit;
	private String timeStep;
	private String hoursNumber;
	private String studentNum;
	private int attachNum;
	private String courseRemark;
	private String evaluationStyle;
	private String educationTarget;
	private String courseImplementation;
	private String courseProtection;
	private String courseConsequent;
	private String courseIntroducation;
	private String coursePhotoUrl;
	private String teacherIntroducation;
	private String teacherPhotoUrl;
	private String url;
	private String courseName;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCourseProperty() {
		return courseProperty;
	}

	public String getCourseClassroom() {
		return courseClassroom;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getCourseTime() {
		return courseTime;
	}

	public String getCourseTimeBackup() {
		return courseTimeBackup;
	}

	public String getClassTimeName() {
		return classTimeName;
	}

	/**
	 * CourseListBean.setKontInfoIntoCouseList calls this with its period's name. It overwrites the
	 * earlier value, so if one object sits in several period lists, the last copy wins.
	 */
	public void setClassTimeName(String classTimeName) {
		this.classTimeName = classTimeName;
	}

	public String getPersonNum() {
		return personNum;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getCourseType() {
		return courseType;
	}

	public String getCourseSeries() {
		return courseSeries;
	}

	public String getCourseSubject() {
		return courseSubject;
	}

	public String getCommenceType() {
		return commenceType;
	}

	public String getCommenceProperty() {
		return commenceProperty;
	}

	public String getAcademicCredit() {
		return academicCredit;
	}

	public String getTimeStep() {
		return timeStep;
	}

	public String getHoursNumber() {
		return hoursNumber;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public int getAttachNum() {
		return attachNum;
	}

	public String getCourseRemark() {
		return courseRemark;
	}

	public String getEvaluationStyle() {
		return evaluationStyle;
	}

	public String getEducationTarget() {
		return educationTarget;
	}

	public String getCourseImplementation() {
		return courseImplementation;
	}

	public String getCourseProtection() {
		return courseProtection;
	}

	public String getCourseConsequent() {
		return courseConsequent;
	}

	public String getCourseIntroducation() {
		return courseIntroducation;
	}

	public String getCoursePhotoUrl() {
		return coursePhotoUrl;
	}

	public String getTeacherIntroducation() {
		return teacherIntroducation;
	}

	public String getTeacherPhotoUrl() {
		return teacherPhotoUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getCourseName() {
		return courseName;
	}
}
