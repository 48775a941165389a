/*
 * Runs as a worker that takes queued chat messages one at a time, uploads their attachments or
 * syncs their files and pictures to the server, and stores each result in the t_message table.
 * After each outcome it tells the manager's observers whether the message is RUNNING, ERRED or
 * FINISHED. The field item holds the message being handled, and the progress callback, update,
 * fill and sendMessage all read it. run picks the path: no network fails at once, type 99 goes to
 * uploadShootFiles, a non-null content map goes to syncFromServer, and anything else goes to
 * uploadAttachment. A successful upload of a message with no content map is then sent as a chat
 * message.
 */
package cn.com.belterix.chat.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.belterix.chat.api.ChatApi;
import cn.com.belterix.chat.api.ChatApiImpl;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppDto;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.manager.ChatModel;
import cn.com.belterix.chat.manager.MessageManager;
import cn.com.belterix.classcenter.bean.UploadPicturesModle;
import cn.com.belterix.classcenter.task.FindUploadPicturesTask;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.groupcenter.api.GroupApi;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.groupcenter.bean.GroupNoticePubModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.iflytek.utilities.ClassAlbumUploadHelper;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;

import http.WebCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class SendMessageTask implements Runnable {
	
	private Context cxt;
	/**
	 * 数据库操作对象
	 */
	private DbUtils db;
	/**
	 * 发送消息队列
	 */
	private BlockingQueue<XmppMsg> sendQueue;
	/**
	 * 当前正在发送的消息
	 */
	private volatile XmppMsg item;
	/**
	 * 消息管理
	 */
	private MessageManager<XmppMsg> manager;
	/**
	 * ChatApi实现类
	 */
	private ChatApi service = new ChatApiImpl();
	/**
	 * 是否为JXT版本
	 */
	private boolean isJxt;
	/**
	 * 聊天模型
	 */
	private ChatModel chatModel;
	/**
	 * 发送进度
	 */
	private int mProgress;
 	
	/**
	 * 当前同步的附件列表
	 */
	List<File> tempAttachments = new ArrayList<File>();
	/**
	 * uploadFile 进度的更新 回调处理
	 */
	private WebCallback<Object> sendCallback = new WebCallback.SimpleCallback<Object>() {

		// Turns the byte counts into a whole percentage and notifies observers only when it
		// changes, so a large upload does not fire a callback for every chunk. For example, total
		// 2000 and current 500 give 100*500/2000 = 25.
		@Override
		public boolean onProgress(long total, long current) {
			int oldP = mProgress;
			mProgress = (int) (100 * current / total);
			// Only type-3 messages report RUNNING progress, so a shoot upload that still has type
			// 99 sends no progress events.
			if(mProgress != oldP && item.getMessageType() == 3)
				manager.notifyObservers(OperatingStatus.RUNNING, item, mProgress);
			
			return true;
		}

	};
	
	@SuppressWarnings("deprecation")
	public SendMessageTask(Context cxt, MessageManager<XmppMsg> manager) {
		super();
		this.cxt = cxt;
		// Every task shares the chat database handle, which update uses to write status rows
		// directly.
		this.db = DbManager.getChatDbUtils(null);
		this.manager = manager;
		// The queue belongs to the manager, which fills it. This task only consumes from it.
		this.sendQueue = manager.getSendMsgQueue();
		// Fixed once at construction. syncFromServer uses it with fieldId 1 to choose the class
		// album or class file paths.
		this.isJxt = Constants.SCHOOL_TYPE == CustomVersion.JXT;
	}

	@Override
	public void run() {
		try {
			// take blocks while the queue is empty. An interrupt during that wait throws
			// InterruptedException, which leaves the loop and ends the thread.
			while(!Thread.interrupted()){
				item = sendQueue.take();
				// With no network the message is marked failed (sendStatus 1, progress -1) and
				// ERRED is sent. It is not put back on the queue.
				if(!NetWorkUtils.hasNet(cxt)) {
					item.setSendStatus(1);
					update(item, null, 1, -1);
					manager.notifyObservers(OperatingStatus.ERRED, item);
					continue;
				}
				//相机拍摄文件上传 -- 作为普通消息发送
				if(item.getMessageType() == 99) {
					uploadShootFiles();
				} else if (item.getContent() != null) {//共享文件以及相册上传放到这里处理
					syncFromServer();
                } else { //聊天相关附件上传
					uploadAttachment();
				}
			}
		} catch (InterruptedException e) {
			LogUtils.d("SendMessageTask is interrupted");
		}
	}
	
	/**
	 * 上传拍摄的文件到服务器
	 */
	private void uploadShootFiles() {
		XmppDto dto = null;
		try {
			// Any exception or an empty resource list leads to the same failure write and ERRED
			// notice.
			dto = service.uploadAttachment(item, cxt, sendCallback);
		} catch (Exception e) {
            update(item, null, 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
			return;
		}
		if(dto == null || CollectionUtils.isEmpty(dto.getResourceList())) {
            update(item, null, 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
			return;
		} else {
			XmppBean xb = dto.getResourceList().get(0);
			// The first pass only learns the server source. It stores that source on the item and
			// uploads again, and the second pass goes on to finish once a non-blank source is set.
			if(StringUtils.isBlank(item.getSource())) {
				item.setSource(xb.getSource());
				uploadShootFiles();
				return;
			}
            item.setThumb(xb.getThumb());
			// Switching to type 3 makes the message count as a normal media message before it is
			// sent and stored.
			item.setMessageType(3);
            // sendStatus -2 with progress 100 is the success state written by every path in this
            // class.
            update(item, null, -2, 100);
			sendMessage();
			manager.notifyObservers(OperatingStatus.FINISHED, item);
		}
	}

    /**
     * 更新数据库中消息的上传进度与发送状态
     * @param item XmppMsg
     * @param name String
     * @param sendStatus int
     * @param progress int
     */
    private void update(XmppMsg item, String name, int sendStatus, int progress) {
        // Writes to the row directly instead of through an ORM update, so only the columns set
        // below change.
        SQLiteDatabase sqlDb = db.getDatabase();
        ContentValues values = new ContentValues();
        // A null name leaves the stored name unchanged.
        if (name != null)
            values.put("name", name);
        values.put("progress", progress);
        // A sendStatus of -1 means keep the stored status, while progress is always written, even
        // as -1.
        if (sendStatus != -1)
            values.put("sendStatus", sendStatus);
        if(item.getContent() != null) {
            values.put("transtime", new Date().getTime());
            // Stores the list's string form. For an ArrayList of two paths this reads as "[/a.jpg,
            // /b.jpg]".
            values.put("localPath", item.getContent().get("localPaths").toString());
        }
        if(StringUtils.isNotBlank(item.getSource())) {
            values.put("source", item.getSource());
        }
        if(StringUtils.isNotBlank(item.getThumb())) {
            values.put("thumb", item.getThumb());
        }
        // Rows are matched by uuid and by the current XMPP account, so another account's copy of
        // the same message is not changed.
        String userId = NativeUtils.getInstance(cxt).getXmppAccountId();
        String[] whereArgs = new String[] {item.getUuid(), userId};
        sqlDb.update("t_message", values, "uuid = ? and userid = ?" ,whereArgs);
    }
	
	/**
	 * 上传msg到服务器
	 */
	private void uploadAttachment() {
		XmppDto dto = null;
		try {
			// Works like uploadShootFiles, but it keeps the first returned resource bean on the
			// item instead of copying only its source and thumb.
			dto = service.uploadAttachment(item, cxt, sendCallback);
		} catch (Exception e) {
			//全局监听
			update(item, null, 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
			return;
		}
		
		if(dto == null || CollectionUtils.isEmpty(dto.getResourceList())) {
			//全局监听
			update(item, null, 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
			
			return;
		} else {
			XmppBean xb = dto.getResourceList().get(0);
			item.setXmppBean(xb);
			update(item, null, -2, 100);
			sendMessage();
			//全局监听
			manager.notifyObservers(OperatingStatus.FINISHED, item);
		}
	}
	
	/**
	 * 按类型同步图片或文件
	 */
	private void syncFromServer() {
        // The content map must hold a Long under "fieldId", because casting Object to long unboxes
        // through Long. An Integer or a missing key throws here, and run does not catch it.
        long fieldId = (long) item.getContent().get("fieldId");
		// Pictures go to album sync and all other sys types go to file sync. fieldId 1 in the JXT
		// version selects the class variants.
		if (SysType.PICTURE.getSysTypeValue().equals(item.getSysType())) {//图片
            if (fieldId ==1 && isJxt) {//JXT班级相册
                syncClassAlbum(fieldId);
            } else {//其他相册
                syncGroupAlbum();
            }
        } else {//文件
			if (fieldId ==1 && isJxt) {//JXT班级文件
                syncClassFile();
            } else {//其他文件
                syncGroupFile();
            }
        }
	}
	
	/**
	 * 同步JXT班级文件
	 */
	private void syncClassFile() {
		ChatApi service = new ChatApiImpl();
		try {
			// Any exception, including a missing local file from fill, is caught below and
			// recorded as failed with the failure text as the name.
			String forumId = item.getContent().get("forumId").toString();
            List<File> attaches = new ArrayList<File>();
            fill(attaches);
            service.syncClassFile(cxt, forumId, attaches, sendCallback);
			String name;
			// The success text and its file count depend on whether this is a document or a video
			// sync.
			if(SysType.DOCUMENT.getSysTypeValue().equals(item.getSysType())) {
				name = cxt.getString(R.string.class_doc_syn_success, attaches.size());
			} else {
				name = cxt.getString(R.string.class_video_syn_success, attaches.size());
			}
			update(item, name, -2, 100);
			// The name is also set in memory so observers see the same text that was written to
			// the database.
			item.setName(name);
			manager.notifyObservers(OperatingStatus.FINISHED, item);
		} catch (Exception e) {
			update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
		}
	}
	/**
	 * 同步其他文件
	 */
	private void syncGroupFile() {
		ChatApi service = new ChatApiImpl();
		try {
			HashMap<String, Object> values = item.getContent();
			String forumId = values.get("forumId").toString();
			// The group variant also sends fieldId, as the string form of the stored number.
			String fieldId = values.get("fieldId").toString();
            List<File> attaches = new ArrayList<File>();
            fill(attaches);
            service.syncGroupFile(cxt, forumId, fieldId, attaches, sendCallback);
			String name;
			if(SysType.DOCUMENT.getSysTypeValue().equals(item.getSysType())) {
				name = cxt.getString(R.string.doc_syn_success, attaches.size());
			} else {
				name = cxt.getString(R.string.video_syn_success, attaches.size());
			}
			update(item, name, -2, 100);
			item.setName(name);
			manager.notifyObservers(OperatingStatus.FINISHED, item);
		} catch (Exception e) {
			update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
		}
	}
	/**
	 * 同步班级相册
	 */
	private void syncClassAlbum(long fieldId) {
		final List<File> attachments = new ArrayList<File>();
		// This repeats the caller's check against Constants.SCHOOL_TYPE directly instead of isJxt.
		if(1 == fieldId && Constants.SCHOOL_TYPE == CustomVersion.JXT) {
			HashMap<String, Object> values = item.getContent();
			String albumId = values.get("albumId").toString();
			Object d = values.get("description");
			String description = null;
			if (d != null)
				description = d.toString();
			// The upload finishes on another thread. By then run may have replaced item with the
			// next message, so the listener only uses this captured reference.
			final XmppMsg current = item;
			try {
				fill(attachments);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				update(current, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
				manager.notifyObservers(OperatingStatus.ERRED, current);
				return;
			}
			// The upload runs in the background; the result is reported through the listener below.
			new ClassAlbumUploadHelper(String.valueOf(albumId), description, attachments, new ClassAlbumUploadHelper.Listener() {
				@Override
				public void done(List<File> errList) {
					// An empty error list means every file uploaded, and the success text counts
					// the files sent.
					if(0 == errList.size()) {
						String name = cxt.getString(R.string.album_syn_success,
								current.getContent().get("name"), attachments.size());
						update(current, name, -2, 100);
						current.setName(name);
						manager.notifyObservers(OperatingStatus.FINISHED, current);
					} else {
						update(current, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
						manager.notifyObservers(OperatingStatus.ERRED, current);
					}
				}
			}).start();
		} else {
			FindUploadPicturesTask mTask = new FindUploadPicturesTask(AppContext.getInstance());
			// The listener is attached before execute so the task always has somewhere to report
			// its result.
			mTask.setTaskListener(new BaseTask.TaskListener<UploadPicturesModle>() {
				@Override
				public void onSuccess(UploadPicturesModle uploadPicturesModle) {
					String name = cxt.getString(R.string.album_syn_success,
							item.getContent().get("name"), attachments.size());
					update(item, name, -2, 100);
					item.setName(name);
					manager.notifyObservers(OperatingStatus.FINISHED, item);
				}
				@Override
				public void onFailed(HttpConnectException exception) {
					update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
					manager.notifyObservers(OperatingStatus.ERRED, item);
				}
			});
			HashMap<String, Object> attributes = item.getContent();
			String albumId = attributes.get("albumId").toString();
			Object d = attributes.get("description");
			String description = null;
			if(d != null) {
				description = d.toString();
			}

			try {
				// If any local file is missing, the task is never executed and the failure is
				// recorded here.
				fill(attachments);
				mTask.execute(albumId, description, attachments);
			} catch (FileNotFoundException e) {
				update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
				manager.notifyObservers(OperatingStatus.ERRED, item);
			}
		}
	}
	/**
	 * 同步群相册
	 */
	private void syncGroupAlbum() {
		GroupApi service = new GroupApiImpl();
		Gson gson = new Gson();
		try {
			HashMap<String, Object> values = item.getContent();
			String forumId = values.get("forumId").toString();
			String fieldId = values.get("fieldId").toString();
			String albumId = values.get("albumId").toString();
			String name = values.get("name").toString();
			Object d = values.get("description");
			String description = null;
			if (d != null) {
				description = d.toString();
			}
            List<File> attaches = new ArrayList<File>();
            fill(attaches);
            // The response is JSON text. A null result from Gson or isSuccess false counts as a
            // failure, just as an exception does.
            String response = service.groupUpPicture(cxt, forumId, fieldId, albumId,
					name, description, attaches, sendCallback);
			GroupNoticePubModel m = gson.fromJson(response, GroupNoticePubModel.class);
			if(m != null && m.isSuccess()) {
				name = cxt.getString(R.string.album_syn_success, item.getContent().get("name"), attaches.size());
				update(item, name, -2, 100);
				item.setName(name);
				manager.notifyObservers(OperatingStatus.FINISHED, item);
			} else {
				update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
				// Only this failure path also sets the in-memory sendStatus, matching the value
				// written to the row.
				item.setSendStatus(1);
				manager.notifyObservers(OperatingStatus.ERRED, item);
			}
		} catch (Exception e) {
			update(item, cxt.getString(R.string.class_pictures_upload_fail), 1, -1);
			manager.notifyObservers(OperatingStatus.ERRED, item);
		}
	}

    /**
	 * 填充上传的File文件
	 * @param files 上传文件列表
	 */
	private void fill(List<File> files) throws FileNotFoundException {
        if(tempAttachments == null) {
            tempAttachments = new ArrayList<File>();
        }
        // Clearing first means tempAttachments never keeps files from an earlier message. If a
        // file is missing it stays empty, because addAll is never reached.
        tempAttachments.clear();
		// "localPaths" must hold an ArrayList of strings. Files found before a missing one stay in
		// the caller's list when the exception is thrown.
		ArrayList<String> localPaths = (ArrayList<String>) item.getContent().get("localPaths");
		for (String path : localPaths) {
			File attach = new File(path);
			if(attach.exists()) {
				files.add(attach);
			} else {
				throw new FileNotFoundException(cxt.getString(R.string.ex_file_not_found));
			}
		}
        // tempAttachments holds only the current item's files, since it is cleared above.
        tempAttachments.addAll(files);
	}
	
	/**
	 * 如果该消息是作为一条消息发送的，那么进行发送操作
	 */
	private void sendMessage() {
		// Sync messages carry a content map and are never sent as chat messages. Only shoot files
		// and chat attachments reach the send.
		if(item.getContent() == null) {
			// The ChatModel is created on first use and reused for later messages.
			if(chatModel == null) {
				chatModel = new ChatModel(cxt);
			}
			// A teacher's message to a single friend (no group id) gets setR(-1) before it is
			// sent.
			if(AppContext.getInstance().getHost().isTeacher()  
					&& item.getGroupId() == null && item.getContent() == null) {
				item.setR(-1);
			}
			chatModel.sendMessage(item, item.getFriendid(), null, 0);
		}
	}
}
