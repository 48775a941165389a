/*
 * Drives the disk screen through a chain of background tasks: signIn stores the tokens in
 * Constants and creates api, then loadFolder fills the list for the id on top of the folders
 * stack. Every later call (listing, deleting, the download URL, the received list and its detail)
 * goes through api, and each failure ends in showError with the server's message or the network
 * error. One ArrayAdapter serves both lists, and showingReceived decides whether a row position
 * indexes items or received. Opening a file stores its target path in opening, hands a download
 * job to the RemoteManager and waits for the registered observer, which opens the file once it
 * exists on disk.
 */
package com.iflytek.iflytekonlinedisk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.dto.ClassFileDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.remote.RemoteJob;
import cn.com.belterix.clover.utils.remote.RemoteManager;
import cn.com.belterix.clover.utils.remote.RemotoObserver;
import cn.com.belterix.clover.utils.upload.OperatingStatus;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskShareFileReceiverBean;
import com.ioc.view.BaseActivity;
import com.tools.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The online disk: signs in to the disk, then lists a folder (the root first). A tap on a folder
 * opens it and back goes up again; a long press on an entry deletes it or, for a file, shares it
 * with people picked in IflytekOnlineDiskShareActivity. A tap on a file downloads it through its
 * download URL with the app's transfers (RemoteManager) and opens it. The header's button lists the
 * files shared with the user; a tap on one shows who it came from and went to, and opens or deletes it.
 */
public class IflytekOnlineDiskActivity extends BaseActivity {

    /**
     * Id of the root folder; pushed first onto folders and never popped.
     */
    private static final String ROOT = "0";

    /**
     * Every list request asks for page 1 with this limit, so only that first page is ever shown.
     */
    private static final int LIMIT = 100;

    /** The module id of the disk's downloads in the RemoteManager. */
    private static final int MODEL_DISK = 16;

    /**
     * Null until sign-in succeeds; every list, delete and download call dereferences it, and they
     * are reached only through rows and the header button that appear after sign-in.
     */
    private IflytekOnlineDiskApiImpl api;

    /** The operations or the receive detail of the entry pressed, while shown. */
    private AlertDialog operations;

    /**
     * Stack of folder ids whose top is the folder shown. Example: root, then open A, then open B
     * gives [B, A, 0]; back twice gives [0] and a third back finishes the screen. goUp pops only
     * while more than one id remains, so peek in loadFolder always finds an id.
     */
    private LinkedList<String> folders = new LinkedList<>();

    /**
     * Same order as the adapter rows while the folder list shows, so a click position indexes it
     * directly.
     */
    private List<IflytekOnlineDiskFileListData.FileItem> items = new ArrayList<>();

    /**
     * Shared by the folder list and the received list; it only holds the strings shown.
     */
    private ArrayAdapter<String> adapter;

    /**
     * True while the received list is shown; it switches the meaning of a row click and of back.
     */
    private boolean showingReceived;

    /**
     * Entries of the received list, indexed by row position while showingReceived is true.
     */
    private List<IflytekOnlineDiskReceiveFileListData.ReceiveItem> received = new ArrayList<>();

