package cn.com.belterix.account;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ioc.view.BaseFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The user's profile: account name and mobile, and a new photo from the camera.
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
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(getActivity());
		name.setText(getArguments().getString("name"));
		layout.addView(name);
		TextView tel = new TextView(getActivity());
		tel.setText(getArguments().getString("tel"));
		layout.addView(tel);
		Button photo = new Button(getActivity());
		photo.setText(android.R.string.ok);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerfectInfoFragmentPermissionsDispatcher.startTakeCameraWithPermissionCheck(PerfectInfoFragment.this);
			}
		});
		layout.addView(photo);
		return layout;
	}

	@NeedsPermission({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void startTakeCamera() {
		startActivity(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}

	@OnShowRationale({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraRationale(PermissionRequest request) {
		request.proceed();
	}

	@OnNeverAskAgain({android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
	void CameraNeverAsk() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PerfectInfoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
