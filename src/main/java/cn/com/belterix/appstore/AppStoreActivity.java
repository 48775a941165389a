/*
 * Lists the store's apps in a ListView and lets the user add, remove or inspect them. Each network
 * call runs in a BaseTask whose doInBackground calls AppApiImpl; on HttpConnectException it passes
 * the exception to publishProgress and returns null. The listener's onSuccess checks the result,
 * and onFailed shows a network error. The field apps holds the list last loaded and is the one
 * given to the adapter, so row positions index it, and the add or remove handler changes its items
 * in place before a redraw. Errors go through showError, which prefers the server's own message.
 */
package cn.com.belterix.appstore;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.appstore.api.AppApi;
import cn.com.belterix.appstore.api.AppApiImpl;
import cn.com.belterix.appstore.bean.AppDetailsResult;
import cn.com.belterix.appstore.bean.AppListResult;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app store: every app the user may have, added or not. Its button adds or removes an app; a
 * tap shows the app's details. The apps tab reloads when it shows again.
 */
public class AppStoreActivity extends BaseActivity implements AppListAdapter.ClickListener {

    /**
     * Only the first page of at most 100 apps is requested; apps past that are not listed.
     */
    private static final int LIMIT = 100;

    private AppListAdapter adapter;

    /**
     * After a load this is the same list object the adapter shows, so a ListView position indexes
     * it directly.
     */
    private List<ClassApp> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.app_store);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view shows while the list has no rows, including before the first load
        // returns.
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new AppListAdapter(this);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetails(apps.get(position));
            }
        });
        loadApps();
    }

    private void loadApps() {
        BaseTask<Void, AppListResult> task = new BaseTask<Void, AppListResult>() {
            @Override
            protected AppListResult doInBackground(Void... params) {
                try {
                    // First page, with the name, type and scope arguments all passed as null.
                    return new AppApiImpl().getAppList(null, null, null, 1, LIMIT);
                } catch (HttpConnectException e) {
                    // The exception goes to publishProgress and null is returned; onSuccess treats
                    // a null reply like a failed one.
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<AppListResult>() {
            @Override
            public void onSuccess(AppListResult result) {
                if (result != null && result.isSuccess() && result.getList() != null) {
                    // The field is replaced, not copied into, so later clicks index the new list.
                    apps = result.getList();
                    adapter.setList(apps);
                } else {
                    // showError(null) falls back to the generic failure text.
                    showError(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(AppStoreActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * Adds an app not added yet, removes an added one; an app the user may not have stays.
     */
    @Override
    public void onFunctionBtnClick(final ClassApp item, int position, View v) {
        // add is final so the anonymous task and listener can read it.
        final boolean add;
        // Only the not-added and added states have an action; any other status, such as not
        // allowed, shows no_auth and sends nothing. Calling equals on the constant means a null
        // status also reaches that branch.
        if (ClassApp.APP_STATUS_NOT_ADD.equals(item.getAppStatus())) {
            add = true;
        } else if (ClassApp.APP_STATUS_ADDED.equals(item.getAppStatus())) {
            add = false;
        } else {
            FoxToast.showToast(this, R.string.no_auth, Toast.LENGTH_SHORT);
            return;
        }
        BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>() {
            @Override
            protected MsgResult doInBackground(Void... params) {
                AppApi api = new AppApiImpl();
                try {
                    return add ? api.addApp(item.getId()) : api.removeApp(item.getId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
            @Override
            public void onSuccess(MsgResult result) {
                if (result != null && result.isSuccess()) {
                    // On success the status flips locally without reloading the list, and
                    // notifyDataSetChanged redraws the row's button.
                    item.setAppStatus(add ? ClassApp.APP_STATUS_ADDED : ClassApp.APP_STATUS_NOT_ADD);
                    adapter.notifyDataSetChanged();
                } else {
                    showError(result);
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(AppStoreActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    private void showDetails(final ClassApp item) {
        BaseTask<Void, AppDetailsResult> task = new BaseTask<Void, AppDetailsResult>() {
            @Override
            protected AppDetailsResult doInBackground(Void... params) {
                try {
                    return new AppApiImpl().appDetails(item.getId());
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<AppDetailsResult>() {
            @Override
            public void onSuccess(AppDetailsResult result) {
                // A finishing activity takes the error branch too, so no dialog is built on it.
                if (result == null || !result.isSuccess() || result.getData() == null || isFinishing()) {
                    showError(result);
                    return;
                }
                ClassApp app = result.getData();
                StringBuilder text = new StringBuilder();
                // Developer name, version and description each become one line, with null or empty
                // ones skipped: "Dev", "" and "Notes" give "Dev\nNotes\n", which trim turns into
                // "Dev\nNotes".
                for (String line : new String[]{app.getDevName(), app.getAppVersion(), app.getDescription()}) {
                    if (!TextUtils.isEmpty(line)) {
                        text.append(line).append('\n');
                    }
                }
                new AlertDialog.Builder(AppStoreActivity.this)
                        .setTitle(app.getName())
                        .setMessage(text.toString().trim())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(AppStoreActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }

    /**
     * The reply types used here all extend MsgResult, so one method covers list, add, remove and
     * details errors.
     */
    private void showError(MsgResult result) {
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            FoxToast.showException(this, result.getMsg(), Toast.LENGTH_SHORT);
        } else {
            FoxToast.showException(this, R.string.fail_msg, Toast.LENGTH_SHORT);
        }
    }
}
