/*
 * Lets the user walk the external storage folder by folder and returns the tapped file to the
 * calling activity. Listing starts only once READ_EXTERNAL_STORAGE is granted, with
 * FileExpPermissionsDispatcher routing the request and its outcome to the annotated methods.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;

import com.ioc.view.BaseActivity;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Browses the folders of the external storage; a tapped file is handed back to the caller as the
 * data (a file uri) of the result.
 */
@RuntimePermissions
public class FileExp extends BaseActivity {

	private ListView listView;
	/**
	 * The entries currently listed, in list order. It stays null until the first folder is shown.
	 */
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position matches the array index because the adapter was built from this
				// array in the same order.
				File file = files[position];
				if (file.isDirectory()) {
					show(file);
				} else {
					setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
					finish();
				}
			}
		});
		FileExpPermissionsDispatcher.checkEnvironmentWithPermissionCheck(this);
	}

	private void show(File dir) {
		// listFiles returns null when the folder cannot be read, so an empty array stands in and
		// the list shows nothing.
		files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		String[] names = new String[files.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = files[i].getName();
		}
		// Names appear in listFiles order, unsorted. Folders and files are mixed together.
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Runs only after the permission is granted. If storage is not mounted, a warning is shown and
	 * no list is set.
	 */
	@NeedsPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void checkEnvironment() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			show(Environment.getExternalStorageDirectory());
		} else {
			FoxToast.showWarning(this, R.string.ex_sdcard_not_found, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shown when the user declined before. The request lets the dialog proceed or cancel.
	 */
	@OnShowRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void SsstorageRationale(PermissionRequest request) {
		UIhelper.showRationale(this, request, getString(R.string.permission_for_storage));
	}

	/**
	 * The permission can no longer be asked for here, so the user is pointed to the app settings
	 * instead.
	 */
	@OnNeverAskAgain(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void StorageNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_storage));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets the dispatcher run checkEnvironment or the denial handlers.
		FileExpPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