    /** Where the file being downloaded to be opened is saved. */
    private String opening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(titleId());
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        TextView operate = (TextView) findViewById(R.id.header_operate);
        operate.setText(R.string.iflytek_online_disk_received);
        // shown once the disk has signed in
        operate.setVisibility(View.GONE);
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceived(true);
            }
        });
        // Registered for the activity's whole life and removed in onDestroy; the observer hears
        // every status change of the manager, not only this screen's downloads.
        AppContext.getInstance().getRemoteManager().registerRemoteObserver(observer);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the position belongs to received, not to items, since the adapter then
                // shows received names.
                if (showingReceived) {
                    showReceiveDetail(received.get(position));
                    return;
                }
                IflytekOnlineDiskFileListData.FileItem item = items.get(position);
                if (item.isDir()) {
                    // Pushed before the reload because loadFolder lists whatever id is on top.
                    folders.push(item.getId());
                    loadFolder();
                } else {
                    open(item.getId(), item.getName());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (showingReceived) {
                    // Returning false leaves long presses in the received list unhandled.
                    return false;
                }
                showOperations(items.get(position));
                return true;
            }
        });
        // Root is pushed before sign-in so the loadFolder call that follows a successful sign-in
        // lists the root.
        folders.push(ROOT);
        signIn();
    }

    private void signIn() {
        BaseTask<Void, IflytekAuthBean> task = new BaseTask<Void, IflytekAuthBean>() {
            @Override
            protected IflytekAuthBean doInBackground(Void... params) {
                try {
                    return new IflytekOnlineDiskApiImpl().getXunfeiAuth();
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekAuthBean>() {
            @Override
            public void onSuccess(IflytekAuthBean result) {
                // A null result is what doInBackground returns after an HttpConnectException; the
                // toast shows the server's message when one came back.
                if (result == null || !result.isSuccess()) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                Constants.access_token = result.getAccess_token();
                Constants.openId = result.getOpenId();
                // A response without a token keeps the previous leXueToken.
                if (result.getToken() != null) {
                    Constants.leXueToken = result.getToken();
                }
                // the disk calls carry the token and the open id from now on
                api = new IflytekOnlineDiskApiImpl();
                // The received button appears only now, because loadReceived needs api.
                findViewById(R.id.header_operate).setVisibility(View.VISIBLE);
                loadFolder();
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    private void loadFolder() {
        // Read before the task starts, so the folder listed is the one on top at call time even if
        // the stack changes meanwhile.
        final String dirId = folders.peek();
        BaseTask<Void, IflytekBaseResultBean<IflytekOnlineDiskFileListData>> task =
                new BaseTask<Void, IflytekBaseResultBean<IflytekOnlineDiskFileListData>>() {
            @Override
            protected IflytekBaseResultBean<IflytekOnlineDiskFileListData> doInBackground(Void... params) {
                try {
                    return api.getAllFileList(dirId, 1, LIMIT);
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean<IflytekOnlineDiskFileListData>>() {
            @Override
            public void onSuccess(IflytekBaseResultBean<IflytekOnlineDiskFileListData> result) {
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                List<IflytekOnlineDiskFileListData.FileItem> list = result.getData().getList();
                // A null list counts as an empty folder, so the adapter is still cleared and the
                // empty view shows.
                items = list == null ? new ArrayList<IflytekOnlineDiskFileListData.FileItem>() : list;
                adapter.clear();
                for (IflytekOnlineDiskFileListData.FileItem item : items) {
                    // Folders get a trailing slash: "Docs" shows as "Docs/", a file "a.pdf" as
                    // "a.pdf".
                    adapter.add(item.isDir() ? item.getName() + "/" : item.getName());
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    private void showOperations(final IflytekOnlineDiskFileListData.FileItem item) {
        // A folder gets only the delete entry, so for folders which is always 0 and the share
        // branch runs only for files.
        final boolean canShare = !item.isDir();
        String[] operations = canShare
                ? new String[]{getString(R.string.delete_file), getString(R.string.share)}
                : new String[]{getString(R.string.delete_file)};
        // Kept in the field so closeOperations can dismiss it when the activity goes away.
        this.operations = new AlertDialog.Builder(this)
                .setTitle(item.getName())
                .setItems(operations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is delete, 1 is share; share passes the id under "fileId", the
                        // extra the share screen reads.
                        if (which == 0) {
                            delete(item);
                        } else {
                            Intent intent = new Intent(IflytekOnlineDiskActivity.this, IflytekOnlineDiskShareActivity.class);
                            intent.putExtra("fileId", item.getId());
                            startActivity(intent);
                        }
                    }
                })
                .show();
    }

    /** The title of the screen: the disk of the host that the opener set (Constants.leXueHost). */
    protected int titleId() {
        return R.string.iflytek_online_disk;
    }

    /** Closes the operations or the receive detail of the entry pressed, if shown. */
    protected void closeOperations() {
        // Works when nothing was shown, and the field is reset so a second call does nothing.
        if (operations != null && operations.isShowing()) {
            operations.dismiss();
        }
        operations = null;
    }

    private void delete(final IflytekOnlineDiskFileListData.FileItem item) {
        BaseTask<Void, IflytekBaseResultBean> task = new BaseTask<Void, IflytekBaseResultBean>() {
            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    // The same id is sent for a file or a folder, with isDir telling the API which
                    // it is.
                    return api.deleteMyFile(item.isDir(), item.getId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
            @Override
            public void onSuccess(IflytekBaseResultBean result) {
                if (result != null && result.isSuccess()) {
                    // Reloads the folder now on top of the stack so the deleted entry drops out.
                    loadFolder();
                } else {
                    showError(result == null ? null : result.getMsg());
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    /** Downloads the file through its URL (once; a saved copy is opened as it is) and opens it. */
    private void open(final String fileId, String name) {
        // Example: id "42" and name "a.pdf" give saveName "42_a.pdf" under
        // Constants.buildFilePath(); the id prefix keeps same-named files of different ids apart.
        final String saveName = fileId + "_" + name;
        final String path = Constants.buildFilePath() + saveName;
        // A copy already saved opens at once with no URL request, so a file is fetched again only
        // after its local copy is gone.
        if (new File(path).exists()) {
            FileUtils.openLocalFile(path, this);
            return;
        }
        BaseTask<Void, IflytekBaseResultBean> task = new BaseTask<Void, IflytekBaseResultBean>() {
            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    return api.getDownloadURL(fileId);
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
            @Override
            public void onSuccess(IflytekBaseResultBean result) {
                // The data must be the URL string; any other type is handled like a failed
                // request.
                if (result == null || !result.isSuccess() || !(result.getData() instanceof String)) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                ClassFileDTO file = new ClassFileDTO();
                file.setId(fileId);
                file.setName(saveName);
                file.setUrl((String) result.getData());
                file.setSavePath(Constants.buildFilePath());
                file.setSaveName(saveName);
                file.setFilePath(path);
                file.setSuffix(FileUtils.getExt(saveName));
                file.setAction("download");
                file.setModelId(MODEL_DISK);
                // Set before the job is queued so the observer knows which path to wait for;
                // opening a second file before the first finishes replaces it, so only the last
                // one opens.
                opening = path;
                // The download runs in the RemoteManager; its outcome arrives through observer,
                // not here.
                AppContext.getInstance().getRemoteManager().remoteLoad(file);
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    /** Told on the transfer thread; a finished download of the file awaited is opened. */
    private final RemotoObserver observer = new RemotoObserver() {
        @Override
        public void onRemoteStatusChanged(RemoteManager manager, final OperatingStatus type) {
            // Only the end states matter here; progress changes are ignored.
            if (type != OperatingStatus.FINISHED && type != OperatingStatus.ERRED) {
                return;
            }
            // Every completed job of the disk module is removed on each end state, whichever file
            // it was for.
            for (RemoteJob job : manager.getCompletedRemotes(MODEL_DISK)) {
                manager.getRemoteProvider().removeRemotes(job);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The awaited file is recognised by its path existing, not by job; a FINISHED
                    // status with no file yet keeps opening set for a later status, while ERRED
                    // without the file drops it and shows the error.
                    if (opening != null && new File(opening).exists()) {
                        FileUtils.openLocalFile(opening, IflytekOnlineDiskActivity.this);
                        opening = null;
                    } else if (opening != null && type == OperatingStatus.ERRED) {
                        opening = null;
                        showError(null);
                    }
                }
            });
        }
    };

    /** Shows the files shared with the user (true) or the folder again. */
    private void showReceived(boolean show) {
        // The header then shows the received title and hides the button that led here.
        showingReceived = show;
        ((TextView) findViewById(R.id.header_title)).setText(show ? R.string.iflytek_online_disk_received : titleId());
        findViewById(R.id.header_operate).setVisibility(show ? View.GONE : View.VISIBLE);
        // Cleared at once so no stale rows can be clicked while the new list loads and indexed
        // against the wrong list.
        adapter.clear();
        if (show) {
            loadReceived();
        } else {
            loadFolder();
        }
    }

    private void loadReceived() {
        BaseTask<Void, IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>> task =
                new BaseTask<Void, IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>>() {
            @Override
            protected IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> doInBackground(Void... params) {
                try {
                    return api.getReceiveFileList(1, LIMIT);
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData>>() {
            @Override
            public void onSuccess(IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> result) {
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                List<IflytekOnlineDiskReceiveFileListData.ReceiveItem> list = result.getData().getList();
                // A null list counts as no received files, as in loadFolder.
                received = list == null ? new ArrayList<IflytekOnlineDiskReceiveFileListData.ReceiveItem>() : list;
                adapter.clear();
                for (IflytekOnlineDiskReceiveFileListData.ReceiveItem item : received) {
                    adapter.add(item.getName());
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    /** The sender and the receivers of a received file, with its opening and its deletion. */
    private void showReceiveDetail(final IflytekOnlineDiskReceiveFileListData.ReceiveItem item) {
        BaseTask<Void, IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>> task =
                new BaseTask<Void, IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>() {
            @Override
            protected IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> doInBackground(Void... params) {
                try {
                    // The detail is asked for by share id, while opening uses the file id and
                    // deleting the entry id.
                    return api.getReceiveDetail(item.getShareId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>>>() {
            @Override
            public void onSuccess(IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> result) {
                if (result == null || !result.isSuccess() || result.getData() == null) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                StringBuilder names = new StringBuilder();
                for (IflytekOnlineDiskShareFileReceiverBean receiver : result.getData()) {
                    // Receiver names are joined with "、": A, B and C give "A、B、C".
                    names.append(names.length() > 0 ? "、" : "").append(receiver.getName());
                }
                // Kept in operations like the entry menu, so onDestroy dismisses this dialog too.
                operations = new AlertDialog.Builder(IflytekOnlineDiskActivity.this)
                        .setTitle(item.getName())
                        .setMessage(getString(R.string.iflytek_online_disk_receive_detail, item.getSenderName(), item.getShareTime(), names))
                        .setPositiveButton(R.string.iflytek_online_disk_open, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens by file id, so it uses the same saved copy name as opening
                                // the file from the folder list.
                                open(item.getFileId(), item.getName());
                            }
                        })
                        .setNegativeButton(R.string.delete_file, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteReceived(item);
                            }
                        })
                        .show();
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    private void deleteReceived(final IflytekOnlineDiskReceiveFileListData.ReceiveItem item) {
        BaseTask<Void, IflytekBaseResultBean> task = new BaseTask<Void, IflytekBaseResultBean>() {
            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    return api.deleteFileFromMyReceive(item.getId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<IflytekBaseResultBean>() {
            @Override
            public void onSuccess(IflytekBaseResultBean result) {
                if (result != null && result.isSuccess()) {
                    // Reloads the received list so the deleted entry drops out.
                    loadReceived();
                } else {
                    showError(result == null ? null : result.getMsg());
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                showError(null);
            }
        });
        task.execute();
    }

    private void goUp() {
        // Back first leaves the received list, then climbs one folder, and only at the root closes
        // the screen.
        if (showingReceived) {
            showReceived(false);
        } else if (folders.size() > 1) {
            folders.pop();
            loadFolder();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is routed through goUp and consumed so it does not close the activity directly.
            goUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog outlives the activity's window.
        closeOperations();
        super.onDestroy();
        // Once deregistered, the observer posts nothing more to this activity.
        AppContext.getInstance().getRemoteManager().deregisterRemoteObserver(observer);
    }

    private void showError(String msg) {
        // A null or empty server message falls back to the generic network error text.
        if (msg != null && msg.length() > 0) {
            FoxToast.showException(this, msg, Toast.LENGTH_SHORT);
        } else {
            FoxToast.showException(this, R.string.ex_network_error, Toast.LENGTH_SHORT);
        }
    }
}
