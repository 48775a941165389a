/*
 * Composes and sends a comment on the activity whose id comes in the long extra id, 0 when
 * missing. The record button toggles a voice recording into an AMR file in the cache dir. The
 * picture button takes a photo whose path UIhelper returns. Each path is kept in a field, and both
 * actions go through the generated permission dispatcher, which shows a rationale or the settings
 * hint. send() stops any running recording, gathers the text and the non-null file paths, and
 * posts them through ActivityApiImpl.addComment on a BaseTask. On success it sets RESULT_OK and
 * finishes.
 */
package cn.com.belterix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.elrazo.multiselectalbum.Bimp;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Comments on an activity (extra "id"): text, a photo from the camera and a voice recording.
 * Recording and the camera go through runtime permission checks.
 */
@RuntimePermissions
public class ActivityAddCommentActivity extends BaseActivity {

	private final ActivityApiImpl api = new ActivityApiImpl();
	private long activityId;
	private EditText etContent;
	private ImageView ivPicture;
	private Button btnRecord;
	/**
	 * Set by startActionCamera and cleared by onActivityResult when no usable picture came back.
	 */
	private String photoPath;
	/**
	 * Set when a recording starts, and cleared when it fails to start or stops with no sound, so a
	 * non-null value marks a voice file to send.
	 */
	private String voicePath;
	/**
	 * Non-null only while a recording runs; initRecord, send and onDestroy use it to tell
	 * recording from idle.
	 */
	private MediaRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		activityId = getIntent().getLongExtra("id", 0);
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.activity_comment_title);
		TextView operate = header.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.note_publish);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		etContent = (EditText) findViewById(R.id.et_comment_content);
		ivPicture = (ImageView) findViewById(R.id.iv_comment_picture);
		btnRecord = (Button) findViewById(R.id.btn_comment_record);
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityAddCommentActivityPermissionsDispatcher.initRecordWithPermissionCheck(ActivityAddCommentActivity.this);
			}
		});
		findViewById(R.id.btn_comment_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityAddCommentActivityPermissionsDispatcher.startActionCameraWithPermissionCheck(ActivityAddCommentActivity.this);
			}
		});
	}

	/** Starts a recording, or stops the one running. */
	@NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void initRecord() {
		// A second tap on the record button lands here and stops the running recording instead of
		// starting another.
		if (recorder != null) {
			stopRecord();
			return;
		}
		// The current time in milliseconds names the file, so each recording gets a new name in
		// the cache dir.
		voicePath = new File(getCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			// Source, output format, encoder and output file must be set in this order before
			// prepare and start, as MediaRecorder requires; out of order it throws
			// IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voicePath);
			recorder.prepare();
			recorder.start();
			btnRecord.setText(R.string.activity_comment_record_stop);
		} catch (Exception e) {
			// Any failure releases the recorder and clears both fields, so the next tap starts
			// over and send has no voice file.
			recorder.release();
			recorder = null;
			voicePath = null;
			FoxToast.showWarning(this, R.string.activity_comment_record_fail, Toast.LENGTH_SHORT);
		}
	}

	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken
			voicePath = null;
		}
		// The recorder is released whether or not stop succeeded. The button text then tells
		// whether a recording is kept.
		recorder.release();
		recorder = null;
		btnRecord.setText(voicePath == null ? R.string.activity_comment_record : R.string.activity_comment_recorded);
	}

	@OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void RecordRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void RecordNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_record));
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void startActionCamera() {
		// The returned path is kept for onActivityResult, which checks that a file really exists
		// there.
		photoPath = UIhelper.startActionCamera(this, "start_from_add_comment");
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraNeverAsk() {
		UIhelper.showLauncherSetting(this, AppContext.getInstance().getString(R.string.permission_for_camera));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ActivityAddCommentActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request is handled here.
		if (requestCode != UIhelper.REQUEST_CAMERA) {
			return;
		}
		// The preview shows only when the camera returned OK and a file exists at photoPath.
		if (resultCode == Activity.RESULT_OK && photoPath != null && new File(photoPath).exists()) {
			try {
				ivPicture.setImageBitmap(Bimp.revitionImageSize(photoPath));
				ivPicture.setVisibility(View.VISIBLE);
				return;
			} catch (IOException e) {
				// not a readable picture: dropped below
			}
		}
		// Every other case, including an unreadable picture, clears photoPath so send leaves it
		// out.
		photoPath = null;
		ivPicture.setVisibility(View.GONE);
	}

	private void send() {
		// A recording still running is stopped first, so its file is complete before it is sent.
		if (recorder != null) {
			stopRecord();
		}
		final String content = etContent.getText().toString().trim();
		// Keyed by path, photo first and then voice, in insertion order. For example, with only a
		// voice note the map holds one entry.
		final Map<String, File> files = new LinkedHashMap<String, File>();
		for (String path : new String[] {photoPath, voicePath}) {
			if (path != null) {
				files.put(path, new File(path));
			}
		}
		// Empty text is allowed when a file goes with it; only a comment with neither text nor
		// file is refused.
		if (content.length() == 0 && files.isEmpty()) {
			FoxToast.showWarning(this, R.string.note_empty, Toast.LENGTH_SHORT);
			return;
		}
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				try {
					return api.addComment(activityId, content, files);
				} catch (Exception e) {
					// Any exception, not only a network one, becomes an HttpConnectException with
					// the same message.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				if (result.isSuccess()) {
					FoxToast.showToast(getApplicationContext(), R.string.publish_success, Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				} else {
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				UIhelper.showConnectError(getApplicationContext());
			}
		});
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases a recorder still running when the screen closes, without stopping it first.
		if (recorder != null) {
			recorder.release();
		}
	}
}
