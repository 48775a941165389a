package cn.com.belterix.clover.album.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.classcenter.ClassFilesDown;
import cn.com.belterix.groupcenter.bean.GroupAlbumListModel;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.action.Action;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.pushnotification.DeviceUtils;
import cn.com.belterix.clover.view.FleafWebView;
import cn.com.belterix.clover.view.GalleryViewActivity;
import cn.com.belterix.clover.view.SignatureActivity;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.clover.view.fragment.LetterListFragment;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exam.ExamView;
import cn.com.belterix.notice.NoticeFragment;
import cn.com.belterix.tweet.TweetView;
import cn.com.belterix.weike.WeikeIndexActivity;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.search.SearchActivity;

import com.elrazo.multiselectalbum.ImageGridActivity;
import com.google.zxing.CaptureActivity;
import com.iflytek.JXTMenuClickListener;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.utilities.UIUtils;
import com.widget.path.PathMenuWindow;
import com.media.FoxBitmap;
import com.tools.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.PermissionRequest;

/**
 * Navigation and small UI helpers shared by the screens.
 */
public class UIhelper {

	/** Request code of the QR scan; the main screen reads its "result". */
	public static final int REQUEST_SCAN_QR = 4;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_PICTURE = 2;
	public static final int REQUEST_VIDEO = 5;

	/** Pushes a page over the activity's fragment_container; back pops it. */
	public static void addFragmentToStack(FragmentActivity activity, Fragment fragment) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public static void toAddFragmentToStack(Activity activity, Fragment fragment) {
		addFragmentToStack((FragmentActivity) activity, fragment);
	}

	public static void goToWebView(Context context, String url, String title) {
		goToWebView(context, url, title, true);
	}

	public static void goToWebView(Context context, String url, String title, boolean shareAble) {
		context.startActivity(webIntent(context, url, title).putExtra("key_share_able", shareAble));
	}

	/** fromApps: an app's page, opened with a single sign-on ticket like the H5 apps list does. */
	public static void goToWebView(Context context, String url, String title, boolean shareAble, boolean fromApps) {
		context.startActivity(webIntent(context, url, title).putExtra("key_share_able", shareAble)
				.putExtra("fromJXH5AppsFragment", fromApps));
	}

	public static void goToWebView(Context context, String url, String title, String userAgent) {
		context.startActivity(webIntent(context, url, title).putExtra("key_user_agent", userAgent));
	}

	/** Opens the web view with the given extras (String or Boolean values). */
	public static void goToWebView(Context context, Map<String, Object> extras) {
		Intent intent = new Intent(context, FleafWebView.class);
		for (Map.Entry<String, Object> e : extras.entrySet()) {
			if (e.getValue() instanceof Boolean) {
				intent.putExtra(e.getKey(), (Boolean) e.getValue());
			} else if (e.getValue() != null) {
				intent.putExtra(e.getKey(), e.getValue().toString());
			}
		}
		context.startActivity(intent);
	}

	/** Opens a page whose content is loaded by the web view itself (ads, notices). */
	public static void loadDateWithUrl(Activity activity, String url, String title) {
		activity.startActivity(webIntent(activity, url, title).putExtra("loadData", true));
	}

