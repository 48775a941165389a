package cn.com.belterix.homework.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files a homework (or an answer) carries: pictures from the gallery or the camera, and one
 * voice recording. The list of names is shown in a text view; the screen is sent with them.
 */
class AttachmentPicker {

	static final int REQ_PICTURE = 101;
	static final int REQ_CAMERA = 102;

	private final Activity activity;
	private final TextView listView;
	private final List<File> files = new ArrayList<File>();
	private MediaRecorder recorder;
	private File recording;

	AttachmentPicker(Activity activity, TextView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	List<File> getFiles() {
		return files;
	}

	void pickPicture() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		activity.startActivityForResult(pick, REQ_PICTURE);
	}

	void takePhoto() {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
	}

	/** Starts a recording, or stops the one running; returns whether one is running now. */
	boolean toggleRecord() {
		if (recorder != null) {
			try {
				recorder.stop();
				files.add(recording);
			} catch (RuntimeException e) {
				// too short: nothing was recorded
			}
			recorder.release();
			recorder = null;
			show();
			return false;
		}
		try {
			recording = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Exception e) {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			return false;
		}
	}

	/** Takes the result of pickPicture or takePhoto; returns whether it was one of them. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQ_PICTURE && requestCode != REQ_CAMERA) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			File f = new File(activity.getCacheDir(), "pic_" + System.currentTimeMillis() + ".jpg");
			OutputStream out = null;
			InputStream in = null;
			try {
				out = new FileOutputStream(f);
				if (requestCode == REQ_PICTURE && data.getData() != null) {
					Uri uri = data.getData();
					in = activity.getContentResolver().openInputStream(uri);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
				} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
				out.close();
				if (f.length() > 0) {
					files.add(f);
				}
			} catch (Exception e) {
				FileUtils.closeQuietly(in);
				FileUtils.closeQuietly(out);
				f.delete();
			}
			show();
		}
		return true;
	}

	/** What a screen sends with the files: the homework or the answer. */
	interface Sender {
		MsgResult send(List<File> files) throws Exception;
	}

	/** Sends in the background with the files; once sent the screen closes with RESULT_OK. */
	void send(final Sender sender) {
		final List<File> sent = new ArrayList<File>(files);
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				try {
					return sender.send(sent);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(activity, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

	void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private void show() {
		StringBuilder names = new StringBuilder();
		for (File f : files) {
			names.append(names.length() == 0 ? "" : "，").append(f.getName());
		}
		listView.setText(files.isEmpty() ? "" : activity.getString(R.string.hw_attachments, names));
	}
}
