package cn.com.belterix.homework.ui;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.homework.api.HomeworkApi;
import cn.com.belterix.homework.bean.HomeworkBean;
import cn.com.belterix.homework.bean.HomeworkSubmitBean;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;

import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * One answer ("submit") to a homework ("homework"): its text, pictures and recording, and the
 * appraisal. The teacher appraises it here and saves with the header button.
 */
@RuntimePermissions
public class HomeWorkStdWorkFragment extends Fragment {

	private static final List<Integer> APPRAISE_IDS = Arrays.asList(R.id.rb_hw_appraise_1, R.id.rb_hw_appraise_2,
			R.id.rb_hw_appraise_3, R.id.rb_hw_appraise_4);

	private HomeworkSubmitBean submit;
	private RadioGroup appraiseGroup;
	private EditText commentEt;
	private MediaPlayer player;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_homework_std_work, container, false);
		HomeworkBean homework = (HomeworkBean) getArguments().getSerializable("homework");
		submit = (HomeworkSubmitBean) getArguments().getSerializable("submit");
		((TextView) v.findViewById(R.id.tv_hw_title)).setText(homework.getTitle());
		((TextView) v.findViewById(R.id.tv_hw_student)).setText(submit.getName() + "  "
				+ DateUtils.getDateToStr(submit.getCreateTime() * 1000L));
		((TextView) v.findViewById(R.id.tv_hw_answer)).setText(submit.getContent());
		LinearLayout pictures = (LinearLayout) v.findViewById(R.id.ll_hw_pictures);
		if (submit.getPictures() != null) {
			for (String url : submit.getPictures()) {
				ImageView iv = new ImageView(getActivity());
				iv.setAdjustViewBounds(true);
				pictures.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				AppContext.getInstance().getBitmapManager().displayImage(url, iv);
			}
		}
		if (submit.getVoice() != null) {
			View play = v.findViewById(R.id.btn_hw_play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					play(submit.getVoice());
				}
			});
		}
		TextView appraiseTv = (TextView) v.findViewById(R.id.tv_hw_appraise);
		appraiseTv.setText(getString(HomeWorkListFragment.appraiseText(submit.getAppraise()))
				+ (submit.getComment() == null ? "" : "  " + submit.getComment()));
		if (AppContext.getInstance().getHost().isTeacher()) {
			appraiseGroup = (RadioGroup) v.findViewById(R.id.rg_hw_appraise);
			commentEt = (EditText) v.findViewById(R.id.et_hw_comment);
			appraiseGroup.setVisibility(View.VISIBLE);
			commentEt.setVisibility(View.VISIBLE);
			if (submit.getAppraise() > 0) {
				appraiseGroup.check(APPRAISE_IDS.get(submit.getAppraise() - 1));
			}
			commentEt.setText(submit.getComment());
			TextView operate = ((HomeWorkStdWorkActivity) getActivity()).getHeaderView().getOperateTextView();
			operate.setVisibility(View.VISIBLE);
			operate.setText(R.string.submit);
			operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					saveAppraise();
				}
			});
		}
		return v;
	}

	private void play(String url) {
		try {
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(url);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} catch (Exception e) {
			FoxToast.showWarning(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	private void saveAppraise() {
		final int appraise = APPRAISE_IDS.indexOf(appraiseGroup.getCheckedRadioButtonId()) + 1;
		final String comment = commentEt.getText().toString().trim();
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
			@Override
			protected MsgResult doInBackground(Void... params) {
				try {
					return new HomeworkApi().appraise(submit.getId(), appraise, comment);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				HomeWorkStdWorkActivity act = (HomeWorkStdWorkActivity) getActivity();
				if (act != null) {
					act.corrected_just_now = true;
					FoxToast.showToast(act, R.string.save_success, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				if (getActivity() != null) {
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		task.execute();
	}

	/** A voice comment is not part of the appraisal sent; recording is only asked for. */
	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	void openRecord() {
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO)
	void showRation(PermissionRequest request) {
		UIhelper.showRationale(getActivity(), request, getString(R.string.permission_for_record));
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
	void askPermissonForRecord() {
		UIhelper.showLauncherSetting(getActivity(), getString(R.string.permission_for_record));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		HomeWorkStdWorkFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
