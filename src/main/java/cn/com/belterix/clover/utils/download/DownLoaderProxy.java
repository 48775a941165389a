/*
 * Singleton that drives media downloads for chat messages through the shared MediaDownloadManager,
 * tracks each one as a Task keyed by message uuid, and broadcasts status changes to a registered
 * observer. start checks the network and the target path, attaches four listeners to the manager,
 * and records the returned Future as a PENDING task. Listener callbacks then mark the task
 * RUNNING, turn saved byte counts into a percentage, and on completion remove the task and either
 * store the local path in the database or unzip directory archives on a background executor. The
 * byte counters, currentId and oldProgress are shared by all downloads and describe only the file
 * currently being saved.
 */
package cn.com.belterix.clover.utils.download;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.ThreadStatus;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.util.ZipUtils;

import com.tools.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 下载任务代理
 */
public class DownLoaderProxy {
	/**
	 * Uuid of the most recently started file; the save listener uses it to find which task to
	 * update.
	 */
	private String currentId;
	private int oldProgress;
	private long currFileLength = 0;
	private long currFileTotalLength = 0;
	private MediaDownloadManager downloader;
	/**
	 * Created on the first getDownloader call with no locking.
	 */
	private static DownLoaderProxy instance;
	private List<DownloadObserver> observers;
	/**
	 * Entries leave on completion, already-exists, failure, or cancellation of a still-pending
	 * task.
	 */
	private Map<String, Task> tasks = new HashMap<>();

	private DownLoaderProxy() {
		observers = new ArrayList<>(2);
		downloader = MediaDownloadManager.getInstance();
	}

	public static DownLoaderProxy getDownloader() {
		if(instance == null)
			instance = new DownLoaderProxy();
		return instance;
	}

	/**
	 * args go to observers unchanged: first an OperatingStatus, then either a progress int or the
	 * XmppMsg.
	 */
	public void notifyDataSetChanged(Object... args){
		for (DownloadObserver observer : observers) {
			observer.statusChanged(args);
		}
	}

	/**
	 * A RUNNING task stays in the map after cancel and is removed later by a completion or failure
	 * callback.
	 */
	public void cancel(XmppMsg msg) {
		if(tasks.containsKey(msg.getUuid())){
			if(!tasks.get(msg.getUuid()).getFuture().isDone()){
				Task task = tasks.get(msg.getUuid());
				// A task that never started gets no listener callback, so it is removed here.
				if(task.getFuture().cancel(true) && task.getStatus() == ThreadStatus.PENDING){
					tasks.remove(msg.getUuid());
				}
			}
		}
	}

	/**
	 * Returns the live map, so callers see and can change the proxy's own entries.
	 */
	public Map<String, Task> getAllTask() {
		return tasks;
	}

	public String getDownloadId() {
		return currentId;
	}

	private MediaDownloadManager.onFilesListener onFilesListener = new MediaDownloadManager.onFilesListener() {
		@Override
		public void onFileDownloadStart(String uuid) {
			setStatus(uuid, ThreadStatus.RUNNING);
			// Resetting the byte counter per file keeps progress from carrying over between
			// downloads.
			currFileLength = 0;
			currentId = uuid;
		}
	};

	private FileUtils.OnFileDownloadListener onFileDownloadListener = new FileUtils.OnFileDownloadListener() {
		@Override
		public void onFileDownloading(long fileLength) {
			currFileTotalLength = fileLength;
		}
	};

	private FileUtils.OnFileSaveListener onFileSaveListener = new FileUtils.OnFileSaveListener() {
		@Override
		public void onFileSaving(long length) {
			// Chunk lengths accumulate; for a total of 2000 and 500 bytes saved, 100*500/2000
			// gives 25. The product is computed in long before dividing, and observers are
			// notified only when the percentage changes.
			currFileLength += length;
			if(currFileLength <= 0) return;
			int progress = (int) (100 * currFileLength / currFileTotalLength);
			if(progress != oldProgress){
				if(tasks.containsKey(currentId)){
					tasks.get(currentId).setProgress(progress);
				}
				notifyDataSetChanged(OperatingStatus.RUNNING, progress);
				oldProgress = progress;
			}
		}
	};

