/*
 * Shows a student's elected courses for one term, grouped by class-time tabs. newInstance puts the
 * term id into the arguments, and onCreateView reads it back, sets up a read-only course list and
 * starts a background fetch. On success the groups are split into a tab list and a map from
 * class-time id to that group's courses. A horizontal row of text tabs is then built, and the
 * first group fills the list; tapping a tab swaps the list to that group. The loading window is
 * shown before each fetch and hidden on both success and failure.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.adapter.CourseListAdapter;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.KontInfoBean;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseElectiveResultFragment extends BaseFragment {
	private Activity ctx;
	private AppContext appContext;
	private Resources res;
	private LoadingWindow mLoading;
	@Bind(R.id.lv_course)
	ListView lvCourse;
	@Bind(R.id.empty_view)
	View emptyView;
	@Bind(R.id.ll_kont)
	LinearLayout llKont;
	@Bind(R.id.hs_kont)
	HorizontalScrollView hsKont;//水平滑动的tab条
	
	private List<KontInfoBean> kontList = new ArrayList<KontInfoBean>();//tab条对应的头部
	/**
	 * Keyed by class-time id, the same value stored as each tab's tag, so a clicked tab can look
	 * up its courses.
	 */
	private Map<String,List<CourseBean>> courseListMap = new HashMap<String, List<CourseBean>>();
	private List<CourseBean> courseList = new ArrayList<CourseBean>();
	private CourseListAdapter courseAdapter;
	private String curSelectedKnotId;
	private String termId;
	/**
	 * Starts true and is set false only when the server's switch number is 1; it is also passed to
	 * the detail screen.
	 */
	private boolean showStuNum = true;
	
	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
	private BaseTask<Void, CourseListResult> getCourseListTask;
	
	/**
	 * Passing the term id through the arguments keeps it available when the framework re-creates
	 * the fragment.
	 */
	public static CourseElectiveResultFragment newInstance(String termId) {
		CourseElectiveResultFragment fragment = new CourseElectiveResultFragment();
		
        Bundle args = new Bundle();
    	args.putString("termId", termId);
        fragment.setArguments(args);
        
		return fragment;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		appContext = AppContext.getInstance();
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_elective_course_result_fragment, null);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			// If there are no arguments, termId stays null and is sent to the API and the detail
			// screen as null.
			termId = bundle.getString("termId");
		}
		
		res = getResources();
		courseAdapter = new CourseListAdapter(ctx);
		// The op button is hidden here, and the detail screen gets ShowOpBtn false, so
		// onOpBtnClick is left empty.
		courseAdapter.showOpBtn(false);
		courseAdapter.setListener(new CourseListAdapter.Listener() {
			@Override
			public void onOpBtnClick(CourseBean bean) {
			}
			
			@Override
			public void onItemClick(CourseBean bean) {
				Intent intent = new Intent(ctx, CourseElectiveCourseDetailActivity.class);
				intent.putExtra("CourseBean", bean);
				intent.putExtra("ShowOpBtn", false);
				intent.putExtra("termId", termId);
				intent.putExtra("showStuNum", showStuNum);
				startActivity(intent);
			}
		});
		lvCourse.setAdapter(courseAdapter);
		getCourseList();
		return view;
	}
	
	
	
	// 显示等待框
	private void showLoadingDialog() {
		// Created once over the activity's decor view, then reused on later fetches.
		if (mLoading == null) 
			mLoading = new LoadingWindow(ctx, ctx.getWindow().getDecorView());
		mLoading.show();
	}
	
	// 隐藏等待框
	private void hideLoadingDialog() {
		if (mLoading != null)
			mLoading.dismiss();
	}
	
	private void showEmptyView(boolean isShow) {
		if (isShow) {
			lvCourse.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			lvCourse.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取选课结果,按节次分组显示
	 */
	private void getCourseList() {
		showLoadingDialog();
		// A fetch that is still running is cancelled with interruption before the field is
		// replaced by the new task.
		if (getCourseListTask != null && getCourseListTask.getStatus() == AsyncTask.Status.RUNNING) {
			getCourseListTask.cancel(true);
		}
		
		getCourseListTask = new BaseTask<Void, CourseListResult>() {
			@Override
			protected CourseListResult doInBackground(Void... params) {
				// On any exception the result stays null and the error is published as progress
				// wrapped in an HttpConnectException.
				CourseListResult result = null;
				try {
					result = api.getElectiveResult(termId);
					
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}

				return result;
			}
		};
		
		getCourseListTask.setTaskListener(new BaseTask.TaskListener<CourseListResult>() {
			@Override
			public void onSuccess(CourseListResult result) {
				hideLoadingDialog();
				// On a non-success result the server message is shown, and the tabs and list from
				// the previous load stay as they were.
				if(!result.isSuccess()){
					FoxToast.showException(appContext, result.getMessage(), Toast.LENGTH_SHORT);
					return;
				}
				
				List<CourseListBean> courseListBeans = result.getData();
				
				kontList.clear();
				courseListMap.clear();
				// courseList is cleared only when new data arrives, while the tabs and map are
				// always reset first.
				if(!CollectionUtils.isEmpty(courseListBeans)){
					courseList.clear();
					
					for(CourseListBean courseListBean : courseListBeans){
						courseList.addAll(courseListBean.getCourseInfo());
						courseListBean.setKontInfoIntoCouseList();
						
						kontList.add(courseListBean.getKontInfo());
						// If two groups share a class-time id, the later one overwrites the map
						// entry but both tabs are still added.
						courseListMap.put(courseListBean.getKontInfo().getClassTimeId(), courseListBean.getCourseInfo());
					} 
					List<CourseBean> beans;
					// A non-empty response always yields at least one tab, so the first group is
					// selected and shown by default.
					beans = courseListMap.get(kontList.get(0).getClassTimeId());
					kontList.get(0).setSelected(true);
					
					if(beans.size() > 0){
						showEmptyView(false);
						// Student counts are hidden only when the switch number is 1 and the first
						// group has courses; otherwise the current setting is kept.
						if(result.getSwitchNumber() == 1){
							showStuNum = false;
							courseAdapter.showStuNum(false);			//设置是否显示人数
						}
						courseAdapter.setList(beans, null);
					}else {
						showEmptyView(true);
					}
					
					int selectedColor = res.getColor(R.color.courseelective_color);
					int normalColor = res.getColor(R.color.main_text);
					// The size is in pixels, which is why setTextSize below uses COMPLEX_UNIT_PX.
					int textSize = res.getDimensionPixelSize(R.dimen.font_h4);
					int padding = res.getDimensionPixelSize(R.dimen.padding_small);
					int paddings = res.getDimensionPixelSize(R.dimen.padding_medium);
					llKont.removeAllViews();
					for(int i = 0; i < kontList.size(); i++){
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.MATCH_PARENT);
						
						// With three tabs: tab 0 gets a medium left margin, tab 1 a small left
						// margin, and tab 2 a small left and a medium right margin. With a single
						// tab only the first branch runs, so it gets no right margin.
						if(i==0){
							params.setMargins(paddings, 0, 0, 0);		//第一个tab
						} else if(i == kontList.size() - 1){
							params.setMargins(padding, 0, paddings, 0);	//最后一个tab
						} else {
							params.setMargins(padding, 0, 0, 0);		//中间的tab
						}
						
						final KontInfoBean kont = kontList.get(i);
						TextView tab = new TextView(ctx);
						tab.setGravity(Gravity.CENTER);
						tab.setLayoutParams(params);
						tab.setBackgroundDrawable(res.getDrawable(R.drawable.bg_underline_blue));
						tab.setTextColor(normalColor);
						tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
						tab.setPadding(paddings, 0, paddings, 0);
						tab.setText(kont.getClassTimeName());
						// The click handler matches tabs by this tag, not by their position.
						tab.setTag(kont.getClassTimeId());
						
						//设置点击监听,选中当前点击的tab
						tab.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								curSelectedKnotId = kont.getClassTimeId();
								
								// Child j is paired with kontList entry j, which holds because the
								// tabs are added in list order. Every tab whose tag matches is
								// highlighted and fills the list; all other tabs are reset.
								int childCount = llKont.getChildCount();
								for (int j = 0; j < childCount; j++) {
									TextView v2 = (TextView) llKont.getChildAt(j);
									if(curSelectedKnotId.equals(v2.getTag())){
										v2.setSelected(true);
										v2.setTextColor(selectedColor);
										
										List<CourseBean> beans;
										beans = courseListMap.get(kontList.get(j).getClassTimeId());
										
										if(beans.size()>0){
											showEmptyView(false);
											courseAdapter.setList(beans, null);
										}else {
											showEmptyView(true);
										}
									}else {
										v2.setSelected(false);
										v2.setTextColor(normalColor);
									}
								}
							}
						});
						
						// Only the first bean was flagged above, so on a fresh load the first tab
						// starts highlighted.
						if(kont.isSelected()){
							tab.setSelected(true);
							tab.setTextColor(selectedColor);
						}else {
							tab.setSelected(false);
							tab.setTextColor(normalColor);
						}
						llKont.addView(tab);
					};
					// The tab strip is made visible only after a non-empty response has been
					// turned into tabs.
					hsKont.setVisibility(View.VISIBLE);
				}else {
					// An empty response shows the empty view but leaves the tab strip's contents
					// and visibility as they were.
					showEmptyView(true);
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				// The exception's message is not shown; a fixed network-error string is used
				// instead.
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
}
