/*
 * Lists exam results page by page in a pull-to-refresh list, and lets teachers filter the list by
 * class through a dropdown under the title. onRefresh, onLoadMore and a class pick each call
 * loadExamResults with a load type and the current classId. The shared page counter decides which
 * page LoadScoreList requests. Results build up in data, which is cleared on refresh or filter and
 * drives both the adapter and the empty view. Tapping a result opens the class member list for
 * teachers and the score view for everyone else, and onDestroy notifies an optional target
 * fragment.
 */
package cn.com.belterix.schoolreport;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.widget.xlistview.IXListView;
import cn.com.belterix.widget.xlistview.IXListViewLoadMore;
import cn.com.belterix.widget.xlistview.IXListViewRefreshListener;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExamResultsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,IXListViewLoadMore, IXListViewRefreshListener {
	AppContext appContext;
	/**
	 * The fixed seed gives the same sequence every run, but each getView call draws a new value,
	 * so a row's left drawable can change when the row is bound again.
	 */
	private Random random = new Random(47);
	/**
	 * The vertical offset of the class dropdown, read when the popup is first built and used for
	 * both its position and its height.
	 */
	int y;
	@Bind(R.id.txt_neterr) TextView emptyText;
	@Bind(R.id.emptyView) View emptyView;
	
	/**
	 * Page number for the next request, starting at 1. A load captures it when it starts, and its
	 * callbacks may roll it back.
	 */
	private volatile int page=1;
	private static final int PAGE_SIZE =20;
	
	/**
	 * The load type passed to loadExamResults: LOAD_MORE appends to data, LOAD_REFRESH and
	 * LOAD_FILTER replace it, and LOAD_FILTER also shows a toast when nothing matches.
	 */
	private static final int LOAD_MORE = 0x110;
	private static final int LOAD_REFRESH = 0x111;
	private static final int LOAD_FILTER = 0x112;
	
	private FragmentActivity mainActivity;
	/**
	 * Set through setTarget; onDestroy calls its onActivityResult with request code 10.
	 */
	Fragment target;
	View v ;
	TextView title;
	String classId;
	private IXListView listView;
	private ExamResultAdapter mAdapter;
	/** 数据集合 **/
	private List<ExamResult> data = new ArrayList<ExamResult>();
	private PopupListWindow mWindow;
	private List<ClassModel> classes = new ArrayList<ClassModel>();
	/**
	 * Mirrors the title's selected state while the class popup is open; the popup's dismiss
	 * listener sets it back to false.
	 */
	private boolean isSelected;
    
    /**
     * 设置target
     * @param fragment
     */
    public void setTarget(Fragment fragment){
    	this.target = fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
		appContext = AppContext.getInstance();
		// Resets the message controller for the SCORE_PUBLISH type each time the fragment is
		// created.
		XmppMsgController msgController = XmppMsgController.Factory.create(1);
		msgController.reset(SysType.SCORE_PUBLISH);
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// The view is built once and reused; a later call only detaches it from its old parent, so
		// the list is not reloaded.
		if(v==null){
			v = inflater.inflate(R.layout.exam_result_fragment, container, false);
			listView = (IXListView) v.findViewById(R.id.listview);
			listView.setPullRefreshEnable(this);
			listView.setPullLoadEnable(this);
			mAdapter  = new ExamResultAdapter(mainActivity);
			listView.setAdapter(mAdapter);
			initHeader(v);
			// Students and parents are fixed to their own class; teachers start with classId unset
			// until they pick a class from the dropdown.
			if(appContext.getHost().isStudent()||appContext.getHost().isParent()){
				classId = appContext.getHost().getClassId();
			}
			// The first page is loaded through the list's own refresh rather than by a direct
			// loadExamResults call.
			listView.startRefresh();
			emptyText.setText(R.string.no_score_tips);
		}else{
            if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
          }
        }
		return v;
	}

	private void initHeader(View v){
		v.findViewById(R.id.header_plus).setVisibility(View.GONE);
		v.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainActivity.getSupportFragmentManager().popBackStack();
			}
		});
		title = (TextView) v.findViewById(R.id.header_title);
		title.setText(R.string.school_Report);
		// Only teachers get the expand arrow and a clickable title that opens the class filter.
		if(appContext.getHost().isTeacher()){
			Drawable right = getResources().getDrawable(R.drawable.action_expand);
        	right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        	title.setCompoundDrawables(null, null, right, null);
			title.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_title:
			// Each click shows the popup; its dismiss listener resets the selected state
			// afterwards.
			isSelected = !isSelected;
			v.setSelected(isSelected);
			loadMyClasses();
			break;

		default:
			break;
		}
	}
	
	static class ViewHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text5;
		View panel;
	}
	
	/**
	 * A row shows the level before the name when a level is set, for example "Grade 3" and "Class
	 * 2" give "Grade 3Class 2"; otherwise it shows the name alone.
	 */
	class classModelAdapter extends ArrayListAdapter<ClassModel> {

		public classModelAdapter(Activity context) {
			super(context);
		}

		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_1, parent,false);
				viewHolder.text1 = (TextView) v.findViewById(R.id.text1);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)v.getTag();
			}
			ClassModel result = (ClassModel) mList.get(position);
			if(result.getLevel()!=null)
				viewHolder.text1.setText(result.getLevel()+result.getName());
			else {
				viewHolder.text1.setText(result.getName());
			}
			return v;
		}
	}
	
	class ExamResultAdapter extends ArrayListAdapter<ExamResult> {
		int margin =0;
		public ExamResultAdapter(Activity context) {
			super(context);
			margin = context.getResources().getDimensionPixelSize(R.dimen.tweet_view_padding);
		}

		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder viewHolder;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(mContext).inflate(R.layout.exam_result_item, 
						parent,false);
				viewHolder.text1 = (TextView) v.findViewById(R.id.title);
				viewHolder.text2 = (TextView) v.findViewById(R.id.class_name);
				viewHolder.text3 = (TextView) v.findViewById(R.id.date);
				viewHolder.text4 = (TextView) v.findViewById(R.id.subjet);
				viewHolder.text5 = (TextView) v.findViewById(R.id.score);
				viewHolder.panel = v.findViewById(R.id.exam_panel);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)v.getTag();
			}
			final ExamResult result = (ExamResult) mList.get(position);
			viewHolder.text1.setText(result.name);
			// nextInt(5) gives indexes 0 to 4, so LINE_RESIDS must have at least five entries.
			Drawable left = getResources().getDrawable(Constants.LINE_RESIDS[random.nextInt(5)]);
			viewHolder.text1.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			viewHolder.text2.setText(getString(R.string.exam_class_pre,result.className));
			String dateString = result.date;
			if(!TextUtils.isEmpty(dateString)){
				viewHolder.text3.setText(getString(R.string.exam_time_pre,dateString));
				viewHolder.text3.setVisibility(View.VISIBLE);
			}else{
				viewHolder.text3.setVisibility(View.GONE);
			}
			viewHolder.text4.setText(getString(R.string.exam_subject_pre,result.subjects));
			// The score line is shown only to non-teachers; a missing sum shows a fixed
			// placeholder in the same score template.
			if(!appContext.getHost().isTeacher()){
				viewHolder.text5.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(result.sum)){
					viewHolder.text5.setText(Html.fromHtml(getString(R.string.exam_score_pre,result.sum)));
				}else{
					viewHolder.text5.setText(Html.fromHtml(getString(R.string.exam_score_pre,"无")));
				}
			}
			// The listener is set again on every bind so that it captures this row's result.
			// Teachers get the class member list for that class and exam; others get their score
			// directly, with no student uid.
			viewHolder.panel.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(appContext.getHost().isTeacher()){
						UIhelper.addFragmentToStack(mainActivity, 
								ClassMembersFragment.newInstance(result.classId,result.id));
					}else{
						UIhelper.addFragmentToStack(mainActivity, 
								ScoreResultFragment.newInstance(result.classId, result.id,null));
					}
				}
			});
			return v;
		}
	}
	
	/**
	 * Swaps the list and the empty view so that exactly one of them is visible.
	 */
	private void updateEmptyStatus(boolean empty) {
		if (empty) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The popup is built once, on first use. Its height is the screen height minus the offset y,
	 * and the same y places it below the title.
	 */
	private void popClassesWindow(){
		if(mWindow==null){
			y = getResources().getDimensionPixelSize(R.dimen.class_window_y_offset);
			mWindow = new PopupListWindow(mainActivity);
			classModelAdapter adapter = new classModelAdapter(mainActivity);
			mWindow.setAdapter(adapter);
			mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mWindow.setFixHeight(UIhelper.getScreenHeight()-y);
			// Undoes the 0.6 window dimming applied when the popup is shown and clears the title's
			// selected state.
			mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mWindow.setWindowAlpha(1f);
					isSelected =false;
					title.setSelected(isSelected);
				}
			});
			mWindow.setSelector(R.drawable.dialog_item_selector);
			mWindow.setOnItemClickListener(this);
			adapter.setList(classes);
		}
		mWindow.setWindowAlpha(0.6f);
		mWindow.showAsDropDown(title,0,y);
	}
	
	private void loadMyClasses(){
		// Classes are fetched only once; after that, the cached list opens the popup straight
		// away.
		if(classes.size()>0){
			popClassesWindow();
		}else{
			FindClassesTask mTask = new FindClassesTask(mainActivity);
			mTask.setFeedListener(new DefaultFeedListener(mainActivity.getWindow().getDecorView()));
			mTask.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {

				@Override
				public void onSuccess(List<ClassModel> result) {
					// The fragment may be detached by the time the task finishes, and getString
					// needs an attached fragment. A name-only "all" entry goes in front of the
					// fetched classes.
					if(getActivity()!=null){
						ClassModel all =  new ClassModel();
						all.setName(getString(R.string.view_note_publish_visual_for_all));
						classes.add(all);
						classes.addAll(result);
						popClassesWindow();
					}
				}
				public void onFailed(HttpConnectException exception) {
                    FoxToast.showWarning(mainActivity, exception.getMessage(), Toast.LENGTH_SHORT);
                }
			});
			mTask.execute(appContext.getHost().getId(),"");
		}
	}
	
	private void loadExamResults(final int type,String classId){
		// Captures the page at call time, so a failure rolls the page back only if no later call
		// has already changed it.
		final int requestedPage = page;
		LoadScoreList mTask = new LoadScoreList(requestedPage);
		mTask.setTaskListener(new BaseTask.TaskListener<ExamResultList>() {
			public void onSuccess(ExamResultList result) {
				if(getActivity()!=null){
					listView.stopRefresh();
					listView.stopLoadMore();
					if(result.isSuccess()){
						if (mAdapter == null) {
							mAdapter = new ExamResultAdapter(mainActivity);
						}
						if(type==LOAD_FILTER&&result.list==null){
							FoxToast.showToast(mainActivity, R.string.no_query_report, Toast.LENGTH_SHORT);
						}
						// A page shorter than PAGE_SIZE is the last one, for example 13 results
						// out of 20, so pull-to-load is turned off until onRefresh or a class pick
						// turns it back on.
						if(result.list==null||result.list.size()<PAGE_SIZE)
							listView.disablePullLoad();
						// Refresh and filter replace the accumulated data; load-more appends to
						// it.
						if(type==LOAD_REFRESH||type==LOAD_FILTER) data.clear();
						if(!CollectionUtils.isEmpty(result.list)){
                            data.addAll(result.list);
                        }
						if(data.size()==0){
							updateEmptyStatus(true);
						}else {
							updateEmptyStatus(false);
						}
						mAdapter.setList(data);
					}else{
						// A failed load-more steps the page back, for example from 3 to 2, so the
						// next onLoadMore asks for page 3 again.
						if(type==LOAD_MORE&&page==requestedPage){
							page=requestedPage-1;
						}
						FoxToast.showToast(mainActivity, result.getMsg(),Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void onFailed(HttpConnectException exception) {
				// On a network failure, the empty view appears only if nothing has been loaded
				// yet; rows already shown stay.
				if(data.size()==0){
					updateEmptyStatus(true);
				}
				if(type==LOAD_MORE&&page==requestedPage){
					page=requestedPage-1;
				}
				listView.setLoadFailed();
				listView.stopRefresh();
				FoxToast.showWarning(mainActivity, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		mTask.execute(classId);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ClassModel result = (ClassModel) parent.getAdapter().getItem(position);
			// A positive id filters by that class and shows its name in the title; any other
			// entry, such as the "all" entry, clears the filter and restores the default title.
			if(result.getId()>0){
				classId = String.valueOf(result.getId());
				title.setText(result.getLevel()!=null?result.getLevel()+result.getName():result.getName());
			}else{
				classId = null;
				title.setText(R.string.school_Report);
			}
			// A new filter starts again at page 1, turns pull-to-load back on and scrolls to the
			// top.
			page=1;
			loadExamResults(LOAD_FILTER,classId);
			listView.setPullLoadEnable(this);
			listView.setSelection(0);
			mWindow.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (target != null) {
            // Notifies the fragment set through setTarget with request code 10, RESULT_OK and no
            // data.
            target.onActivityResult(10, Activity.RESULT_OK, null);
        }
	}

	static class ExamResult {
		String name;
		String id;
		String classId;
		String className;
		String date;
		String subjects;
		String sum;
	}
	
	/**
	 * Parsed by Gson from the response; the success flag and message checked in onSuccess come
	 * from MsgResult.
	 */
	class ExamResultList extends MsgResult  {
		List<ExamResult> list;
	}
	
	/**
	 * Static, so the task holds no reference to the fragment; the page is fixed when the task is
	 * constructed.
	 */
	private static class LoadScoreList extends BaseTask<String, ExamResultList> {
		private int page;
		private LoadScoreList(int page){
			this.page =page;
		}
		protected ExamResultList doInBackground(String... params) {
			ExamResultList list = null;
			// A leading comma is dropped from the class id, for example ",12" becomes "12".
			if(params[0]!=null&&params[0].startsWith(","))
				params[0] = params[0].substring(1);
			ScoreApi service = new ScoreApiImpl();
			try {
				String result = service.loadExamResults(params[0],
						String.valueOf(page),String.valueOf(PAGE_SIZE));
				list = result==null?null:new Gson().fromJson(result, ExamResultList.class);
			} catch (Exception e) {
				publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
			}
			return list;
		}
	}

	@Override
	public void onLoadMore() {
		// The page moves forward before the request; loadExamResults rolls it back if that page
		// fails.
		page++;
		loadExamResults(LOAD_MORE,classId);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1 and turns back on the pull-to-load that a short page may have
		// disabled.
		page=1;
		loadExamResults(LOAD_REFRESH,classId);
		listView.setPullLoadEnable(this);
	}
}
