/*
 * Shows the attachments of one document, which arrive as a serialized list in the launching
 * intent, and lets the user open or download each one. A tap opens the local copy when the item is
 * marked downloaded. An image that is not downloaded is shown in the gallery by its URL. Any other
 * file is queued as a download job with the shared remote manager under model id 15. The manager
 * reports status changes to an observer that lives as long as the activity, and the observer posts
 * each change to a weakly held handler that updates the shared item list and refreshes the
 * adapter.
 */
package cn.com.belterix.document;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.gallery.GalleryParam;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.adapter.DocumentFileAdapter;
import cn.com.belterix.document.bean.DocumentFileModel;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;
import com.widget.RotateImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 公文附件
 */
public class DocumentFilesActivity extends BaseActivity {

    private Activity ctx;
    private AppContext appContext;

    @Bind(R.id.header_back)
    RotateImageView headerBack;

    @Bind(R.id.header_title)
    TextView headerTitle;

    @Bind(R.id.listview)
    ListView listView;

    @Bind(R.id.empty_view)
    View empty_view;

    private DocumentFileAdapter adapter;

    /**
     * Starts empty so the screen works without extras; onCreate may replace it with the intent's
     * list, and the handler changes these same item objects to show progress.
     */
    private List<DocumentFileModel> datas = new ArrayList<>();

    /**
     * Directory prefix from Constants.buildFilePath(). Local paths are built as this prefix plus
     * id and extension, e.g. prefix + "a1.pdf" for id a1 and type pdf.
     */
    private String savePath = "";//本地路径

    /**
     * Message code the handler sends to itself when a job reaches 100; it is kept distinct from
     * the public state codes 3, 4 and 5.
     */
    private static final int DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST = 1002;

    public static final int VIEW_STATE_CANCEL = 4;  // 取消下载

    public static final int VIEW_STATE_ERROR = 3;  // 下载失败

    public static final int VIEW_STATE_NOTIFY_PROGRESSBAR = 5;  //下载进行中

