/*
 * Dispatches taps on the path-style popup menu to screens, using the activity AppContext currently
 * holds; if it holds none, the tap is ignored. Every action except CALL first passes authorVerify.
 * That check accepts an operation-authorised or auth-teacher account and otherwise shows the
 * join-class dialog. Some actions also require a class and show an error or join dialog without
 * one. Essay publishing also asks DataProvider whether speech is banned and opens the composer
 * only on a false answer.
 */
package com.iflytek;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.CallAct;
import cn.com.belterix.homework.ui.HomeWorkListFragment;
import cn.com.belterix.tweet.NotePubView;

import com.iflytek.eclass.fragments.ContactFragment;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.network.DataProvider;
import com.iflytek.utilities.CommonUtil;
import com.ioc.view.BaseActivity;
import com.widget.path.PathMenuBean;
import com.widget.path.PathMenuWindow;

public class JXTMenuClickListener implements
		PathMenuWindow.OnMenuClickListener {

	public void onMenuClick(PathMenuBean menuItem) {
		final BaseActivity baseActivity = AppContext.getInstance()
				.getBaseActivity();
		// setting and AppContext.getInstance().getSettingManager() are used interchangeably for
		// the class checks below.
		SettingManager setting = AppContext.getInstance().getSettingManager();

		if (baseActivity != null) {
			// Declared final so the asynchronous ban-check callback can fill it in and start it
			// later.
			final Intent intent = new Intent();
			switch (menuItem.getAction()) {
				case EASSY:
					if (authorVerify(baseActivity)) {
						if (!AppContext.getInstance().getSettingManager()
								.isHaveClass()) {
							UIhelper.showClassListException(baseActivity);
							return;
						}
						DataProvider.isSpeechBanned(baseActivity,
								new DataProvider.DataCallback() {
									@Override
									public void onResult(boolean bool) {
										if (bool) {
											ToastUtil
													.showNoticeToast(
															baseActivity,
															CommonUtil
																	.getBanSpeechNotice());
										} else {
											intent.setClass(baseActivity,
													NotePubView.class);
											baseActivity.startActivity(intent);
										}
									}
								});
					}
					break;
				// Without a class, class notices show the join-class dialog rather than the
				// class-list error that essay and roster use.
				case CLASS_NOTICE:
					if (authorVerify(baseActivity)) {
						if (!setting.isHaveClass()) {
							UIhelper.showJoinClassDialog(baseActivity, null);
							return;
						}
						UIUtils.toTweetPubView(baseActivity,
								ViewType.TWEET_PUB_NOTIFACATION, false);
					}
					break;
				case SCHOOL_NOTICE:
				// School-wide and all-recipient notices share the notification composer with the
				// last flag set to true, and they skip the class check.
				case NOTICE_ALL:
					if (authorVerify(baseActivity)) {
						UIUtils.toTweetPubView(baseActivity,
								ViewType.TWEET_PUB_NOTIFACATION, true);
					}
					break;
				case DO_HOMEWORK:
				case HOMEWORK:
					if (authorVerify(baseActivity)) {
						// Teachers go to the arranging flow on JXTMain, so this cast requires the
						// current activity to be a JXTMain. Everyone else gets the homework list
						// with isFromHomeSchool set.
						if (AppContext.getInstance().getHost().isTeacher()) {
							((JXTMain) baseActivity)
									.toHomeworkArrangeViewPre();
							return;
						}

						HomeWorkListFragment homeworkListView = new HomeWorkListFragment();
						Bundle args = new Bundle();
						args.putBoolean("isFromHomeSchool", true);
						homeworkListView.setArguments(args);
						UIhelper.addFragmentToStack(baseActivity,
								homeworkListView);
					}
					break;
				case ROSTER:
					if (authorVerify(baseActivity)) {
						if (!AppContext.getInstance().getSettingManager()
								.isHaveClass()) {
							UIhelper.showClassListException(baseActivity);
							return;
						}
						ContactFragment contactFragment = new ContactFragment();

						UIhelper.addFragmentToStack(baseActivity,
								contactFragment);
					}
					break;
				case SCAN:
					if (authorVerify(baseActivity)) {
						UIhelper.StartActionForScanQR(baseActivity);
					}
					break;
				case SCOREMANAGER:
					// Also casts to JXTMain, so the score manager can only open from that
					// activity.
					if (authorVerify(baseActivity))
						((JXTMain) baseActivity).toScoreManagerView();
					break;
				case CALL:
					baseActivity.startActivity(new Intent(baseActivity,
							CallAct.class));
					break;
			}
		}

	}

	/**
	 * Returns true without any dialog when either AppContext check passes. Otherwise it shows the
	 * join-class dialog itself and returns false, so callers only need to stop.
	 */
	private boolean authorVerify(Activity cxt) {
		if (AppContext.getInstance().OperAuthorVerify()
				|| AppContext.getInstance().isAuthTeacherAccount()) {
			return true;
		} else {
			UIhelper.showJoinClassDialog(cxt, null);
			return false;
		}
	}
}
