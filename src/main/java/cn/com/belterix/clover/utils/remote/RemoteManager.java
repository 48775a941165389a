/*
 * Queues file transfers and runs them one at a time on a single background thread. Each job passes
 * from the queued list to the completed list on success, or leaves the queue on error or cancel.
 * remoteLoad, deleteRemote and the transfer task lock on the job so that finishing and cancelling
 * exclude each other. Every state or progress change is broadcast to the registered observers.
 */
package cn.com.belterix.clover.utils.remote;

import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import http.OkHttpUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file transfers one after another: "download" saves the url to savePath + saveName,
 * "upload" posts the file at filePath to the url. A job stays queued until its end has been
 * reported, then it is kept among the completed ones (per module id) until removed.
 */
public class RemoteManager {
    /**
     * Copy-on-write lists let notifyObservers and byModel iterate while other threads add or
     * remove entries.
     */
    private final List<RemotoObserver> observers = new CopyOnWriteArrayList<RemotoObserver>();
    private final List<RemoteJob> queued = new CopyOnWriteArrayList<RemoteJob>();
    private final RemoteProvider provider = new RemoteProvider();
    /**
     * A single thread, so transfers run strictly in the order remoteLoad was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The completed transfers. */
    public static class RemoteProvider {
        private final List<RemoteJob> completed = new CopyOnWriteArrayList<RemoteJob>();

        /**
         * Removes these exact job objects from the completed list and leaves the others there.
         */
        public void removeRemotes(RemoteJob... jobs) {
            for (RemoteJob job : jobs) {
                completed.remove(job);
            }
        }
    }

    public void registerRemoteObserver(RemotoObserver observer) {
        // The check prevents double registration, which would deliver every event twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deregisterRemoteObserver(RemotoObserver observer) {
        observers.remove(observer);
    }

    public RemoteProvider getRemoteProvider() {
        return provider;
    }

    public void remoteLoad(ClassFileDTO file) {
        final RemoteJob job = new RemoteJob(file);
        queued.add(job);
        // PENDING is broadcast on the caller's thread, before the task reaches the executor.
        notifyObservers(OperatingStatus.PENDING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A job cancelled while waiting was already removed and announced by deleteRemote,
                // so it is skipped here.
                if (job.canceled) {
                    return;
                }
                job.status = OperatingStatus.RUNNING;
                try {
                    if ("upload".equals(job.getAction())) {
                        upload(job);
                    } else {
                        download(job);
                    }
                    // Locks together with deleteRemote. Either the cancel wins and the result is
                    // dropped, or the job is finished first and deleteRemote then refuses it.
                    synchronized (job) {
                        if (job.canceled) {
                            return;
                        }
                        // setProgress never reports 100, so completion is the only place that sets
                        // it.
                        job.progress = 100;
                        job.status = OperatingStatus.FINISHED;
                        queued.remove(job);
                        provider.completed.add(job);
                    }
                    notifyObservers(OperatingStatus.FINISHED);
                } catch (IOException e) {
                    // A cancelled download ends here through the "canceled" IOException. CANCELED
                    // was already broadcast, so no error is sent.
                    if (job.canceled) {
                        return;
                    }
                    // A failed job is dropped from the queue and never added to completed, so
                    // neither list shows it afterwards.
                    job.status = OperatingStatus.ERRED;
                    queued.remove(job);
                    notifyObservers(OperatingStatus.ERRED);
                }
            }
        });
    }

    /** Queued (pending or running) transfers of the module. */
    public ArrayList<RemoteJob> getQueuedRemotes(int modelId) {
        return byModel(queued, modelId);
    }

    public ArrayList<RemoteJob> getCompletedRemotes(int modelId) {
        return byModel(provider.completed, modelId);
    }

    /** Cancels a queued transfer. */
    public void deleteRemote(RemoteJob job) {
        // A finished job cannot be cancelled. A running download stops at its next chunk, while an
        // upload runs on but its result is discarded.
        synchronized (job) {
            if (job.status == OperatingStatus.FINISHED) {
                return;
            }
            job.canceled = true;
            job.status = OperatingStatus.CANCELED;
            queued.remove(job);
        }
        notifyObservers(OperatingStatus.CANCELED);
    }

    /**
     * Returns a new list, so the caller may change it freely.
     */
    private static ArrayList<RemoteJob> byModel(List<RemoteJob> jobs, int modelId) {
        ArrayList<RemoteJob> list = new ArrayList<RemoteJob>();
        for (RemoteJob job : jobs) {
            if (job.getClassFile().getModelId() == modelId) {
                list.add(job);
            }
        }
        return list;
    }

    /**
     * Runs on whichever thread raised the change: the transfer thread for progress, finish and
     * error, and the caller's thread for PENDING and CANCELED.
     */
    private void notifyObservers(OperatingStatus status) {
        for (RemotoObserver o : observers) {
            o.onRemoteStatusChanged(this, status);
        }
    }

    private void setProgress(RemoteJob job, long done, long total) {
        // A non-positive total means the size is unknown, as when a response has no
        // Content-Length, so no progress is reported.
        if (total <= 0) {
            return;
        }
        // 4096 bytes done of 8192 gives 50. An event is sent only when the whole percent changes,
        // which caps progress events at 99 per transfer.
        int p = (int) (100 * done / total);
        if (p != job.progress && p < 100) {
            job.progress = p;
            notifyObservers(OperatingStatus.RUNNING);
        }
    }

    private void download(RemoteJob job) throws IOException {
        ClassFileDTO f = job.getClassFile();
        Request request = new Request.Builder().url(f.getUrl()).build();
        try (Response response = OkHttpUtils.INSTANCE.get().getClient().newCall(request).execute()) {
            // Any non-2xx status turns into an IOException and so marks the job ERRED.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = new File(f.getSavePath());
            // The mkdirs result is ignored. An existing folder is fine, and a failure shows up
            // when the output stream opens.
            dir.mkdirs();
            File target = new File(dir, f.getSaveName());
            long total = response.body().contentLength();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                // Reads 8 KB at a time. Cancellation is checked once per chunk.
                while ((n = in.read(buf)) > 0) {
                    if (job.canceled) {
                        throw new IOException("canceled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    setProgress(job, done, total);
                }
            }
        }
    }

    /**
     * Sends the file as the single "file" part of a multipart form, streaming it so progress
     * follows the bytes written to the request.
     */
    private void upload(final RemoteJob job) throws IOException {
        final File file = new File(job.getClassFile().getFilePath());
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // A known length lets the request carry Content-Length and gives setProgress a
                // total.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    long done = 0;
                    long n;
                    // Each read moves up to 8192 bytes straight into the sink's buffer. The flush
                    // pushes them out before progress is counted.
                    while ((n = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        done += n;
                        setProgress(job, done, file.length());
                    }
                }
            }
        };
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        Request request = new Request.Builder().url(job.getClassFile().getUrl()).post(body).build();
        try (Response response = OkHttpUtils.INSTANCE.get().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
        }
    }
}