	private static Intent webIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, FleafWebView.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);
		return intent;
	}

	/**
	 * What a notification carries (Intent.EXTRA_STREAM: its sys and sysType) opens the page the
	 * message list opens for that kind (homework, notice, exam, feed, letters, app messages, micro
	 * lessons); other kinds open none, so the caller shows the list. Returns whether a page was
	 * opened.
	 */
	public static boolean parseExtra(Activity activity, Bundle extras) {
		Object extra = extras == null ? null : extras.getSerializable(Intent.EXTRA_STREAM);
		SysType type = extra instanceof Map ? SysType.getByName(String.valueOf(((Map<?, ?>) extra).get("sysType"))) : null;
		if (type == null) {
			return false;
		}
		switch (type) {
			case NEW_HOMEWORK:
			case HOMEWORK_REMIND:
			case HOMEWORK_CORRECTED:
				if (!(activity instanceof Action)) {
					return false;
				}
				((Action) activity).execute(null);
				return true;
			case NEW_NOTICE:
				toAddFragmentToStack(activity, new NoticeFragment());
				return true;
			case NEW_EXAM:
			case EXAM_REMIND:
				activity.startActivity(new Intent(activity, ExamView.class).putExtra("key_view_type", ViewType.TWEET_WEIKE));
				return true;
			case NEW_FEED:
				toAddFragmentToStack(activity, new TweetView());
				return true;
			case LETTER:
				toAddFragmentToStack(activity, new LetterListFragment());
				return true;
			case APP_MSG:
				toAddFragmentToStack(activity, new AppListFragment());
				return true;
			case NEW_MICRO:
				activity.startActivity(new Intent(activity, WeikeIndexActivity.class));
				return true;
			default:
				return false;
		}
	}

	/** Shows pictures in the image viewer, starting at index. */
	public static void showPicInGallery(Context context, String type, int index, GalleryParam... params) {
		Intent intent = new Intent(context, GalleryViewActivity.class);
		intent.putExtra("galleryParams", new ArrayList<GalleryParam>(Arrays.asList(params)));
		intent.putExtra("type", type);
		intent.putExtra("defIndex", index);
		context.startActivity(intent);
	}

	public static void showPicInGallery(Context context, String type, int index, List<FoxBitmap> bitmaps) {
		GalleryParam[] params = new GalleryParam[bitmaps.size()];
		for (int i = 0; i < params.length; i++) {
			params[i] = new GalleryParam();
			params[i].setUrl(bitmaps.get(i).getUrl());
		}
		showPicInGallery(context, type, index, params);
	}

	/**
	 * Takes a photo with the camera app into a new file of the picture folder and returns its
	 * path; action says who asked (AppContext camera action).
	 */
	public static String startActionCamera(Activity activity, String action) {
		AppContext.getInstance().setCameraAction(action);
		File file = new File(Constants.buildSavePicturePath(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// a content URI: a file URI may not leave the app (Android 7 and later); starting the
		// capture grants the camera app write access to it
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		return file.getAbsolutePath();
	}

	/** Picks pictures from the album; action says who asked (AppContext camera action). */
	public static void startTakePicture(Activity activity, String action) {
		AppContext.getInstance().setCameraAction(action);
		activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), REQUEST_PICTURE);
	}

	/** Picks pictures; single chooses one picture only. */
	public static void startTakePicture(Activity activity, String action, boolean single) {
		AppContext.getInstance().setCameraAction(action);
		Intent intent = new Intent(activity, ImageGridActivity.class);
		if (single) {
			intent.putExtra(ImageGridActivity.ALBUM_SELECT_MODEL, ImageGridActivity.SINGLE_SELECT_MODEL);
		}
		activity.startActivityForResult(intent, REQUEST_PICTURE);
	}

	/** Picks a video of the phone. */
	public static void startTakeVideo(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");
		activity.startActivityForResult(intent, REQUEST_VIDEO);
	}

	/** Opens the transfers page of class files (modeId: which kind of transfer is shown). */
	public static void gotoClassFilesDown(Activity activity, int modeId) {
		activity.startActivity(new Intent(activity, ClassFilesDown.class).putExtra("modeId", modeId));
	}

	/** The icon of a file. */
	public static Bitmap getFileBm(Context context, String suffix) {
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_file_black);
	}

	/** An HTML text whose pictures fit the width of the screen. */
	public static String formatImgHtml(String html) {
		return "<html><head><style>img{max-width:100%;height:auto;}</style></head><body>" + html + "</body></html>";
	}

	/** A message with an OK button. */
	public static void showDialog(FragmentActivity activity, int message) {
		final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "", activity.getString(message));
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static int sp2px(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** A user without a school is asked to join a class or a school. */
	public static void toJoinClassOrSchool(Activity activity) {
		showJoinClassDialog(activity, null);
	}

	/** Tells the user to join a class first; cancel calls the listener. */
	public static void showJoinClassDialog(Activity activity, final DialogInterface.OnClickListener cancelListener) {
		final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, R.string.join_class_title, R.string.join_class_content);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(d, which);
				}
			}
		});
		dialog.show();
	}

	public static void showClassListException(Activity activity) {
		FoxToast.showWarning(activity, R.string.class_list_empty, Toast.LENGTH_SHORT);
	}

	public static void showConnectError(Context context) {
		FoxToast.showException(context, R.string.ex_network_error, Toast.LENGTH_SHORT);
	}

	/** A permission was refused for good: offer the app's settings page. */
	public static void showLauncherSetting(final Activity activity, String content) {
		final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, activity.getString(R.string.to_setting), content);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				DeviceUtils.launcherSetting(activity);
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButtonText(R.string.to_setting);
		dialog.show();
	}

	/** Explains why a permission is needed, then asks for it or gives up. */
	public static void showRationale(Activity activity, final PermissionRequest request, String content) {
		final FoxConfirmDialog dialog = new FoxConfirmDialog(activity, "", content);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				request.proceed();
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				request.cancel();
			}
		});
		dialog.show();
	}

	public static void StartActionForScanQR(Activity activity) {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN_QR);
	}

	/**
	 * Opens the personal space of a user: the feeds the user published. Outside the XF builds it
	 * is the user's posts of the class feed, over the page that opened it; back returns.
	 */
	public static void toUserCenter(Activity activity, String uid, String role, String name) {
		if (!Constants.isXunFeiVersion()) {
			TweetView space = new TweetView();
			space.setOwner(uid, name);
			((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, space).addToBackStack(null).commitAllowingStateLoss();
			return;
		}
		HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		EClassApplication.getApplication().toFeedPublishedView(uid, name, Constants.buildAvatarUrl(httpUtils.getHost(), uid));
	}

	/** Opens the profile card (signature page) of a user. */
	public static void toSinature(Activity activity, String uid, String role, String name) {
		Intent intent = new Intent(activity, SignatureActivity.class);
		intent.putExtra("key_user_center_id", uid);
		intent.putExtra(SignatureActivity.ROLE, role);
		intent.putExtra(SignatureActivity.NAME, name);
		activity.startActivity(intent);
	}

	public static void toSearchView(Activity activity) {
		activity.startActivity(new Intent(activity, SearchActivity.class));
	}

	/**
	 * The "+" of a tab's title bar: with withMenu it opens the menu of what the user may create
	 * (posts, notices, homework, roster, scan...); each entry checks the user's rights when
	 * tapped. Whether the button shows stays with the page.
	 */
	public static void headerRivPlusPermission(final Activity activity, View plus, boolean withMenu) {
		if (!withMenu) {
			plus.setOnClickListener(null);
			return;
		}
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PathMenuWindow menu = new PathMenuWindow(activity, v);
				menu.setOnMenuClickListener(new JXTMenuClickListener());
				menu.setHeight(getScreenHeight() - getNativeBarHeight()
						- activity.getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
				menu.show();
			}
		});
	}

	/** Opens the in-app screen of an app message; false when it has none. */
	public static boolean openLocalApp(FragmentActivity activity, AppMsg appMsg) {
		return UIUtils.openLocalApp(activity, appMsg);
	}

	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPad(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/** Height of the status bar. */
	public static int getNativeBarHeight() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * getDensity() + 0.5f);
	}

	/**
	 * Ends a picker: the screen that started it comes back to the top and reads the picked items
	 * (Bimp.drr) in onNewIntent.
	 */
	public static void goBack(Activity activity) {
		activity.setResult(Activity.RESULT_OK);
		if (activity.getCallingActivity() != null) {
			activity.startActivity(new Intent().setComponent(activity.getCallingActivity())
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		}
		activity.finish();
	}

	/** Ends the video picker, telling whether its option (original size) was ticked. */
	public static void goBack(Activity activity, boolean optionIsChecked) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("optionIsChecked", optionIsChecked));
		activity.finish();
	}

	/** Ends the picture picker with the album the pictures are to be saved in too. */
	public static void goBack(Activity activity, GroupAlbumListModel albumItem) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("albumItem", albumItem));
		activity.finish();
	}
}
