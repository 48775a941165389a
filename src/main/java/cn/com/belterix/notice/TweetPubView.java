/*
 * Builds one publish form for three modes chosen in onCreate from the intent. Homework shows the
 * subject field and hides the receipt box, SMS and timer; a school notice shows the admin name
 * field; otherwise the form sends a class notice. Receivers are picked in NoticeReceiverView and
 * held in the app-wide receiver graph for receiverFlag, which publish reads back, and update shows
 * the count it is given as a NoticeSelectWatcher. Pictures, a recording and a send time are kept
 * in fields. publish checks the form, reads every view value on the UI thread, and sends in one
 * background task down the mode's path, clearing the graph and closing on success.
 */
package cn.com.belterix.notice;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.homework.api.HomeworkApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.notice.mvp.BaseReceiverGraph;
import cn.com.belterix.notice.mvp.NoticeReceiverContact;
import cn.com.belterix.notice.mvp.NoticeReceiverView;
import cn.com.belterix.tweet.entity.TweetItem;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Publishes a class notice, a school notice (isSchool: by an admin, to grades and classes and
 * roles) or homework ("key_view_type" TWEET_PUB_HOMEWORK) to the receivers chosen in
 * NoticeReceiverView: title, text, pictures, a recording, receipt, SMS and a send time.
 */
@RuntimePermissions
public class TweetPubView extends BaseActivity implements NoticeSelectWatcher {

	/**
	 * Request codes matched in onActivityResult, where both lead to the same copy into the cache.
	 */
	private static final int REQ_PICTURE = 1;
	private static final int REQ_CAMERA = 2;
	/**
	 * Once this many pictures are attached, the picker no longer opens.
	 */
	private static final int MAX_PICTURES = 9;

	@Bind(R.id.cb_checked) CheckBox cbChecked;
	@Bind(R.id.view_tweet_publish_scrollview) ScrollView scrollContent;
	@Bind(R.id.loading_box) View vLoading;
	@Bind(R.id.loading) ImageView ivLoading;
	@Bind(R.id.view_tweet_publish_receiver) View llReceiver;
	@Bind(R.id.view_tweet_publish_receiver_add) View rivReceiverAdd;
	@Bind(R.id.tv_choose_count) TextView tvReceiverCount;
	@Bind(R.id.receiver_ll) View receiverView;
	@Bind(R.id.view_tweet_publish_title) View llTitle;
	@Bind(R.id.view_tweet_publish_title_input) EditText etTitle;
	@Bind(R.id.view_tweet_publish_subject) View llSubject;
	@Bind(R.id.view_tweet_publish_subject_input) EditText etSubject;
	@Bind(R.id.view_tweet_publish_subject_add) View rivSubjectAdd;
	@Bind(R.id.view_tweet_publish_course) View llCourse;
	@Bind(R.id.view_tweet_publish_course_input) EditText etCourse;
	@Bind(R.id.view_tweet_publish_course_add) View rivCourseAdd;
	@Bind(R.id.view_tweet_publish_classroom) View llClassroom;
	@Bind(R.id.view_tweet_publish_classroom_input) EditText etClassroom;
	@Bind(R.id.view_tweet_publish_classroom_add) View rivClassroomAdd;
	@Bind(R.id.view_tweet_publish_content) View llContent;
	@Bind(R.id.view_tweet_publish_content_input) EditText etContent;
	@Bind(R.id.view_tweet_publish_pictures) GridView gvPictures;
	@Bind(R.id.noticeRepeatList) ListView repeatList;
	@Bind(R.id.rtl_sms) View smsLay;
	@Bind(R.id.smsCb) CheckBox smsCb;
	@Bind(R.id.view_tweet_publish_admin) View adminLayout;
	@Bind(R.id.view_tweet_publish_admin_input) EditText adminEditText;
	@Bind(R.id.send_timer) View timerLayout;
	@Bind(R.id.timer_text) TextView timerText;
	@Bind(R.id.view_settings_timer) View timerSetting;
	@Bind(R.id.notifacation_receiver_checkbox_teacher) CheckBox teacherBox;
	@Bind(R.id.notifacation_receiver_checkbox_parent) CheckBox parentBox;
	@Bind(R.id.notifacation_receiver_checkbox_student) CheckBox studentBox;
	@Bind(R.id.view_note_publish_voice_record) TextView vVoice;
	@Bind(R.id.tv_publish_admin) TextView tvPublishAdmin;
	@Bind(R.id.view_note_publish_words_left) TextView btnWords;
	@Bind(R.id.icon_pic) View picAction;
	@Bind(R.id.icon_recorder) View recordAcion;

