/*
 * Loads choice lists from a config task and, once the required choices are made, passes the chosen
 * ids to the next screen. onCreate reads id and gwId from the intent extras, sets up four
 * adapters, shows a loading window and starts GetDocumentConfigTask. Its success callback replaces
 * the four lists and hands them to the adapters. Selections are read back from each item's
 * isSelected flag when the header operate button is tapped. The activity registers on EventBus and
 * finishes itself on either of two event types, and onDestroy unregisters it and cancels a running
 * task.
 */
package cn.com.belterix.document.lw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.NoScrollListView;
import cn.com.belterix.document.adapter.DocumentRegisterGridMjAdapter;
import cn.com.belterix.document.adapter.DocumentRegisterSplxAdapter;
import cn.com.belterix.document.api.DocumentEventsConfig;
import cn.com.belterix.document.bean.DocumentSplcModle;
import cn.com.belterix.document.bean.DocumentUrgentLevelModel;
import cn.com.belterix.document.bean.DocumentXwConfigResult;
import cn.com.belterix.document.task.GetDocumentConfigTask;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.events.BaseEvents;
import com.ioc.view.BaseActivity;
import com.elrazo.multiselectalbum.LoadingWindow;
import com.elrazo.multiselectalbum.NoScrollGridView;
import com.widget.RotateImageView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DocumentXwConfigsActivity extends BaseActivity {

	@Bind(R.id.header_back)
	RotateImageView headerBack;
	@Bind(R.id.header_title)
	TextView headerTitle;
	@Bind(R.id.header_operate) 
	TextView headerOperate;
	@Bind(R.id.gv_mj)
	NoScrollGridView gvMj;
	@Bind(R.id.gv_jjcd)
 	NoScrollGridView gvJjcd;
	@Bind(R.id.lv_splx)
	NoScrollListView lvSplx;
	@Bind(R.id.tv_public)
	TextView tvPublic;
	@Bind(R.id.gv_public)
	NoScrollGridView gvPublic;
	
	/**
	 * Kept so that a running request can be cancelled before a new one starts, and again in
	 * onDestroy.
	 */
	private GetDocumentConfigTask getDocumentConfigTask;
	/**
	 * Created lazily by the first showLoadingDialog call and reused after that.
	 */
	private LoadingWindow mLoading;
	private Activity activity;
	private DocumentRegisterGridMjAdapter mjAdapter;
	private DocumentRegisterGridMjAdapter jjcdAdapter;
	private DocumentRegisterGridMjAdapter publicAdapter;
	private DocumentRegisterSplxAdapter splxAdapter;
	/**
	 * These start empty and are replaced, not filled, in onSuccess. Each adapter receives the same
	 * list object its field then holds.
	 */
	private List<DocumentUrgentLevelModel> mjList = new ArrayList<DocumentUrgentLevelModel>();
	private List<DocumentUrgentLevelModel> jjcdList = new ArrayList<DocumentUrgentLevelModel>();
	private List<DocumentUrgentLevelModel> publicList = new ArrayList<DocumentUrgentLevelModel>();
	private List<DocumentSplcModle> splcList = new ArrayList<DocumentSplcModle>();
	/**
	 * Set as a side effect of checkGwInfo and the operate click handler, then read by operate.
	 * Each stays null until a selected item is found in its group.
	 */
	private String chooseMjId;
	private String chooseJjcdId;
	private String chooseSplcId;
	private String choosePublicId;
	private DocumentSplcModle chooseSplcModel;
	private String id;
	private String gwId;
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_xw_configs);
		ButterKnife.bind(this);
		// Unregistered in onDestroy. onEventMainThread is the handler that EventBus finds by its
		// method name.
		EventBus.getDefault().register(this); 
		Bundle bundle = getIntent().getExtras();
		// Without extras, id and gwId stay null and operate forwards them as null.
		if(bundle != null){
			id =  bundle.getString("id");
			gwId = bundle.getString("gwId");
		}
		initHeader();
		activity = this;
		appContext = AppContext.getInstance();
		
		gvMj.setNumColumns(4);
		mjAdapter = new DocumentRegisterGridMjAdapter(activity);
		gvMj.setAdapter(mjAdapter);
		gvJjcd.setNumColumns(4);
		jjcdAdapter = new DocumentRegisterGridMjAdapter(activity);
		gvJjcd.setAdapter(jjcdAdapter);
		gvPublic.setNumColumns(4);
		// The public adapter gets an extra true flag. Its grid and label are only made visible in
		// onSuccess.
		publicAdapter = new DocumentRegisterGridMjAdapter(activity, true);
		gvPublic.setAdapter(publicAdapter);
		splxAdapter = new DocumentRegisterSplxAdapter(activity);
		lvSplx.setAdapter(splxAdapter);
		
		// The loading window stays up until one of the task callbacks hides it.
		showLoadingDialog();
		getDocumentConfig();
	}
	
	private void initHeader() {
		headerTitle.setText("公文办理");
		headerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    headerOperate.setText("下一步");
		headerOperate.setVisibility(View.VISIBLE);
		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// checkGwInfo must run first, because it sets chooseMjId, chooseJjcdId and
		    	// choosePublicId, which operate reads.
		    	if(!checkGwInfo()){
		    		FoxToast.showWarning("请登记公文信息",0);
		    		return;
		    	} 
		    	// An empty or null splc list returns silently, with no warning.
		    	if(CollectionUtils.isEmpty(splcList)){
		    		return;
		    	}
		    	boolean hasCheck = false;
		    	// Only the first selected entry is taken, even if several are flagged.
		    	for(int i = 0; i < splcList.size(); i++){
		    		if(splcList.get(i).isSelected()){
		    			hasCheck = true;
		    			chooseSplcId = splcList.get(i).getId();
		    			chooseSplcModel = splcList.get(i);
		    			break;
		    		}
		    	}
		    	if(hasCheck){
		    		operate();
		    	} else {
		    		FoxToast.showWarning("请选择审批类型",0);
		    	}
			}
		});
	}
	
	/**
	 * 公文登记必填项：密级，紧急程度，公开范围（有公开范围选项时）
	 * */
	private boolean checkGwInfo(){
    	/**密级*/
    	boolean isMjCheck = false;
    	if(!CollectionUtils.isEmpty(mjList)){
    		for(int i = 0; i < mjList.size(); i++){
    			if(mjList.get(i).isSelected()){
    				isMjCheck = true;
    				chooseMjId = mjList.get(i).getId();
    				break;
    			}
    		}
    	} 
    	
    	/**紧急程度*/
    	boolean isJjcdCheck = false;
    	if(!CollectionUtils.isEmpty(jjcdList)){
    		for(int i = 0; i < jjcdList.size(); i++){
    			if(jjcdList.get(i).isSelected()){
    				isJjcdCheck = true;
    				chooseJjcdId = jjcdList.get(i).getId();
    				break;
    			}
    		}
    	}
    	
    	/**公开范围*/
    	boolean isPublicCheck = false;
    	if(!CollectionUtils.isEmpty(publicList)){
    		for(int i = 0; i < publicList.size(); i++){
    			if(publicList.get(i).isSelected()){
    				isPublicCheck = true;
    				choosePublicId = publicList.get(i).getId();
    				break;
    			}
    		}
    	}
    	// Example: with publicList empty and one mj and one jjcd item selected, the result is
    	// true. With three public items and none of them selected, it is false. An empty mjList or
    	// jjcdList always gives false.
    	return  CollectionUtils.isEmpty(publicList) ? (isMjCheck && isJjcdCheck) : (isMjCheck && isJjcdCheck && isPublicCheck);
	}
	
	private void operate(){
		Intent intent = new Intent(activity, DocumentOperateChoosePeopleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mjId", chooseMjId);
		bundle.putString("jjcdId", chooseJjcdId);
		bundle.putString("publicId", choosePublicId);
		bundle.putString("splcId", chooseSplcId);
		bundle.putString("id", id);
		bundle.putString("gwId", gwId);
		// The whole selected model is passed as a Serializable alongside its id.
		bundle.putSerializable("documentSplcModle", chooseSplcModel);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void getDocumentConfig() {
		// Only a task in the RUNNING state is cancelled; one still pending is left alone.
		if(getDocumentConfigTask != null && getDocumentConfigTask.getStatus() == AsyncTask.Status.RUNNING)
		    getDocumentConfigTask.cancel(true);
		getDocumentConfigTask = new GetDocumentConfigTask();
		getDocumentConfigTask.setTaskListener(new BaseTask.TaskListener<DocumentXwConfigResult>() {

			@Override
			public void onSuccess(DocumentXwConfigResult result) {
				hideLoadingDialog();
				// A null result leaves the lists and adapters unchanged, and the loading window
				// closes with no message.
				if(result != null){
					splcList = result.getSplcList();
					mjList = result.getMjList();
					jjcdList = result.getJjcdList();
					publicList = result.getPublicList();
					// The public grid and label are only ever made visible here and are never
					// hidden again.
					if(!CollectionUtils.isEmpty(publicList)){
						gvPublic.setVisibility(View.VISIBLE);
						tvPublic.setVisibility(View.VISIBLE);
						publicAdapter.setList(publicList);
					}
					mjAdapter.setList(mjList);
					jjcdAdapter.setList(jjcdList);
				    splxAdapter.setList(splcList); 
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showException(appContext, R.string.ex_network_status_error, 0);
			}
		});
		// Runs on the shared thread pool instead of the default serial executor, so it does not
		// queue behind other AsyncTasks.
		getDocumentConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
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
    
  /**
   * Both event types close this screen, and any other type is ignored.
   */
  public void onEventMainThread(BaseEvents events) throws InterruptedException, ParseException {
    	switch (events.getType()) {
		case DocumentEventsConfig.OPERATE_SUCCESS:
			finish();
			break;
		case DocumentEventsConfig.DOCUMENT_GWDJ_SUCCESS:
			finish();
			break;
		default:
			break;
		}
	}
	
   	@Override
    protected void onDestroy() {
   		super.onDestroy();
   		EventBus.getDefault().unregister(this);
   		// As in getDocumentConfig, a task that has not started running yet is not cancelled here.
   		if(getDocumentConfigTask != null && getDocumentConfigTask.getStatus() == AsyncTask.Status.RUNNING)
		    getDocumentConfigTask.cancel(true);
    }
}