    /**
     * Created in a field initializer while the activity is built on the main thread, so its
     * messages are handled on the main looper whichever thread calls the observer.
     */
    private Handler mHandler = new MHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_files);
        ctx = this;
        appContext = AppContext.getInstance();
        //获取传递进来的数据
        Bundle bundle = getIntent().getExtras();
        // Without extras, datas keeps its empty list. With extras it is replaced by the object
        // stored under "fileList", which must be a List for the cast to succeed.
        if(bundle!=null){
            datas = (List<DocumentFileModel>) bundle.getSerializable("fileList");
        }
        // Registering before the adapter exists works because status changes reach the UI only
        // through mHandler messages, and those run on the main thread after onCreate returns.
        appContext.getRemoteManager().registerRemoteObserver(observer);
        initHeader();
        savePath = Constants.buildFilePath();
        adapter = new DocumentFileAdapter(ctx);
        listView.setAdapter(adapter);
        if(CollectionUtils.isEmpty(datas)){
            showEmptyView(true);
        }else{
            adapter.setList(datas);
        }
        adapter.setListener(new DocumentFileAdapter.ClickListener() {
            @Override
            public void onItemShortClick(DocumentFileModel item, int position, View view) {
                // A downloaded item opens from disk. A missing path is filled in and stored on the
                // item, so later taps reuse it.
                if(item.isDown()){
                    if(StringUtils.isEmpty(item.getFilepath())){
                        item.setFilepath(savePath+item.getId()+"."+item.getType());
                    }
                    try {
                        FileUtils.openLocalFile(item.getFilepath(), null, AppContext.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Images are not downloaded from this branch; the gallery loads them from the
                    // remote URL, starting at index 0.
                    if(FileUtils.isImage(item.getType())){
                        GalleryParam gallery = new GalleryParam();
                        gallery.setUrl(item.getUrl());
                        UIhelper.showPicInGallery(ctx, GalleryType.tweetImages.getType(), 0, gallery);
                    }else{
                        showOrDownload(item);
                    }
                }

            }
        });
    }

    private void initHeader() {
        headerTitle.setText("公文附件");
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void showOrDownload(DocumentFileModel item) {
        if (!item.isDown()) {
            // Only jobs of model 15 are checked for a duplicate, which is the id
            // showDownloadDialog gives its requests.
            ArrayList<RemoteJob> lists = appContext.getRemoteManager().getQueuedRemotes(15);
            if (CollectionUtils.isEmpty(lists)) {
                FoxToast.showToast(ctx, "加入到下载列表", 0);
                showDownloadDialog(item);
            } else {
                // An item counts as already queued when any job's class-file id equals its id.
                // E.g., with jobs for a1 and b2 queued, tapping a1 shows the in-progress toast and
                // queues nothing.
                boolean ifCanDown = true;
                for (RemoteJob job : lists) {
                    if (job.getClassFile().getId().equals(item.getId())) {
                        ifCanDown = false;
                    }
                }
                if (ifCanDown) {
                    FoxToast.showToast(ctx, "加入到下载列表", 0);
                    showDownloadDialog(item);
                } else {
                    FoxToast.showToast(ctx, "正在下载", 0);
                }
            }
        }else {
            if (StringUtils.isEmpty(item.getFilepath())) {
                item.setFilepath(savePath+item.getId());
            }
            try {
                FileUtils.openFile(item.getFilepath(), AppContext.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    private void showDownloadDialog(DocumentFileModel item) {
        ClassFileDTO classFileDTO = new ClassFileDTO();
        // The switch reads the status of the DTO created just above, so the branch taken depends
        // on the initial notity status of a new ClassFileDTO.
        switch (classFileDTO.getNotityStatus()) {
            case 0:
                // Fills a download request: the file is saved under savePath as id.type, status 2
                // is set, and model id 15 lets showOrDownload and the observer find the job in the
                // manager's queue.
                classFileDTO.setId(item.getId());
                classFileDTO.setName(item.getId());
                String filePath = savePath + item.getId() + "." + item.getType();
                classFileDTO.setFilePath(filePath);
                classFileDTO.setNotityStatus(2);
                classFileDTO.setUrl(item.getUrl());
                classFileDTO.setSavePath(savePath);
                classFileDTO.setSaveName(item.getId() + "." + item.getType());
                classFileDTO.setAction("download");
                classFileDTO.setModelId(15);
                classFileDTO.setSuffix(item.getType());
                classFileDTO.setResName(item.getId());
                classFileDTO.setSize(1024L);
                appContext.getRemoteManager().remoteLoad(classFileDTO);
                break;
            case 1:// 下载完成-直接打开
                FileUtils.openLocalFile(classFileDTO.getSavePath(), ctx);
                break;
            case 2:// 等待下载
                FoxToast.showToast(ctx, R.string.classfile_down_waiting, 0);
                break;
            default:
                break;
        }
    }

    private void showEmptyView(boolean show) {
        if (show) {
            empty_view.setVisibility(View.VISIBLE);
        } else {
            empty_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep calling an
        // observer whose activity is destroyed.
        appContext.getRemoteManager().deregisterRemoteObserver(observer);
    }

    private RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, OperatingStatus type) {
            // Maps the manager status to a handler code: CANCELED becomes 4, ERRED becomes 3, and
            // any other status becomes 5, carrying a snapshot of the model-15 queue.
            Message message = mHandler.obtainMessage();
            if (OperatingStatus.CANCELED == type) {
                message.what = VIEW_STATE_CANCEL;
                LogUtils.d("下载取消**********************");
            } else if (OperatingStatus.ERRED == type) {
                message.what = VIEW_STATE_ERROR;
                LogUtils.d("下载失败-----------------------");
            } else {
                LogUtils.d("下载进行中");
                message.what = VIEW_STATE_NOTIFY_PROGRESSBAR;
                // The queue is copied into a new list so that the handler, which runs later, reads
                // the jobs as they stood when the status changed.
                ArrayList<RemoteJob> queuedCopy = new ArrayList<RemoteJob>();
                queuedCopy.addAll(manager.getQueuedRemotes(15));
                message.obj = queuedCopy;
            }
            mHandler.sendMessage(message);
        }
    };

    private static class MHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        WeakReference<DocumentFilesActivity> ref;
        public MHandler(DocumentFilesActivity activity) {
            ref = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            DocumentFilesActivity activity = ref.get();
            if (activity != null) {
                switch (msg.what) {
                    case VIEW_STATE_NOTIFY_PROGRESSBAR:
                        ArrayList<RemoteJob> copyJobs = (ArrayList<RemoteJob>) msg.obj;
                        if (!CollectionUtils.isEmpty(copyJobs)) {
                            // Only the first queued job is read, so each message moves one row at
                            // most. E.g., with a1 at 40 and b2 waiting, only a1's progress is
                            // shown.
                            RemoteJob job = copyJobs.get(0);
                            if (job.getAction().equals("upload")) {
                                // 上传任务在此不处理
                            } else {
                                // At 100 the item is not marked here. Instead a second message
                                // carrying the job id is posted, and the success case marks the
                                // item downloaded.
                                if (job.getProgress() == 100) {
                                    FoxToast.showToast(activity.ctx, "下载成功", 0);
                                    Message message = activity.mHandler.obtainMessage();
                                    message.obj = job.getClassFile().getId();
                                    message.what = DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST;
                                    activity.mHandler.sendMessage(message);
                                } else {
                                    // Every item with the job's id is flagged as downloading and
                                    // given the job's progress; an id that matches no item changes
                                    // nothing.
                                    for(DocumentFileModel item:activity.datas){
                                        if(item.getId().equals(job.getClassFile().getId())){
                                            item.setDownloading(true);
                                            item.setCurProgress(job.getProgress());
                                            activity.adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case DOWNLOAD_FILE_SUCCESS_TO_NOTIFY_LIST:
                        String job_id = (String) msg.obj;
                       for(DocumentFileModel item:activity.datas){
                           if(item.getId().equals(job_id)){
                               // Once down is true, later taps open the local file instead of
                               // starting a download.
                               item.setDown(true);
                               item.setDownloading(false);
                               activity.adapter.notifyDataSetChanged();
                           }
                       }
                        break;
                    case VIEW_STATE_CANCEL:
                    case VIEW_STATE_ERROR:
                        if (msg.what == VIEW_STATE_ERROR) {
                            FoxToast.showToast(activity.ctx, "下载失败", 0);
                        }
                        // The status carries no job id, so items not yet downloaded are reset;
                        // jobs still running are restored by their next progress message.
                        for (DocumentFileModel item : activity.datas) {
                            if (!item.isDown()) {
                                item.setDownloading(false);
                                item.setCurProgress(0);
                            }
                        }
                        activity.adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
