/*
 * Lets a teacher choose classes, fill in subject, title and text, attach pictures or a recording,
 * and post the homework. onCreate builds the header with a submit action, wires the picture,
 * camera and record buttons through the generated permission dispatcher to the AttachmentPicker,
 * and starts loading the teacher's classes. The classes and classBoxes lists stay index-aligned,
 * which publish relies on to map checked boxes back to class ids. The picker holds the attachment
 * state: it receives the activity results, sends the form and is released in onDestroy.
 */
package cn.com.belterix.homework.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.api.HomeworkApi;
import cn.com.belterix.schoolreport.ClassModel;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * A teacher gives homework to one or more of the teacher's classes: subject, title, text, and
 * pictures or a recording.
 */
@RuntimePermissions
public class HomeWorkAddActivity extends BaseActivity {

	/**
	 * Filled in the same loop as classBoxes in loadClasses, so entry i belongs to checkbox i.
	 */
	private final List<ClassModel> classes = new ArrayList<ClassModel>();
	private final List<CheckBox> classBoxes = new ArrayList<CheckBox>();
	private LinearLayout classLayout;
	private EditText subjectEt;
	private EditText titleEt;
	private EditText contentEt;
	private AttachmentPicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_add);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.hw_list_title);
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		// The header's operate text serves as the submit button.
		operate.setText(R.string.submit);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		classLayout = (LinearLayout) findViewById(R.id.ll_hw_classes);
		subjectEt = (EditText) findViewById(R.id.et_hw_subject);
		titleEt = (EditText) findViewById(R.id.et_hw_title);
		contentEt = (EditText) findViewById(R.id.et_hw_content);
		((TextView) findViewById(R.id.tv_hw_info)).setText(R.string.hw_choose_class);
		picker = new AttachmentPicker(this, (TextView) findViewById(R.id.tv_hw_attachments));
		findViewById(R.id.btn_hw_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button goes through the generated PermissionsDispatcher. It calls the
				// @NeedsPermission method directly when the permission is granted, and otherwise
				// asks first, routing the rationale and never-ask cases to the matching annotated
				// methods below.
				HomeWorkAddActivityPermissionsDispatcher.startTakePictureWithPermissionCheck(HomeWorkAddActivity.this);
			}
		});
		findViewById(R.id.btn_hw_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeWorkAddActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(HomeWorkAddActivity.this);
			}
		});
		findViewById(R.id.btn_hw_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button view is passed on so the recording method can relabel it.
				HomeWorkAddActivityPermissionsDispatcher.startRecordPermissionWithPermissionCheck(HomeWorkAddActivity.this, v);
			}
		});
		loadClasses();
	}

	private void loadClasses() {
		FindClassesTask task = new FindClassesTask(this);
		task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
			@Override
			public void onSuccess(List<ClassModel> result) {
				// Both lists are cleared before refilling, so a repeated load does not stack boxes
				// or shift the index pairing.
				classes.clear();
				classes.addAll(result);
				classLayout.removeAllViews();
				classBoxes.clear();
				for (ClassModel cm : result) {
					CheckBox cb = new CheckBox(HomeWorkAddActivity.this);
					// A null level shows as nothing, e.g. level null and name "Class 2" give
					// "Class 2".
					cb.setText((cm.getLevel() == null ? "" : cm.getLevel()) + cm.getName());
					// A lone class is checked in advance; with two or more classes none is.
					cb.setChecked(result.size() == 1);
					classLayout.addView(cb);
					classBoxes.add(cb);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(HomeWorkAddActivity.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		// The host id is the first task argument; the second is passed as an empty string.
		task.execute(AppContext.getInstance().getHost().getId(), "");
	}

	private void publish() {
		// Joins the checked class ids with commas, e.g. boxes 0 and 2 checked with ids 11 and 13
		// give "11,13".
		StringBuilder classIds = new StringBuilder();
		for (int i = 0; i < classBoxes.size(); i++) {
			if (classBoxes.get(i).isChecked()) {
				classIds.append(classIds.length() == 0 ? "" : ",").append(classes.get(i).getId());
			}
		}
		// If no class is chosen, publish stops here with a warning before the text fields are
		// checked.
		if (classIds.length() == 0) {
			FoxToast.showWarning(this, R.string.hw_choose_class, Toast.LENGTH_SHORT);
			return;
		}
		final String title = titleEt.getText().toString().trim();
		final String content = contentEt.getText().toString().trim();
		final String subject = subjectEt.getText().toString().trim();
		// Title and text must be non-empty after trimming; subject may be empty.
		if (title.length() == 0 || content.length() == 0) {
			FoxToast.showWarning(this, R.string.hw_fill_content, Toast.LENGTH_SHORT);
			return;
		}
		final String ids = classIds.toString();
		// The picker copies its files and sends in the background. On success it finishes this
		// screen with RESULT_OK, and the list reloads on that result.
		picker.send(new AttachmentPicker.Sender() {
			@Override
			public MsgResult send(List<File> files) throws Exception {
				return new HomeworkApi().addHomework(ids, subject, title, content, files);
			}
		});
	}

	/**
	 * Taking a photo needs both camera and storage read; its rationale and never-ask handlers show
	 * the storage message.
	 */
	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void startActionCamera() {
		picker.takePhoto();
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void SsstorageRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_storage));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
	void StorageNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_storage));
	}

	@NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	void startTakePicture() {
		picker.pickPicture();
	}

	@OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
	void takepicRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_storage));
	}

	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	void takepicNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_storage));
	}

	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	void startRecordPermission(View v) {
		// toggleRecord returns true only while a recording runs, so the button shows the stop
		// label then and the record label after a stop or a failed start.
		boolean recording = picker.toggleRecord();
		((Button) v).setText(recording ? R.string.hw_record_stop : R.string.hw_record);
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO)
	void recoderRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
	void recoderNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker ignores request codes other than its own two.
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets the dispatcher finish a request it started, which calls the granted method or the
		// never-ask handler.
		HomeWorkAddActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onDestroy() {
		// Frees a recorder still running when the screen goes away. That recording is not added to
		// the files.
		picker.release();
		super.onDestroy();
	}
}
