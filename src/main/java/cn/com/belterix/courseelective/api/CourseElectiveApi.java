/*
 * Declares the course elective back-end calls and image helpers, implemented in this document by
 * CourseElectiveApiImpl. Each of the eleven data calls may throw HttpConnectException, while the
 * three display methods load an image straight into the given ImageView and return nothing.
 */
package cn.com.belterix.courseelective.api;

import android.widget.ImageView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.ServerTimeResult;

public interface CourseElectiveApi {

	ServerTimeResult getServerTime()
			throws HttpConnectException;
	
	ElectiveTermListResult getElectiveTermList()
			throws HttpConnectException;
	
	ElectiveDynamicResult getElectiveDynamic(String termId)
			throws HttpConnectException;
	
	CourseListResult getCourseList(int status, String termId)
			throws HttpConnectException;
	
	CourseDetailResult getCourseDetail(String courseId, String termId)
			throws HttpConnectException;
	
	CourseListResult getElectiveResult(String termId)
			throws HttpConnectException;
	
	CourseBindingListResult getBindingCourse(String courseId, String termId)
			throws HttpConnectException;
	
	/**
	 * force is optional; the implementation leaves it out of the request when it is null or empty.
	 */
	BaseResult saveSelectCourse(String courseId, String force, String termId)
			throws HttpConnectException;
	
	BaseResult saveSelectBindingCourse(String courseId, String force, String termId)
			throws HttpConnectException;
	
	BaseResult cancelSelectCourse(String courseId, String termId)
			throws HttpConnectException;
	
	BaseResult cancelSelectBindingCourse(String courseId, String termId)
			throws HttpConnectException;
	
	
	
	/**
	 * The three display methods take a path that the implementation resolves against the back-end
	 * host, not a full address.
	 */
	public void displayCourseCoverImage(String url, ImageView iv);
	
	public void displayCoursePhotoImage(String url, ImageView iv);
	
	public void displayTeacherPhotoImage(String url, ImageView iv);
	
}
