/*
 * Hosts the folder list in a single container and stacks a folder's mail list over it. The
 * isDistrict extra is read once and passed to the folder list fragment, and showMailList is the
 * entry point for opening a chosen folder.
 */
package cn.com.belterix.mail.view;

import android.os.Bundle;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.mail.bean.FolderBean;
import cn.com.belterix.mail.view.fragment.MailFolderFragment;
import cn.com.belterix.mail.view.fragment.MailListInFolderFrag;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

/**
 * The user's mail folders (extra isDistrict); a folder opens its mail on top of the list.
 */
public class MailFolderAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		// Adds the fragment only on a fresh start, because after recreation the fragment manager
		// restores the folder list itself and adding again would put a second copy on top.
		if (savedInstanceState == null) {
			boolean isDistrict = getIntent().getBooleanExtra("isDistrict", false);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, MailFolderFragment.newInstance(isDistrict)).commit();
		}
	}

	public void showMailList(FolderBean folder) {
		// Shows the chosen folder's mails through the stack helper, above the folder list.
		UIhelper.addFragmentToStack(this, MailListInFolderFrag.newInstance(folder));
	}
}
