/*
 * Searches documents by keyword, keeps up to five recent keywords per host in shared preferences,
 * and lets the user star or unstar results. A search typed on the keyboard or picked from history
 * records the keyword, swaps the history panel for the result panel and starts
 * GetDocumentSearchResultTask. Its result is flattened into resultList in three tagged groups, and
 * the server totals for those groups drive the group title while scrolling. A star toggle runs a
 * follow task, whose success is posted on EventBus and handled in onEventMainThread. The activity
 * registers with EventBus in onCreate, then unregisters and cancels running tasks in onDestroy.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentSearchResultAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentModel;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.task.DocumentRemoveFollowTask;
import cn.com.belterix.document.task.DocumentStartFollowTask;
import cn.com.belterix.document.task.GetDocumentSearchResultTask;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.elrazo.multiselectalbum.LoadingWindow;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentSearchActivity extends BaseActivity {
	
	@Bind(R.id.search_src_text) EditText search_src_text;
	@Bind(R.id.search_clear_button) ImageView search_clear_button;
	@Bind(R.id.search_button) TextView search_button;
	@Bind(R.id.tv_clear) TextView tvClear;
	@Bind(R.id.listview) ListView listview;
	@Bind(R.id.ll_search_history_container) LinearLayout llSearchHistoryContainer;
	@Bind(R.id.lv_result) ListView lvResult;
	@Bind(R.id.ll_search_result_container) View llSearchResultContainer;
	@Bind(R.id.tv_type_title) TextView tvTypeTitle;
	@Bind(R.id.empty_view) View empty_view;
	
	private Activity ctx;
	private String searchText;
	private LoadingWindow mLoading;
	private AppContext appContext;
	private SharedPreferenceUtils prefer;
	private DocumentSearchResultAdapter resultAdapter;
	private QuickAdapter<String> searchAdapter;
	/**
	 * Base preference key; onCreate appends the host id once, so each host keeps its own history
	 * entry.
	 */
	private String KEY_SEARCH_HISTORY = "key_search_history";
	private InputMethodManager imm;
	private GetDocumentSearchResultTask getDocumentSearchResultTask;
	private DocumentStartFollowTask documentStartFollowTask;
	private  DocumentRemoveFollowTask documentRemoveFollowTask;
	
	/**
	 * Handed to resultAdapter through setList. It holds the getData_db items first, then
	 * getData_yb, then getData_lw, tagged with states 1, 2 and 3.
	 */
	private List<DocumentModel> resultList = new ArrayList<DocumentModel>();
	/**
	 * These counts come from the server result, not from the sizes of the lists, and decide which
	 * group title onScroll shows.
	 */
	private int totalDb = 0;//待办公文数量
	private int totalYb = 0;//已办公文数量
	private int totalLw = 0;//来文登记数量
	/**
	 * getHistroy may replace this with a new list object, so it has to be loaded before
	 * searchAdapter is built around it.
	 */
	private List<String> historyList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_search);
	    ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ctx = this;
		appContext = AppContext.getInstance();
		// onCreate runs once per instance, so the suffix is appended exactly once; for example,
		// host id 42 gives key_search_history_42.
		KEY_SEARCH_HISTORY += "_" + appContext.getHost().getId();
		prefer = AppContext.getSharedPreferenceUtils();
		initSearch();
		// This must come before the adapter below, which keeps whichever list object historyList
		// refers to at construction.
		getHistroy();
		searchAdapter = new QuickAdapter<String>(ctx, R.layout.item_document_search_history, historyList) {
			@Override
			protected void convert(BaseAdapterHelper helper, final String item) {
				helper.setText(R.id.tv_history, item);
				// Tapping a history entry runs the same steps as a keyboard search and also moves
				// that entry to the front of the history.
				helper.setOnClickListener(R.id.tv_history, new View.OnClickListener() {
					public void onClick(View v) {
						search_src_text.setText(item);
						searchText = item;
						saveHistoryKeyword(item);
						searchAdapter.notifyDataSetChanged();
						// Clearing resultList and resetting the adapter empties the result panel
						// before it is shown, so rows from the previous search are not visible
						// while loading.
						resultList.clear();
						resultAdapter.setList(resultList);
						llSearchHistoryContainer.setVisibility(View.GONE);
						llSearchResultContainer.setVisibility(View.VISIBLE);
						showLoadingDialog();
						getSearchResult();
					}
				});
			}
		};
		listview.setAdapter(searchAdapter);
		tvClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				historyList.clear();
				// The empty string counts as no history, because getHistroy skips blank values on
				// the next start.
				prefer.put(KEY_SEARCH_HISTORY, "");
				searchAdapter.notifyDataSetChanged();
			}
		});
		
		resultAdapter = new DocumentSearchResultAdapter(ctx);
		lvResult.setAdapter(resultAdapter);
		resultAdapter.setListener(new DocumentSearchResultAdapter.ClickListener() {
			@Override
			public void onItemStarClick(DocumentModel item, int position) {
				// Items tagged state 3 go to the follow tasks with menuType 2, and states 1 and 2
				// use menuType 1.
				int menuType = item.getSearch_doc_state() == 3 ? 2 : 1;
				// A follow value of "1" means starred, so the click toggles it. The row only
				// changes after the task succeeds and its event comes back through
				// onEventMainThread.
				if(item.getFollow().equals("1")){//去除星标
					removeFollow(item.getGwId(), menuType);
				}else{//星标
					saveFollow(item.getGwId(), menuType);
				}
			}
			@Override
			public void onItemShortClick(DocumentModel item, int position,
					View view) {
				Intent intent = new Intent(ctx, DocumentDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", item.getId());
				bundle.putString("gwId", item.getGwId());
				bundle.putString("operateType", item.getOperateType());
				// State 3 items open the detail with flag 1 and pageType "lw"; states 1 and 2 pass
				// their state as the flag, matching the tags set in getSearchResult.
				bundle.putInt("flag", item.getSearch_doc_state() == 3 ? 1 : item.getSearch_doc_state());
				if (item.getSearch_doc_state() == 3) {
					bundle.putString("pageType", "lw");
				}
				bundle.putString("follow", item.getFollow());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The group is chosen by comparing the first visible position with the server
				// totals. For example, totalDb 3 and totalYb 2 give positions 0–2 待办公文, 3–4 已办公文,
				// and 5 onward 来文登记.
				if(firstVisibleItem < totalDb){
					tvTypeTitle.setText("待办公文");
				}else if(firstVisibleItem >= totalDb && firstVisibleItem < totalDb + totalYb){
					tvTypeTitle.setText("已办公文");
				}else{
					tvTypeTitle.setText("来文登记");
				}
			}
		});
	}
	
	
	/**
	 * 输入框的监听
	 */
	private void initSearch() {
		search_src_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 3 is EditorInfo.IME_ACTION_SEARCH, the search key on the soft keyboard. Any
				// other action, or text that is blank after trimming, does nothing, and returning
				// false keeps the default handling.
				if(actionId == 3){
					String text = search_src_text.getText().toString().trim();
					if (StringUtils.isNotEmpty(text)) {
						resultList.clear();
						resultAdapter.setList(resultList);
						llSearchHistoryContainer.setVisibility(View.GONE);
						llSearchResultContainer.setVisibility(View.VISIBLE);
						searchText = text;
						saveHistoryKeyword(text);
						searchAdapter.notifyDataSetChanged();
						showLoadingDialog();
						getSearchResult();
					}
				}
				return false;
			}
		});
		
		search_src_text.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the box holds text.
				if (s.length() > 0) {
					search_clear_button.setVisibility(View.VISIBLE);
				} else {
					search_clear_button.setVisibility(View.GONE);
				}
			}
		});
		search_clear_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Going back to the history panel leaves resultList and the adapter as they are;
				// the next search clears them.
				search_src_text.setText("");
				llSearchHistoryContainer.setVisibility(View.VISIBLE);
				llSearchResultContainer.setVisibility(View.GONE);
				search_clear_button.setVisibility(View.GONE);
			}
		});

		search_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The view bound as search_button closes the screen rather than starting a search.
				finish();
			}
		});
	}

	/**
	 * Moves the keyword to the front, caps the list at five and writes it back. For example,
	 * adding f to [a,b,c,d,e] drops e and gives [f,a,b,c,d]. Adding b removes the old b first,
	 * leaving four items, so nothing is trimmed and the result is [b,a,c,d,e]. A serialization
	 * failure is only printed, and the in-memory list has still changed. Callers notify
	 * searchAdapter afterwards.
	 */
	private void saveHistoryKeyword(String keyword) {
		if(historyList.contains(keyword)){
			historyList.remove(keyword);
		}
		if (historyList.size() >= 5) {
			historyList.remove(historyList.size() - 1);
		}
		historyList.add(0, keyword);
		try {
			String historyStr = StringUtils.SceneList2String(historyList);
			prefer.put(KEY_SEARCH_HISTORY, historyStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If parsing fails, historyList stays the cleared list, so the screen starts with no history.
	 */
	private void getHistroy() {
		historyList.clear();
		String historyKeywordStr = prefer.getString(KEY_SEARCH_HISTORY);
		if (StringUtils.isNotBlank(historyKeywordStr)) {
			try {
				historyList = StringUtils.String2SceneList(historyKeywordStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void hideImm(){
		if (imm != null) {
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 获取公文查询结果
	 */
	private void getSearchResult(){
		// Only a task that is still running is cancelled. A new task is created on every call
		// because an AsyncTask can execute only once.
		if(getDocumentSearchResultTask != null && getDocumentSearchResultTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentSearchResultTask.cancel(true);
		}
		getDocumentSearchResultTask = new GetDocumentSearchResultTask(searchText);
		getDocumentSearchResultTask.setTaskListener(new BaseTask.TaskListener<DocumentSearchResult>() {
			@Override
			public void onSuccess(DocumentSearchResult result) {
				hideLoadingDialog();
				// Each group's items are tagged with a state and a label before they are appended.
				// The db, yb, lw order is what onScroll's ranges and the click handlers assume.
				resultList.clear();
				totalDb = result.getTotal_db();
				totalYb = result.getTotal_yb();
				totalLw = result.getTotal_lw();
				if(!CollectionUtils.isEmpty(result.getData_db())){
					for(int i = 0; i < result.getData_db().size(); i++){
						result.getData_db().get(i).setSearch_doc_state(1);
						result.getData_db().get(i).setSearch_doc_state_type("待办公文");
						resultList.add(result.getData_db().get(i));
					}
				}
				if(!CollectionUtils.isEmpty(result.getData_yb())){
					for(int i = 0; i < result.getData_yb().size(); i++){
						result.getData_yb().get(i).setSearch_doc_state(2);
						result.getData_yb().get(i).setSearch_doc_state_type("已办公文");
						resultList.add(result.getData_yb().get(i));
					}
				}
				if(!CollectionUtils.isEmpty(result.getData_lw())){
					for(int i = 0; i < result.getData_lw().size(); i++){
						result.getData_lw().get(i).setSearch_doc_state(3);
						result.getData_lw().get(i).setSearch_doc_state_type("来文登记");
						resultList.add(result.getData_lw().get(i));
					}
				}
				// An empty result shows the empty view and hides the group title; otherwise the
				// list goes to the adapter.
				if(CollectionUtils.isEmpty(resultList)){
					showEmptyView(true);
					tvTypeTitle.setVisibility(View.GONE);
				}else{
					showEmptyView(false);
					tvTypeTitle.setVisibility(View.VISIBLE);
					resultAdapter.setList(resultList);
				}
			}
			@Override
			public void onFailed(HttpConnectException exception) {
				// On failure the result panel stays empty, because the caller cleared resultList
				// before starting the task.
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_response_illegal,
						Toast.LENGTH_SHORT);
			}
		});
		getDocumentSearchResultTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void showEmptyView(boolean flag) {
		if(flag){
			empty_view.setVisibility(View.VISIBLE);
		}else{
			empty_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 增加星标
	 * @param gwId，公文id
	 * @param menuType
	 */
	private void saveFollow(final String gwId, int menuType) {
		if(documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentStartFollowTask.cancel(true);
		}
		// gwId is final because the success callback posts it on EventBus to update the matching
		// rows.
		documentStartFollowTask = new DocumentStartFollowTask(gwId, menuType);
		documentStartFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
			@Override
			public void onSuccess(DocumentOperateResult result) {
				// A null result produces no toast and no event, so the row keeps its old star
				// state.
				if (result != null) {
					FoxToast.showToast(ctx, "已添加星标", Toast.LENGTH_SHORT);
	    			EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_START_FOLLOW, gwId));
				}
			}
			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showException(appContext, R.string.ex_network_status_error,
						Toast.LENGTH_SHORT);
			}
		});
		documentStartFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 去除星标
	 * @param gwId，公文id
	 * @param menuType
	 */
	private void removeFollow(final String gwId, int menuType) {
		// Works the same way as saveFollow but uses the removal task and the removal event type.
		if(documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentRemoveFollowTask.cancel(true);
		}
		documentRemoveFollowTask = new DocumentRemoveFollowTask(gwId, menuType);
		documentRemoveFollowTask.setTaskListener(new BaseTask.TaskListener<DocumentOperateResult>() {
			@Override
			public void onSuccess(DocumentOperateResult result) {
				if (result != null) {
					FoxToast.showToast(ctx, "已移除星标", Toast.LENGTH_SHORT);
	    			EventBus.getDefault().post(new BaseEvents(DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW, gwId));
				}
			}
			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showException(appContext, R.string.ex_network_status_error,
						Toast.LENGTH_SHORT);
			}
		});
		documentRemoveFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void showLoadingDialog() {
        // The loading window is created on first use and reused for later searches.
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
	
	/**
	 *刷新列表
	 * @param event
	 * @throws InterruptedException
	 * @throws ParseException
	 */
	public void onEventMainThread(BaseEvents event) throws InterruptedException, ParseException {
		// Every row in resultList whose gwId matches is updated, not only the row that was
		// clicked, and then the adapter redraws.
		switch (event.getType()) {
		case DocumentEventsConfig.DOCUMENT_START_FOLLOW:{//增加星标
			String starGwId = (String) event.getData();
			for(int i = 0; i < resultList.size(); i++){
				if(resultList.get(i).getGwId().equals(starGwId)){
					resultList.get(i).setFollow("1");
				}
			}
			resultAdapter.notifyDataSetChanged();
			break;
		}
		case DocumentEventsConfig.DOCUMENT_REMOVE_FOLLOW:{//去除星标
			String removeGwId = (String) event.getData();
			for(int i = 0; i < resultList.size(); i++){
				if(resultList.get(i).getGwId().equals(removeGwId)){
					resultList.get(i).setFollow("0");
				}
			}
			resultAdapter.notifyDataSetChanged();
			break;
		}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first so that events posted later are not delivered here, then cancels any
		// task that is still running.
		EventBus.getDefault().unregister(this);
		if(getDocumentSearchResultTask != null && getDocumentSearchResultTask.getStatus() == AsyncTask.Status.RUNNING){
			getDocumentSearchResultTask.cancel(true);
		}
		if(documentRemoveFollowTask != null && documentRemoveFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentRemoveFollowTask.cancel(true);
		}
		if(documentStartFollowTask != null && documentStartFollowTask.getStatus() == AsyncTask.Status.RUNNING){
			documentStartFollowTask.cancel(true);
		}
	}
}
