/*
 * Runs one form that either creates a new activity record or edits an existing one, chosen by the
 * "isEdit" intent extra. onCreate sets up the header and listeners and, in edit mode, fills the
 * form from the serialized "activity_bean". Date pickers, role toggles, a camera or album cover
 * picker and a separate text input screen then fill mStartTime, mEndTime, tempPath and the
 * description. The header's right button runs publisActivity, which validates the form and starts
 * a background call on ActivityApiImpl; success closes the screen, and an edit also broadcasts the
 * updated item. Back and the header button go through checkFinishCondition.
 */
package cn.com.belterix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.activity.bean.EditActivityBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.InputView;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.AndroidBug5497Workaround;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.LoadingDialog;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.util.PhoneUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.wheelview.DateTimeDialog;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.media.FoxBitmap;
import com.elrazo.multiselectalbum.Bimp;
import com.tools.BitmapUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ActivityCreateActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.et_create_activity_name)
	EditText et_create_activity_name;
	@Bind(R.id.limitCountEdit)
	EditText limitCountEdit;
	@Bind(R.id.iv_create_activity_cover)
	ImageView iv_create_activity_cover;
	@Bind(R.id.tv_create_activity_begintime)
	TextView tv_create_activity_begintime;
	@Bind(R.id.tv_create_activity_endtime)
	TextView tv_create_activity_endtime;
	@Bind(R.id.et_create_activity_location)
	EditText et_create_activity_location;
	@Bind(R.id.et_create_activity_describle)
	TextView et_create_activity_describle;
	@Bind(R.id.cb_teacher)
	TextView cbTeacher;
	@Bind(R.id.cb_student)
	TextView cbStudent;
	@Bind(R.id.cb_parent)
	TextView cbParent;

	/**
	 * Holds this same activity, set in onCreate; the task listeners call ctx.finish() from inside
	 * their anonymous classes.
	 */
	private Activity					ctx					 = null;
	private FoxConfirmDialog dialogBackWarning;
	private ActivityApiImpl   api = new ActivityApiImpl();
	private boolean isEdit = false;                                                 //是否编辑  true---编辑  false---创建
	private String mStartTime;                                                      //开始时间字符串
	private String mEndTime;                                                        //结束时间字符串
	private InputMethodManager	imm;
	private BottomPopuWindow bottomWindow;
	/**
	 * Path returned when the camera is launched. onActivityResult copies it into tempPath only
	 * after the camera returns RESULT_OK.
	 */
	private String				photoPath;
	/**
	 * tempPath is the file that gets uploaded, and checkFinishCondition treats it as "a cover was
	 * chosen". It is set either from the camera photo or from the last album pick.
	 */
	private String				tempPath;										//封面图片路径
	/**
	 * Set only in edit mode. It supplies the id for editActivity and is updated and broadcast by
	 * onEditSuccess.
	 */
	private ActivityListItemBean itemBean;
	private BaseTask<Void, ActivityListBean> publishActivityTask;					//发布活动或者讲座
	private BaseTask<Void, EditActivityBean> editActivityTask;					//编辑活动或者讲座
	/**
	 * Set by publisActivity before a task starts, and -1 when the field is empty. The background
	 * tasks read this field rather than taking it as a parameter.
	 */
	private int limit;                                                             //限制的人数
	private HeaderView mHeaderView;
	private LoadingDialog mLoadingDialog;
	/**
	 * Matches the date-only strings left once the picker's time part is cut, and is the pattern
	 * date2Long parses.
	 */
	private String DATE_FORMAT = "yyyy-MM-dd";
	private HttpUtils  httpUtils;  //	获取图片缩略图 需要域名

	/**
	 * 编辑成功后通知上一个界面
	 */
	private void onEditSuccess(EditActivityBean bean) {
		// Copies the submitted form values into itemBean, so observers get the edited item without
		// reloading. Only the cover comes from the server reply, namely the first element of its
		// cover list; if the reply has none, the old cover stays. itemBean is non-null here
		// because publisActivity takes the edit path only when it is set.
		itemBean.setTitle(et_create_activity_name.getText().toString());
		itemBean.setStart(mStartTime);
		itemBean.setEnd(mEndTime);
		itemBean.setLocation(et_create_activity_location.getText().toString());
		itemBean.setRoles(getAttends());
		itemBean.setLimitUserCount(limit);
		itemBean.setDescription(et_create_activity_describle.getText().toString());
		if (bean != null && bean.getCover() != null && bean.getCover().size() > 0) {
			itemBean.setCover((FoxBitmap) bean.getCover().get(0));
		}

		// Observers registered with MsgObservable receive the edited item under
		// TYPE_ACTIVITY_EDIT_SUCCESS, and forceRefreshTweet is then raised on the shared setting
		// manager.
		Message msg = new Message();
		msg.what = MsgObservable.TYPE_ACTIVITY_EDIT_SUCCESS;
		msg.obj = itemBean;
		MsgObservable.getInstance().notifyMsgObservers(msg);
		AppContext.getInstance().getSettingManager().forceRefreshTweet = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_activity_main);
		// On API 19 and above, AndroidBug5497Workaround is attached to this activity right after
		// the layout is set.
		if (Build.VERSION.SDK_INT >= 19) {
			AndroidBug5497Workaround.assistActivity(this);
		}
		ctx = this;

		// isEdit must be read before initHeader, which picks the title and button text from it.
		// httpUtils must be fetched before initEditData, which uses its host to build the cover
		// thumbnail URL.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");

		initHeader(savedInstanceState);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setCanceledOnTouchOutside(false);

		initBackDialog();

		iv_create_activity_cover.setOnClickListener(this);
		tv_create_activity_begintime.setOnClickListener(this);
		tv_create_activity_endtime.setOnClickListener(this);
		if (isEdit) {
			initEditData();
		}
		// The role views act as checkboxes through their selected state, which onClick toggles.
		cbParent.setOnClickListener(this);
		cbStudent.setOnClickListener(this);
		cbTeacher.setOnClickListener(this);
		et_create_activity_describle.setOnClickListener(this);
	}

	private void initHeader(Bundle savedInstanceState) {
		mHeaderView = new HeaderView(this, ViewType.CREATE_ACTIVITY);
		mHeaderView.onCreate(savedInstanceState);
		// The header's own button goes to the same discard check as the back key.
		mHeaderView.setOnButtonClickListener(new HeaderView.OnButtonClickListener() {
			@Override
			public boolean onClick(View view) {
				checkFinishCondition();
				return true;
			}
		});
		TextView tvRight = mHeaderView.getOperateTextView();
		if (isEdit) {
			mHeaderView.setTitle(getString(R.string.edit_activity));
			tvRight.setText(getString(R.string.tv_ok));//编辑活动
		} else {
			mHeaderView.setTitle(getString(R.string.create_activity));
			tvRight.setText(getString(R.string.group_notice_pub));//发布
		}
		// The same right-hand text either publishes a new item or saves an edit; publisActivity
		// chooses between them from isEdit and itemBean.
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publisActivity();
			}
		});
		tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化编辑数据
	 */
	private void initEditData() {
		// If the extra is missing, itemBean stays null and the form stays blank, and
		// publisActivity then takes the create path even though isEdit is true.
		itemBean = (ActivityListItemBean) getIntent().getSerializableExtra("activity_bean");
		if (itemBean != null) {
			et_create_activity_name.setText(itemBean.getTitle());
			// Times are copied only when non-empty. Otherwise mStartTime and mEndTime stay null,
			// and sumbitFilter will ask for them.
			if (!StringUtils.isEmpty(itemBean.getStart())) {
				tv_create_activity_begintime.setText(itemBean.getStart());
				mStartTime = itemBean.getStart();
			}
			if (!StringUtils.isEmpty(itemBean.getEnd())) {
				tv_create_activity_endtime.setText(itemBean.getEnd());
				mEndTime = itemBean.getEnd();
			}
			et_create_activity_location.setText(itemBean.getLocation());
			et_create_activity_describle.setText(itemBean.getDescription());
			setRoles(itemBean.getRoles());
			if (itemBean.getCover() != null) {
				String thumbPictureUrl = Constants.buildThumbPictureUrl(httpUtils.getHost(),itemBean.getCover());
				AppContext.getInstance().getBitmapManager().displayImage(thumbPictureUrl,iv_create_activity_cover);
			}
			// A stored limit of zero or below leaves the field empty, so submitting it unchanged
			// yields -1.
			if (itemBean.getLimitUserCount() > 0) {
				limitCountEdit.setText(String.valueOf(itemBean.getLimitUserCount()));
			}
		}
	}

	/**
	 * 设置角色 teacher教师，student学生，parent家长
	 */
	private void setRoles(String rolesString) {
		// Splits on commas and matches each token exactly, ignoring unknown tokens. It only
		// selects views and never clears one. For example, "teacher,parent" selects cbTeacher and
		// cbParent, and cbStudent keeps its state.
		if (!StringUtils.isEmpty(rolesString)) {
			String[] roles = rolesString.split(",");
			for (int i = 0; i < roles.length; i++) {
				if ("student".equals(roles[i])) {
					cbStudent.setSelected(true);
				} else if ("teacher".equals(roles[i])) {
					cbTeacher.setSelected(true);
				} else if ("parent".equals(roles[i])) {
					cbParent.setSelected(true);
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/******************** 获取封面图片 ********************/
		if (!Bimp.drr.isEmpty()) {
			// When this activity receives a new intent, a non-empty Bimp.drr means pictures were
			// selected, and the cover is replaced from it.
			initCoverImager();
		}
	}

	private void initBackDialog() {
		dialogBackWarning = new FoxConfirmDialog(this, R.string.sys_exit_title, R.string.view_tweet_publish_back_warning);
		dialogBackWarning.setOnPositiveButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setOnNegativeButtonClickListener(new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogBackWarning.hide();
			}
		}).setPositiveButtonText(R.string.sys_exit_now).setNegativeButtonText(R.string.sys_continue_edit);
	}

	/**
	 * The bitmap is rotated by the degree read from the file whenever that degree is nonzero, and
	 * shown only if decoding gave a bitmap.
	 */
	private void initCoverImager(){
		//  取相册选择结果中的最后一张图片
		String path = Bimp.drr.get(Bimp.drr.size() - 1);
		try {
			Bitmap bmp = Bimp.revitionImageSize(path);
			int degree = PhoneUtils.readPictureDegree(path);
			if (degree != 0) {
				bmp = BitmapUtils.rotateBitmap(bmp, degree);
			}
			if (bmp != null){
				iv_create_activity_cover.setImageBitmap(bmp);
			}
			// tempPath is set and both Bimp lists are cleared only when no IOException occurred.
			// Clearing stops the next onNewIntent from reusing this pick. On failure, the lists
			// keep their contents and tempPath keeps its previous value.
			tempPath = path;
			Bimp.drr.clear();
			Bimp.bmp.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_create_activity_begintime:
				showDatePicker(1);
				break;
			case R.id.tv_create_activity_endtime:
				showDatePicker(2);
				break;
			case R.id.iv_create_activity_cover:
				// The soft keyboard is hidden before the cover menu is shown.
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				addCoverView();
				break;
			case R.id.cb_parent:
				// Each role tap flips the selected state; sumbitFilter and getAttends read that
				// state later.
				cbParent.setSelected(!cbParent.isSelected());
				break;
			case R.id.cb_student:
				cbStudent.setSelected(!cbStudent.isSelected());
				break;
			case R.id.cb_teacher:
				cbTeacher.setSelected(!cbTeacher.isSelected());
				break;
			case R.id.et_create_activity_describle:
				// The description is not typed here. The InputView screen opens with the current
				// text, and its result comes back in onActivityResult's default branch as the
				// "data" extra.
				openInput(getString(R.string.create_activity_hint3));
				break;
			default:
				break;
		}
	}

	private void openInput(String hint) {
		InputView.Builder builder = new InputView.Builder();
		builder.setHintText(hint);
		builder.setNoSendAction(true);
		builder.setContent(et_create_activity_describle.getText().toString());
		InputView.launcher(this, builder);
	}

	/**
	 * @param time 1---开始时间  2---结束时间
	 */
	private void showDatePicker(final int time) {
		// time selects the target: 1 fills the start, 2 the end, and any other value changes
		// nothing.
		final DateTimeDialog dateTimeDialog = new DateTimeDialog(this);
		dateTimeDialog.init();
		dateTimeDialog.setOnlyShowYearMonthDay();
		dateTimeDialog.setOnDateTimeChanged(new DateTimeDialog.DateTimeChange() {
			@Override
			public void onDateTimeChange(String dateTime) {
				// Values shorter than 9 characters are ignored. The last 8 characters are cut and
				// the rest trimmed. For example, a 19-character value ending in an 8-character
				// time leaves 11 characters, and trimming the separating space gives 10, the
				// length of a yyyy-MM-dd string.
				if (StringUtils.isEmpty(dateTime) || dateTime.length() < 9) return;
				//去除时间
				String date = dateTime.substring(0, dateTime.length() - 8).trim();
				if (time == 1) {
					// substring(0) yields the same content, so both branches store the date as
					// shown.
					mStartTime = date.substring(0);
					tv_create_activity_begintime.setText(date);
				} else if (time == 2) {
					mEndTime = date;
					tv_create_activity_endtime.setText(date);
				}
			}
		});
	}

	/**
	 * Parses with DATE_FORMAT in the default locale, giving the start of that day in milliseconds.
	 * An empty string or an unparseable one returns 0.
	 */
	private long date2Long(String date) {
		long ms = 0;
		if (!StringUtils.isEmpty(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
			try {
				ms = sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return ms;
	}

    /**
     * 获取选中的角色
     */
	private String getAttends() {
		// Appends the selected roles in the fixed order student, teacher, parent, then drops the
		// last character, the trailing comma. For example, student and parent give
		// "student,parent," cut to "student,parent", the same format setRoles reads.
		String result = "";
		if (cbStudent.isSelected()) {
			result += "student,";
		}
		if (cbTeacher.isSelected()) {
			result += "teacher,";
		}
		if (cbParent.isSelected()) {
			result += "parent,";
		}
		return result.substring(0, result.length() - 1);
	}

	private void publisActivity() {
		// 发布活动前先过滤必填项
		if (!sumbitFilter()) {
			return;
		}
		// Both dates passed sumbitFilter, and they are compared in milliseconds. Equal dates are
		// allowed, so a one-day item passes; only a start after the end is rejected.
		final long startTime = date2Long(mStartTime);
		final long endTime = date2Long(mEndTime);

		if (startTime > endTime) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine7), Toast.LENGTH_SHORT);
			return;
		}

		// An empty field gives -1, which passes the range check. "0" or anything above 10000, such
		// as "20000", shows the warning and stops.
		limit = TextUtils.isEmpty(limitCountEdit.getText()) ? -1 : Integer.parseInt(limitCountEdit.getText().toString());

		if (limit == 0 || limit > 10000) {
			FoxToast.showWarning(getString(R.string.war_limit_count), Toast.LENGTH_SHORT);
			return;
		}
		final String title = et_create_activity_name.getText().toString();
		final String description = et_create_activity_describle.getText().toString();
		final String location = et_create_activity_location.getText().toString();
		final String roles = getAttends();
		// The server receives seconds: the milliseconds from date2Long divided by 1000.
		final long start = startTime/1000;
		final long end = endTime/1000;
		// annexMap stays null when no cover was chosen or the file no longer exists. Otherwise it
		// holds one entry keyed by the file's absolute path.
		Map<String, File> annexMap = null;
		//封面图片
		if (!StringUtils.isEmpty(tempPath)) {
			File file = new File(tempPath);
			if (file.exists()) {
				annexMap = new HashMap<String, File>();
				annexMap.put(file.getAbsolutePath(), file);
			}
		}
		showLoadingDialog();
		// The edit path needs both isEdit and a loaded itemBean; otherwise a new item is
		// published.
		if(isEdit && itemBean != null){
			final long activityId = itemBean.getId();
			editActivity(activityId ,title, description, location, start, end, roles, annexMap);
		}else {
			publishActivity(title, description, location, start, end, roles, annexMap);
		}
	}

	/**
	 * 发起活动或讲座
	 */
	private void publishActivity(final String title, final String description,
								 final String location, final long start, final long end,
								 final String roles, final Map<String, File> annexMap) {
		// Only a previous task that is still running is cancelled, before the new one replaces the
		// field.
		if (publishActivityTask != null && publishActivityTask.getStatus() == AsyncTask.Status.RUNNING) {
			publishActivityTask.cancel(true);
		}

		publishActivityTask = new BaseTask<Void, ActivityListBean>() {
			@Override
			protected ActivityListBean doInBackground(Void... params) {
				ActivityListBean data = null;
				// API exceptions are not thrown on. They are wrapped in HttpConnectException and
				// handed to publishProgress, and null is returned.
				try {
					data = api.publishActivity(title, description, location, start, end, roles, limit, annexMap);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return data;
			}
		};
		publishActivityTask.setTaskListener(new BaseTask.TaskListener<ActivityListBean>() {
			@Override
			public void onSuccess(ActivityListBean bean) {
				hideLoadingDialog();
				// A null or unsuccessful reply shows the generic failure warning. Success sets
				// publishActivitySucceed and closes the screen.
				if (bean != null && bean.isSuccess()) {
					FoxToast.showToast(getApplicationContext(), R.string.publish_activity_success, Toast.LENGTH_SHORT);
					ActivityConstant.publishActivitySucceed = true;
					ctx.finish();
				} else {
					FoxToast.showWarning(getApplicationContext(), R.string.publish_activity_fail, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		// THREAD_POOL_EXECUTOR runs the task on AsyncTask's shared pool instead of its serial
		// default.
		publishActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 编辑活动或讲座
	 */
	private void editActivity(final long activityId,final String title, final String description,
								 final String location, final long start, final long end,
								 final String roles, final Map<String, File> annexMap) {
		if (editActivityTask != null && editActivityTask.getStatus() == AsyncTask.Status.RUNNING) {
			editActivityTask.cancel(true);
		}

		editActivityTask = new BaseTask<Void, EditActivityBean>() {
			@Override
			protected EditActivityBean doInBackground(Void... params) {
				EditActivityBean data = null;
				try {
					// limit comes from the field that publisActivity set just before this task was
					// created.
					data = api.editActivity(activityId, title, description, location, start, end, roles, limit, annexMap);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return data;
			}
		};
		editActivityTask.setTaskListener(new BaseTask.TaskListener<EditActivityBean>() {
			@Override
			public void onSuccess(EditActivityBean bean) {
				hideLoadingDialog();
				// There are three outcomes. On success, onEditSuccess runs before finishing, so
				// observers receive the item first. A failure with a message shows the server's
				// text. Anything else shows the network error text.
				if (bean != null && bean.isSuccess()) {
					onEditSuccess(bean);
					FoxToast.showToast(getApplicationContext(), R.string.edit_activity_success, Toast.LENGTH_SHORT);
					ActivityConstant.publishActivitySucceed = true;
					ctx.finish();
				} else if (bean != null && !StringUtils.isEmpty(bean.getMsg())) {
					FoxToast.showWarning(getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT);
				}else {
					FoxToast.showWarning(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				hideLoadingDialog();
				FoxToast.showException(getApplicationContext(), R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		editActivityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The loading dialog is shown just before a task starts and dismissed in each listener
	 * callback; onCreate made it ignore touches outside.
	 */
	private void showLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	private void addCoverView() {
		// The popup is built once and reused on later taps.
		if (bottomWindow == null) {
			bottomWindow = new BottomPopuWindow(this, iv_create_activity_cover);
			List<String> ops = Arrays.asList(getResources().getStringArray(R.array.takePicOps));
			bottomWindow.setInitAdapter(ops);
			bottomWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					switch (position) {
						// Position 0 opens the camera through the permission check, and position 1
						// opens album selection tagged "start_from_create_activity". Any position
						// dismisses the popup.
						case 0:
							ActivityCreateActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(ActivityCreateActivity.this);
							break;
						case 1:
							UIhelper.startTakePicture(ctx,"start_from_create_activity",true);
							break;
						default:
							break;
					}
					bottomWindow.dismiss();
				}
			});
		}
		bottomWindow.show();
	}

	/**
	 * 相机权限处理
	 */
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void startActionCamera() {
		// Runs only through the dispatcher once permission is granted. It keeps the returned path
		// for onActivityResult.
		photoPath = UIhelper.startActionCamera(ctx,"start_from_create_activity");
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraRationale(PermissionRequest request) {
		// Passes the PermissionRequest and the camera permission text to UIhelper.showRationale.
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	public void CameraNeverAsk() {
		// Called when the permissions are denied with "never ask again"; shows the camera
		// permission text through UIhelper.showLauncherSetting.
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, granting the permissions would never reach startActionCamera.
		ActivityCreateActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	//	按返回键时检查是否需要提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the discard prompt when needed. The back key is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkFinishCondition();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Uses photoPath when a photo was taken, and makes it the cover to upload.
			case 1:
				if (resultCode == RESULT_OK && !StringUtils.isEmpty(photoPath)) {
					// tempPath is set before decoding, so the photo is still uploaded even if the
					// preview fails with an IOException.
					tempPath = photoPath;
					try {
						Bitmap bm = Bimp.revitionImageSize(photoPath);
						int degree = PhoneUtils.readPictureDegree(photoPath);
						if (degree != 0) {
							bm = BitmapUtils.rotateBitmap(bm, degree);
						}
						iv_create_activity_cover.setImageBitmap(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				// Any other request code is treated as the text input result. Null data leaves the
				// description unchanged, and a missing or empty "data" clears it.
				if (data != null) {
					String s = data.getStringExtra("data");
					if (!TextUtils.isEmpty(s)) {
						et_create_activity_describle.setText(s);
					} else {
						et_create_activity_describle.setText("");
					}
				}
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp's drr and bmp are class-level fields that would otherwise outlive this screen, so
		// Bimp.destory runs when it is destroyed.
		Bimp.destory();
	}

	private void checkFinishCondition() {
		// The screen exits at once only when description, location, name and cover are all empty;
		// times, roles and limit are not counted. Otherwise the warning dialog offers to exit now,
		// which finishes, or to continue editing, which hides it.
		boolean describeEmpty = StringUtils.isEmpty(et_create_activity_describle.getText().toString());
		boolean locationEmpty = StringUtils.isEmpty(et_create_activity_location.getText().toString());
		boolean nameEmpty = StringUtils.isEmpty(et_create_activity_name.getText().toString());
		boolean imageEmpty = StringUtils.isEmpty(tempPath);
		if (describeEmpty && locationEmpty && nameEmpty && imageEmpty) {
			finish();
		} else if (dialogBackWarning != null) {
			dialogBackWarning.show();
		}
	}

	private boolean sumbitFilter() {
		// Checks run in a fixed order: name, start, end, location, description, roles. Only the
		// first missing item gets a toast, and the result is true only when all pass.
		boolean valid = false;
		if (StringUtils.isEmpty(et_create_activity_name.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine1), Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(mStartTime)) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine5), Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(mEndTime)) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine6), Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(et_create_activity_location.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine2), Toast.LENGTH_SHORT);
		} else if (StringUtils.isEmpty(et_create_activity_describle.getText().toString())) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine3), Toast.LENGTH_SHORT);

		} else if (!cbTeacher.isSelected()
				&& !cbStudent.isSelected()
				&& !cbParent.isSelected()) {
			FoxToast.showToast(this, getString(R.string.create_activity_confine8), Toast.LENGTH_SHORT);
		} else {
			valid = true;
		}
		return valid;
	}

}
