/*
 * Keeps the host's unsent notes as one list in the app cache and shows it as a tappable list.
 * saveDraft reads the whole cached list, puts the new note at index 0 and writes the list back, so
 * the box stays newest first. onCreate reads the list once and hands that same ArrayList to the
 * adapter, so the drafts field and the rows always match. A tap removes the note from that list,
 * writes the shorter list back and opens NotePubView with the note. The screen reads the cache
 * only in onCreate, so a draft saved while it is open appears only when the screen is created
 * again.
 */
package cn.com.belterix.tweet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.tweet.entity.TweetItem;
import cn.com.belterix.util.DateUtils;

import com.ioc.view.BaseActivity;

import java.util.ArrayList;

/**
 * The host's notes that could not be sent, newest first. A tap takes a note out of the box and
 * opens it in the note editor again.
 */
public class ViewDraftBox extends BaseActivity {

	private ArrayList<TweetItem> drafts;
	private ArrayAdapter<TweetItem> adapter;
	private TextView emptyTv;

	/**
	 * The key carries the host's id, so each user has a separate box; host id "42" gives
	 * "draft_box42".
	 */
	private static String cacheKey() {
		return "draft_box" + AppContext.getInstance().getHost().getId();
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<TweetItem> readDrafts() {
		Object cached = AppContext.getInstance().getCacheUtils().readObject(cacheKey());
		// A missing entry or any non-list value gives a fresh empty list, so callers can add to it
		// without a null check.
		return cached instanceof ArrayList ? (ArrayList<TweetItem>) cached : new ArrayList<TweetItem>();
	}

	static void saveDraft(TweetItem note) {
		ArrayList<TweetItem> drafts = readDrafts();
		// Index 0 holds the newest note; the whole list is saved again after the insert.
		drafts.add(0, note);
		AppContext.getInstance().getCacheUtils().saveObject(drafts, cacheKey());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tweet_list);
		HeaderView header = new HeaderView(this);
		header.onCreate(savedInstanceState);
		header.setTitle(R.string.draft_box_title);
		emptyTv = (TextView) findViewById(R.id.tv_list_empty);
		drafts = readDrafts();
		// The adapter wraps the drafts list itself, so removing from drafts and then calling
		// notifyDataSetChanged is enough to update the rows.
		adapter = new ArrayAdapter<TweetItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, drafts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// The title goes on the first line when it is non-empty, otherwise the text does;
				// this needs a non-null title and creation date on every draft.
				TweetItem item = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(
						item.getTitle().length() > 0 ? item.getTitle() : item.getWords());
				((TextView) row.findViewById(android.R.id.text2)).setText(
						DateUtils.getDateToStr(item.getCreateDate().getTime()));
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.lv_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes drafts directly because the adapter shows that same list.
				TweetItem draft = drafts.remove(position);
				// The shortened list is saved before the editor opens, so the reopened note is no
				// longer in the box.
				AppContext.getInstance().getCacheUtils().saveObject(drafts, cacheKey());
				adapter.notifyDataSetChanged();
				emptyTv.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
				Intent intent = new Intent(ViewDraftBox.this, NotePubView.class);
				intent.putExtra("key_main_menu_id",
						"emotion".equals(draft.getType()) ? R.id.view_main_menu_note_emotion : 11);
				intent.putExtra("draft", draft);
				startActivity(intent);
			}
		});
		// The empty label is shown at start when the cache held no drafts.
		emptyTv.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
