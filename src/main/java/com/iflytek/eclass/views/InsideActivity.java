package com.iflytek.eclass.views;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.belterix.clover.widget.HeaderView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.adapters.TrendsAdapter;
import com.iflytek.eclass.common.MessageModel;
import com.iflytek.eclass.controllers.OnControllerResponseHandler;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.ToastUtil;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the class-platform screens shown inside the app.
 */
public class InsideActivity extends BaseActivity {
	private final Handler handler = new Handler();

	/** A handler of the main thread, for work posted from the screen. */
	public Handler getHandler() {
		return handler;
	}

	/** Shows a plain list screen (the title bar with title and back, the list, its empty text); returns the list. */
	protected ListView showList(int title) {
		setContentView(R.layout.fragment_homework_list);
		HeaderView header = new HeaderView(this);
		header.onCreate(null);
		header.setTitle(title);
		return (ListView) findViewById(R.id.lv_list);
	}

	/** Fills items with what a controller call brings and refreshes the list; the empty text shows when none came. */
	protected <T> OnControllerResponseHandler<List<T>> filling(final ListView list, final List<T> items) {
		return new OnControllerResponseHandler<List<T>>() {
			@Override
			public void onSuccess(MessageModel msg, List<T> result) {
				items.clear();
				if (result != null) {
					items.addAll(result);
				}
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				list.setEmptyView(findViewById(R.id.tv_list_empty));
			}

			@Override
			public void onFailure(MessageModel msg) {
				list.setEmptyView(findViewById(R.id.tv_list_empty));
				ToastUtil.showErrorToast(InsideActivity.this, msg.getMessage());
			}
		};
	}

	/** The user and the user's first class, as the message set asks for them. */
	protected Map<String, Object> classParams() {
		EClassApplication app = EClassApplication.getApplication();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", app.getCurrentUser().getUserId());
		if (app.getClassList() != null && !app.getClassList().isEmpty()) {
			params.put("classId", app.getClassList().get(0).getClassId());
		}
		return params;
	}

	/** The rows of the class feed, without their comment action (these screens have no comment box). */
	protected TrendsAdapter feedRows(ArrayList<FeedModel> feeds) {
		return new TrendsAdapter(this, feeds) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.findViewById(R.id.tv_trend_comment).setVisibility(View.GONE);
				return row;
			}
		};
	}
}
