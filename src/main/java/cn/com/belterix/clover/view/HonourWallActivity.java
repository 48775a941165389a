/*
 * Lists one profile's honours by name, fetched with FindProfileTask for the user id in the intent.
 * The list and its adapter start empty, and the task's listener fills the adapter when the answer
 * comes. In both outcomes the empty view is attached only after the answer, so the empty text does
 * not show while loading. A reply that is not a success goes through the same onFailed path as a
 * network failure, which shows a warning.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.model.ProfileModle;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.task.FindProfileTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.tweet.entity.ProfileHonourModle;

import com.iflytek.eclass.views.InsideActivity;

/**
 * The medals of a user (extra "key_user_center_id"): all the honours of the profile, of which the
 * profile card draws five.
 */
public class HonourWallActivity extends InsideActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = showList(R.string.honour_wall);
		final ArrayAdapter<ProfileHonourModle> adapter = new ArrayAdapter<ProfileHonourModle>(this,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The stock row layout is a single TextView, so the cast holds; its text is
				// replaced by the honour's name instead of the item's toString.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getName());
				return row;
			}
		};
		list.setAdapter(adapter);
		FindProfileTask task = new FindProfileTask();
		task.setTaskListener(new BaseTask.TaskListener<ProfileModle>() {
			@Override
			public void onSuccess(ProfileModle result) {
				if (!result.isSuccess()) {
					onFailed(new HttpConnectException(result.getMessage()));
					return;
				}
				// Honours are added only when the list is present and not flagged as in error;
				// otherwise the wall stays empty.
				if (result.getDecoration() != null && !result.getDecorationError()) {
					adapter.addAll(result.getDecoration());
				}
				list.setEmptyView(findViewById(R.id.tv_list_empty));
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				list.setEmptyView(findViewById(R.id.tv_list_empty));
				FoxToast.showWarning(HonourWallActivity.this, exception.getMessage(), Toast.LENGTH_SHORT);
			}
		});
		task.execute(getIntent().getStringExtra("key_user_center_id"), "false");
	}
}
