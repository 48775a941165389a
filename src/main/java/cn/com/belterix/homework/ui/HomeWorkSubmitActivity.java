package cn.com.belterix.homework.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.api.HomeworkApi;
import cn.com.belterix.homework.bean.HomeworkBean;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.io.File;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * A student hands in the answer to the homework passed under "homework": text, and pictures or a
 * recording.
 */
@RuntimePermissions
public class HomeWorkSubmitActivity extends BaseActivity {

	private HomeworkBean homework;
	private EditText answerEt;
	private Button recordBtn;
	private AttachmentPicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_add);
		homework = (HomeworkBean) getIntent().getSerializableExtra("homework");
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(homework.getTitle());
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.submit);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		((TextView) findViewById(R.id.tv_hw_info)).setText(HomeWorkListFragment.describe(this, homework)
				+ "\n\n" + homework.getContent());
		findViewById(R.id.et_hw_subject).setVisibility(View.GONE);
		findViewById(R.id.et_hw_title).setVisibility(View.GONE);
		answerEt = (EditText) findViewById(R.id.et_hw_content);
		answerEt.setHint(R.string.hw_answer_hint);
		picker = new AttachmentPicker(this, (TextView) findViewById(R.id.tv_hw_attachments));
		findViewById(R.id.btn_hw_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.pickPicture();
			}
		});
		findViewById(R.id.btn_hw_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeWorkSubmitActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(HomeWorkSubmitActivity.this);
			}
		});
		recordBtn = (Button) findViewById(R.id.btn_hw_record);
		recordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeWorkSubmitActivityPermissionsDispatcher.openRecordWithPermWithPermissionCheck(HomeWorkSubmitActivity.this);
			}
		});
	}

	private void submit() {
		final String content = answerEt.getText().toString().trim();
		if (content.length() == 0 && picker.getFiles().isEmpty()) {
			FoxToast.showWarning(this, R.string.hw_fill_content, Toast.LENGTH_SHORT);
			return;
		}
		picker.send(new AttachmentPicker.Sender() {
			@Override
			public MsgResult send(List<File> files) throws Exception {
				return new HomeworkApi().submitHomework(homework.getId(), content, files);
			}
		});
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void startActionCamera() {
		picker.takePhoto();
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_camera));
	}

	@NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void openRecordWithPerm() {
		recordBtn.setText(picker.toggleRecord() ? R.string.hw_record_stop : R.string.hw_record);
	}

	@OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void RecordRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void RecordNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		HomeWorkSubmitActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onDestroy() {
		picker.release();
		super.onDestroy();
	}
}
