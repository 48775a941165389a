/*
 * Hosts the document screen: DocumentMainFragment fills the content area first, and a header radio
 * group can swap it for DocumentLwMainFragment. onCreate shows a plain header box and starts two
 * background tasks. The role check decides whether the radio group replaces that box. The version
 * check shows a warning dialog when it finds a component of 2.0.0 greater than the server's.
 * Fragments are switched by hiding the current one and adding or showing the next, with mContent
 * tracking which one is visible. Both tasks are kept in fields so a repeat request or onDestroy
 * can cancel a running one.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.lw.DocumentLwMainFragment;
import cn.com.belterix.document.task.GetDocumentVersionTask;
import cn.com.belterix.document.task.IsDocumentRoleTask;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.widget.RotateImageView;

/**
 * 收文
 */
public class DocumentMainContainerActivity extends BaseActivity {
	private Activity activity;

	@Bind(R.id.rl_content)
	RelativeLayout rl_content;
	@Bind(R.id.back)
	ImageView back;
	@Bind(R.id.widget_header_group)
	RadioGroup headerGroup;
	@Bind(R.id.sw_box)
	LinearLayout swBox;
	@Bind(R.id.header_plus)
	RotateImageView headerOperate;

	/**
	 * The radio listener creates these lazily, except documentMainFragment, which init creates.
	 * Reusing one instance lets switchContent show it again instead of adding a second copy.
	 */
	DocumentLwMainFragment documentLwMainFragment;
	DocumentMainFragment documentMainFragment;
	/**
	 * The fragment currently shown in rl_content. switchContent hides it before showing another,
	 * so it must not be null once init has run.
	 */
	private Fragment mContent;

	// 获取来文登记权限
	private IsDocumentRoleTask isDocumentRoleTask;
	private GetDocumentVersionTask getDocumentVersionTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_main_container);
		activity = this;
		init();
		// Default header until the role check answers: the radio group stays hidden and the plain
		// box shows.
		headerGroup.setVisibility(View.GONE);
		swBox.setVisibility(View.VISIBLE);
		IsDocumentRole();
		getDocumentVersion();

		headerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_lw:
					if (documentLwMainFragment == null) {
						documentLwMainFragment = new DocumentLwMainFragment();
					}
					switchContent(documentLwMainFragment);
					break;
				case R.id.rb_sw:
					if (documentMainFragment == null) {
						documentMainFragment = new DocumentMainFragment();
					}
					switchContent(documentMainFragment);
					break;
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocumentMainContainerActivity.this.finish();
			}
		});

		headerOperate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity,
						DocumentSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Adds the default fragment and records it in mContent, which switchContent needs as the one
	 * to hide.
	 */
	private void init() {
		documentMainFragment = new DocumentMainFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.rl_content, documentMainFragment);// 初始化界面为收文
		mContent = documentMainFragment;
		ft.commit();
	}

	/**
	 * Does nothing when to is already shown. Otherwise the current fragment is hidden rather than
	 * removed, so each keeps its state, and to is added only on its first visit.
	 */
	public void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				ft.hide(mContent).add(R.id.rl_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				ft.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	/**
	 * Restarts the role check, cancelling a previous run still in progress so only the newest
	 * result updates the header.
	 */
	private void IsDocumentRole() {
		if (isDocumentRoleTask != null
				&& isDocumentRoleTask.getStatus() == AsyncTask.Status.RUNNING) {
			isDocumentRoleTask.cancel(true);
		}

		isDocumentRoleTask = new IsDocumentRoleTask();
		isDocumentRoleTask
				.setTaskListener(new BaseTask.TaskListener<DocumentLwRoleResult>() {
					@Override
					public void onSuccess(DocumentLwRoleResult result) {
						// 来文登记适用性以及权限的判断
						if (result.isXwdj()) {
							headerGroup.setVisibility(View.VISIBLE);
							swBox.setVisibility(View.GONE);
						} else {
							headerGroup.setVisibility(View.GONE);
							swBox.setVisibility(View.VISIBLE);
						}
					}

					// Falls back to the same header as the default, so a failed check never shows
					// the radio group.
					@Override
					public void onFailed(HttpConnectException e) {
						headerGroup.setVisibility(View.GONE);
						swBox.setVisibility(View.VISIBLE);

						LogUtils.d("获取来文登记权限失败");
					}
				});
		isDocumentRoleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void getDocumentVersion() {
		if (getDocumentVersionTask != null
				&& getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentVersionTask.cancel(true);
		}

		getDocumentVersionTask = new GetDocumentVersionTask();
		getDocumentVersionTask
				.setTaskListener(new BaseTask.TaskListener<DocumentVersionResult>() {
					@Override
					public void onSuccess(DocumentVersionResult result) {
						// Only a non-empty version with at least one dot is checked. Both strings
						// are split on dots and compared component by component over the shorter
						// length. The first component where 2.0.0 is larger shows the warning once
						// and stops the loop. Example: server 1.9.3 gives 2 > 1 on the first
						// component, so the dialog appears. Server 2.0 compares 2 with 2 and 0
						// with 0, and shows nothing.
						if (StringUtils.isNotEmpty(result.getVersion())
								&& result.getVersion().contains(".")) {
							String[] serverVersionStr = result.getVersion()
									.split("\\.");
							String[] curVersionStr = "2.0.0"
									.split("\\.");
							// A component that is not a plain integer makes parseInt throw.
							// Because the loop stops right after showing a dialog, the catch
							// always ends the check with no dialog shown.
							try {
								if (serverVersionStr.length >= curVersionStr.length) {
									for (int i = 0; i < curVersionStr.length; i++) {
										int cv = Integer
												.parseInt(curVersionStr[i]);
										int sv = Integer
												.parseInt(serverVersionStr[i]);
										if (cv > sv) {
											String content = "当前后端版本V"
													+ result.getVersion()
													+ "低于移动端版本V2.0.0,请升级后端以免影响正常使用";
											FoxConfirmDialog confirmDialog = new FoxConfirmDialog(
													activity, "提示", content);
											confirmDialog
													.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											confirmDialog.show();
											break;
										}
									}
								} else {
									for (int i = 0; i < serverVersionStr.length; i++) {
										int cv = Integer
												.parseInt(curVersionStr[i]);
										int sv = Integer
												.parseInt(serverVersionStr[i]);
										if (cv > sv) {
											String content = "当前后端版本V"
													+ result.getVersion()
													+ "低于移动端版本V2.0.0,请升级后端以免影响正常使用";
											FoxConfirmDialog confirmDialog = new FoxConfirmDialog(
													activity, "提示", content);
											confirmDialog
													.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											confirmDialog.show();
											break;
										}
									}
								}
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailed(HttpConnectException e) {
						LogUtils.d("获取版本信息失败");
					}
				});
		getDocumentVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Cancels any task still running when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getDocumentVersionTask != null
				&& getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDocumentVersionTask.cancel(true);
		}
		if (isDocumentRoleTask != null
				&& isDocumentRoleTask.getStatus() == AsyncTask.Status.RUNNING) {
			isDocumentRoleTask.cancel(true);
		}
	}
}
