package cn.com.belterix.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

/**
 * Registers an account of the given role for the user (e.g. a parent of a student); the
 * target fragment hears the result.
 */
public class RegistFragment extends BaseFragment {

	private Fragment target;

	public static RegistFragment newInstance(String mobile, String name, String code, int role) {
		RegistFragment fragment = new RegistFragment();
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putString("name", name);
		args.putString("code", code);
		args.putInt("role", role);
		fragment.setArguments(args);
		return fragment;
	}

	public void setTarget(Fragment target) {
		this.target = target;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView title = new TextView(getActivity());
		title.setText(R.string.My_parent);
		return title;
	}
}
