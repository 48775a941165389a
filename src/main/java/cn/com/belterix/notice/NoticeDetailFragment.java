/*
 * Shows one notice in two stages. The title and text carried by the list item appear at once; then
 * a background fetch of the full detail replaces them and adds pictures, the vote, the receipt
 * button and, for the notice's owner, the read and unread lists. Each server call runs in a
 * BaseTask whose background step either returns the parsed result or reports an
 * HttpConnectException through publishProgress and returns null. Every listener checks
 * getActivity() before drawing. The detail kept in notice is needed by vote and receipt, and their
 * buttons are only wired up in show.
 */
package cn.com.belterix.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.notice.bean.NoticeDetail;
import cn.com.belterix.notice.bean.NoticeUser;
import cn.com.belterix.notice.bean.TweetNoticeDTO;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.tweet.model.Vote;
import cn.com.belterix.util.DateUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;

import java.util.List;

/**
 * A notice: its text and pictures, its vote (answered once) and its receipt; its author also sees
 * who has read it.
 */
public class NoticeDetailFragment extends Fragment {

	/**
	 * The list entry passed to newInstance; of it only the id, title and words are read here.
	 */
	private TweetItem item;
	/**
	 * The inflated layout; every later lookup goes through it, so show and the task listeners rely
	 * on onCreateView having run.
	 */
	private View root;
	/**
	 * Set by show from the fetched detail; vote and receipt send its ids, so they can only act
	 * after a fetch succeeded.
	 */
	private NoticeDetail.Notice notice;

