/*
 * Edits the user's name and mobile, and starts a camera capture. The captcha button and the save
 * button both call save(): a null name asks for a captcha for the typed mobile, and a non-null
 * name saves. Saving compares the fields with the tel and name arguments from newInstance. It
 * sends a name change first and stops if that is refused, then sends a mobile change with its
 * captcha. Each accepted value is kept in shared preferences under key_name or key_mobile. A
 * successful save calls the target fragment's onActivityResult with RESULT_OK and pops the back
 * stack.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.belterix.account.api.AccountApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The user's profile: name and mobile (a new mobile with the captcha sent to it), and a new photo from the camera.
 */
@RuntimePermissions
public class PerfectInfoFragment extends BaseFragment {

	/** The personal info answer of the platform (school of the user). */
	public static class PersonalInfo {
		private boolean success;
		public String schoolName;

		public boolean isSuccess() {
			return success;
		}
	}

	/**
	 * Both arguments may be null: save treats a null tel as an empty string, and any typed name as
	 * changed when the name argument is null.
	 */
	public static PerfectInfoFragment newInstance(String tel, String name) {
		PerfectInfoFragment fragment = new PerfectInfoFragment();
		Bundle args = new Bundle();
		args.putString("tel", tel);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.perfect_info_fragment, container, false);
		final EditText name = (EditText) layout.findViewById(R.id.perfect_info_name);
		final EditText tel = (EditText) layout.findViewById(R.id.perfect_info_tel);
		final EditText captcha = (EditText) layout.findViewById(R.id.perfect_info_captcha);
		name.setText(getArguments().getString("name"));
		tel.setText(getArguments().getString("tel"));
		layout.findViewById(R.id.perfect_info_get_captcha).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null for both name and captcha makes save request a captcha instead of
				// saving anything.
				save(null, tel.getText().toString().trim(), null);
			}
		});
		layout.findViewById(R.id.perfect_info_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(name.getText().toString().trim(), tel.getText().toString().trim(), captcha.getText().toString().trim());
			}
		});
		layout.findViewById(R.id.perfect_info_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerfectInfoFragmentPermissionsDispatcher.startTakeCameraWithPermissionCheck(PerfectInfoFragment.this);
			}
		});
		return layout;
	}

	/**
	 * Without a name asks a captcha for the mobile; else sends the name and the mobile that changed
	 * (the mobile with its captcha), keeps them for the host and tells the opener.
	 */
	private void save(final String name, final String tel, final String captcha) {
		// Example: arguments name "Li" and tel null; typing "Li" with an empty mobile gives
		// nameChanged false and telChanged false, so save just pops the fragment with no request.
		final boolean nameChanged = name != null && !name.equals(getArguments().getString("name"));
		final boolean telChanged = !tel.equals(getArguments().getString("tel") == null ? "" : getArguments().getString("tel"));
		// Only a save with nothing changed returns early; a captcha request, with name null,
		// always goes to the server, even for an unchanged mobile.
		if (name != null && !nameChanged && !telChanged) {
			getFragmentManager().popBackStack();
			return;
		}
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				AccountApiImpl api = new AccountApiImpl();
				try {
					if (name == null) {
						return api.requestCaptcha("myaccount_view_flag", null, tel);
					}
					Result result = null;
					// The name goes first so that a refused name stops before the mobile is
					// touched; result then holds the name answer.
					if (nameChanged) {
						result = api.updateName(name);
						if (!result.isSuccess()) {
							return result;
						}
						AppContext.getSharedPreferenceUtils().put("key_name", name);
					}
					// If only the name changed, result is the name answer; if both changed, it is
					// the mobile answer, so a refused mobile after an accepted name reports
					// failure while key_name is already saved.
					if (telChanged) {
						result = api.updateMobile(tel, captcha, "shielding");
						if (result.isSuccess()) {
							AppContext.getSharedPreferenceUtils().put("key_mobile", tel);
						}
					}
					return result;
				} catch (HttpConnectException e) {
					publishProgress(e);
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				// The fragment may have been detached while the task ran; without an activity
				// there is nothing to toast or pop.
				if (getActivity() == null) {
					return;
				}
				if (!result.isSuccess()) {
					FoxToast.showToast(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
				} else if (name != null) {
					if (getTargetFragment() != null) {
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
					}
					getFragmentManager().popBackStack();
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				if (getActivity() != null) {
					FoxToast.showException(getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
				}
			}
		});
		task.asyncExecute();
	}

	@NeedsPermission({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void startTakeCamera() {
		// Started with startActivity, not for a result, so no photo comes back to this fragment.
		startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}

	@OnShowRationale({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraRationale(PermissionRequest request) {
		// Goes straight on to the system prompt without showing a rationale.
		request.proceed();
	}

	@OnNeverAskAgain({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraNeverAsk() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the grant result to the generated dispatcher, which runs the matching annotated
		// method.
		PerfectInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
