/*
 * Fragment for the "me" tab. It shows the signed-in host's avatar, role icon, name and school, and
 * wires each menu row to a screen. onCreate reads an org-account flag from shared preferences, and
 * onCreateView then takes one of two branches. Org accounts get only the settings and profile
 * handlers, with the other rows hidden. All other accounts get role-based row visibility, every
 * listener from setListeners, a message controller attached to the view, and an asynchronous
 * school-name load. onResume refreshes the name and retries the school load, and onActivityResult
 * updates the name, avatar or bean count when a child screen returns.
 */
package com.iflytek;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.account.PerfectInfoFragment;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.api.ClassRoomApiImpl;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.contact.ContactsFragment;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.fragments.ArchiveFragment;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.views.ClassCenterView;
import com.iflytek.eclass.views.FeedCollectedView;
import com.iflytek.eclass.views.FeedPublishedView;
import com.iflytek.eclass.views.RelativeActivity;
import com.ioc.view.BaseActivity;
import com.ioc.view.BaseFragment;
import com.media.FoxBitmap;
import com.utils.BitmapManager;

public class JXTMeView extends BaseFragment {
	/**
	 * These ids must match the ones JXTMeView$$ViewBinder looks up, since that binder fills the
	 * annotated fields.
	 */
	@Bind(R.id.me_archives)
	LinearLayout meArchives;
	@Bind(R.id.me_contact)
	LinearLayout meContact;
	@Bind(R.id.me_collect)
	LinearLayout meCollect;
	@Bind(R.id.me_person_space)
	LinearLayout mePersonSpace;
	@Bind(R.id.me_class_space)
	LinearLayout meClassSpace;
	@Bind(R.id.me_settiing)
	LinearLayout meSettiing;
	@Bind(R.id.view_settings_user)
	View llUser;
	@Bind(R.id.view_settings_photo)
	ImageView ivPhoto;
	@Bind(R.id.view_settings_username)
	TextView tvUserName;
	@Bind(R.id.schoolName)
	TextView schoolName;
	@Bind(R.id.iv_role)
	ImageView iv_role;

	private AppContext appContext;
	private BitmapManager bitmapManager;

	public static final String TAG = "Clover-SettingsView";

	@Bind(R.id.relatede_me_new_msg_count)
	TextView relatedCountView;

	/**
	 * The signed-in user from AppContext. It is set in onCreateView, so onResume and the click
	 * listeners rely on onCreateView having run first.
	 */
	private ContactItem host;

	private BaseActivity activity;

	private XmppMsgController msgController;

	/**
	 * Request code that onActivityResult matches to copy a returned amount extra into beansCount.
	 */
	private static final int requstPay = 1;

	@Bind(R.id.beanView)
	View beanView;
	@Bind(R.id.metalView)
	View metalView;
	@Bind(R.id.learningView)
	View learningView;
	@Bind(R.id.beansCount)
	TextView beansCount;
	@Bind(R.id.metalText)
	TextView metalCount;
	@Bind(R.id.reletve_me)
	View relative;

