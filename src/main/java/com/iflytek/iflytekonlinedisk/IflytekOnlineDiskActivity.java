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

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The online disk: signs in to the disk, then lists a folder (the root first). A tap on a folder
 * opens it and back goes up again; a long press on an entry deletes it or, for a file, shares it
 * with people picked in IflytekOnlineDiskShareActivity.
 */
public class IflytekOnlineDiskActivity extends BaseActivity {

    private static final String ROOT = "0";

    private static final int LIMIT = 100;

    private IflytekOnlineDiskApiImpl api;

    private LinkedList<String> folders = new LinkedList<>();

    private List<IflytekOnlineDiskFileListData.FileItem> items = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.iflytek_online_disk);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IflytekOnlineDiskFileListData.FileItem item = items.get(position);
                if (item.isDir()) {
                    folders.push(item.getId());
                    loadFolder();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOperations(items.get(position));
                return true;
            }
        });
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
                if (result == null || !result.isSuccess()) {
                    showError(result == null ? null : result.getMsg());
                    return;
                }
                Constants.access_token = result.getAccess_token();
                Constants.openId = result.getOpenId();
                if (result.getToken() != null) {
                    Constants.leXueToken = result.getToken();
                }
                // the disk calls carry the token and the open id from now on
                api = new IflytekOnlineDiskApiImpl();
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
                items = list == null ? new ArrayList<IflytekOnlineDiskFileListData.FileItem>() : list;
                adapter.clear();
                for (IflytekOnlineDiskFileListData.FileItem item : items) {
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
        final boolean canShare = !item.isDir();
        String[] operations = canShare
                ? new String[]{getString(R.string.delete_file), getString(R.string.share)}
                : new String[]{getString(R.string.delete_file)};
        new AlertDialog.Builder(this)
                .setTitle(item.getName())
                .setItems(operations, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

    private void delete(final IflytekOnlineDiskFileListData.FileItem item) {
        BaseTask<Void, IflytekBaseResultBean> task = new BaseTask<Void, IflytekBaseResultBean>() {
            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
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

    private void goUp() {
        if (folders.size() > 1) {
            folders.pop();
            loadFolder();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goUp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showError(String msg) {
        if (msg != null && msg.length() > 0) {
            FoxToast.showException(this, msg, Toast.LENGTH_SHORT);
        } else {
            FoxToast.showException(this, R.string.ex_network_error, Toast.LENGTH_SHORT);
        }
    }
}
