/*
 * Lists recorded lessons as JSON objects in pages of twelve: page 1 when the view is built, and
 * the next page number whenever the list is scrolled to its last row. Each request remembers the
 * class and course-name filter it was made for, and an answer that no longer matches the fields is
 * dropped. startRefresh empties the list and asks for page 1 again. The search box calls it with
 * the typed course name.
 */
package com.iflytek.eclass.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.network.DataProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The class record tab of the class center (XunFei builds): recorded lessons of the class
 * "key_class_name" (the class id the center hands on; empty for all the user's classes), newest
 * first, paged on scrolling to the end. With "searchAble" a search box filters them by course name.
 */
public class ClassrRecordFragment extends Fragment {

	private static final String TAG = "获取课堂实录";
	/**
	 * Page size. A page with fewer records than this ends paging.
	 */
	private static final int LIMIT = 12;

	/**
	 * Kept when the view is rebuilt. The argument is read only while no class is set, so a class
	 * given by startRefresh survives.
	 */
	private String className;
	private String courseName;
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;
	private TextView emptyTv;
	private boolean loading;
	private boolean hasMore = true;
	/**
	 * The last page that loaded. It is set only on success, so the next scroll asks for page + 1,
	 * for example 3 after pages 1 and 2.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_class_file, container, false);
		if (className == null && getArguments() != null) {
			className = getArguments().getString("key_class_name");
		}
		emptyTv = (TextView) v.findViewById(R.id.tv_class_file_empty);
		final EditText searchEt = (EditText) v.findViewById(R.id.et_class_file_search);
		if (getArguments() != null && getArguments().getBoolean("searchAble")) {
			searchEt.setVisibility(View.VISIBLE);
			searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
					courseName = searchEt.getText().toString().trim();
					startRefresh(className);
					return true;
				}
			});
		}
		adapter = new ArrayAdapter<JSONObject>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, records) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				JSONObject r = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(
						r.optString("courseName") + "  " + r.optString("title"));
				((TextView) row.findViewById(android.R.id.text2)).setText(
						r.optString("className") + "  " + r.optString("teacherName") + "  " + r.optString("recordTime"));
				return row;
			}
		};
		ListView list = (ListView) v.findViewById(R.id.lv_class_files);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Loads when the last row is on screen, more pages may exist and no request is in
				// flight.
				if (total > 0 && first + visible >= total && hasMore && !loading) {
					load(page + 1);
				}
			}
		});
		load(1);
		return v;
	}

	/** Shows the records of another class (or of the same one again). */
	public void startRefresh(String className) {
		this.className = className;
		// Before the view exists only the class is stored, and onCreateView then loads page 1 for
		// it.
		if (adapter != null) {
			records.clear();
			adapter.notifyDataSetChanged();
			hasMore = true;
			load(1);
		}
	}

	private void load(final int toPage) {
		loading = true;
		// Copies taken now, to compare with the fields when the answer arrives.
		final String cid = className, course = courseName;
		DataProvider.getClassRecordList(getActivity(), TAG, cid, courseName, toPage, LIMIT, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				loading = false;
				// an answer for another class or search than the one now shown is dropped
				if (getActivity() == null || !TextUtils.equals(cid, className) || !TextUtils.equals(course, courseName)) {
					return;
				}
				try {
					// the client hands on the "data" of the open interface's answer
					JSONArray list = new JSONObject(responseString).getJSONArray("list");
					// Page 1 replaces the list, so a refresh or a repeated first load never shows
					// records twice.
					if (toPage == 1) {
						records.clear();
					}
					for (int i = 0; i < list.length(); i++) {
						records.add(list.getJSONObject(i));
					}
					page = toPage;
					// 12 records mean another page may exist. Fewer end paging.
					hasMore = list.length() >= LIMIT;
					adapter.notifyDataSetChanged();
					emptyTv.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					// An answer that cannot be parsed, such as one without a "list" array, is
					// handled like a failed request.
					onFailure(statusCode, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				loading = false;
				// Paging stops after a failure until startRefresh resets it.
				hasMore = false;
				if (getActivity() != null) {
					// The empty note shows when nothing has loaded, so a failed first page does
					// not leave a blank list.
					emptyTv.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
					FoxToast.showWarning(getActivity(), R.string.ex_request_error, Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
