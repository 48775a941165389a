package cn.com.belterix.classcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.task.FindClassesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.view.FileExp;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.schoolreport.ClassModel;

import com.elrazo.multiselectalbum.Bimp;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;
import com.tools.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares files with a class: pictures are picked in the album picker (ImageGridActivity, which
 * hands them back in onNewIntent), videos with the system picker, any files in FileExp (both hand
 * them back in onActivityResult); they are queued on the remote manager as uploads (module 3),
 * whose progress ClassFilesDown lists. The class is the "key_class_id" extra, or the one chosen in
 * the class list.
 */
abstract class ClassFileUpload extends BaseActivity {

	/**
	 * Shared by the FileExp and system pickers; onActivityResult ignores any other request code.
	 */
	private static final int REQ_PICK = 1;
	/**
	 * Both result paths enforce this cap and silently drop picks beyond it.
	 */
	static final int MAX_FILES = 9;

	/**
	 * Parallel to the spinner entries, so upload uses the spinner position as an index into this
	 * list.
	 */
	private final List<ClassModel> classes = new ArrayList<ClassModel>();
	/**
	 * Kept in pick order; fileAdapter shows the names at the same positions, so a tapped row's
	 * position removes the matching file.
	 */
	private final List<File> files = new ArrayList<File>();
	private Spinner classSpinner;
	private ArrayAdapter<String> fileAdapter;

	/** MIME type offered in the picker (any type: the file is picked in FileExp) */
	abstract String mimeType();

