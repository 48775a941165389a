/*
 * Loads pages of mail through MailApiImpl using the criteria held in a RequestBuilder, either as a
 * blocking call or in a background task. injection stores a builder and the current EmailFilter,
 * and filterRequest reports whether a filter other than ALL is set. request then fetches one
 * folder page with the stored builder. requestMailList instead starts a new ReqMailListTask for
 * the builder it is given, first cancelling the previous task if its status is still RUNNING.
 */
package cn.com.belterix.mail.utils;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity.EmailFilter;

import java.util.List;

public class MailFilterHelper {

	private RequestBuilder builder;
	private EmailFilter filter;
	/**
	 * The most recent task, kept so that the next requestMailList call can cancel it.
	 */
	private ReqMailListTask requestMailListTask;

	public void injection(RequestBuilder builder, EmailFilter filter) {
		this.builder = builder;
		this.filter = filter;
	}

	/**
	 * True only when a filter was injected and it is not EmailFilter.ALL. A null or ALL filter
	 * both give false.
	 */
	public boolean filterRequest() {
		return this.filter != null && filter != EmailFilter.ALL;
	}

	/**
	 * Returns null when injection has not supplied a builder. The folderId and page arguments are
	 * used in place of the builder's mailbox and page, and HttpException reaches the caller
	 * unchanged.
	 */
	public List<MailInfo> request(String folderId, int page) throws HttpException {
		List<MailInfo> mysise = null;
		if (this.builder != null) {
			MailApi api = new MailApiImpl();
			mysise = api.getMailList(builder.isUnread(), builder.isAttachment(),
					builder.isUrgent(), builder.getAttachName(),
					folderId, builder.getFsearch(), builder.getSender(), builder.getReceiver(), page);
		}
		return mysise;
	}

	public void requestMailList(RequestBuilder requestBuilder,
	                            BaseTask.TaskListener<List<MailInfo>> listeneer) {
		// Only a RUNNING task is cancelled. A pending or finished task is simply replaced.
		if (requestMailListTask != null && requestMailListTask.getStatus() == AsyncTask.Status.RUNNING) {
			requestMailListTask.cancelTask();
		}
		requestMailListTask = new ReqMailListTask(requestBuilder);
		requestMailListTask.setTaskListener(listeneer);
		requestMailListTask.asyncExecute();
	}

	/**
	 * Holds the query fields read by request and ReqMailListTask. Unset strings stay null, flags
	 * stay false and page stays 0.
	 */
	public static class RequestBuilder {
		int page;
		boolean unread;
		boolean attachment;
		String attachName;
		String fsearch;
		String sender;
		String receiver;
		String mailbox;
		boolean urgent;

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public boolean isUnread() {
			return unread;
		}

		public void setUnread(boolean unread) {
			this.unread = unread;
		}

		public boolean isAttachment() {
			return attachment;
		}

		public void setAttachment(boolean attachment) {
			this.attachment = attachment;
		}

		public String getAttachName() {
			return attachName;
		}

		public void setAttachName(String attachName) {
			this.attachName = attachName;
		}

		public String getFsearch() {
			return fsearch;
		}

		public void setFsearch(String fsearch) {
			this.fsearch = fsearch;
		}

		public String getSender() {
			return sender;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getReceiver() {
			return receiver;
		}

		public void setReceiver(String receiver) {
			this.receiver = receiver;
		}

		public String getMailbox() {
			return mailbox;
		}

		public void setMailbox(String mailbox) {
			this.mailbox = mailbox;
		}

        /**
         * Private, but request and ReqMailListTask can still call it because they are nested in
         * the same top-level class.
         */
        private boolean isUrgent() {
            return urgent;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }
    }

	/**
	 * Unlike request, the task takes the folder and page from its own builder's mailbox and page
	 * fields.
	 */
	public static class ReqMailListTask extends BaseTask<Void, List<MailInfo>> {

		private RequestBuilder builder;
		private MailApi api;

		public ReqMailListTask(RequestBuilder builder) {
			api = new MailApiImpl();
			this.builder = builder;
		}

		@Override
		protected List<MailInfo> doInBackground(Void... params) {
			List<MailInfo> mailList = null;
			try {
				mailList = api.getMailList(builder.isUnread(), builder.isAttachment(),
						builder.isUrgent(), builder.getAttachName(),
						builder.getMailbox(), builder.getFsearch(), builder.getSender(), builder.getReceiver(), builder.getPage());
			} catch (HttpException e) {
				// The failure is wrapped in HttpConnectException and handed to publishProgress.
				// The task's result is then null.
				publishProgress(new HttpConnectException(e));
			}
			return mailList;
		}
	}
}