	/**
	 * Read once in onCreate; it decides which branch onCreateView takes.
	 */
	private boolean isOrgAccount;
	private String lbCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		isOrgAccount = AppContext.getSharedPreferenceUtils().getBoolean(
				"key_org");
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.jxt_view_me, null);
		view.setFadingEdgeLength(0);

		appContext = (AppContext) getActivity().getApplication();
		bitmapManager = appContext.getBitmapManager();
		host = appContext.getHost();

		// Falls back to the default avatar when either the photo or its URL is null. The same
		// drawable is also passed as the placeholder for the remote load.
		FoxBitmap myphoto = host.getPhoto();
		if (null != myphoto && null != myphoto.getUrl()) {
			bitmapManager.displayCircleAvatarImage(myphoto.getUrl(), ivPhoto,
					R.drawable.default_avatar);
		} else {
			ivPhoto.setImageResource(R.drawable.default_avatar);
		}

		// Cleared here; onResume, which runs after this, sets the real name.
		tvUserName.setText("");
		// Role strings are matched exactly. Any other role leaves iv_role with whatever image the
		// layout gives it.
		if ("teacher".equals(appContext.getHostRole())) {
			iv_role.setImageResource(R.drawable.icon_role_teacher);
		} else if ("student".equals(appContext.getHostRole())) {
			iv_role.setImageResource(R.drawable.icon_role_student);
		} else if ("parent".equals(appContext.getHostRole())) {
			iv_role.setImageResource(R.drawable.icon_role_parent);
		}

		llUser.setBackgroundResource(host.isTeacher() ? R.drawable.mine_bg_teacher : R.drawable.mine_bg_student);

		// For org accounts only settings and the profile header respond, and every other row is
		// hidden. msgController is never created on this branch and stays null, which is why
		// onResume checks it.
		if (isOrgAccount) {
			meSettiing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, JXTSettingsView.class);
					startActivity(intent);
				}
			});
			
			llUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tel = appContext.getUserMobile();

					PerfectInfoFragment fragment = PerfectInfoFragment
							.newInstance(tel, appContext.getHost().getUserName());
					fragment.setTargetFragment(JXTMeView.this, -1);
					UIhelper.toAddFragmentToStack(activity, fragment);
				}
			});

			meCollect.setVisibility(View.GONE);
			mePersonSpace.setVisibility(View.GONE);
			meClassSpace.setVisibility(View.GONE);
			meArchives.setVisibility(View.GONE);
			meContact.setVisibility(View.GONE);
			meArchives.setVisibility(View.GONE);
		} else {
			// Archives and contacts appear only for parents and students; teachers see neither.
			meArchives.setVisibility(appContext.getHost().isParent()
					|| appContext.getHost().isStudent() ? View.VISIBLE
					: View.GONE);
			meContact.setVisibility(appContext.getHost().isParent()
					|| appContext.getHost().isStudent() ? View.VISIBLE
					: View.GONE);
			setListeners(); // 此处是 如果家长或者学生 没有班级的话 不能点击
			// The controller is attached to the freshly inflated view here, and onResume refreshes
			// it only while the ME tab is current.
			msgController = XmppMsgController.Factory.create(3);
			msgController.attachView(view);
			host = appContext.getHost();

			// Accounts whose photo id is "10" get no feed or class space entries
			String uid = AppContext.getInstance().getHost().getPhoto().getId();
			if ("10".equals(uid)) {
				meCollect.setVisibility(View.GONE);
				mePersonSpace.setVisibility(View.GONE);
				meClassSpace.setVisibility(View.GONE);
			}

			// Teacher accounts get the teacher color, and every other role gets the student color.
			schoolName.setTextColor(getResources().getColor(
					"teacher".equals(appContext.getHostRole()) ?
							R.color.schoolNameColor_tea : R.color.schoolNameColor_stu));

			loadSchoolName();
		}
		return view;
	}

	private void loadSchoolName() {
		// Skips the request once the label has text, so repeated onResume calls fetch only until
		// one load has succeeded.
		if (null != schoolName.getText() && schoolName.getText().toString().length() > 0)
			return;

		schoolName.setText("");
		BaseTask<Void, PerfectInfoFragment.PersonalInfo> loadMsgTask = new BaseTask<Void, PerfectInfoFragment.PersonalInfo>() {
			@Override
			protected PerfectInfoFragment.PersonalInfo doInBackground(Void... params) {
				ClassRoomApiImpl service = new ClassRoomApiImpl();
				try {
					String json = service.loadPersonalInfo(mContext);
					if (null != json) {
						Gson gson = new Gson();
						return gson.fromJson(json, PerfectInfoFragment.PersonalInfo.class);
					}
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		loadMsgTask.setTaskListener(new BaseTask.TaskListener<PerfectInfoFragment.PersonalInfo>() {
			@Override
			public void onSuccess(PerfectInfoFragment.PersonalInfo result) {
				// The result may arrive after the fragment has been detached, so it returns before
				// touching schoolName. The label changes only when the response reports success.
				if (null == getActivity())
					return;

				if (result.isSuccess()) {
					schoolName.setText(result.schoolName);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
			}
		});
		// Progress published from doInBackground goes to a DefaultFeedListener bound to the
		// activity window's decor view.
		loadMsgTask.setFeedListener(new DefaultFeedListener(getActivity()
				.getWindow().getDecorView()));
		loadMsgTask.execute();
	}

	/**
	 * 设置监听的方法
	 **/
	private void setListeners() {
		meArchives.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Archives need at least one class. When the class list is empty, the class-list
				// error is shown instead of the archive screen.
				if (CollectionUtils.isEmpty(EClassApplication
						.getApplication().getClassList())) {
					UIhelper.showClassListException(activity);
				} else {
					ArchiveFragment archivefragment = new ArchiveFragment();
					UIhelper.addFragmentToStack(activity, archivefragment);
				}
			}
		});
		meContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactsFragment contact = new ContactsFragment();
				Bundle args = new Bundle();
				args.putBoolean("hasTitle", true);
				contact.setArguments(args);
				UIhelper.addFragmentToStack(activity, contact);
			}
		});
		meCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, FeedCollectedView.class);
				startActivity(intent);
			}
		});
		mePersonSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, FeedPublishedView.class);
				intent.putExtra(
						"user_id",
						EClassApplication.getApplication().getCurrentUser()
								.getUserId());
				// The display name falls back to the user name when name is null or empty, since
				// TextUtils.isEmpty treats both as empty.
				intent.putExtra("user_name", TextUtils
						.isEmpty(host.getName()) ? host.getUserName() : host
						.getName());
				// The key_url extra is left out entirely when the host has no photo.
				FoxBitmap photo = host.getPhoto();
				if (null != photo) {
					String url = photo.getUrl();
					// For a parent with a current child selected, the avatar URL is rebuilt from
					// the child's id instead of using the host photo URL.
					if(AppContext.getInstance().getHost().isParent() && null != AppContext.getInstance().getCurrentChild()){
						String fuid = AppContext.getInstance().getCurrentChild().getId();
						url = Constants.buildAvatarUrl("https://avatar.example/", fuid);
					}
					intent.putExtra("key_url", url);
				}
				startActivity(intent);
			}
		});
		meClassSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CollectionUtils.isEmpty(EClassApplication
						.getApplication().getClassList())) {
					UIhelper.showClassListException(activity);
				} else {
					Intent intent = new Intent(getActivity(),
							ClassCenterView.class);
					startActivity(intent);
				}

			}
		});
		meSettiing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, JXTSettingsView.class);
				startActivity(intent);
			}
		});

		llUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tel = appContext.getUserMobile();

				PerfectInfoFragment fragment = PerfectInfoFragment
						.newInstance(tel, appContext.getHost().getUserName());
				fragment.setTargetFragment(JXTMeView.this, -1);
				UIhelper.toAddFragmentToStack(activity, fragment);
			}
		});

		// Students keep the learning section and get handlers on beanView and metalView. For every
		// other role that section is hidden.
		if (appContext.getHost().isStudent()) {
			beanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			metalView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			learningView.setVisibility(View.GONE);
		}

		relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.d("relative go");
				Intent intent = new Intent(getActivity(), RelativeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onResume() {
		// The currViewType check limits the message refresh to when the ME tab is showing. The
		// null check covers org accounts, where no controller exists.
		if (appContext.currViewType == ViewType.ME && msgController != null) {
			msgController.refresh();
		}

		// Same fallback as the person-space extra: the name if set, otherwise the user name.
		String s = TextUtils.isEmpty(host.getName()) ? host.getUserName()
				: host.getName();
		tvUserName.setText(s);
		loadSchoolName();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and the request code then selects what to refresh.
		// Activity.RESULT_OK is -1, the same code given to setTargetFragment for the profile
		// fragment, so this case handles the profile editor's return.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Activity.RESULT_OK:
				// The name is updated only when it is non-null, but the avatar is always
				// redisplayed from the host photo URL.
				if (null != appContext.getHost().getName()) {
					tvUserName.setText(appContext.getHost().getName());
				}
				bitmapManager
						.displayCircleAvatarImage(appContext.getHost()
								.getPhoto().getUrl(), ivPhoto,
								R.drawable.default_avatar);
				break;

			case requstPay:
				// Reads data directly, so a pay result must come back with an Intent that carries
				// an amount extra.
				String amount = data.getStringExtra("amount");
				beansCount.setText(amount);
				break;
			}
		}
	}
}
