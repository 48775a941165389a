/*
 * Form screen for an album's name and description. onCreate fills the fields and the header, the
 * header's confirm button calls save, and save runs a background task that creates or edits the
 * album on the server. The album field decides the mode throughout: null means create in classId,
 * otherwise edit of that album's id. The reply is parsed with Gson into AlbumResult and ends
 * either in a warning toast or in a broadcast followed by finish.
 */
package cn.com.belterix.classcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.api.PhotoAlbumApiImpl;
import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * Creates a class album, or edits the album passed under "album". The class comes from the
 * "classId"/"className" extras, else it is the host's (first) class. On success the album lists
 * are told through the "cn.com.belterix.Album_create" broadcast.
 */
public class ClassPictureCreate extends BaseActivity {

	private EditText nameEt;
	private EditText descriptionEt;
	private AlbumModel album;
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_picture_create);
		nameEt = (EditText) findViewById(R.id.et_album_name);
		descriptionEt = (EditText) findViewById(R.id.et_album_description);
		album = (AlbumModel) getIntent().getSerializableExtra("album");
		classId = getIntent().getStringExtra("classId");
		// With no class given, the host's class id string is read as a comma list and its first
		// entry is used, e.g. "12,34" becomes "12"; a host without classes leaves classId null.
		if (TextUtils.isEmpty(classId)) {
			String hostClasses = AppContext.getInstance().getHost().getClassId();
			classId = hostClasses == null ? null : hostClasses.split(",")[0];
		}
		String className = getIntent().getStringExtra("className");
		((TextView) findViewById(R.id.tv_album_class)).setText(className == null ? "" : className);

		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(album == null ? R.string.album_creates : R.string.album_edit);
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.confirm);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Edit mode starts from the album's current values, so an unchanged confirm resends them.
		if (album != null) {
			nameEt.setText(album.getName());
			descriptionEt.setText(album.getDescription());
		}
	}

	private void save() {
		final String name = nameEt.getText().toString().trim();
		final String description = descriptionEt.getText().toString().trim();
		// Checked after trimming, so a name of only spaces is rejected too; the description may be
		// empty.
		if (name.length() == 0) {
			FoxToast.showWarning(this, R.string.album_name_empty, Toast.LENGTH_SHORT);
			return;
		}
		BaseTask<Void, AlbumResult> task = new BaseTask<Void, AlbumResult>() {
			@Override
			protected AlbumResult doInBackground(Void... params) {
				try {
					PhotoAlbumApiImpl api = new PhotoAlbumApiImpl();
					String json = album == null ? api.createAlbum(classId, name, description)
							: api.editAlbum(album.getId(), name, description);
					return new Gson().fromJson(json, AlbumResult.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<AlbumResult>() {
			@Override
			public void onSuccess(AlbumResult result) {
				// A reply without success or without an album object keeps this screen open and
				// shows the server's message.
				if (!result.isSuccess() || result.album == null) {
					FoxToast.showWarning(ClassPictureCreate.this, result.getMsg(), Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent("cn.com.belterix.Album_create");
				intent.putExtra(ClassPicturesFragement.BRODCAST,
						album == null ? ClassPicturesFragement.FRESH : ClassPicturesFragement.EDIT);
				intent.putExtra("album", result.album);
				// setPackage keeps the broadcast inside this app; the extra tells receivers
				// whether this was a create (FRESH) or an edit (EDIT).
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(ClassPictureCreate.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}

	/**
	 * Gson fills album from the reply's "album" field, next to what MsgResult holds for isSuccess
	 * and getMsg.
	 */
	static class AlbumResult extends MsgResult {
		AlbumModel album;
	}
}
