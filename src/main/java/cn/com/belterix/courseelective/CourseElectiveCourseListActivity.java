/*
 * Drives the course-election screen for one term at a time: a tab strip of class-time slots above
 * a pager of course fragments, plus a countdown to the election start or end. onCreate calls
 * getTermList, whose success loads the first term through getCourseList and getElectiveDynamic;
 * refreshData repeats that pair whenever the term, tab or page changes. getElectiveDynamic stores
 * the start and end stamps and curTimeStamp, then afterGetServerTime derives status 0, 1 or 2,
 * starts a TimeCount and, inside the last ten minutes, polls the server clock each minute.
 * kontList, listfrag and the children of llKont share one order.
 */
package cn.com.belterix.courseelective;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.courseelective.api.CourseElectiveApiImpl;
import cn.com.belterix.courseelective.bean.CourseBean;
import cn.com.belterix.courseelective.bean.CourseElectiveConstants;
import cn.com.belterix.courseelective.bean.CourseListBean;
import cn.com.belterix.courseelective.bean.CourseListResult;
import cn.com.belterix.courseelective.bean.ElectiveDynamicBean;
import cn.com.belterix.courseelective.bean.ElectiveDynamicResult;
import cn.com.belterix.courseelective.bean.ElectiveTermListResult;
import cn.com.belterix.courseelective.bean.KontInfoBean;
import cn.com.belterix.courseelective.bean.RequireBean;
import cn.com.belterix.courseelective.bean.RequireItemBean;
import cn.com.belterix.courseelective.bean.ServerTimeResult;
import cn.com.belterix.courseelective.utils.CourseElectiveHelper;
import cn.com.belterix.courseelective.widget.CourseElectiveConfirmDialog;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.widget.RotateImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CourseElectiveCourseListActivity extends BaseActivity {

	private AppContext appContext;
	private Activity ctx;

	@Bind(R.id.tv_time_status)
	TextView tvTimeStatus;
	@Bind(R.id.tv_time_left)
	TextView tvTimeLeft;
	@Bind(R.id.ll_time_container)
	LinearLayout llTimeContainer;

	@Bind(R.id.iv_tips) ImageView ivTips;
	@Bind(R.id.iv_tips_notread) ImageView ivTipNotRead;
	@Bind(R.id.view_time_finish) View viewTimeFinish;

	@Bind(R.id.widget_header_back)RotateImageView headerBack;
	@Bind(R.id.widget_header_tweet_text_operate) TextView headerOperate;
	@Bind(R.id.widget_header_title) TextView tvTitle;

	private ViewPager viewPager;
	/**
	 * Pager fragments, one per entry of kontList and in the same order; each successful
	 * course-list load replaces the whole list.
	 */
	private List<BaseFragment> listfrag = new ArrayList<BaseFragment>();
	HorizontalScrollView hsKont;
	LinearLayout llKont;
	/**
	 * Class-time slots of the current term in server order. Index i here matches pager page i and
	 * tab child i of llKont, which onPageSelected relies on.
	 */
	private List<KontInfoBean> kontList = new ArrayList<KontInfoBean>();
	/**
	 * Courses of each slot keyed by its class time id; it is only read while the fragments are
	 * built.
	 */
	private Map<String, List<CourseBean>> courseListMap = new HashMap<String, List<CourseBean>>();
	/**
	 * Each request kind keeps its latest task so that a new call can cancel one that is still
	 * running.
	 */
	private BaseTask<Void, ServerTimeResult> getServerTimeTask;
	private BaseTask<Void, CourseListResult> getCourseListTask;
	private BaseTask<Void, ElectiveDynamicResult> getElectiveDynamicTask;
	private BaseTask<Void, ElectiveTermListResult> getTermListTask;
	/**
	 * Terms from the server. curSelectedFilterIndex indexes into this list, and index 0 is the
	 * term loaded first.
	 */
	private List<ElectiveTermListResult.DataBean> termList = new ArrayList<ElectiveTermListResult.DataBean>();

	private LoadingWindow mLoading;
	/**
	 * Created by timerScheduleTask inside the last ten minutes before a deadline. It is shut down
	 * by afterGetServerTime when more time remains again, or by onDestroy.
	 */
	private ScheduledExecutorService dataScheduledService;
	private TimeCount timeCounter;
	private Resources res;
	/**
	 * Divisors that onTick uses to split the remaining seconds into days and hours.
	 */
	private static final long ONE_DAY_SECONDS = 86400l;
	private static final long ONE_HOUR_SECONDS = 3600l;
	/**
	 * Current time in milliseconds. It comes from the server when the reply parses and from the
	 * device clock otherwise; afterGetServerTime compares it with the election start and end
	 * stamps.
	 */
	private long curTimeStamp;
	/**
	 * Server flag from the course list; when it is 1, each course fragment is told to hide student
	 * numbers. It stays -1 until the first successful load.
	 */
	private int switchNumber = -1;
	private int status = 0; // 0 未开始，还未选课 1选课中 2选课结束
	/**
	 * Server-reported completion flag of the current election; "1" makes the rules dialog show the
	 * yes icon.
	 */
	private String statusOk;
	private long crucialTimeDuration = 10 * 60 * 1000;// 倒计时 重刷页面的临界值（10分钟）
	private boolean showOneCourseDialogFirst = false;//是否是一个选课活动，是第一次显示对话框
	/**
	 * Last pager position already handled by onPageSelected, which returns early when that
	 * position is reported again; -1 means none.
	 */
	private int tempVpCurrentPostion = -1;//临时记录vp当前位置
	/**
	 * Class time id of the selected slot. It is kept across reloads so the same tab stays
	 * selected; null makes the next load select the first slot.
	 */
	private String curSelectedKnotId;
	/**
	 * Sent as the status argument of every course-list request; nothing in this class changes it
	 * from 0.
	 */
	private int curSelectedFilter = 0;
	private int curSelectedFilterIndex = 0;
	private String currentTermId;//当前学期

	private CourseElectiveApiImpl api = new CourseElectiveApiImpl();
	private String requireTitleString = "";
	private List<String> requireItemString = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tintColor = getResources().getColor(R.color.courseelective_color);
		setContentView(R.layout.course_elective_course_list_layout);
		// Views must be bound before initHeader, which sets text and listeners on the header
		// views.
		ButterKnife.bind(this);
		ctx = this;
		appContext = AppContext.getInstance();
		res = getResources();
		// Device time serves as a first value until a server time arrives.
		curTimeStamp = System.currentTimeMillis();
		initHeader();

		hsKont = (HorizontalScrollView) findViewById(R.id.hs_kont);
		llKont = (LinearLayout) findViewById(R.id.ll_kont);
		viewPager = (ViewPager) findViewById(R.id.viewpager_course);
		viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		// Starts the loading chain; the course list and election details are requested only after
		// the terms arrive.
		getTermList();


		ivTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOneCourseElectiveDialog(status, "1".equals(statusOk));
			}
		});
		viewTimeFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the results for the term currently picked in the switch popup.
				CourseElectiveHelper.toResultView(ctx, termList.get(curSelectedFilterIndex).getTermId());
			}
		});

	}

	/**
	 * Creates the loading window on first use and reuses it afterwards. getTermList and
	 * getElectiveDynamic show it, and their callbacks hide it.
	 */
	public void showLoadingDialog() {
		if (mLoading == null) {
			mLoading = new LoadingWindow(this, getWindow().getDecorView());
		}
		mLoading.show();
	}

	public void hideLoadingDialog() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly; the event is still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initHeader() {
		headerOperate.setText("切换");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterWindow();
			}
		});
	}

	/**
	 * Builds a popup listing all terms. Picking one resets the slot selection, retitles the header
	 * and reloads both requests for that term.
	 */
	private void showFilterWindow() {
		final PopupListWindow filterWindow = new PopupListWindow(ctx);

		//设置适配器
		filterWindow.setAdapter(new QuickAdapter<ElectiveTermListResult.DataBean>(appContext, R.layout.item_list_popup, termList) {
			@Override
			protected void convert(BaseAdapterHelper helper, ElectiveTermListResult.DataBean item) {
				helper.setText(R.id.text, item.getStudyYear() + item.getStudyTerm() + item.getStudyLevel());
				helper.setImageDrawable(R.id.img,getResources().getDrawable(R.drawable.icon_courseelective_gou));
				// The currently selected term is tinted and gets the check mark; every other row
				// is black without the mark.
				if (helper.getPosition() == curSelectedFilterIndex){
					helper.setTextColor(R.id.text,getResources().getColor(R.color.courseelective_color));
					helper.setVisible(R.id.img,true);
				}else{
					helper.setTextColor(R.id.text,getResources().getColor(R.color.black));
					helper.setVisible(R.id.img,false);
				}
			}
		});

		filterWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		filterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filterWindow.setWindowAlpha(1f);
			}
		});
		//设置选择器
		filterWindow.setSelector(R.drawable.dialog_item_selector);

		filterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				filterWindow.dismiss();
				curSelectedFilterIndex = position;

				// Clearing both values makes the next course-list load select the first slot of
				// the new term, and lets onPageSelected handle any position again.
				tempVpCurrentPostion = -1;
				curSelectedKnotId = null;
				tvTitle.setText(termList.get(position).getStudyYear()+termList.get(position).getStudyTerm()+termList.get(position).getStudyLevel());
				getCourseList(curSelectedFilter, termList.get(curSelectedFilterIndex).getTermId());
				getElectiveDynamic(termList.get(curSelectedFilterIndex).getTermId());


				// 滚动文本
				hsKont.post(new Runnable() {
					// Posted so the scroll runs after pending layout work, bringing the tab strip
					// back to its start.
					public void run() {
						hsKont.fullScroll(HorizontalScrollView.FOCUS_LEFT);
					}
				});

			}
		});
		// Dims the window behind the popup; the dismiss listener restores full alpha.
		filterWindow.setWindowAlpha(0.6f);
		//参照哪个控件展示在哪个方向
		filterWindow.showAsDropDown(headerBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reloads the course list and election details for the term at curSelectedFilterIndex. It is
	 * called on a tab click, on a page change and when the countdown before the start ends.
	 */
	public void refreshData() {
		getCourseList(curSelectedFilter, termList.get(curSelectedFilterIndex).getTermId());
		getElectiveDynamic(termList.get(curSelectedFilterIndex).getTermId());
	}

	//获取学期列表接口
	private void getTermList(){
		// The loading window is shown before the request, and both callbacks hide it.
		showLoadingDialog();
		// A still-running earlier request is cancelled before a new task replaces it.
		if (getTermListTask != null && getTermListTask.getStatus() == Status.RUNNING) {
			getTermListTask.cancel(true);
		}
		getTermListTask = new BaseTask<Void, ElectiveTermListResult>() {
			@Override
			protected ElectiveTermListResult doInBackground(Void... params) {
				ElectiveTermListResult r = null;
				try {
					r = api.getElectiveTermList();
				} catch (Exception e) {
					// An exception is reported through publishProgress as an HttpConnectException,
					// and the task then returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return r;
			}
		};
		getTermListTask.setTaskListener(new BaseTask.TaskListener<ElectiveTermListResult>() {
			@Override
			public void onSuccess(ElectiveTermListResult data) {
				hideLoadingDialog();
				// Without term data there is nothing to show, so the screen closes.
				if(data==null || data.getData()==null){
					finish();
					return;
				}
				termList = data.getData();
				if (termList.size() > 0) {
					// With one term there is nothing to switch to, so the switch button is hidden
					// and the rules dialog is queued to open once after the first election details
					// arrive. With several terms, the user is told how many exist.
					if(termList.size()==1){
						headerOperate.setVisibility(View.GONE);
						showOneCourseDialogFirst = true;
					}else{
						headerOperate.setVisibility(View.VISIBLE);
						showMutiCourseElectiveDialog(termList.size());
					}
					// The first term loads by default, which matches curSelectedFilterIndex still
					// being 0.
					getCourseList(curSelectedFilter, termList.get(0).getTermId());
					currentTermId = termList.get(0).getTermId();
					getElectiveDynamic(termList.get(0).getTermId());
					tvTitle.setText(termList.get(0).getStudyYear() + termList.get(0).getStudyTerm() + termList.get(0).getStudyLevel());
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
				finish();
			}
		});
		getTermListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	
	/**
	 * Rebuilds the slot tabs and pager for termId. The status parameter shadows the field of the
	 * same name and is only sent to the API. If the reply says the election window is over, the
	 * result view replaces the list. On success, it fills the slot state, restores the earlier
	 * selection and builds one tab per slot. On a server error or a request failure, it empties
	 * everything.
	 */
	private void getCourseList(final int status,final String termId) {

		if (getCourseListTask != null && getCourseListTask.getStatus() == Status.RUNNING) {
			getCourseListTask.cancel(true);
		}
		getCourseListTask = new BaseTask<Void, CourseListResult>() {
			@Override
			protected CourseListResult doInBackground(Void... params) {
				CourseListResult r = null;
				try {
					r = api.getCourseList(status,termId);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return r;
			}
		};
		getCourseListTask.setTaskListener(new BaseTask.TaskListener<CourseListResult>() {
			@Override
			public void onSuccess(CourseListResult data) {
				// isOverTime compares the start, end and server times from the reply; when it
				// holds, the course pages are swapped for the result fragment.
				if (CourseElectiveHelper.isOverTime(data.getStartTime(), data.getEndTime(), data.getServerTime())){
					showElectiveEndDialog(termId);
				}else {
					llTimeContainer.setVisibility(View.VISIBLE);
					viewTimeFinish.setVisibility(View.GONE);

					if (data.isSuccess()) {
						switchNumber = data.getSwitchNumber();
						CourseElectiveConstants.oddFlag = data.isOddFlag();
						List<CourseListBean> courseBeanList = data.getData();

						kontList.clear();
						listfrag.clear();
						courseListMap.clear();
						viewPager.removeAllViewsInLayout();

						// Each slot's info is set up before it is read, and its id then keys its
						// course list; two slots with the same id would both get the later list.
						for (CourseListBean model : courseBeanList) {
							model.setKontInfoIntoCouseList();
							kontList.add(model.getKontInfo());
							courseListMap.put(model.getKontInfo().getClassTimeId(), model.getCourseInfo());
						}
						int currentPost = 0;
						List<BaseFragment> temp = new ArrayList<BaseFragment>();
						for (int i = 0; i < kontList.size(); i++) {
							List<CourseBean> courseList = courseListMap.get(kontList.get(i).getClassTimeId());
							CourseElectiveCourseItemFragment mFrag = CourseElectiveCourseItemFragment.newInstance(courseList, termId, data.getServerTime());
							// When switchNumber is 1, each course fragment hides student numbers.
							if (switchNumber == 1) {
								mFrag.showStuNum(false);
							}
							temp.add(mFrag);
							//上次选的还是它
							if (curSelectedKnotId != null && curSelectedKnotId.equals(kontList.get(i).getClassTimeId())) {
								// This slot was the selection before the reload, so its index
								// becomes the page to reopen. For example, with slots A, B and C
								// and B selected earlier, currentPost becomes 1.
								kontList.get(i).setSelected(true);
								currentPost = i;
							} else {
								kontList.get(i).setSelected(false);
							}
						}

						listfrag = temp;

						// On the first load of a term, or after a term switch, the first slot
						// becomes the selection.
						if (curSelectedKnotId == null && kontList.size() > 0) {
							curSelectedKnotId = kontList.get(0).getClassTimeId();
							kontList.get(0).setSelected(true);
							currentPost = 0;
						}

						// A new adapter is set instead of updating the old one; because the
						// adapter returns POSITION_NONE, all pages are recreated.
						final SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(
								getSupportFragmentManager(), listfrag);
						viewPager.setAdapter(mAdapter);

						if (listfrag.size() > 0&&currentPost<listfrag.size()) {
							// Jumps to the selected slot's page without animation.
							viewPager.setCurrentItem(currentPost, false);
						}
						float kontTxtSize = res.getDimensionPixelSize(R.dimen.font_h4);
						int paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
						int paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);

						llKont.removeAllViews();
						for (int i = 0; i < kontList.size(); i++) {
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							// The first tab gets a medium left gap, the last gets a small left and
							// a medium right gap, and the others get a small left gap. A single
							// tab takes only the first branch, so it has no right gap.
							if (i == 0) {
								lp.setMargins(paddingMedium, 0, 0, 0);
							} else if (i == kontList.size() - 1) {
								lp.setMargins(paddingSmall, 0, paddingMedium, 0);
							} else {
								lp.setMargins(paddingSmall, 0, 0, 0);
							}

							final KontInfoBean kont = kontList.get(i);

							TextView tv = new TextView(ctx);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(lp);
							tv.setBackgroundDrawable(res.getDrawable(R.drawable.bg_underline_blue));
							tv.setTextColor(res.getColor(R.color.main_text));
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, kontTxtSize);
							tv.setPadding(paddingMedium, 0, paddingMedium, 0);
							tv.setText(kont.getClassTimeName());
							// The slot id stored as the tag lets the click and page handlers find
							// a tab by id.
							tv.setTag(kont.getClassTimeId());
							tv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// A click records the slot and reloads. The loop sets
									// tempVpCurrentPostion before the asynchronous reload returns,
									// so when the rebuilt pager reports that index, onPageSelected
									// skips a second reload.
									curSelectedKnotId = kont.getClassTimeId();
									refreshData();
									int count = llKont.getChildCount();
									for (int i = 0; i < count; i++) {
										TextView t = (TextView) llKont.getChildAt(i);
										if (curSelectedKnotId.equals(t.getTag())) {
											tempVpCurrentPostion = i;
											t.setSelected(true);
											t.setTextColor(res.getColor(R.color.courseelective_color));
										} else {
											t.setSelected(false);
											t.setTextColor(res.getColor(R.color.main_text));
										}
									}
								}
							});
							if (kont.isSelected()) {
								tv.setSelected(true);
								tv.setTextColor(res.getColor(R.color.courseelective_color));
							} else {
								tv.setSelected(false);
								tv.setTextColor(res.getColor(R.color.main_text));
							}
							llKont.addView(tv);
						}
						hsKont.setVisibility(View.VISIBLE);
					} else {
						// On a server-reported failure, all slot state is emptied and an empty
						// adapter replaces the pages before the message is shown.
						kontList.clear();
						listfrag.clear();
						courseListMap.clear();
						llKont.removeAllViews();
						viewPager.removeAllViewsInLayout();

						final SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(
								getSupportFragmentManager(), listfrag);
						viewPager.setAdapter(mAdapter);
						FoxToast.showException(appContext, data.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				// A request failure leaves an empty pager and no tabs, without a toast.
				kontList.clear();
				listfrag.clear();
				courseListMap.clear();
				llKont.removeAllViews();
				viewPager.removeAllViewsInLayout();

				final SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(
						getSupportFragmentManager(), listfrag);
				viewPager.setAdapter(mAdapter);
			}
		});
		getCourseListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Fetches the server clock into curTimeStamp and re-runs afterGetServerTime; timerScheduleTask
	 * calls it every minute near a deadline.
	 */
	private void getServerTime() {
		if (getServerTimeTask != null && getServerTimeTask.getStatus() == Status.RUNNING) {
			getServerTimeTask.cancel(true);
		}
		getServerTimeTask = new BaseTask<Void, ServerTimeResult>() {
			@Override
			protected ServerTimeResult doInBackground(Void... params) {
				ServerTimeResult r = null;
				try {
					r = api.getServerTime();
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return r;
			}
		};
		getServerTimeTask.setTaskListener(new BaseTask.TaskListener<ServerTimeResult>() {
			@Override
			public void onSuccess(ServerTimeResult data) {
				// Server time arrives as yyyy-MM-dd HH:mm:ss and is read in the device's default
				// time zone; unparsable text falls back to the device clock.
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String curTimeStr = data.getServerTime();
				try {
					curTimeStamp = sdf.parse(curTimeStr).getTime();
				} catch (Exception e) {
					curTimeStamp = System.currentTimeMillis();
				}
				afterGetServerTime();
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		getServerTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Before the start, status is 0 and the countdown runs to the start. Before the end, status is
	 * 1 and it runs to the end. Otherwise, status is 2, there is no countdown and the results
	 * button is shown. The button label follows the status. Example: with a start of 10:00, an end
	 * of 12:00 and a current time of 11:55, status is 1 and timeLeft is 300000 ms.
	 */
	private void afterGetServerTime() {
		String btnTitle = res.getString(R.string.see_course_list);
		long timeLeft = -1;
		if (curTimeStamp < CourseElectiveConstants.startTimeStamp) {
			llTimeContainer.setVisibility(View.VISIBLE);
			tvTimeStatus.setText(R.string.status_start);
			timeLeft = CourseElectiveConstants.startTimeStamp - curTimeStamp;
			status = 0;
		} else if (curTimeStamp < CourseElectiveConstants.endTimeStamp) {
			tvTimeStatus.setText(R.string.status_end);
			llTimeContainer.setVisibility(View.VISIBLE);
			timeLeft = CourseElectiveConstants.endTimeStamp - curTimeStamp;
			btnTitle = res.getString(R.string.course_elective_start);
			status = 1;
		} else {
			llTimeContainer.setVisibility(View.GONE);
			viewTimeFinish.setVisibility(View.VISIBLE);
			status = 2;
			btnTitle = res.getString(R.string.see_course_result);
		}
		((TextView) viewTimeFinish).setText(btnTitle);

		// Any previous countdown is cancelled so that only one TimeCount writes to tvTimeLeft.
		shutDownTimer();
		if (timeLeft > 0) {
			timeCounter = new TimeCount(timeLeft, 1000);
			timeCounter.start();
			
			// Under 600000 ms, the server clock is re-read every minute and the countdown is
			// rebuilt from it. For example, the 300000 ms case starts polling, while two hours
			// left shuts polling down.
			if(timeLeft < crucialTimeDuration) {
				timerScheduleTask();
			} else {
				shutDownSchedule();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shutDownSchedule();
		shutDownTimer();
	}

	private void shutDownSchedule() {
		if (dataScheduledService != null) {
			dataScheduledService.shutdown();
		}
	}

	private void shutDownTimer() {
		if (timeCounter != null) {
			timeCounter.cancel();
		}
	}

	/**
	 * Countdown that writes the remaining time into tvTimeLeft on each tick and, at zero, moves
	 * the screen on according to status.
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the start is reached, the device clock is used, the data reloads and the status
			// is recomputed. When the end is reached, the status is recomputed and the result view
			// replaces the pages. Status 2 never has a running counter, because afterGetServerTime
			// starts one only when timeLeft > 0.
			if (status == 0) {
				curTimeStamp = System.currentTimeMillis();
				refreshData();
				afterGetServerTime();
			} else if (status == 1) {
				curTimeStamp = System.currentTimeMillis();
				afterGetServerTime();
				showElectiveEndDialog(termList.get(curSelectedFilterIndex).getTermId());
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Example: 90061000 ms is 90061 s, which gives day 1, hour 1 (3661 / 3600), minutes 1
			// (61 / 60) and seconds 1.
			int day = (int) (millisUntilFinished / 1000 / ONE_DAY_SECONDS);
			int hour = (int) ((millisUntilFinished / 1000 - day * ONE_DAY_SECONDS) / ONE_HOUR_SECONDS);
			int minutes = (int) ((millisUntilFinished / 1000 - day * ONE_DAY_SECONDS - hour * ONE_HOUR_SECONDS) / 60);
			int seconds = (int) (millisUntilFinished / 1000 - day * ONE_DAY_SECONDS - hour * ONE_HOUR_SECONDS - minutes * 60);

			StringBuilder sb = new StringBuilder();
			// Days appear only when at least one is left and are not padded; hours, minutes and
			// seconds always appear, padded to two digits.
			if (day > 0) {
				sb.append(day + res.getString(R.string.day_tip));
			}
			if (hour < 10) {
				sb.append("0");
			}
			sb.append(hour + "小时");
			if (minutes < 10) {
				sb.append("0");
			}
			sb.append(minutes + "分");
			if (seconds < 10) {
				sb.append("0");
			}
			sb.append(seconds + "秒");
			tvTimeLeft.setText(sb.toString());
		}
	}

	/**
	 * Creates a single-thread scheduler only when none is active, so repeated calls near a
	 * deadline do not stack polling. The first getServerTime runs at once, then every 60 seconds.
	 */
	private void timerScheduleTask() {
		if (dataScheduledService == null || dataScheduledService.isShutdown()) {
			dataScheduledService = Executors.newScheduledThreadPool(1);
			TimerTask mTimerTask = new TimerTask() {
				@Override
				public void run() {
					getServerTime();
				}
			};
			dataScheduledService.scheduleAtFixedRate(mTimerTask,0,60,TimeUnit.SECONDS);
		}
	}

	/**
	 * Loads the election details for termId together with the server time, then updates the
	 * countdown, the rules text and the rules icons.
	 */
	private void getElectiveDynamic(final String termId) {
		showLoadingDialog();
		if (getElectiveDynamicTask != null && getElectiveDynamicTask.getStatus() == Status.RUNNING) {
			getElectiveDynamicTask.cancel(true);
		}
		getElectiveDynamicTask = new BaseTask<Void, ElectiveDynamicResult>() {
			@Override
			protected ElectiveDynamicResult doInBackground(Void... params) {
				ElectiveDynamicResult r = null;
				try {
					r = api.getElectiveDynamic(termId);
					// The server time is fetched in the same background call so the countdown
					// starts from it. If only this part fails, the device clock is used and the
					// request still succeeds.
					try {
						ServerTimeResult timeR = api.getServerTime();
						
						final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String curTimeStr = timeR.getServerTime();
						curTimeStamp = sdf.parse(curTimeStr).getTime();
					} catch (Exception e) {
						curTimeStamp = System.currentTimeMillis();
					}
				} catch (Exception e) {
					// Only a failure of the election request itself is reported as an error.
					publishProgress(new HttpConnectException(e.getMessage()));
					e.printStackTrace();
				}
				return r;
			}
		};
		getElectiveDynamicTask.setTaskListener(new BaseTask.TaskListener<ElectiveDynamicResult>() {
			@Override
			public void onSuccess(ElectiveDynamicResult data) {
				hideLoadingDialog();
				if (data.isSuccess()) {
					viewTimeFinish.setVisibility(View.GONE);
					ElectiveDynamicBean beanCurrent = data.getData();
					// The election name and id, and the start and end stamps below, go into static
					// fields of CourseElectiveConstants, which afterGetServerTime reads.
					CourseElectiveConstants.electiveName = beanCurrent.getElectiveName();
					CourseElectiveConstants.electiveId = beanCurrent.getElectiveId();
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String startTimeStr = beanCurrent.getStartelectiveTime();
					String endTimeStr = beanCurrent.getEndelectiveTime();
					// If a date fails to parse, the stamps it would set keep their earlier values;
					// when the start fails, the end is not updated either.
					try {
						CourseElectiveConstants.startTimeStamp = sdf.parse(startTimeStr).getTime();
						CourseElectiveConstants.endTimeStamp = sdf.parse(endTimeStr).getTime();
					} catch (Exception e) {
					}
					afterGetServerTime();
					
					String electiveType = "";
					int requireItemStringFormat = -1;
					int requireTitleStringFormat = -1;
					// Types 0 and 1 pick their title and item formats. Any other type leaves both
					// formats at -1, so requireTitleString and requireItemString keep what an
					// earlier load set.
					if (beanCurrent.getElectiveType() == 0 ) { //限定选课 by接次 
						electiveType = res.getString(R.string.elective_type_xdxd_jieci);
						requireItemStringFormat= R.string.require_jieci_item_text;
						requireTitleStringFormat = R.string.require_jieci_title_text;
					} else if (beanCurrent.getElectiveType() == 1) { //限定选课 by门数 
						electiveType = res.getString(R.string.elective_type_xdxd_menshu);
						requireItemStringFormat =R.string.require_menshu_item_text;
						requireTitleStringFormat = R.string.require_menshu_title_text;
					} else { //意向性
						electiveType = res.getString(R.string.elective_type_yxj);
					}
					
					//当前可选课选课规则 (Require)
					RequireBean requireBean = beanCurrent.getRequire();
					List<RequireItemBean> requireBeanList = new ArrayList<RequireItemBean>();
					if (requireBean != null && requireTitleStringFormat != -1) {
						RequireItemBean requireItemBean = requireBean.getTotal();								
						// Empty counts show as "0". Each formatted string passes through
						// Html.fromHtml and toString, which keeps only the plain text.
						String needNum = StringUtils.isEmpty(requireItemBean.getNeedNum()) ? "0" : requireItemBean.getNeedNum();
						String selectedNum = StringUtils.isEmpty(requireItemBean.getSelectedNum()) ? "0" : requireItemBean.getSelectedNum();
						
						requireTitleString = Html.fromHtml(res.getString(requireTitleStringFormat, needNum, selectedNum)).toString();
						requireBeanList.addAll(requireBean.getList());
								
						// Item lines are rebuilt on each load in server order;
						// showOneCourseElectiveDialog joins them after the title.
						requireItemString.clear();
						if (!CollectionUtils.isEmpty(requireBeanList)) {
							for (int i = 0; i < requireBeanList.size(); i++) {
								RequireItemBean bean = requireBeanList.get(i);
								String title = bean.getTitle();
								needNum = StringUtils.isEmpty(bean.getNeedNum()) ? "0" : bean.getNeedNum();
								selectedNum = StringUtils.isEmpty(bean.getSelectedNum()) ? "0" : bean.getSelectedNum();
								requireItemString.add(Html.fromHtml(res.getString(requireItemStringFormat, title, needNum, selectedNum ) ).toString());
							}
						}
					} 
					
					if (status == 1) {
						String statusOkLabel = data.getData().getStatus();
						if("1".equals(statusOkLabel)){
							//已完成
						}
					}

					statusOk = data.getData().getStatus();

					// The rules dialog opens by itself only once, for a single-term list, and only
					// while showDynamic is "0".
					if (showOneCourseDialogFirst && data.getData().getShowDynamic().equals("0")) {
						showOneCourseDialogFirst = false;
						showOneCourseElectiveDialog(status, "1".equals(statusOk));
					}

					// When showDynamic is "0", the rules icon and its unread dot are shown;
					// otherwise both become invisible but keep their space.
					if(data.getData().getShowDynamic().equals("0")){
						ivTipNotRead.setVisibility(View.VISIBLE);
						ivTips.setVisibility(View.VISIBLE);
					}else{
						ivTipNotRead.setVisibility(View.INVISIBLE);
						ivTips.setVisibility(View.INVISIBLE);
					}
					
				} else {
					// On a server error, the timer area, rules icons, tabs and pages are all
					// removed, and the message is shown as a warning.
					llTimeContainer.setVisibility(View.GONE);
					viewTimeFinish.setVisibility(View.GONE);

					ivTips.setVisibility(View.GONE);
					ivTipNotRead.setVisibility(View.GONE);

					kontList.clear();
					listfrag.clear();
					courseListMap.clear();
					llKont.removeAllViews();
					viewPager.removeAllViewsInLayout();
					viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), listfrag));
					FoxToast.showWarning(appContext, data.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		getElectiveDynamicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The dialog is shown only while the activity is not finishing, since the term reply can
	 * arrive after the screen has closed.
	 */
	private void showMutiCourseElectiveDialog(int count) {
		CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(this, "提示", "当前存在" + count + "次选课活动！ 请切换选课活动并进行选课。");
		dialog.setPositiveButtonText("我知道了");
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (!isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * Joins the title with every item line into one text. Status 1 shows the status image, whose
	 * icon follows statusOk. The positive button only hides the unread dot; ivTips stays, so the
	 * dialog can be reopened from it.
	 */
	private void showOneCourseElectiveDialog(int status, boolean statusOk) {
		String content = "";
		String itemContent = "";
		
		//选课需要的规则
		for (int i = 0; i < requireItemString.size(); i++) {
			itemContent = itemContent.concat(requireItemString.get(i));
		}
		content = this.requireTitleString + itemContent;
		
		final CourseElectiveConfirmDialog dialog = new CourseElectiveConfirmDialog(ctx, "选课规则", content);
		dialog.setPositiveButtonText("不再提示");
		dialog.setNegativeButtonText("取消");
		if (status == 1) {
			dialog.setImageStatusShow();
		}

		if (statusOk) {
			dialog.setImageStatusDrawable(R.drawable.icon_status_yes);
		} else {
			dialog.setImageStatusDrawable(R.drawable.icon_status_no);
		}

		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				ivTipNotRead.setVisibility(View.INVISIBLE);
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows no dialog. It removes the slot tabs, their map and the countdown area, shows the
	 * results button, and gives the pager a single CourseElectiveResultFragment for termId.
	 */
	private void showElectiveEndDialog(String termId) {
		kontList.clear();
		listfrag.clear();
		courseListMap.clear();
		llKont.removeAllViews();
		hsKont.setVisibility(View.GONE);

		llTimeContainer.setVisibility(View.GONE);
		viewTimeFinish.setVisibility(View.VISIBLE);

		viewPager.removeAllViewsInLayout();
		CourseElectiveResultFragment mFrag = CourseElectiveResultFragment.newInstance(termId);
		listfrag.add(mFrag);
		final SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager(), listfrag);
		viewPager.setAdapter(mAdapter);
		if (listfrag.size() > 0) {
			viewPager.setCurrentItem(0, false);
		}
	}

	public class MyOnPageChangeListener implements  ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Handles a swipe or a programmatic page change: records the position, selects the
		 * matching slot, reloads, recolours the tabs and then scrolls the strip.
		 */
		@Override
		public void onPageSelected(int currentPosition) {
			// An already handled position returns here, so a rebuilt pager reporting the same page
			// does not start another reload.
			if (tempVpCurrentPostion == currentPosition) {
				return;
			}
			tempVpCurrentPostion = currentPosition;
			curSelectedKnotId = kontList.get(currentPosition).getClassTimeId();
			refreshData();
			int count = llKont.getChildCount();
			for (int i = 0; i < count; i++) {
				TextView t = (TextView) llKont.getChildAt(i);
				if (curSelectedKnotId.equals(t.getTag())) {
					t.setSelected(true);
					t.setTextColor(res.getColor(R.color.courseelective_color));
				} else {
					t.setSelected(false);
					t.setTextColor(res.getColor(R.color.main_text));
				}
			}
			// 滚动文本
			DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
			// Centres the selected tab by scrolling to its left edge minus half the free screen
			// width. Example: on a 1080 px screen, a 200 px tab at left 900 gives a margin of 440
			// and a scroll of 460.
			int mScreenWidth = mDisplayMetrics.widthPixels;
			int mItemWidth = llKont.getChildAt(currentPosition).getWidth();
			int mrginL = (mScreenWidth - mItemWidth) / 2;
			int scrollDistance = llKont.getChildAt(currentPosition).getLeft() - mrginL;
			hsKont.smoothScrollTo(scrollDistance, 0);
		}

	}

	/**
	 * Pager adapter over the given fragment list. It holds the caller's list rather than a copy
	 * and serves pages by index from it.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		private List<BaseFragment> fragments = null;

		public SectionsPagerAdapter(FragmentManager fm) {

			super(fm);

		}

		public SectionsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {

			super(fm);

			this.fragments = fragments;

			notifyDataSetChanged();

		}
		/**
		 * Returning POSITION_NONE makes every data change destroy and recreate all pages, so a new
		 * list always shows fresh fragments.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);

		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}


}
