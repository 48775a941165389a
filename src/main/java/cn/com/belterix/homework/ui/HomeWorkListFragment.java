/*
 * Loads up to LIMIT homeworks for the host and shows them as two-line rows: the title, then
 * subject, class and date, followed by the teacher's answer count or the student's handed-in
 * state. Tapping a row goes through open. For a student's unsubmitted homework it starts an answer
 * screen; otherwise it loads the answers and shows one or a choice of them. Child screens are
 * started with REQ_CHANGED, and a RESULT_OK from any of them reloads the list. A "homeworkId"
 * argument opens that homework once a load finds it.
 */
package cn.com.belterix.homework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.homework.api.HomeworkApi;
import cn.com.belterix.homework.bean.HomeworkBean;
import cn.com.belterix.homework.bean.HomeworkSubmitBean;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.homework.HomeworkLibraryActivity;
import com.iflytek.eclass.views.HomeworkCardActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework list: a teacher sees the homework given (and adds more with the plus button) and
 * opens the answers handed in; a student or parent sees the class's homework, hands in an answer
 * (on its question-bank tasks, if it has them) or reads the appraised one (or its answer card).
 */
public class HomeWorkListFragment extends Fragment {

	/**
	 * Request code for every child screen whose OK result calls load again.
	 */
	private static final int REQ_CHANGED = 1;
	/**
	 * Only page 1 is fetched, so at most 100 homeworks are listed.
	 */
	private static final int LIMIT = 100;

	private final List<HomeworkBean> homeworks = new ArrayList<HomeworkBean>();
	private ArrayAdapter<HomeworkBean> adapter;
	private TextView emptyTv;
	/**
	 * Read from the host in each onCreateView. It decides the plus button, the row state text and
	 * which branch open takes.
	 */
	private boolean isTeacher;