	abstract int titleRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_file_upload);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle(titleRes());
		TextView operate = headerView.getOperateTextView();
		operate.setVisibility(View.VISIBLE);
		operate.setText(R.string.submit);
		operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload();
			}
		});
		classSpinner = (Spinner) findViewById(R.id.sp_upload_class);
		fileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.lv_upload_files);
		list.setAdapter(fileAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				files.remove(position);
				showFiles();
			}
		});
		findViewById(R.id.btn_pick_files).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The album picker returns through onNewIntent, not onActivityResult, so no
				// request code is used here.
				if ("image/*".equals(mimeType())) {
					UIhelper.startTakePicture(ClassFileUpload.this, "start_from_file");
					return;
				}
				if ("*/*".equals(mimeType())) {
					startActivityForResult(new Intent(ClassFileUpload.this, FileExp.class), REQ_PICK);
					return;
				}
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType(mimeType());
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				// With multiple selection allowed, the picker may return several items in
				// ClipData, which onActivityResult reads first.
				pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(pick, REQ_PICK);
			}
		});
		// Loads asynchronously; until onSuccess fills classes, upload only shows the warning.
		loadClasses();
	}

	private void loadClasses() {
		FindClassesTask task = new FindClassesTask(this);
		task.setTaskListener(new BaseTask.TaskListener<List<ClassModel>>() {
			@Override
			public void onSuccess(List<ClassModel> result) {
				classes.clear();
				classes.addAll(result);
				List<String> names = new ArrayList<String>();
				// Defaults to the first class when the extra is missing or matches no id; with
				// extra "12" and ids [5, 12], position 1 is selected.
				int selected = 0;
				String classId = getIntent().getStringExtra("key_class_id");
				for (int i = 0; i < result.size(); i++) {
					ClassModel cm = result.get(i);
					// A present level is put before the name with no separator.
					names.add((cm.getLevel() == null ? "" : cm.getLevel()) + cm.getName());
					if (String.valueOf(cm.getId()).equals(classId)) {
						selected = i;
					}
				}
				ArrayAdapter<String> a = new ArrayAdapter<String>(ClassFileUpload.this,
						android.R.layout.simple_spinner_item, names);
				a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				classSpinner.setAdapter(a);
				classSpinner.setSelection(selected);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showWarning(ClassFileUpload.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute(AppContext.getInstance().getHost().getId(), "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code leaves the list unchanged.
		if (requestCode != REQ_PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		List<Uri> uris = new ArrayList<Uri>();
		// Multi-select results arrive as ClipData; a single pick may come only through getData.
		if (data.getClipData() != null) {
			for (int i = 0; i < data.getClipData().getItemCount(); i++) {
				uris.add(data.getClipData().getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		for (Uri uri : uris) {
			// Stops at the cap: with 7 files held and 4 picked, only the first 2 are added.
			if (files.size() >= MAX_FILES) {
				break;
			}
			// Items that toFile cannot copy come back null and are skipped.
			File f = toFile(uri);
			if (f != null) {
				files.add(f);
			}
		}
		showFiles();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Every new intent delivered to this activity drains Bimp.drr; if the picker left nothing
		// there, the list is unchanged.
		takePicked(files);
		showFiles();
	}

	/** Moves the pictures picked in the album picker (Bimp.drr) into files, up to nine. */
	static void takePicked(List<File> files) {
		// Bimp.drr is static state that the album picker fills.
		for (String path : Bimp.drr) {
			File f = new File(path);
			// File.equals compares paths, so a picture already in the list is not added twice.
			if (files.size() < MAX_FILES && !files.contains(f)) {
				files.add(f);
			}
		}
		// Cleared even of paths skipped for the cap or as duplicates, so they do not carry over
		// into the next pick.
		Bimp.drr.clear();
	}

	private void showFiles() {
		fileAdapter.clear();
		for (File f : files) {
			fileAdapter.add(f.getName());
		}
	}

	/** A file of its own with the picked content, under its display name. */
	private File toFile(Uri uri) {
		// file: URIs name a real file, which is used in place without copying.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		String name = null;
		// Asks the provider for the display name; a null cursor or an empty result leaves name
		// null for the timestamp fallback.
		Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				name = c.getString(0);
			}
			c.close();
		}
		if (name != null) {
			// Keeps only the last path segment, so a display name containing slashes still lands
			// directly in the new directory.
			name = new File(name).getName();
		}
		if (name == null) {
			name = "file_" + System.currentTimeMillis();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			// A fresh directory per copy lets two picks with the same display name keep that name
			// without overwriting each other.
			File dir = new File(getCacheDir(), "upload_" + System.nanoTime());
			dir.mkdirs();
			File f = new File(dir, name);
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			// For a non-empty buffer read returns at least 1 or -1 at end of stream, so the loop
			// ends at end of stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Closed here so an error while closing the output reaches the catch and returns null;
			// the quiet closes in finally then have no further effect.
			in.close();
			out.close();
			return f;
		} catch (Exception e) {
			return null;
		} finally {
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(out);
		}
	}

	private void upload() {
		// Also covers a class list that has not loaded yet or failed to load.
		if (files.isEmpty() || classes.isEmpty()) {
			FoxToast.showWarning(this, R.string.classfile_select_no, Toast.LENGTH_SHORT);
			return;
		}
		ClassModel cm = classes.get(classSpinner.getSelectedItemPosition());
		AppContext app = AppContext.getInstance();
		HttpUtils httpUtils = (HttpUtils) cn.com.belterix.clover.common.BeanFactoryProxy.getBean("httpUtils");
		String url = httpUtils.getHost() + "services/lexin/clazz/" + cm.getId() + "/files/upload?uid="
				+ app.getHost().getId();
		for (File f : files) {
			String fileName = f.getName();
			// Splits at the last dot, ignoring a leading one: "report.final.pdf" gives resName
			// "report.final" and suffix "pdf", while ".nomedia" keeps its whole name with an empty
			// suffix.
			int dot = fileName.lastIndexOf('.');
			ClassFileDTO dto = new ClassFileDTO();
			// Each queued item gets an id taken from System.nanoTime.
			dto.setId(String.valueOf(System.nanoTime()));
			dto.setAction("upload");
			dto.setModelId(3);
			dto.setNotityStatus(2);
			dto.setFilePath(f.getAbsolutePath());
			dto.setName(fileName);
			dto.setResName(dot > 0 ? fileName.substring(0, dot) : fileName);
			dto.setSuffix(dot > 0 ? fileName.substring(dot + 1) : "");
			dto.setSize(f.length());
			dto.setUrl(url);
			app.getRemoteManager().remoteLoad(dto);
		}
		// The modeId extra carries the same value 3 as each DTO's modelId.
		startActivity(new Intent(this, ClassFilesDown.class).putExtra("modeId", 3));
		finish();
	}
}