	/** fromSearch: opened from a search result. */
	public static NoticeDetailFragment newInstance(TweetItem item, boolean fromSearch) {
		NoticeDetailFragment fragment = new NoticeDetailFragment();
		// Arguments travel in a Bundle so they survive the fragment being recreated, which is why
		// the item is put as a Serializable.
		Bundle args = new Bundle();
		args.putSerializable("notice", item);
		args.putBoolean("fromSearch", fromSearch);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_notice_detail, container, false);
		item = (TweetItem) getArguments().getSerializable("notice");
		HeaderView header = new HeaderView(root);
		header.setTitle(R.string.notice_title);
		header.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
		((TextView) root.findViewById(R.id.tv_notice_title)).setText(item.getTitle());
		((TextView) root.findViewById(R.id.tv_notice_content)).setText(item.getWords());
		// The fields were filled from the list item just above so the page is not blank while the
		// full detail loads; show overwrites them.
		load();
		return root;
	}

	private void load() {
		BaseTask<Void, NoticeDetail> task = new BaseTask<Void, NoticeDetail>() {
			@Override
			protected NoticeDetail doInBackground(Void... params) {
				try {
					// Fetches the raw JSON for the item's id, and Gson maps it onto NoticeDetail.
					String json = new NoticeApiImpl().getNoticeDetail(mContext, item.getId());
					return new Gson().fromJson(json, NoticeDetail.class);
				} catch (Exception e) {
					// Any failure, network or parsing, is reported as an HttpConnectException
					// through progress, and the step then returns null.
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<NoticeDetail>() {
			@Override
			public void onSuccess(NoticeDetail result) {
				// The reply can arrive after the user has left the page; without an activity there
				// is nothing to draw into.
				if (getActivity() == null) {
					return;
				}
				// A reply that reports failure or carries no notice shows the server's message
				// instead of filling the page.
				if (!result.isSuccess() || result.getNotice() == null) {
					FoxToast.showWarning(getActivity(), result.getMessage(), Toast.LENGTH_SHORT);
					return;
				}
				show(result.getNotice());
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

	private void show(final NoticeDetail.Notice n) {
		// Kept for vote and receipt, which send its ids.
		notice = n;
		((TextView) root.findViewById(R.id.tv_notice_title)).setText(n.getTitle());
		((TextView) root.findViewById(R.id.tv_notice_owner)).setText(n.getOwnerName() + "  "
				+ DateUtils.getDateToStr(n.getDateline() * 1000L));
		((TextView) root.findViewById(R.id.tv_notice_content)).setText(n.getContent());
		// The picture strip is emptied first so a second show does not duplicate it; each URL gets
		// an ImageView that keeps its bitmap's aspect ratio and is handed to the app's bitmap
		// manager.
		LinearLayout pictures = (LinearLayout) root.findViewById(R.id.ll_notice_pictures);
		pictures.removeAllViews();
		if (n.getPictures() != null) {
			for (String url : n.getPictures()) {
				ImageView iv = new ImageView(getActivity());
				iv.setAdjustViewBounds(true);
				pictures.addView(iv);
				AppContext.getInstance().getBitmapManager().displayImage(url, iv);
			}
		}
		showVote(n.getVote(), n.isVoted());
		View receiptBtn = root.findViewById(R.id.btn_notice_receipt);
		// The viewer is the owner when the host's id equals the notice's owner id; the owner gets
		// the reader lists and never the receipt button.
		boolean isOwner = AppContext.getInstance().getHost().getId().equals(n.getOwnerId());
		// The receipt button appears only when the notice asks for a receipt and the viewer is not
		// its owner; once receipted it stays visible, disabled, with the receipted label.
		if (n.isReceipt() && !isOwner) {
			receiptBtn.setVisibility(View.VISIBLE);
			receiptBtn.setEnabled(!n.isReceipted());
			((TextView) receiptBtn).setText(n.isReceipted() ? R.string.notice_receipted : R.string.notice_receipt);
			receiptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					receipt();
				}
			});
		}
		if (isOwner) {
			loadReaders();
		}
	}

	private void showVote(Vote vote, boolean voted) {
		// With no vote or no answers, the vote views stay as the layout has them.
		if (vote == null || vote.getAnswers() == null) {
			return;
		}
		TextView voteTv = (TextView) root.findViewById(R.id.tv_notice_vote);
		voteTv.setVisibility(View.VISIBLE);
		voteTv.setText(vote.getTitle());
		final RadioGroup group = (RadioGroup) root.findViewById(R.id.rg_notice_vote);
		// Emptied first because showVote runs again after voting, to redraw the answers with their
		// counts.
		group.removeAllViews();
		group.setVisibility(View.VISIBLE);
		for (int i = 0; i < vote.getAnswers().size(); i++) {
			Vote.Answer a = vote.getAnswers().get(i);
			RadioButton rb = new RadioButton(getActivity());
			// Buttons get ids 1 to n within the group; the answer's own id rides in the tag and is
			// what vote sends.
			rb.setId(i + 1);
			rb.setTag(a.getId());
			// After voting, each answer shows its count: an answer Yes with count 3 reads "Yes
			// (3)". All buttons are disabled then.
			rb.setText(voted ? a.getContent() + "  (" + a.getCount() + ")" : a.getContent());
			rb.setEnabled(!voted);
			group.addView(rb);
		}
		View voteBtn = root.findViewById(R.id.btn_notice_vote);
		// The vote button is hidden once voted, so the vote can be answered once from this screen.
		voteBtn.setVisibility(voted ? View.GONE : View.VISIBLE);
		voteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked the group reports -1, no child has that id, and the tap
				// sends nothing.
				View checked = group.findViewById(group.getCheckedRadioButtonId());
				if (checked != null) {
					vote((String) checked.getTag());
				}
			}
		});
	}

	private void vote(final String answerId) {
		final String voteId = notice.getVote().getId();
		BaseTask<Void, Vote> task = new BaseTask<Void, Vote>() {
			@Override
			protected Vote doInBackground(Void... params) {
				try {
					return new NoticeApiImpl().vote(notice.getId(), voteId, answerId, mContext);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Vote>() {
			@Override
			public void onSuccess(Vote result) {
				if (getActivity() != null) {
					// The Vote the server returns replaces the one shown and is drawn as already
					// voted, with its counts.
					showVote(result, true);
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

	private void receipt() {
		BaseTask<Void, String> task = new BaseTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// The receipt is sent under the notice's class id, or under the host's id when
					// the notice has none.
					String cid = TextUtils.isEmpty(notice.getClassId()) ? AppContext.getInstance().getHost().getId()
							: notice.getClassId();
					return new NoticeApiImpl().receiptNotification(cid, notice.getId(), mContext);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSuccess(String result) {
				// The reply is plain text; any reply containing true counts as done and locks the
				// button, otherwise the button is left as it was.
				if (getActivity() != null && result.contains("true")) {
					View btn = root.findViewById(R.id.btn_notice_receipt);
					btn.setEnabled(false);
					((TextView) btn).setText(R.string.notice_receipted);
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

	/**
	 * Called only for the owner; fills the reader line with the count and names of those who have
	 * read the notice and those who have not.
	 */
	private void loadReaders() {
		BaseTask<Void, TweetNoticeDTO> task = new BaseTask<Void, TweetNoticeDTO>() {
			@Override
			protected TweetNoticeDTO doInBackground(Void... params) {
				try {
					NoticeApi api = new NoticeApiImpl();
					return api.loadTweetNotice(notice.getId(), mContext);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<TweetNoticeDTO>() {
			@Override
			public void onSuccess(TweetNoticeDTO result) {
				// A reply that reports failure, like a failed call in onFailed, leaves the reader
				// line untouched.
				if (getActivity() == null || !result.isSuccess()) {
					return;
				}
				((TextView) root.findViewById(R.id.tv_notice_readers)).setText(getString(R.string.notice_read_list,
						size(result.getReadList()), names(result.getReadList()),
						size(result.getUnreadList()), names(result.getUnreadList())));
			}

			@Override
			public void onFailed(HttpConnectException exception) {
			}
		});
		task.execute();
	}

	/**
	 * A missing list counts as zero readers.
	 */
	private static int size(List<NoticeUser> users) {
		return users == null ? 0 : users.size();
	}

	/**
	 * Names joined by the separator, with none before the first: users A and B give "A、B", and a
	 * null or empty list gives an empty string.
	 */
	private static String names(List<NoticeUser> users) {
		StringBuilder sb = new StringBuilder();
		if (users != null) {
			for (NoticeUser u : users) {
				sb.append(sb.length() == 0 ? "" : "、").append(u.getName());
			}
		}
		return sb.toString();
	}
}
