/*
 * Shows the remote jobs of one module in one of two lists, queued or completed, chosen by a
 * two-button radio group in the header that sets upDateType. updateListView refills the shared
 * jobs list, from the loading adapter for queued jobs or from the remote manager for completed
 * ones, and hands it to the adapter of the visible list. While the activity is resumed, a remote
 * observer posts a refresh on the handler at every status change, and a connectivity receiver
 * reacts when a network becomes connected. The header's operate text clears completed records
 * after the user confirms in a dialog.
 */
package cn.com.belterix.classcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.LoadCompleteFileAdapter;
import cn.com.belterix.clover.adapter.LoadFileAdapter;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.CollectionUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassFilesDown extends BaseActivity {
	@Bind(R.id.files_loading_listview) ListView loadingListview;
	@Bind(R.id.files_completed_listview) ListView completedListview;
	@Bind(R.id.widget_header_back) ImageView back;
	@Bind(R.id.widget_header_plus)  RotateImageView clearButton;
	private LoadFileAdapter mLoadingAdapter;
	private LoadCompleteFileAdapter mCompletedAdapter;
	private Handler mHandler;
	private AppContext app;
	/**
	 * Read from the "modeId" intent extra. It is passed to the loading adapter and selects which
	 * queued and completed jobs are listed.
	 */
	int modeId;
	private HeaderView headerView;
	private RemoteManager remoteManager;
	/**
	 * The same list object is cleared, refilled and passed to whichever adapter is visible, so
	 * both adapters receive this one instance.
	 */
	private List<RemoteJob> jobs = new ArrayList<RemoteJob>();
	/**
	 * 0 selects the queued list and 1 the completed list. Any other value makes updateListView
	 * change nothing.
	 */
	private int upDateType = 0;
	/**
	 * Kept as a single instance so the observer can remove a pending refresh before posting a new
	 * one.
	 */
	private Runnable updateTimeTask = new Runnable() {
		@Override
		public void run() {
			updateListView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_files_down);
		mHandler = new Handler();
		app = AppContext.getInstance();
		initHeaderView(savedInstanceState);
		// Defaults to 0 when the extra is missing.
		modeId = getIntent().getIntExtra("modeId", 0);
		remoteManager = app.getRemoteManager();
		mLoadingAdapter = new LoadFileAdapter(this, modeId);
		mCompletedAdapter = new LoadCompleteFileAdapter(this);
		
		loadingListview.setAdapter(mLoadingAdapter);
		
		completedListview.setAdapter(mCompletedAdapter);
		// First fill uses upDateType 0, so the screen opens on the queued tab.
		updateListView();
	}

	private void initHeaderView(Bundle savedInstanceState) {
		headerView = new HeaderView(this, ViewType.TWEET_PUBLIC_WEIKE);
		headerView.onCreate(savedInstanceState);
		// The operate text acts as the clear button, and clickListener opens the confirmation
		// dialog.
		headerView.getOperateTextView().setText(R.string.classfile_clear);
		headerView.getOperateTextView().setOnClickListener(clickListener );
		RadioGroup headerGroup = headerView.getStudyRadioGroup();
		headerGroup.setVisibility(View.VISIBLE);
		headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged (RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_homework:
					// Clearing applies only to completed records, so the button is hidden on the
					// queued tab and shown on the completed one.
					headerView.getOperateTextView().setVisibility(View.GONE);
					upDateType = 0;
					updateListView(); 
					break;
				case R.id.rb_course:
					headerView.getOperateTextView().setVisibility(View.VISIBLE);
					upDateType = 1;
					updateListView();
					break;

				default:
					break;
				}
			} 
		});
		// The two buttons are relabelled as ongoing and finished instead of their default texts.
		RadioButton left = (RadioButton) headerGroup.findViewById(R.id.rb_homework);
		RadioButton right = (RadioButton) headerGroup.findViewById(R.id.rb_course);
		left.setText(getString(R.string.classfile_ongoing));
		right.setText(getString(R.string.classfile_over));
	}

	protected void updateListView() {
		switch (upDateType) {
		case 0:
			completedListview.setVisibility(View.GONE);
			loadingListview.setVisibility(View.VISIBLE);
			jobs.clear();
			jobs.addAll(mLoadingAdapter.getQueuedJobs(modeId));
			mLoadingAdapter.setList(jobs);
			break;
		case 1:
			completedListview.setVisibility(View.VISIBLE);
			loadingListview.setVisibility(View.GONE);
			jobs.clear();
			jobs.addAll(remoteManager.getCompletedRemotes(modeId));
			// Reverses the manager's order, so a result of [A, B, C] is shown as C, B, A, with the
			// last returned job at the top.
			Collections.reverse(jobs);
			mCompletedAdapter.setList(jobs);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and deregistering in onPause keeps callbacks limited to while the
		// screen is in the foreground. Each registration must be paired with its removal.
		AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
		unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when no network is active, so only a connected
			// network triggers the call.
			if (info != null && info.isConnected()) {
				reDownLoad();
			}
		}
	};

	private void reDownLoad() {
	}

	private RemotoObserver observer = new RemotoObserver() {
		@Override
		public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {
			// A null status leaves the adapter's last status in place, but the list is still
			// refreshed.
			if (type != null) {
				mLoadingAdapter.setType(type);
			}
			// Removing before posting keeps at most one refresh pending, so a burst of status
			// changes leads to one update. The handler was created in onCreate, so the refresh
			// runs on the main thread.
			mHandler.removeCallbacks(updateTimeTask);
			mHandler.post(updateTimeTask);
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Asks the user to confirm deleting the completed records before anything is removed.
			final FoxConfirmDialog dialog = new FoxConfirmDialog(ClassFilesDown.this, "提示", "确定要删除完成记录吗?");
			dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Completed jobs are fetched when the user confirms, not when the dialog
					// opens. An empty result skips the removal call, and the dialog is dismissed
					// either way.
					List<RemoteJob> list = AppContext.getInstance().getRemoteManager().getCompletedRemotes(modeId);
					if (!CollectionUtils.isEmpty(list)) {
						remoteManager.getRemoteProvider().removeRemotes(list.toArray(new RemoteJob[list.size()]));
					}
					dialog.dismiss();
				}
			});
			dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
}
