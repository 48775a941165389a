/*
 * Collects an album, an optional description and picked picture files, then uploads them with
 * FindUploadPicturesTask. The pictures list is shared: the grid adapter draws it plus an add cell,
 * grid taps remove from it or open the picker, onNewIntent refreshes it through
 * ClassFileUpload.takePicked, and upload sends a copy of it. After a successful upload the album's
 * count is raised locally and the album is broadcast, then the screen closes.
 */
package cn.com.belterix.classcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.bean.AlbumModel;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.classcenter.task.FindUploadPicturesTask;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads up to nine pictures into a class album. The album comes under "album"; without it
 * the album is chosen first in ChooseClassAlbum. Pictures are picked in the album picker
 * (ImageGridActivity), which hands them back in onNewIntent.
 */
public class PublishPicture extends BaseActivity {

	/**
	 * Request code for ChooseClassAlbum, matched in onActivityResult.
	 */
	private static final int REQ_CHOOSE_ALBUM = 1;

	private AlbumModel album;
	private TextView albumTv;
	private EditText descriptionEt;
	/**
	 * Backs the adapter directly, so every change must be followed by notifyDataSetChanged.
	 */
	private final List<File> pictures = new ArrayList<File>();
	private ArrayAdapter<File> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_picture);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(R.string.upload_picture);
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.submit);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		albumTv = (TextView) findViewById(R.id.tv_select_album);
		descriptionEt = (EditText) findViewById(R.id.et_picture_description);
		albumTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(PublishPicture.this, ChooseClassAlbum.class), REQ_CHOOSE_ALBUM);
			}
		});
		GridView grid = (GridView) findViewById(R.id.gv_pictures);
		adapter = new ArrayAdapter<File>(this, 0, pictures) {
			@Override
			public int getCount() {
				// one more cell to add pictures while fewer than nine are picked
				return pictures.size() < ClassFileUpload.MAX_FILES ? pictures.size() + 1 : pictures.size();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled cell only when it is already an ImageView.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
				// Assumes four columns: a 1080-pixel-wide grid gives 1080 / 4 - 8 = 262-pixel
				// cells; before layout the width is 0 and 200 is used.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 4 - 8 : 200;
				iv.setLayoutParams(new GridView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (position < pictures.size()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes at a quarter of the width and height, a sixteenth of the pixels, to
					// keep thumbnails small in memory.
					opts.inSampleSize = 4;
					Bitmap bm = BitmapFactory.decodeFile(pictures.get(position).getAbsolutePath(), opts);
					iv.setImageBitmap(bm);
				} else {
					iv.setImageResource(android.R.drawable.ic_input_add);
				}
				return iv;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell sits at index pictures.size(); with the list full there is no such
				// cell, so every tap removes the tapped picture.
				if (position == pictures.size()) {
					UIhelper.startTakePicture(PublishPicture.this, "start_from_class_album");
				} else {
					pictures.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
		setAlbum((AlbumModel) getIntent().getSerializableExtra("album"));
	}

	private void setAlbum(AlbumModel model) {
		album = model;
		// Shows the class full name before the album name when it is known, e.g. "Class 2 Trip"; a
		// null model shows the select prompt.
		albumTv.setText(model == null ? getString(R.string.picture_select_album)
				: (model.getClassFullName() == null ? model.getName() : model.getClassFullName() + " " + model.getName()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a ChooseClassAlbum answer with result code 24 and non-null data carries the chosen
		// album under "model"; anything else keeps the current album.
		if (requestCode == REQ_CHOOSE_ALBUM && resultCode == 24 && data != null) {
			setAlbum((AlbumModel) data.getSerializableExtra("model"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Picks arrive here from the picker; takePicked updates pictures and the grid is then
		// redrawn.
		ClassFileUpload.takePicked(pictures);
		adapter.notifyDataSetChanged();
	}

	private void upload() {
		// Both an album and at least one picture are required before any network work starts.
		if (album == null) {
			FoxToast.showWarning(this, R.string.album_none_selected, Toast.LENGTH_SHORT);
			return;
		}
		if (pictures.isEmpty()) {
			FoxToast.showWarning(this, R.string.picture_none_selected, Toast.LENGTH_SHORT);
			return;
		}
		FoxToast.showToast(this, R.string.uploading, Toast.LENGTH_SHORT);
		FindUploadPicturesTask task = new FindUploadPicturesTask(this);
		task.setTaskListener(new BaseTask.TaskListener<UploadPicturesModle>() {
			@Override
			public void onSuccess(UploadPicturesModle result) {
				int count = 0;
				try {
					// The count string is parsed; a non-numeric or null count counts as 0, e.g.
					// "12" with 3 new pictures becomes "15".
					count = Integer.parseInt(album.getCount());
				} catch (NumberFormatException e) {
				}
				album.setCount(String.valueOf(count + pictures.size()));
				Intent intent = new Intent("cn.com.belterix.Album_create");
				intent.putExtra(ClassPicturesFragement.BRODCAST, ClassPicturesFragement.UPLOAD);
				intent.putExtra("album", album);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				FoxToast.showToast(PublishPicture.this, R.string.upload_success, Toast.LENGTH_SHORT);
				finish();
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(PublishPicture.this, R.string.class_pictures_upload_fail, Toast.LENGTH_SHORT);
			}
		});
		String description = descriptionEt.getText().toString().trim();
		// Params are album id, description and files; an empty description goes as null, and the
		// list is copied so grid edits during the upload don't change what is sent.
		task.execute(String.valueOf(album.getId()), description.length() == 0 ? null : description,
				new ArrayList<File>(pictures));
	}
}