	/** "subject · class · date", the line that places a homework. */
	static String describe(Context context, HomeworkBean hw) {
		StringBuilder sb = new StringBuilder();
		// An empty subject is skipped. For example, subject "Math" and class "Class 2" give "Math
		// · Class 2 · " followed by the date; with both missing, only the date remains.
		if (hw.getSubject() != null && hw.getSubject().length() > 0) {
			sb.append(hw.getSubject()).append(" · ");
		}
		if (hw.getClassName() != null) {
			sb.append(hw.getClassName()).append(" · ");
		}
		// createTime is in seconds, and the formatter takes milliseconds, e.g. 60 becomes 60000.
		sb.append(DateUtils.getDateToStr(hw.getCreateTime() * 1000L));
		return sb.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_homework_list, container, false);
		isTeacher = AppContext.getInstance().getHost().isTeacher();
		HeaderView header = new HeaderView(v);
		header.setTitle(R.string.hw_list_title);
		header.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Inside its own hosting activity the back arrow closes that activity. Embedded
				// elsewhere, it pops the back stack instead.
				Activity act = getActivity();
				if (act instanceof HomeWorkListActivity) {
					act.finish();
				} else {
					getFragmentManager().popBackStack();
				}
			}
		});
		if (isTeacher) {
			header.getRivPlus().setVisibility(View.VISIBLE);
			header.getRivPlus().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivityForResult(new Intent(getActivity(), HomeWorkAddActivity.class), REQ_CHANGED);
				}
			});
		}
		emptyTv = (TextView) v.findViewById(R.id.tv_list_empty);
		// The adapter is backed by the homeworks list itself, so clearing and refilling that list,
		// then notifying, updates the rows.
		adapter = new ArrayAdapter<HomeworkBean>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, homeworks) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				HomeworkBean hw = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(hw.getTitle());
				// Teachers see the answer count; others see whether the answer was handed in.
				String state = isTeacher ? getString(R.string.hw_submit_count, hw.getSubmitCount())
						: getString(hw.isSubmitted() ? R.string.hw_submitted : R.string.hw_not_submitted);
				((TextView) row.findViewById(android.R.id.text2)).setText(describe(getContext(), hw) + "   " + state);
				return row;
			}
		};
		ListView list = (ListView) v.findViewById(R.id.lv_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(homeworks.get(position));
			}
		});
		load();
		return v;
	}

	private void load() {
		BaseTask<Void, List<HomeworkBean>> task = new BaseTask<Void, List<HomeworkBean>>() {
			@Override
			protected List<HomeworkBean> doInBackground(Void... params) {
				try {
					return new HomeworkApi().loadHomeworks(1, LIMIT);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<HomeworkBean>>() {
			@Override
			public void onSuccess(List<HomeworkBean> result) {
				// The fragment may be detached by the time the reply arrives, and then there is no
				// view to update.
				if (getActivity() == null) {
					return;
				}
				homeworks.clear();
				homeworks.addAll(result);
				adapter.notifyDataSetChanged();
				emptyTv.setVisibility(homeworks.isEmpty() ? View.VISIBLE : View.GONE);
				// A missing bundle or key gives 0, so no row matches unless a homework has id 0.
				long named = getArguments() == null ? 0 : getArguments().getLong("homeworkId");
				for (HomeworkBean hw : homeworks) {
					if (hw.getId() == named) {
						// The key is removed before opening, so a later reload after a REQ_CHANGED
						// result does not open the same homework again.
						getArguments().remove("homeworkId");
						open(hw);
					}
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				if (getActivity() != null) {
					// On failure the rows already shown stay, and the empty text appears only if
					// there were none.
					emptyTv.setVisibility(homeworks.isEmpty() ? View.VISIBLE : View.GONE);
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		task.execute();
	}

	private void open(final HomeworkBean hw) {
		// Only a student or parent with an unsubmitted homework reaches an answer screen: the
		// question-bank screen when the homework has tasks, the plain one otherwise.
		if (!isTeacher && !hw.isSubmitted()) {
			Intent intent = new Intent(getActivity(), hw.getQuestions() == null ? HomeWorkSubmitActivity.class
					: HomeworkLibraryActivity.class);
			intent.putExtra("homework", hw);
			startActivityForResult(intent, REQ_CHANGED);
			return;
		}
		// the answers handed in: all of them for the teacher, the host's own otherwise
		BaseTask<Void, List<HomeworkSubmitBean>> task = new BaseTask<Void, List<HomeworkSubmitBean>>() {
			@Override
			protected List<HomeworkSubmitBean> doInBackground(Void... params) {
				try {
					return new HomeworkApi().loadSubmits(hw.getId());
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<HomeworkSubmitBean>>() {
			@Override
			public void onSuccess(final List<HomeworkSubmitBean> result) {
				if (getActivity() == null) {
					return;
				}
				// Zero answers gives a toast, and a single answer for a non-teacher opens at once.
				// Otherwise a dialog lists each answer's name and appraisal; a teacher always gets
				// this dialog when any answer exists.
				if (result.isEmpty()) {
					FoxToast.showToast(getActivity(), R.string.hw_no_submit, Toast.LENGTH_SHORT);
				} else if (result.size() == 1 && !isTeacher) {
					openSubmit(hw, result.get(0));
				} else {
					String[] names = new String[result.size()];
					for (int i = 0; i < names.length; i++) {
						HomeworkSubmitBean s = result.get(i);
						names[i] = s.getName() + "  " + getString(appraiseText(s.getAppraise()));
					}
					new AlertDialog.Builder(getActivity()).setTitle(hw.getTitle())
							.setItems(names, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									openSubmit(hw, result.get(which));
								}
							}).show();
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

	private void openSubmit(HomeworkBean hw, HomeworkSubmitBean submit) {
		// An answer with an answer card is shown against the homework's question-bank tasks. Any
		// other answer opens the plain answer screen under REQ_CHANGED, so an OK result reloads
		// the list.
		if (submit.getAnswerCard() != null) {
			HomeworkCardActivity.open(getActivity(), hw.getQuestions(), submit.getAnswerCard());
			return;
		}
		Intent intent = new Intent(getActivity(), HomeWorkStdWorkActivity.class);
		intent.putExtra("homework", hw);
		intent.putExtra("submit", submit);
		startActivityForResult(intent, REQ_CHANGED);
	}

	/**
	 * Maps appraise codes 1 to 4 to their labels; 0 and any other value fall back to
	 * hw_appraise_0.
	 */
	static int appraiseText(int appraise) {
		switch (appraise) {
			case 1:
				return R.string.hw_appraise_1;
			case 2:
				return R.string.hw_appraise_2;
			case 3:
				return R.string.hw_appraise_3;
			case 4:
				return R.string.hw_appraise_4;
			default:
				return R.string.hw_appraise_0;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results leave the list as it is.
		if (requestCode == REQ_CHANGED && resultCode == Activity.RESULT_OK) {
			load();
		}
	}
}
