/*
 * Lists a class's shared files in pages of twelve: the first page when the view is built, and the
 * next one whenever the list is scrolled to its last row, with the id of the last file shown as
 * the bound. Each page loads in a background task. Its answer is appended only if no refresh
 * happened in the meantime, which the generation counter tracks. startRefresh, called by the
 * search box or by the host, empties the list and starts over. A tap opens the file in a web view,
 * opens a saved copy, or hands a download job to the remote manager.
 */
package com.iflytek.eclass.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.classcenter.ClassFilesDown;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.api.TweetApiImpl;
import cn.com.belterix.util.DateUtils;

import com.iflytek.cyhl.sz.R;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files shared in a class ("key_class_id"), newest first, paged on scrolling to the end. With
 * "searchAble" a search box filters them by name. A tap opens a downloaded file or queues its
 * download (module 3) and shows the transfer list.
 */
public class ClassFileFragment extends Fragment {

	/**
	 * Page size. A page with fewer files than this ends paging.
	 */
	private static final int LIMIT = 12;

	private String classId;
	private String search;
	private final List<ClassFileDTO> files = new ArrayList<ClassFileDTO>();
	private ArrayAdapter<ClassFileDTO> adapter;
	private TextView emptyTv;
	/**
	 * Set while a page request is in flight, so the scroll listener, which fires on every scroll
	 * step, does not start a second request for the same page.
	 */
	private boolean loading;
	/**
	 * Cleared when a page comes back short or a request fails. Only startRefresh sets it again.
	 */
	private boolean hasMore = true;
	/**
	 * Bumped by each startRefresh. A request remembers the value it started with, and its answer
	 * is ignored when the two differ, so a page for an earlier class or search never lands in the
	 * new list.
	 */
	private int generation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_class_file, container, false);
		// Without arguments classId stays null, and load does nothing until startRefresh supplies
		// a class.
		classId = getArguments() == null ? null : getArguments().getString("key_class_id");
		emptyTv = (TextView) v.findViewById(R.id.tv_class_file_empty);
		final EditText searchEt = (EditText) v.findViewById(R.id.et_class_file_search);
		if (getArguments() != null && getArguments().getBoolean("searchAble")) {
			searchEt.setVisibility(View.VISIBLE);
			searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					// The text stays in the field, so later pages of the same list are filtered by
					// it too.
					search = searchEt.getText().toString().trim();
					startRefresh(classId);
					return true;
				}
			});
		}
		ListView list = (ListView) v.findViewById(R.id.lv_class_files);
		adapter = new ArrayAdapter<ClassFileDTO>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ClassFileDTO f = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(
						TextUtils.isEmpty(f.getSuffix()) ? f.getResName() : f.getResName() + "." + f.getSuffix());
				// dateline is multiplied by 1000 before formatting, turning a count of seconds
				// into milliseconds; for example "1500000000" becomes 1500000000000.
				String date = f.getDateline() == null ? "" : DateUtils.getDateToStr(Long.valueOf(f.getDateline()) * 1000);
				((TextView) row.findViewById(android.R.id.text2)).setText(
						(f.getName() == null ? "" : f.getName() + "  ") + date + "  " + FileUtils.formatFileSize(f.getSize()));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(files.get(position));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// A total above 0 means files is not empty, so the last file's id can be read. For
				// example, with 12 rows, first 6 and 6 visible, 6 + 6 >= 12 asks for the next
				// page.
				if (total > 0 && first + visible >= total && hasMore && !loading) {
					load(files.get(files.size() - 1).getId());
				}
			}
		});
		// A null maxId asks for the newest files.
		load(null);
		return v;
	}

	/** Shows the files of another class (or the same one again). */
	public void startRefresh(String classId) {
		this.classId = classId;
		generation++;
		// Before the view exists the adapter is null. Only the class id is stored then, and
		// onCreateView loads it later.
		if (adapter != null) {
			files.clear();
			adapter.notifyDataSetChanged();
			hasMore = true;
			load(null);
		}
	}

	private void load(final String maxId) {
		if (classId == null) {
			return;
		}
		loading = true;
		// The class and generation are copied here so the callbacks can compare them with the
		// fields when the answer arrives.
		final String cid = classId;
		final int gen = generation;
		BaseTask<Void, List<ClassFileDTO>> task = new BaseTask<Void, List<ClassFileDTO>>() {
			@Override
			protected List<ClassFileDTO> doInBackground(Void... params) {
				try {
					return new TweetApiImpl().loadClassFiles(cid, AppContext.getInstance().getHost().getId(), search,
							LIMIT, null, maxId, mContext, true);
				} catch (Exception e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<List<ClassFileDTO>>() {
			@Override
			public void onSuccess(List<ClassFileDTO> result) {
				// A stale answer leaves loading untouched, because the newer request started by
				// startRefresh now owns it.
				if (gen != generation) {
					return;
				}
				loading = false;
				// Also dropped once the fragment has left its activity.
				if (!cid.equals(classId) || getActivity() == null) {
					return;
				}
				files.addAll(result);
				// A full page of 12 means more may follow. A page of 11 or fewer ends paging.
				hasMore = result.size() >= LIMIT;
				adapter.notifyDataSetChanged();
				emptyTv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				if (gen != generation) {
					return;
				}
				loading = false;
				// After a failure, scrolling no longer asks again; only a refresh does.
				hasMore = false;
				if (getActivity() != null) {
					FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
		task.execute();
	}

	private void open(ClassFileDTO f) {
		if (f.isOnline()) {
			cn.com.belterix.clover.album.tools.UIhelper.goToWebView(getActivity(), f.getUrl(), f.getResName());
			return;
		}
		// Downloads are saved under the file id plus its suffix, so the same name finds an earlier
		// download. For example, id 42 with suffix pdf gives 42.pdf.
		String saveName = f.getId() + (TextUtils.isEmpty(f.getSuffix()) ? "" : "." + f.getSuffix());
		File saved = new File(Constants.buildFilePath(), saveName);
		if (saved.exists()) {
			FileUtils.openLocalFile(saved.getAbsolutePath(), getActivity());
			return;
		}
		// A new job is built from the listed file, carrying the save location and module 3, which
		// the transfer list opened next is started with.
		ClassFileDTO job = new ClassFileDTO();
		job.setId(f.getId());
		job.setResName(f.getResName());
		job.setName(f.getName());
		job.setSuffix(f.getSuffix());
		job.setSize(f.getSize());
		job.setUrl(f.getUrl());
		job.setSavePath(Constants.buildFilePath());
		job.setSaveName(saveName);
		job.setAction("download");
		job.setModelId(3);
		job.setNotityStatus(2);
		AppContext.getInstance().getRemoteManager().remoteLoad(job);
		startActivity(new Intent(getActivity(), ClassFilesDown.class).putExtra("modeId", 3));
	}
}
