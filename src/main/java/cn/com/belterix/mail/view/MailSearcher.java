/*
 * Runs an inbox keyword search through its own MailFilterHelper and shows the first page of hits
 * in a list backed by datas. A search starts from the keyboard's search or done action; each
 * result replaces the list, and a tapped hit opens a detail fragment stacked over the activity.
 * The search's filter state stays here and does not touch the one in MailMainActivity.
 */
package cn.com.belterix.mail.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.utils.MailFilterHelper;
import cn.com.belterix.mail.view.fragment.MailDetailFragment;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the inbox for a keyword (extra isDistrict); a hit opens the mail.
 */
public class MailSearcher extends BaseActivity {

	private EditText etKeyword;
	private MailListAdapter adapter;
	/**
	 * The same list object is given to the adapter and read by item clicks, so a clicked position
	 * indexes straight into it.
	 */
	private List<MailInfo> datas = new ArrayList<MailInfo>();
	private MailFilterHelper filterHelper = new MailFilterHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_search);
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_result);
		adapter = new MailListAdapter(this, "inbox");
		adapter.setList(datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MailDetailFragment fragment = new MailDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mailInfo", datas.get(position));
				// Fixed to inbox, so the detail screen treats every hit as received mail and may
				// ask for a read receipt.
				bundle.putSerializable("mailTypeFlag", "inbox");
				fragment.setArguments(bundle);
				UIhelper.addFragmentToStack(MailSearcher.this, fragment);
			}
		});
		etKeyword = (EditText) findViewById(R.id.et_search_keyword);
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either action starts a search, since keyboards differ in which one they send;
				// returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
					search(etKeyword.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
	}

	private void search(String keyword) {
		// The keyword was trimmed, so blank input such as three spaces sends no request.
		if (keyword.length() == 0) {
			return;
		}
		MailFilterHelper.RequestBuilder builder = new MailFilterHelper.RequestBuilder();
		builder.setMailbox("inbox");
		builder.setFsearch(keyword);
		// Only page 1 is requested, and nothing here loads further pages.
		builder.setPage(1);
		filterHelper.requestMailList(builder, new BaseTask.TaskListener<List<MailInfo>>() {
			@Override
			public void onSuccess(List<MailInfo> result) {
				// Cleared and refilled in place rather than replaced, because the adapter and the
				// click handler both hold this list.
				datas.clear();
				datas.addAll(result);
				adapter.setList(datas);
				// The empty view shows only when the search found nothing.
				findViewById(R.id.empty_view).setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailed(HttpConnectException e) {
				FoxToast.showException(MailSearcher.this, e.getMessage(), 0);
			}
		});
	}
}