	private MediaDownloadManager.OnVoiceDownloadListener<XmppMsg> onMediaDownloadListener = new MediaDownloadManager.OnVoiceDownloadListener<XmppMsg>() {
		@Override
		public void onMediaDownloaded(XmppMsg foxMedia) {
			// Removed first so a later start for the same uuid is not ignored.
			tasks.remove(foxMedia.getUuid());
			// Directories arrive as a zip; FINISHED is sent only after unZipFile succeeds.
			if(foxMedia.isDirectory()){
				unZipFile(foxMedia);
			}else{
				notifyDataSetChanged(OperatingStatus.FINISHED, foxMedia);
				String path = Constants.buildFilePath() + foxMedia.getName();
				XmppDbTool.getInstance(null).updateLocalPath(foxMedia.getUserid(), foxMedia.getUuid(), path);
			}
		}

		@Override
		public void onMediaAlreadyExist(XmppMsg foxMedia) {
			tasks.remove(foxMedia.getUuid());
			notifyDataSetChanged(OperatingStatus.PENDING, foxMedia);	
		}

		@Override
		public void onVoiceDownloadFailed(XmppMsg foxMedia) {
			tasks.remove(foxMedia.getUuid());
			notifyDataSetChanged(OperatingStatus.ERRED, foxMedia);
			// Progress -1 marks the message as failed in the database; the write is skipped if it
			// is already -1.
			if(foxMedia.getProgress()!=-1){
				foxMedia.setProgress(-1);
				XmppDbTool.getInstance(null).updateMsg(foxMedia, "progress");
			}
		}
	};


	/**
	 * to start download action
	 * @param media message whose file is to be downloaded
	 */
	public void start(final XmppMsg media) {
		// Going through the failure listener means observers get ERRED and the database records -1
		// even though no download began.
		if(!AppContext.getInstance().isNetworkConnected()) {
			onMediaDownloadListener.onVoiceDownloadFailed(media);
			return;
		}
		String basePath = Constants.buildFilePath();
		// Rejects names that resolve outside the base folder, such as ones containing "../".
		if (!isInsideFolder(basePath, basePath + media.getName())) {
			onMediaDownloadListener.onVoiceDownloadFailed(media);
			return;
		}
		// A second start for a uuid already in the map does nothing.
		if (!tasks.containsKey(media.getUuid())) {
			// The manager is shared, so listeners are reattached on every start.
			downloader.setOnFileDownloadListener(onFileDownloadListener);
			downloader.setOnFileSaveListener(onFileSaveListener);
			downloader.setOnMediaDownloadListener(onMediaDownloadListener);
			downloader.setOnFilesListener(onFilesListener);
			Future<?> future = downloader.download(media);
			if(future != null){
				Task task = new Task(future, 0, ThreadStatus.PENDING);
				tasks.put(media.getUuid(), task);
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links; appending the separator keeps a sibling like
	 * "/data/files2" from matching base "/data/files". Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void setStatus(String uuid, ThreadStatus status) {
		Task mTask = tasks.get(uuid);
		if (mTask != null) {
			mTask.setStatus(status);
		}
	}

	/**
	 * Clearing first means only the most recently registered observer receives updates.
	 */
	public void registerDownloadObserver(DownloadObserver observer) {
		observers.clear();
		observers.add(observer);
	}

	public void deregisterDownloadObserver(DownloadObserver observer) {
		if (observers.contains(observer))
			observers.remove(observer);
	}

	/**
	 * Runs on the app executor, so observers are notified from that thread; if the paths fail the
	 * check or unzip fails, nothing is sent and the zip is kept.
	 */
	private void unZipFile(final XmppMsg msg) {
		AppContext.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String filePath = Constants.buildFilePath();
				String srcFileFullPath = filePath + msg.getName() + ".zip";
				String desFileFullPath = filePath + msg.getName();
				if (!isInsideFolder(filePath, srcFileFullPath) || !isInsideFolder(filePath, desFileFullPath)) {
					return;
				}
				boolean flag = ZipUtils.unZip(srcFileFullPath, desFileFullPath);
				if(flag){
					FileUtils.deleteFile(srcFileFullPath);
					msg.setProgress(100);
					msg.setLocalPath(Constants.buildFilePath() + msg.getName());
					XmppDbTool.getInstance(null).updateMsg(msg, "progress", "localPath");
					notifyDataSetChanged(OperatingStatus.FINISHED, msg);
				}
			}
		});
	}

	public interface DownloadObserver {
		public void statusChanged(Object... args);
	}

	/**
	 * Mutable record of one download: its Future, last percent and ThreadStatus, updated in place
	 * by the listeners.
	 */
	public class Task {
		Future<?> future;
		int progress;
		ThreadStatus status;

		Task(Future<?> future, int progress, ThreadStatus status) {
			this.future = future;
			this.progress = progress;
			this.status = status;
		}

		public Future<?> getFuture() {
			return future;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public ThreadStatus getStatus() {
			return status;
		}

		public void setStatus(ThreadStatus status) {
			this.status = status;
		}

	}
}
