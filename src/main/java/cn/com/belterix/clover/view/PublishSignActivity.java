/*
 * Builds a vertical layout with a text box prefilled from the intent and an OK button; pressing OK
 * sends the edited text as the user's status. publish runs the HTTP post in a BaseTask and parses
 * the reply with Gson. On a success result it stores the new status in shared preferences under
 * "key_user_status" and closes the screen. A refused result shows the server's message, and a
 * failure shows a network error.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.widget.FoxToast;

import com.google.gson.Gson;
import com.ioc.view.BaseActivity;
import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits the user's signature line (extra "def_sign" is the current one).
 */
public class PublishSignActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText sign = new EditText(this);
		sign.setText(getIntent().getStringExtra("def_sign"));
		layout.addView(sign);
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish(sign.getText().toString());
			}
		});
		layout.addView(save);
		setContentView(layout);
	}

	private void publish(final String status) {
		BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
			@Override
			protected Result doInBackground(Void... params) {
				HttpUtils httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
				Map<String, Object> body = new HashMap<String, Object>();
				body.put("status", status);
				// No slash is inserted after getHost, so for user id 42 the text appended to the
				// host is services/lexin/user/42/status.
				String url = httpUtils.getHost() + "services/lexin/user/" + AppContext.getInstance().getHost().getId() + "/status";
				try {
					return new Gson().fromJson(httpUtils.httpPostForString(mContext, url, body), Result.class);
				} catch (Exception e) {
					// Any exception, from the request or from parsing, is passed to
					// publishProgress, and the task's result is null.
					publishProgress(new HttpConnectException(e.getMessage()));
					return null;
				}
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					// Saved only after the server accepts it, so the stored status does not get
					// ahead of the server's.
					AppContext.getSharedPreferenceUtils().put("key_user_status", status);
					finish();
				} else {
					FoxToast.showToast(PublishSignActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
				FoxToast.showException(PublishSignActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
			}
		});
		task.asyncExecute();
	}
}
