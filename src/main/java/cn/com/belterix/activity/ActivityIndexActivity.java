/*
 * Lists the activities from ActivityApiImpl.requestActivityList in pages of LIMIT rows. It loads
 * page 1 on create, and the next page when the last row is scrolled into view. load() runs on a
 * BaseTask: page 1 replaces the list, later pages append, and a page shorter than LIMIT or any
 * failure stops paging. Page 1 reloads when a comment screen returns RESULT_OK, or when onResume
 * finds the shared publishActivitySucceed flag set; the flag is cleared each time it is read. A
 * tap opens a menu whose entries depend on whether the host is a teacher.
 */
package cn.com.belterix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.activity.api.ActivityApiImpl;
import cn.com.belterix.activity.bean.ActivityListBean;
import cn.com.belterix.activity.bean.ActivityListItemBean;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.ActivityConstant;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;

import com.ioc.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.ArrayList;

/**
 * The activities app: the school's activities and lectures open to the host, newest first, paged
 * on scrolling to the end. A teacher creates one with the plus button. A tap offers the
 * attendees, the upload of works, comments and, for a teacher, editing. The list reloads after a publish
 * or an edit. A row shows the activity's cover.
 */
public class ActivityIndexActivity extends BaseActivity {

	/**
	 * Page size, and also the test for more pages: a page with fewer rows ends paging.
	 */
	private static final int LIMIT = 20;
	private static final int REQ_COMMENT = 1;

	private final ArrayList<ActivityListItemBean> activities = new ArrayList<ActivityListItemBean>();
	private final ActivityApiImpl api = new ActivityApiImpl();
	private ArrayAdapter<ActivityListItemBean> adapter;
	private TextView emptyTv;
	private boolean isTeacher;
	/**
	 * True while a request runs, so repeated scroll events do not start a second load.
	 */
	private boolean loading;
	/**
	 * Cleared by a short page or by a failure, and set again only by the size check after a
	 * successful load.
	 */
	private boolean hasMore = true;
	/**
	 * The last page loaded successfully; a failed load leaves it unchanged.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tweet_list);
		isTeacher = AppContext.getInstance().getHost().isTeacher();
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.view_action_title);
		if (isTeacher) {
			header.getRivPlus().setVisibility(View.VISIBLE);
			header.getRivPlus().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityIndexActivity.this, ActivityCreateActivity.class));
				}
			});
		}
		emptyTv = (TextView) findViewById(R.id.tv_list_empty);
		adapter = new ArrayAdapter<ActivityListItemBean>(this, R.layout.item_activity_list,
				android.R.id.text1, activities) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ActivityListItemBean item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(item.getStart() + " ~ " + item.getEnd()
						+ "  " + (item.getLocation() == null ? "" : item.getLocation()));
				StringBuilder comments = new StringBuilder();
				if (item.getComments() != null) {
					for (ActivityListItemBean.Comment c : item.getComments()) {
						// Comments are joined one per line as name：content. Each file adds a voice
						// mark if its name ends in .amr, and a picture mark otherwise, so a
						// comment with one .amr and one .jpg file gets two marks.
						comments.append(comments.length() == 0 ? "" : "\n").append(c.name).append("：").append(c.content);
						for (String file : c.files) {
							comments.append(' ').append(getString(file.endsWith(".amr")
									? R.string.activity_comment_voice_mark : R.string.activity_comment_picture_mark));
						}
					}
				}
				TextView commentsTv = (TextView) row.findViewById(R.id.tv_activity_comments);
				commentsTv.setText(comments);
				// The comments view is hidden when no comment text was built.
				commentsTv.setVisibility(comments.length() == 0 ? View.GONE : View.VISIBLE);
				ImageView cover = (ImageView) row.findViewById(R.id.iv_activity_cover);
				cover.setVisibility(item.getCover() == null ? View.GONE : View.VISIBLE);
				if (item.getCover() != null) {
					// The cover is loaded as a thumbnail URL built from the platform host and the
					// cover value.
					AppContext.getInstance().getBitmapManager().displayImage(
							Constants.buildThumbPictureUrl(new HttpUtils().getHost(), item.getCover()), cover);
				}
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.lv_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showActions(activities.get(position));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last row is visible, for example first 15 plus visible 5 reaching
				// total 20. It fires only when the list is non-empty, more pages remain and no
				// load is running.
				if (total > 0 && first + visible >= total && hasMore && !loading) {
					load(page + 1);
				}
			}
		});
		// Cleared before the first load, so a flag left set earlier does not cause a second reload
		// in onResume.
		ActivityConstant.publishActivitySucceed = false;
		load(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ActivityConstant.publishActivitySucceed) {
			ActivityConstant.publishActivitySucceed = false;
			load(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a comment sent: the list shows it
		if (requestCode == REQ_COMMENT && resultCode == RESULT_OK) {
			load(1);
		}
	}

	private void showActions(final ActivityListItemBean item) {
		String[] actions = getResources().getStringArray(R.array.activity_actions);
		// For a non-teacher the menu has three entries: the fourth, comment, moves to the third
		// place, so which 2 then means comment.
		if (!isTeacher) {
			// no editing: the comment entry moves up to the third place
			actions = new String[] {actions[0], actions[1], actions[3]};
		}
		new AlertDialog.Builder(this).setTitle(item.getTitle()).setItems(actions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				if (which == 0) {
					intent = new Intent(ActivityIndexActivity.this, ActivityAttendListActivity.class);
					// The id goes under the key ativityId, unlike the id key used for the other
					// screens.
					intent.putExtra("ativityId", item.getId());
				} else if (which == 1) {
					intent = new Intent(ActivityIndexActivity.this, ActivityChooseVideoActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("isOpusResult", true);
				} else if (which == 2 && isTeacher) {
					intent = new Intent(ActivityIndexActivity.this, ActivityCreateActivity.class);
					intent.putExtra("isEdit", true);
					intent.putExtra("activity_bean", item);
				} else {
					intent = new Intent(ActivityIndexActivity.this, ActivityAddCommentActivity.class);
					intent.putExtra("id", item.getId());
					startActivityForResult(intent, REQ_COMMENT);
					return;
				}
				startActivity(intent);
			}
		}).show();
	}

	private void load(final int toPage) {
		// Set before the task starts; both listener branches clear it again.
		loading = true;
		BaseTask<Void, ActivityListBean> task = new BaseTask<Void, ActivityListBean>() {
			@Override
			protected ActivityListBean doInBackground(Void... params) {
				try {
					return api.requestActivityList(toPage, LIMIT);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<ActivityListBean>() {
			@Override
			public void onSuccess(ActivityListBean result) {
				loading = false;
				// A refused answer and a missing list take the same failure path, with the
				// server's message.
				if (!result.isSuccess() || result.getList() == null) {
					onFailed(new HttpConnectException(result.getMsg()));
					return;
				}
				// Clearing only when page 1 arrives keeps the old rows on screen until the reload
				// succeeds.
				if (toPage == 1) {
					activities.clear();
				}
				page = toPage;
				activities.addAll(result.getList());
				// With LIMIT 20, a page of 20 rows leaves hasMore true, and a page of 7 ends
				// paging.
				hasMore = result.getList().size() >= LIMIT;
				adapter.notifyDataSetChanged();
				emptyTv.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				loading = false;
				// After a failure, scrolling does not retry; only a page-1 reload from onResume or
				// a comment result can set hasMore again.
				hasMore = false;
				emptyTv.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
				FoxToast.showWarning(getApplicationContext(), exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute();
	}
}
