/*
 * Downloads the file of a chat message into the download folder on one background thread, so jobs
 * run one after another in the order download() is called. The listener fields are read only when
 * a job runs, and their methods are called on that worker thread: start, total length, each chunk
 * written, then done, already present or failed. The returned Future lets a caller cancel a job; a
 * running one stops at its next chunk.
 */
package cn.com.belterix.clover.manager;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import http.OkHttpUtils;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads the files of chat messages (their source address) into the download folder, one at a
 * time, telling the listeners about start, length, each chunk written and the end. A folder
 * message arrives as "name.zip".
 */
public class MediaDownloadManager {

    public interface onFilesListener {
        void onFileDownloadStart(String uuid);
    }

    public interface OnVoiceDownloadListener<T> {
        void onMediaDownloaded(T media);

        void onMediaAlreadyExist(T media);

        void onVoiceDownloadFailed(T media);
    }

    private static MediaDownloadManager instance;
    /**
     * A single worker thread queues every job, so a slow download holds back all later ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private FileUtils.OnFileDownloadListener onFileDownloadListener;
    private FileUtils.OnFileSaveListener onFileSaveListener;
    private OnVoiceDownloadListener<XmppMsg> onMediaDownloadListener;
    private onFilesListener onFilesListener;

    /**
     * Synchronized so two threads asking at once still share one instance and thus one queue.
     */
    public static synchronized MediaDownloadManager getInstance() {
        if (instance == null) {
            instance = new MediaDownloadManager();
        }
        return instance;
    }

    public void setOnFileDownloadListener(FileUtils.OnFileDownloadListener listener) {
        this.onFileDownloadListener = listener;
    }

    public void setOnFileSaveListener(FileUtils.OnFileSaveListener listener) {
        this.onFileSaveListener = listener;
    }

    public void setOnMediaDownloadListener(OnVoiceDownloadListener<XmppMsg> listener) {
        this.onMediaDownloadListener = listener;
    }

    public void setOnFilesListener(onFilesListener listener) {
        this.onFilesListener = listener;
    }

    public Future<?> download(final XmppMsg media) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                String name = media.isDirectory() ? media.getName() + ".zip" : media.getName();
                File target = new File(Constants.buildFilePath(), name);
                // A plain file already present ends the job with onMediaAlreadyExist and no
                // network call; a folder's zip is fetched again and overwritten.
                if (target.exists() && !media.isDirectory()) {
                    if (onMediaDownloadListener != null) onMediaDownloadListener.onMediaAlreadyExist(media);
                    return;
                }
                // Start fires before the address is resolved, so listeners hear it even for jobs
                // that then fail.
                if (onFilesListener != null) onFilesListener.onFileDownloadStart(media.getUuid());
                String url = media.getSource();
                // A source not starting with http is taken as a file id, so source abc becomes
                // host + services/lexin/file/abc.
                if (url != null && !url.startsWith("http")) {
                    url = Constants.buildFileUrl(((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost(), url);
                }
                try (Response response = OkHttpUtils.INSTANCE.get().getClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    if (onFileDownloadListener != null) {
                        // The length is -1 when the server sends none, so a listener must not
                        // divide by it.
                        onFileDownloadListener.onFileDownloading(response.body().contentLength());
                    }
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int n;
                        // The interrupt flag that Future.cancel(true) sets is checked after each
                        // read, and a cancel then ends in the catch below like any other failure.
                        while ((n = in.read(buf)) > 0) {
                            if (Thread.currentThread().isInterrupted()) {
                                throw new java.io.IOException("canceled");
                            }
                            out.write(buf, 0, n);
                            // The listener gets this chunk's byte count, at most 8192, not the
                            // running total.
                            if (onFileSaveListener != null) onFileSaveListener.onFileSaving(n);
                        }
                    }
                    if (onMediaDownloadListener != null) onMediaDownloadListener.onMediaDownloaded(media);
                } catch (Exception e) {
                    // Any failure, HTTP error or cancel deletes the target, so no partial file is
                    // left; for a folder this also deletes the zip of an earlier download.
                    target.delete();
                    if (onMediaDownloadListener != null) onMediaDownloadListener.onVoiceDownloadFailed(media);
                }
            }
        });
    }
}
