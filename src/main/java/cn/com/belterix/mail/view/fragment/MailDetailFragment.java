/*
 * Shows a mail at once from the list's entry, then fetches the full mail and shows it again from
 * the server's copy, so the header fields appear before the body loads. The body is HTML in a
 * WebView built in code and placed in the layout's container, with a JavaScript bridge for image
 * taps. When the fetched mail has receipt 1 and the screen was opened from the inbox or groupbox,
 * a dialog asks whether to send the receipt, and either answer is reported to the server.
 */
package cn.com.belterix.mail.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailPageHandler;
import cn.com.belterix.mail.widget.MailDetailContainer;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;

/**
 * Reads one mail (args mailInfo, mailTypeFlag). When the sender asked for a read receipt on a
 * received mail, the reader chooses whether it is sent.
 */
public class MailDetailFragment extends BaseFragment {

	private MailInfo mailInfo;
	private String mailTypeFlag;
	private MailApi api;
	private TextView tvSubject;
	private TextView tvSender;
	private TextView tvReceiver;
	private TextView tvTime;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mailInfo = (MailInfo) getArguments().getSerializable("mailInfo");
		// mailTypeFlag is read with getSerializable, matching callers that store it with
		// putSerializable; it decides whether the receipt question can come up.
		mailTypeFlag = (String) getArguments().getSerializable("mailTypeFlag");
		api = new MailApiImpl();
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mail_detail, container, false);
		// Taps must not fall through to the list below.
		view.setClickable(true);
		((TextView) view.findViewById(R.id.header_title)).setText("邮件详情");
		view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		tvSubject = (TextView) view.findViewById(R.id.tv_subject);
		tvSender = (TextView) view.findViewById(R.id.tv_sender);
		tvReceiver = (TextView) view.findViewById(R.id.tv_receiver);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches the bridge under the name callback; the handler holds the activity
		// weakly, so it does not keep it alive after the screen closes.
		webView.addJavascriptInterface(new MailPageHandler(getActivity()), "callback");
		((MailDetailContainer) view.findViewById(R.id.container)).setChild(webView);
		showMail(mailInfo);
		loadDetail();
		return view;
	}

	private void showMail(MailInfo mail) {
		tvSubject.setText(mail.getSubject());
		tvSender.setText(mail.getSenderName());
		tvReceiver.setText(mail.getReceiverName());
		tvTime.setText(mail.getSendTime());
		// A list entry may carry no body; the WebView then stays empty until the detail arrives.
		if (mail.getMessage() != null) {
			webView.loadDataWithBaseURL(null, mail.getMessage(), "text/html", "UTF-8", null);
		}
	}

	private void loadDetail() {
		BaseTask<Void, MailInfo> task = new BaseTask<Void, MailInfo>() {
			@Override
			protected MailInfo doInBackground(Void... params) {
				try {
					// Sends both the box entry id and the mail id.
					return api.getMailDetail(mailInfo.getId(), mailInfo.getMailId());
				} catch (HttpException e) {
					publishProgress(new HttpConnectException(e.getMessage()));
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MailInfo>() {
			@Override
			public void onSuccess(MailInfo result) {
				// The request may finish after the user has left; without this check showMail
				// would touch views of a detached fragment and askReceipt would have no activity.
				if (!isAdded()) {
					return;
				}
				showMail(result);
				// Other boxes, sent mail and drafts among them, never prompt, even when receipt is
				// 1.
				if (result.getReceipt() == 1 && ("inbox".equals(mailTypeFlag) || "groupbox".equals(mailTypeFlag))) {
					askReceipt();
				}
			}

			@Override
			public void onFailed(HttpConnectException e) {
				if (isAdded()) {
					FoxToast.showException(getActivity(), e.getMessage(), 0);
				}
			}
		});
		task.asyncExecute();
	}

	private void askReceipt() {
		FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(), "已读回执", "发件人要求发送已读回执，是否发送？");
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons report to the server, true to send and false to decline, so the
				// answer is recorded either way.
				sendReceipt(true);
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendReceipt(false);
			}
		});
		dialog.show();
	}

	private void sendReceipt(final boolean isSend) {
		// Runs with no listener, so nothing on screen changes whatever the server answers.
		new BaseTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Uses the box entry id, not mailId.
					return api.sendMailReceipt(mailInfo.getId(), isSend);
				} catch (HttpException e) {
					publishProgress(new HttpConnectException(e));
				}
				return null;
			}
		}.asyncExecute();
	}
}
