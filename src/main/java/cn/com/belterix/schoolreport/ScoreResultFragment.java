/*
 * Shows one student's scores in one exam as a list. newInstance stores the class id, exam id and
 * student uid in the arguments. The first onCreateView builds the view and starts the load; later
 * calls return that same view. The load runs in a background task through the score API and parses
 * the JSON into ScoreResult; on success it sets the title and fills one row per subject plus a
 * total row.
 */
package cn.com.belterix.schoolreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.DefaultFeedListener;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.schoolreport.api.ScoreApi;
import cn.com.belterix.schoolreport.api.ScoreApiImpl;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One student's scores in one exam. A null student uid asks for the host's own score.
 */
public class ScoreResultFragment extends Fragment {

	/**
	 * Cached root view, kept across onCreateView calls so the loaded scores survive a return from
	 * the back stack.
	 */
	private View v;
	private TextView title;
	private ArrayAdapter<String> mAdapter;

	public static ScoreResultFragment newInstance(String classId, String examId, String studentUid) {
		ScoreResultFragment fragment = new ScoreResultFragment();
		Bundle extra = new Bundle();
		extra.putString("classId", classId);
		extra.putString("examId", examId);
		extra.putString("studentUid", studentUid);
		fragment.setArguments(extra);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and loads. Later calls reuse v, which must first leave its
		// old parent because a view can have only one.
		if (v == null) {
			v = inflater.inflate(R.layout.single_listview, container, false);
			v.findViewById(R.id.header_plus).setVisibility(View.GONE);
			v.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
			title = (TextView) v.findViewById(R.id.header_title);
			title.setText(R.string.loading);
			mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
			((ListView) v.findViewById(R.id.class_listview)).setAdapter(mAdapter);
			loadScore();
		} else if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	private void loadScore() {
		final Bundle extra = getArguments();
		BaseTask<Void, ScoreResult> mTask = new BaseTask<Void, ScoreResult>() {
			@Override
			protected ScoreResult doInBackground(Void... params) {
				ScoreApi service = new ScoreApiImpl();
				try {
					String result = service.loadScore(mContext, extra.getString("classId"),
							extra.getString("examId"), extra.getString("studentUid"));
					// A null response body gives a null result instead of a parse error.
					return result == null ? null : new Gson().fromJson(result, ScoreResult.class);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		mTask.setFeedListener(new DefaultFeedListener(getActivity().getWindow().getDecorView()));
		mTask.setTaskListener(new BaseTask.TaskListener<ScoreResult>() {
			public void onSuccess(ScoreResult result) {
				// The fragment may be detached by the time the task ends; without an activity,
				// getString and the toasts would fail, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				if (!result.isSuccess()) {
					FoxToast.showToast(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
					return;
				}
				// With studentName null the title is only the exam name; otherwise the two are
				// joined by one space.
				title.setText(result.studentName == null ? result.name : result.name + " " + result.studentName);
				List<String> rows = new ArrayList<String>();
				if (result.list != null) {
					for (SubjectScore s : result.list) {
						rows.add(s.subject + "：" + s.score);
					}
				}
				// The total row comes from a string resource that is parsed as HTML and flattened
				// to plain text; a missing sum shows a fixed placeholder.
				rows.add(Html.fromHtml(getString(R.string.exam_score_pre, result.sum == null ? "无" : result.sum)).toString());
				// Clear then addAll replaces the rows, so a repeated success does not duplicate
				// them.
				mAdapter.clear();
				mAdapter.addAll(rows);
			}

			public void onFailed(HttpConnectException exception) {
				if (getActivity() != null) {
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		mTask.execute();
	}

	static class SubjectScore {
		String subject;
		String score;
	}

	static class ScoreResult extends MsgResult {
		String name;
		String studentName;
		List<SubjectScore> list;
		String sum;
	}
}