	/**
	 * Set once in onCreate from key_is_school; chooses the school path and the school receiver
	 * flag.
	 */
	private boolean isSchool;
	private boolean isHomework;
	/**
	 * Selects which receiver graph the picker and publish share; both must use this same flag.
	 */
	private int receiverFlag;
	/**
	 * Send time in seconds since the epoch; it stays 0 until a time is chosen and is sent as it
	 * is.
	 */
	private long dateline;
	/**
	 * Attached pictures, each a copy in the cache dir; PictureAdapter reads this list directly.
	 */
	private final List<FoxBitmap> pictures = new ArrayList<FoxBitmap>();
	private PictureAdapter pictureAdapter;
	/**
	 * Non-null only while recording; startRecord uses it to tell a start from a stop.
	 */
	private MediaRecorder recorder;
	private File recording;
	/**
	 * Taken from elapsedRealtime, so the measured length is unaffected by changes to the wall
	 * clock.
	 */
	private long recordStart;
	/**
	 * The finished recording, or null after the user taps the label to discard it.
	 */
	private FoxAudio voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_pub_view);
		isSchool = getIntent().getBooleanExtra("key_is_school", false);
		isHomework = ViewType.TWEET_PUB_HOMEWORK == ViewType.getViewType(getIntent().getStringExtra("key_view_type"));
		receiverFlag = isSchool ? NoticeReceiverContact.FLAG_SCHOOL_NOTICE : NoticeReceiverContact.FLAG_CLASS_NOTICE;
		// a fresh screen starts with no receivers chosen, and the picker fetches its tree again (the kept one holds the last ticks)
		AppContext.getInstance().getReceiverGraph(receiverFlag).clear();
		AppContext.getInstance().getGradeList().clear();

		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(isHomework ? R.string.hw_list_title : R.string.notice_title);
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.submit);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});

		adminLayout.setVisibility(isSchool ? View.VISIBLE : View.GONE);
		tvPublishAdmin.setText(AppContext.getInstance().getHost().getName());
		llSubject.setVisibility(isHomework ? View.VISIBLE : View.GONE);
		if (isHomework) { // the layout's hints are the notice's
			etTitle.setHint(R.string.hw_title_hint);
			etContent.setHint(R.string.hw_content_hint);
		}
		cbChecked.setVisibility(isHomework ? View.GONE : View.VISIBLE);
		// The SMS switch is shown for notices when Constants.isXFNormal() holds or the stored
		// setting for this kind of notice is "1" (default "0").
		String smsSetting = AppContext.getSharedPreferenceUtils().getString(isSchool ? "schoolNoticeSms" : "classNoticeSms", "0");
		smsLay.setVisibility(!isHomework && (Constants.isXFNormal() || "1".equals(smsSetting)) ? View.VISIBLE : View.GONE);
		timerLayout.setVisibility(isHomework ? View.GONE : View.VISIBLE);

		View.OnClickListener chooseReceivers = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIhelper.addFragmentToStack(TweetPubView.this, NoticeReceiverView.newInstance(receiverFlag, ""));
			}
		};
		receiverView.setOnClickListener(chooseReceivers);
		rivReceiverAdd.setOnClickListener(chooseReceivers);
		timerSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseTime();
			}
		});
		picAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TweetPubViewPermissionsDispatcher.showPicSelecterWithPermissionCheck(TweetPubView.this);
			}
		});
		recordAcion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TweetPubViewPermissionsDispatcher.startRecordWithPermissionCheck(TweetPubView.this);
			}
		});
		vVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the recording label discards it; the file stays in the cache dir but is
				// no longer sent.
				voice = null;
				vVoice.setVisibility(View.GONE);
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Passes the current length of the text to the string resource: typing twelve
				// characters passes 12.
				btnWords.setText(getString(R.string.notice_words_left, s.length()));
			}
		});
		btnWords.setText(getString(R.string.notice_words_left, 0));
		pictureAdapter = new PictureAdapter();
		gvPictures.setAdapter(pictureAdapter);
		gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on a thumbnail removes that picture.
				pictures.remove(position);
				pictureAdapter.notifyDataSetChanged();
			}
		});
		// Shows a count of 0 until update is called with another.
		update(0);
	}

	@Override
	public void update(int count) {
		tvReceiverCount.setText(getString(R.string.notice_receiver_count, count));
	}

	private void chooseTime() {
		// One Calendar carries the chosen date from the date dialog into the time dialog, and both
		// dialogs open at the current date and time.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The month is zero-based as DatePicker gives it, which matches Calendar.
				c.set(year, month, day);
				new TimePickerDialog(TweetPubView.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						// Seconds are zeroed and the division drops milliseconds, so choosing
						// 14:30 gives a dateline of exactly 14:30:00.
						c.set(Calendar.SECOND, 0);
						dateline = c.getTimeInMillis() / 1000;
						timerText.setText(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm", c));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void publish() {
		final String title = etTitle.getText().toString().trim();
		final String content = etContent.getText().toString().trim();
		// Title and text are both required after trimming; spaces alone count as empty.
		if (title.length() == 0 || content.length() == 0) {
			FoxToast.showWarning(this, R.string.notice_title_empty, Toast.LENGTH_SHORT);
			return;
		}
		final BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph = AppContext.getInstance().getReceiverGraph(receiverFlag);
		// An empty graph means nothing was chosen in the picker.
		if (graph.size() == 0) {
			FoxToast.showWarning(this, R.string.notice_no_receiver, Toast.LENGTH_SHORT);
			return;
		}
		final TweetItem notification = new TweetItem();
		notification.setTitle(title);
		notification.setEditorWords(content);
		// The picture list is copied, so removing one from the grid while sending does not change
		// what is sent.
		notification.setPictures(new ArrayList<FoxBitmap>(pictures));
		notification.setVoice(voice);
		// Every view value is read here on the UI thread; the background step only uses these
		// finals.
		final boolean receipt = cbChecked.isChecked();
		final boolean sendSms = smsCb.isChecked();
		final String subject = etSubject.getText().toString().trim();
		final String name = adminEditText.getText().toString().trim();
		final String roles = roles();
		vLoading.setVisibility(View.VISIBLE);
		BaseTask<Void, String> task = new BaseTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					if (isHomework) {
						publishHomework(graph, subject, title, content);
					} else if (isSchool) {
						publishSchoolNotice(graph, notification, name, roles, sendSms);
					} else {
						publishClassNotices(graph, notification, receipt, sendSms);
					}
					// An empty string marks success; null follows a reported failure.
					return "";
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSuccess(String result) {
				vLoading.setVisibility(View.GONE);
				// Cleared so the next form starts with no receivers.
				AppContext.getInstance().getReceiverGraph(receiverFlag).clear();
				FoxToast.showToast(TweetPubView.this, R.string.publish_success, Toast.LENGTH_SHORT);
				finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				vLoading.setVisibility(View.GONE);
				FoxToast.showWarning(TweetPubView.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

	/** One notice per class chosen, to the receivers chosen in it. */
	private void publishClassNotices(BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph, TweetItem notification,
			boolean receipt, boolean sendSms) throws Exception {
		NoticeApiImpl api = new NoticeApiImpl();
		// Each graph key is a class; its value holds the receivers chosen in it, and each class
		// gets its own request.
		for (int i = 0; i < graph.size(); i++) {
			List<String> receptions = new ArrayList<String>();
			for (ClassNoticeReceiver r : graph.valueAt(i)) {
				receptions.add(r.getId());
			}
			String result = api.publishNotification(graph.keyAt(i).getId(), receipt ? "1" : "0", dateline,
					notification, receptions, null, this, sendSms);
			// Stops at the first refused class, and notices already sent to earlier classes stay
			// sent. A null reply or one containing success false becomes the error, carrying the
			// server's msg when there is one.
			if (result == null || result.contains("\"success\":false")) {
				throw new HttpConnectException(refusal(result));
			}
		}
	}

	/** The tags chosen whole (grades, classes, schools, certified teachers) and the people picked in the others receive one school notice. */
	private void publishSchoolNotice(BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph, TweetItem notification,
			String name, String roles, boolean sendSms) throws Exception {
		List<String> receptions = new ArrayList<String>();
		boolean certifiedTeachers = false;
		for (int i = 0; i < graph.size(); i++) {
			String id = graph.keyAt(i).getId();
			// This key adds no id; it sets the certified-teachers flag instead.
			if ("certified_teachers".equals(id)) {
				certifiedTeachers = true;
			} else if (graph.keyAt(i).isSelected()) {
				receptions.add(id);
			} else {
				for (ClassNoticeReceiver r : graph.valueAt(i)) {
					receptions.add(r.getId());
				}
			}
		}
		String result = new NoticeApiImpl().adminPublishNotification(AppContext.getInstance().getHost().getId(),
				certifiedTeachers, dateline, notification, receptions, name, roles, null, this, sendSms);
		if (result == null || result.contains("\"success\":false")) {
			throw new HttpConnectException(refusal(result));
		}
	}

	/** The message of the server's refusal {success:false,msg}. */
	private static String refusal(String result) {
		// A null reply gives a null message; otherwise the msg field of the JSON reply is
		// returned.
		MsgResult refused = result == null ? null : new Gson().fromJson(result, MsgResult.class);
		return refused == null ? null : refused.getMsg();
	}

	private void publishHomework(BaseReceiverGraph<TagItem, ClassNoticeReceiver> graph, String subject, String title,
			String content) throws Exception {
		StringBuilder classIds = new StringBuilder();
		for (int i = 0; i < graph.size(); i++) {
			// Class ids are comma-joined: keys a and b give "a,b".
			classIds.append(i == 0 ? "" : ",").append(graph.keyAt(i).getId());
		}
		List<File> files = new ArrayList<File>();
		// The pictures and then the recording are uploaded as files from their cache paths.
		for (FoxBitmap p : pictures) {
			files.add(new File(p.getUri()));
		}
		if (voice != null) {
			files.add(new File(voice.getUri()));
		}
		new HomeworkApi().addHomework(classIds.toString(), subject, title, content, files);
	}

	private String roles() {
		StringBuilder sb = new StringBuilder();
		if (teacherBox.isChecked()) sb.append("teacher,");
		if (parentBox.isChecked()) sb.append("parent,");
		if (studentBox.isChecked()) sb.append("student,");
		// The trailing comma is dropped: teacher and student checked give "teacher,student", and
		// none gives an empty string.
		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 1);
	}

	@NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	void showPicSelecter() {
		// At the limit the tap does nothing.
		if (pictures.size() >= MAX_PICTURES) {
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, REQ_PICTURE);
	}

	@NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void startActionCamera() {
		// Without an output URI the camera returns only a small bitmap in the extras, which
		// onActivityResult saves as JPEG.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
	}

	@NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
	void startTakePicture() {
		// Opens the same picker as showPicSelecter, under the same permission.
		showPicSelecter();
	}

	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	void startRecord() {
		// A second call stops the recording: it wraps the file as the voice with its length and
		// shows the label.
		if (recorder != null) {
			try {
				recorder.stop();
				voice = new FoxAudio();
				voice.setUri(recording.getAbsolutePath());
				voice.setDuration(SystemClock.elapsedRealtime() - recordStart);
				voice.obj = recording.getName();
				vVoice.setText(getString(R.string.notice_record_length, voice.getLength()));
				vVoice.setVisibility(View.VISIBLE);
			} catch (RuntimeException e) {
				// too short: nothing recorded
			}
			// Released whether stop succeeded or threw, so a new recording can start on the next
			// tap.
			recorder.release();
			recorder = null;
			return;
		}
		try {
			// Each recording gets a new file in the cache dir, named by the current time.
			recording = new File(getCacheDir(), "notice_" + System.currentTimeMillis() + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recordStart = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			// A failed setup or start releases the recorder and leaves it null, so the next tap
			// starts afresh.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * Each rationale hands the pending request to UIhelper together with the explanation for its
	 * permission.
	 */
	@OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
	void showRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_storage));
	}

	@OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void showRationaleForCamera(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_camera));
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO)
	void showRationaleForRecord(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_record));
	}

	/**
	 * After a permanent denial, UIhelper.showLauncherSetting is given the same explanation.
	 */
	@OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
	void showNeverAskForStorage() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_storage));
	}

	@OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void showNeverAskForCamera() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_camera));
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
	void showNeverAskForRecord() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_record));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Goes on only for a picker or camera result that succeeded and carries data.
		if ((requestCode != REQ_PICTURE && requestCode != REQ_CAMERA) || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Every attachment is copied into its own cache file, so the list holds paths this
		// activity can read later.
		File f = new File(getCacheDir(), "notice_pic_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(f);
			Uri uri = data.getData();
			// A content URI is streamed in 8 KB chunks; without one, a bitmap in the extras is
			// compressed as JPEG at quality 90.
			if (uri != null) {
				in = getContentResolver().openInputStream(uri);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				in.close();
			} else if (data.getExtras() != null && data.getExtras().get("data") instanceof android.graphics.Bitmap) {
				((android.graphics.Bitmap) data.getExtras().get("data")).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.close();
			FoxBitmap pic = new FoxBitmap();
			pic.setUri(f.getAbsolutePath());
			pic.obj = f.getName();
			pictures.add(pic);
			pictureAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any failure closes both streams and deletes the partial file, so no picture is
			// added.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
			f.delete();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to the generated dispatcher, which runs the waiting annotated method
		// when permission was granted, or the matching OnNeverAskAgain method.
		TweetPubViewPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen closes is released and not kept.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}

	private class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when it is an ImageView.
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(TweetPubView.this);
			// Cells are 200 by 200 pixels, cropped to fill.
			iv.setLayoutParams(new GridView.LayoutParams(200, 200));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes at a quarter of each side: a 4000 by 3000 photo loads as 1000 by 750, which
			// is enough for a thumbnail.
			opts.inSampleSize = 4;
			iv.setImageBitmap(BitmapFactory.decodeFile(pictures.get(position).getUri(), opts));
			return iv;
		}
	}
}
