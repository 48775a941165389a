/*
 * Final step of handing in an answer card. `onCreate` takes the prepared submit model from
 * `TransDataManager` and finishes at once if none is there. It then shows the title, an optional
 * error rate and a submit button. Tapping the button disables it and runs `commit`, which posts
 * the card. On server status 0 the screen finishes; on any other outcome it shows a toast and
 * re-enables the button for another try.
 */
package com.iflytek.eclass.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.eclass.common.UrlConfig;
import com.iflytek.eclass.http.RequestParams;
import com.iflytek.eclass.http.TextHttpResponseHandler;
import com.iflytek.eclass.models.HomeworkCardSubmitModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.NetAlertEnum;
import com.iflytek.eclass.utilities.ToastUtil;
import com.iflytek.utilities.TransDataManager;

import org.json.JSONObject;

/**
 * The last step of handing in a homework answer card: shows the homework ("homeworktitle") and
 * the error rate of the objective answers ("error_rate", percent; below 0 when there were none),
 * and submits the card. With "submit_model_in_TDM" the card is in TransDataManager
 * (LIBRARY_HW_SUBMIT_MODEL).
 */
public class HomeworkCommitStepTwoView extends InsideActivity {
	/**
	 * Stays null unless the intent flag says the model was placed in `TransDataManager`; a null
	 * value makes the screen close immediately.
	 */
	private HomeworkCardSubmitModel submitModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the model is read with `false`; the same key is read again with `true` only after
		// the server accepts the card.
		if (getIntent().getBooleanExtra("submit_model_in_TDM", false)) {
			submitModel = (HomeworkCardSubmitModel) TransDataManager.getInstance()
					.get(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, false);
		}
		if (submitModel == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("homeworktitle"));
		root.addView(title);
		// The default of -1 means no rate was passed, so the rate line is left out; 0 still shows
		// "0%".
		int errorRate = getIntent().getIntExtra("error_rate", -1);
		if (errorRate >= 0) {
			TextView rate = new TextView(this);
			rate.setText("错误率: " + errorRate + "%");
			root.addView(rate);
		}
		final Button submit = new Button(this);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling before the request keeps a second tap from posting the card twice
				// while the first request is pending.
				submit.setEnabled(false);
				commit(submit);
			}
		});
		root.addView(submit);
		setContentView(root);
	}

	/**
	 * Posts the user id, the `homework_id` extra, and the answer card and attach info serialized
	 * to JSON by Gson.
	 */
	private void commit(final Button submit) {
		EClassApplication app = EClassApplication.getApplication();
		Gson gson = new Gson();
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUser().getUserId());
		params.put("homeworkId", getIntent().getStringExtra("homework_id"));
		params.put("answerCard", gson.toJson(submitModel.answerCard));
		params.put("attachInfo", gson.toJson(submitModel.attachInfo));
		app.getClient().post(this, UrlConfig.HOMEWORK_CARD_COMMIT, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				try {
					// Only a `statusCode` of 0 counts as success; a missing field reads as -1, and
					// a non-JSON body throws. Both fall through to the toast below.
					if (new JSONObject(responseString).optInt("statusCode", -1) == 0) {
						TransDataManager.getInstance().get(TransDataManager.MyKey.LIBRARY_HW_SUBMIT_MODEL, true);
						ToastUtil.showNoticeToast(HomeworkCommitStepTwoView.this, "提交成功");
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				NetAlertEnum.RESPONSE_INCORRECT.showToast();
				submit.setEnabled(true);
			}

			@Override
			public void onFailure(int statusCode, Throwable error) {
				NetAlertEnum.showHttpFailureToast(statusCode);
				submit.setEnabled(true);
			}
		});
	}
}
