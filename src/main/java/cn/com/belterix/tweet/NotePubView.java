/*
 * Lets the host write and publish a note. onCreate reads the menu id extra to pick emotion or
 * essay mode, hides the title field for emotions, and refills the fields from a draft extra.
 * publish builds a TweetItem from the trimmed fields, rejects empty input and sends it in a
 * background task. If the server accepts, the screen closes; if it refuses, its message is shown;
 * if the request fails, the note is saved as a draft and the screen closes.
 */
package cn.com.belterix.tweet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;

import com.ioc.view.BaseActivity;

import java.util.Date;

/**
 * Publishes a note of the host to the class feed: an emotion (extra key_main_menu_id
 * R.id.view_main_menu_note_emotion, one a day) or an essay with a title (11). A note that cannot
 * be sent goes to the draft box, which opens it here again (extra "draft").
 */
public class NotePubView extends BaseActivity {

	private EditText etTitle;
	private EditText etContent;
	private boolean isEmotion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_note_publish);
		// Any value other than the emotion menu id, including a missing extra, gives essay mode.
		isEmotion = getIntent().getIntExtra("key_main_menu_id", 11) == R.id.view_main_menu_note_emotion;
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(isEmotion ? R.string.note_emotion_title : R.string.note_essay_title);
		TextView operate = header.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.note_publish);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		etTitle = (EditText) findViewById(R.id.et_note_title);
		etContent = (EditText) findViewById(R.id.et_note_content);
		etTitle.setVisibility(isEmotion ? View.GONE : View.VISIBLE);
		TweetItem draft = (TweetItem) getIntent().getSerializableExtra("draft");
		if (draft != null) {
			etTitle.setText(draft.getTitle());
			etContent.setText(draft.getWords());
		}
	}

	private void publish() {
		final TweetItem note = new TweetItem();
		note.setType(isEmotion ? "emotion" : "essay");
		// Read in both modes, though only an essay requires a title.
		note.setTitle(etTitle.getText().toString().trim());
		note.setWords(etContent.getText().toString().trim());
		note.setCreateDate(new Date());
		// The words must be non-empty after trimming, and an essay also needs a title. Example: an
		// essay whose title is "  " trims to empty and is rejected before any request is made.
		if (note.getWords().length() == 0 || (!isEmotion && note.getTitle().length() == 0)) {
			FoxToast.showWarning(this, R.string.note_empty, Toast.LENGTH_SHORT);
			return;
		}
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				try {
					// The create date is not sent; it stays on the note, which goes to the draft
					// box if the send fails.
					return new TweetApiImpl().publishNote(note.getType(), note.getTitle(), note.getWords());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				if (result.isSuccess()) {
					if (isEmotion) {
						AppContext app = AppContext.getInstance();
						// Records, under the host's id, the day on which an emotion was published.
						app.getSettingManager().put(app.getHost().getId(), DateUtils.formatDay(new Date()));
					}
					FoxToast.showToast(getApplicationContext(), R.string.publish_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					FoxToast.showWarning(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				// Only a failed request keeps the note as a draft; a note the server refuses is
				// not saved.
				ViewDraftBox.saveDraft(note);
				FoxToast.showWarning(getApplicationContext(), R.string.note_saved_as_draft, Toast.LENGTH_SHORT);
				finish();
			}
		});
		task.execute();
	}
}
