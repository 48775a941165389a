/*
 * Builds five tab fragments in a fixed order, hands them to FragmentTabAdapter with the content
 * container and footer layout, and starts DaemonService. Before each tab switch, the tab listener
 * records in AppContext which view type is current. On every start it runs the storage permission
 * check through the generated MainPermissionsDispatcher, which calls back into the annotated
 * methods for grant, rationale, denial and never-ask-again. onRequestPermissionsResult must
 * forward each result for those callbacks to run.
 */
package cn.com.belterix.clover.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.belterix.appstore.NewAppListFragment;
import cn.com.belterix.chat.RecentMessageFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.FragmentTabAdapter;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.OnRgsExtraCheckedChangedListener;
import cn.com.belterix.clover.service.DaemonService;
import cn.com.belterix.clover.view.fragment.HomeSchoolFragment;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.util.SdCardUtils;

import com.iflytek.XFMeView;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main screen of the platform's own build: the five tabs (messages, home-school, apps,
 * contacts, me) on the {@link FragmentTabAdapter} tab bar.
 */
@RuntimePermissions
public class Main extends BaseActivity {

	private List<BaseFragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jxt_view_main);
		AppContext appContext = (AppContext) getApplication();
		// TWEET is the same value onPreChecked sets for the conversation tab.
		appContext.currViewType = ViewType.TWEET;
		appContext.setBaseActivity(this);

		fragments = new ArrayList<BaseFragment>();
		fragments.add(new RecentMessageFragment());
		fragments.add(new HomeSchoolFragment());
		fragments.add(new NewAppListFragment());
		fragments.add(new ContactsFragment());
		fragments.add(new XFMeView());
		// the chat service, as JXTMain starts it: chat and system messages reach the user
		startService(new Intent(this, DaemonService.class));
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.view_main_real_tab_content,
				(LinearLayout) findViewById(R.id.widget_footer_tabs));
		// The tabs' fragments act only while theirs is the current view type (the apps tab loads then).
		tabAdapter.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
			@Override
			public void onPreChecked(int checkId) {
				// An id that matches none of the four branches leaves currViewType as it was.
				AppContext appContext = AppContext.getInstance();
				if (checkId == R.id.widget_footer_conversation) {
					appContext.currViewType = ViewType.TWEET;
				} else if (checkId == R.id.widget_footer_classroom) {
					appContext.currViewType = ViewType.CLASS_APP;
				} else if (checkId == R.id.widget_footer_applications) {
					appContext.currViewType = ViewType.APP;
				} else if (checkId == R.id.widget_footer_me) {
					appContext.currViewType = ViewType.ME;
				}
			}

			@Override
			public void OnRgsExtraCheckedChanged(LinearLayout ll, int clickId, int index) {
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the missing SD card warning can appear again each time the
		// screen comes back.
		MainPermissionsDispatcher.checkSDPermissionWithPermissionCheck(this);
	}

	@NeedsPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void checkSDPermission() {
		// Runs only once READ_EXTERNAL_STORAGE is granted; it warns when no SD card is present and
		// otherwise does nothing.
		if (!SdCardUtils.isSdCardExist()) {
			FoxToast.showWarning(this, R.string.ex_sdcard_not_found, Toast.LENGTH_SHORT);
		}
	}

	@OnShowRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void storageRationale(PermissionRequest request) {
		// The pending request is handed on so the rationale UI can proceed with it or cancel it.
		UIhelper.showRationale(this, request, getString(R.string.permission_for_storage));
	}

	@OnPermissionDenied(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void showDeniedForStorage() {
		FoxToast.showWarning(this, R.string.permission_for_storage, Toast.LENGTH_SHORT);
	}

	@OnNeverAskAgain(android.Manifest.permission.READ_EXTERNAL_STORAGE)
	void StorageNeverAsk() {
		UIhelper.showLauncherSetting(this, getString(R.string.permission_for_storage));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding the dispatcher never learns the outcome, and none of the
		// annotated permission methods run.
		MainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/** Back closes a pushed page, else leaves the app running in the background. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				moveTaskToBack(true);
			}
			// True in both branches, so the default back handling, which would finish the
			// activity, never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
