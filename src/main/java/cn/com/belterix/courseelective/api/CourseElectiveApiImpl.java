/*
 * Talks to the course elective back end over HTTP GET and turns the JSON replies into result
 * beans. Every data method follows the same path: build a URL on baseUrl, fetch it with the shared
 * HttpUtils while passing the stored token, and, if StringUtils.isJson accepts the reply, parse it
 * with Gson into the declared result type. A reply that is not JSON gives null rather than an
 * error, and any exception on the way is wrapped in HttpConnectException, so callers must handle
 * both. The display methods pass an image path under the same host, with an Authorization header,
 * to BitmapManager.
 */
package cn.com.belterix.courseelective.api;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.courseelective.bean.BaseResult;
import cn.com.belterix.courseelective.bean.CourseBindingListResult;
import cn.com.belterix.courseelective.bean.CourseDetailResult;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.ServerTimeResult;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cyhl.sz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tools.HttpUtils;
import com.utils.BitmapManager;

import java.util.HashMap;
import java.util.Map;

public class CourseElectiveApiImpl implements CourseElectiveApi{

	/**
	 * Looked up by name from BeanFactoryProxy in the constructor and shared by every request this
	 * instance makes.
	 */
	private HttpUtils httpUtils;
	private BitmapManager bitmapManager;
	/**
	 * Both values are copied from Constants when the object is created, so an existing instance
	 * keeps using them even if Constants changes later.
	 */
	private String baseUrl = Constants.xkHost;
	private String token = Constants.leXueToken;
	
	
	/**
	 * Each CourseListAdapter builds its own instance, so this constructor runs once per adapter.
	 */
	public CourseElectiveApiImpl(){
		httpUtils = (HttpUtils)BeanFactoryProxy.getBean("httpUtils");
		bitmapManager = AppContext.getInstance().getBitmapManager();
	}
	
	
	@Override
	public ServerTimeResult getServerTime() throws HttpConnectException {
		
		// Stays null unless the reply passes the JSON check, which is how callers see a non-JSON
		// reply.
		ServerTimeResult result = null;
		String url = baseUrl + "/mobile/courseElective/getSystemDate.do";
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<ServerTimeResult>(){}.getType());
			}
		} catch (Exception e) {
			// Catching Exception means Gson parse errors and runtime failures inside HttpUtils are
			// wrapped too, not only network errors.
			throw new HttpConnectException(e);
		}
		
		return result;
	}

	@Override
	public ElectiveTermListResult getElectiveTermList()
			throws HttpConnectException {
		
		ElectiveTermListResult result = null;
		String url = baseUrl + "/mobile/courseElective/getElectiveTermList.do";
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<ElectiveTermListResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public ElectiveDynamicResult getElectiveDynamic(String termId) throws HttpConnectException {
		
		ElectiveDynamicResult result = null;
		// termId is appended as given by string concatenation; a null id becomes the text null in
		// the query.
		String url = baseUrl + "/mobile/courseElective/getElectiveDynamic.do?termId=" + termId;
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<ElectiveDynamicResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public CourseListResult getCourseList(int status, String termId)
			throws HttpConnectException {
		
		CourseListResult result = null;
		// status is an int, so it always appears as a number, while termId is concatenated as it
		// is: status 1 and term T2 give getCourseList.do?status=1&termId=T2.
		String url = baseUrl + "/mobile/courseElective/getCourseList.do?status=" + status + "&termId=" + termId;
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<CourseListResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}

	@Override
	public CourseDetailResult getCourseDetail(String courseId, String termId)
			throws HttpConnectException {
		
		CourseDetailResult result = null;
		String url = baseUrl + "/mobile/courseElective/getCourseDetail.do?courseId=" + courseId + "&termId=" + termId;
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<CourseDetailResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public CourseListResult getElectiveResult(String termId)
			throws HttpConnectException {
		CourseListResult result = null;
		String url = baseUrl + "/mobile/courseElective/getElectiveResult.do";
		
		// Unlike the methods above, this query is assembled from a map by HttpUtils.formatUrl
		// instead of by concatenation.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("termId", termId);
        url = HttpUtils.formatUrl(url, params);
        
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<CourseListResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public CourseBindingListResult getBindingCourse(String courseId, String termId)
			throws HttpConnectException {
		
		CourseBindingListResult result = null;
		// Parameters go through HttpUtils.formatUrl; the map is a HashMap, so the order of
		// courseId and termId in the query is not fixed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("termId", termId);
		String url = baseUrl + "/mobile/courseElective/getBindingCourse.do";
        url = HttpUtils.formatUrl(url, params);
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<CourseBindingListResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public BaseResult saveSelectCourse(String courseId, String force, String termId)
			throws HttpConnectException {
		
		BaseResult result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("termId", termId);
		// force is sent only when it is non-null and non-empty, so null and the empty string both
		// produce a request without it.
		if(!TextUtils.isEmpty(force)){
			params.put("force", force);
		}
		String url = baseUrl + "/mobile/courseElective/saveSelectCourse.do";
        url = HttpUtils.formatUrl(url, params);
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<BaseResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}

	@Override
	public BaseResult saveSelectBindingCourse(String courseId, String force, String termId)
			throws HttpConnectException {
		
		BaseResult result = null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("termId", termId);
		// Same rule as saveSelectCourse: a null or empty force leaves the parameter out entirely.
		if(!TextUtils.isEmpty(force)){
			params.put("force", force);
		}
		String url = baseUrl + "/mobile/courseElective/saveSelectBindingCourse.do";
        url = HttpUtils.formatUrl(url, params);
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<BaseResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public BaseResult cancelSelectCourse(String courseId, String termId)
			throws HttpConnectException {
		
		BaseResult result = null;
		// Cancel calls, like the list calls, go out as GET requests with the ids concatenated
		// straight into the query string.
		String url = baseUrl + "/mobile/courseElective/cancelSelectCourse.do?courseId=" + courseId + "&termId=" + termId;
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<BaseResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}

	@Override
	public BaseResult cancelSelectBindingCourse(String courseId, String termId)
			throws HttpConnectException {
		BaseResult result = null;
		String url = baseUrl + "/mobile/courseElective/cancelSelectBindingCourse.do?courseId=" + courseId + "&termId=" + termId;
		
		try {
			String jsonString = httpUtils.httpGetForString(token, AppContext.getInstance(), url);
			if(StringUtils.isJson(jsonString)){
				Gson gson = new Gson();
				result = gson.fromJson(jsonString, new TypeToken<BaseResult>(){}.getType());
			}
		} catch (Exception e) {
			throw new HttpConnectException(e);
		}
		
		return result;
	}
	
	@Override
	public void displayCourseCoverImage(final String url, ImageView iv) {
		// url is taken as a path under baseUrl; getPicUrl shows how the two are joined.
		String realUrl = getPicUrl(url);
		// Besides the token, the cover request also carries the app's User-Agent, which the two
		// photo methods below do not send.
		final Map<String, String> tokenHeader = new HashMap<String, String>();
		tokenHeader.put("User-Agent", AppContext.getInstance().getUserAgent());
        tokenHeader.put("Authorization", token);
		
        // The same placeholder drawable is shown while loading, for an empty address and on
        // failure; images are cached in memory and on disk, EXIF orientation is applied, and
        // RGB_565 stores two bytes per pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.half_rect_bg)
		.showImageForEmptyUri(R.drawable.half_rect_bg)
		.showImageOnFail(R.drawable.half_rect_bg)
		.extraForDownloader(tokenHeader)
		.cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExifParams(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The header map travels as the downloader extra, so a downloader that reads it can add
		// these headers to the image request.
		bitmapManager.displayImageByHeader(realUrl, iv, options);
	}

	@Override
	public void displayCoursePhotoImage(final String url, ImageView iv) {
		// Built like the cover image, but with only the Authorization header in the downloader
		// extra.
		String realUrl = getPicUrl(url);
		final Map<String, String> tokenHeader = new HashMap<String, String>();
        tokenHeader.put("Authorization", token);
		
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.half_rect_bg)
		.showImageForEmptyUri(R.drawable.half_rect_bg)
		.showImageOnFail(R.drawable.half_rect_bg)
		.extraForDownloader(tokenHeader)
		.cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExifParams(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		bitmapManager.displayImageByHeader(realUrl, iv, options);
	}

	@Override
	public void displayTeacherPhotoImage(final String url, ImageView iv) {
		// The body matches displayCoursePhotoImage line for line.
		String realUrl = getPicUrl(url);
		final Map<String, String> tokenHeader = new HashMap<String, String>();
        tokenHeader.put("Authorization", token);
		
        DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.half_rect_bg)
		.showImageForEmptyUri(R.drawable.half_rect_bg)
		.showImageOnFail(R.drawable.half_rect_bg)
		.extraForDownloader(tokenHeader)
		.cacheInMemory(true)
		 .cacheOnDisk(true)
		 .considerExifParams(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		bitmapManager.displayImageByHeader(realUrl, iv, options);
	}
	
	/**
	 * Joins with a single slash and no checks: img/a.jpg becomes baseUrl/img/a.jpg, a path already
	 * starting with a slash yields a double slash, and a null url yields baseUrl/null.
	 */
	private String getPicUrl(String url){
		return baseUrl + "/" + url;
	}
	
	
}
