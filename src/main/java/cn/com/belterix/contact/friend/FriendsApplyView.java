/*
 * Lists the friend applies stored locally as XMPP messages and lets the user agree to or refuse
 * any that are still open. loadApplies reads the current XMPP account's apply messages from
 * XmppDbTool, parses each message's extras into an ApplyExtra and shows the name with its outcome.
 * A tap on an open apply opens a dialog whose buttons call deal. deal sends the decision through
 * ContactApiImpl, records it locally and, after a success, calls loadApplies again. applies and
 * the adapter rows share positions.
 */
package cn.com.belterix.contact.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ApplyExtra;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend applies received, newest first, each with what came of it. A tap on an open apply
 * agrees to it or refuses it; an agreed friend is in the contacts when they load again.
 */
public class FriendsApplyView extends BaseActivity {

    /**
     * Stored apply result once agreed. A result of 0 means the apply is still open, which is what
     * the click handler checks.
     */
    private static final int AGREED = 1;

    /**
     * Stored apply result once refused.
     */
    private static final int REFUSED = 2;

    private ArrayAdapter<String> adapter;

    /**
     * Replaced by each load; its order matches the adapter rows, so a row position indexes it.
     */
    private List<ApplyExtra> applies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.view_title_friends_apply);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view shows by itself whenever the adapter holds no rows.
        listView.setEmptyView(findViewById(R.id.emptyView));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ApplyExtra apply = applies.get(position);
                // An apply whose result is nonzero (agreed, refused or any other value) ignores
                // the tap.
                if (apply.getApplyResult() != 0) {
                    return;
                }
                new AlertDialog.Builder(FriendsApplyView.this)
                        .setTitle(apply.getuName())
                        .setPositiveButton(R.string.friend_agree, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deal(apply, true);
                            }
                        })
                        .setNegativeButton(R.string.friend_refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deal(apply, false);
                            }
                        })
                        .show();
            }
        });
        // The list loads on every create, and again after each successful decision in deal.
        loadApplies();
    }

    private void loadApplies() {
        BaseTask<Void, List<ApplyExtra>> task = new BaseTask<Void, List<ApplyExtra>>() {
            @Override
            protected List<ApplyExtra> doInBackground(Void... params) {
                // Starts empty, so a failure part-way still returns the applies parsed so far and
                // never null.
                List<ApplyExtra> result = new ArrayList<>();
                try {
                    String userId = NativeUtils.getInstance(AppContext.getInstance()).getXmppAccountId();
                    List<XmppMsg> msgs = XmppDbTool.getInstance(AppContext.getInstance()).selectApplyMsgs(userId, null);
                    if (msgs != null) {
                        Gson gson = new Gson();
                        for (XmppMsg msg : msgs) {
                            // Extras hold the apply as JSON. A message whose extras parse to null
                            // or lack a uid is skipped.
                            ApplyExtra apply = gson.fromJson(msg.getExtras(), ApplyExtra.class);
                            if (apply != null && apply.getUid() != null) {
                                result.add(apply);
                            }
                        }
                    }
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return result;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<List<ApplyExtra>>() {
            @Override
            public void onSuccess(List<ApplyExtra> result) {
                // Rows are rebuilt from scratch so they stay aligned with the new applies list.
                applies = result;
                adapter.clear();
                for (ApplyExtra apply : applies) {
                    // Result 1 shows the agreed label and 2 the refused label. Anything else, such
                    // as 0 for an open apply, shows the name followed by two spaces and no label.
                    String state = apply.getApplyResult() == AGREED ? getString(R.string.friend_agreed)
                            : apply.getApplyResult() == REFUSED ? getString(R.string.friend_refused) : "";
                    adapter.add(apply.getuName() + "  " + state);
                }
            }

            // Nothing is shown on failure; the rows stay as they were.
            @Override
            public void onFailed(HttpConnectException httpEx) {
            }
        });
        task.execute();
    }

    /**
     * Runs the decision for the apply's uid in the background. The local store and the contact
     * caches change only after the server answers with success.
     */
    private void deal(final ApplyExtra apply, final boolean agree) {
        BaseTask<Void, Result> task = new BaseTask<Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                try {
                    Result result = new ContactApiImpl().dealApply(apply.getUid(), agree);
                    if (result != null && result.isSuccess()) {
                        // The local record is written only after a successful answer, so a failed
                        // call leaves the apply open and it can be tapped again.
                        XmppDbTool.getInstance(AppContext.getInstance()).updateApplyRes(apply.getUid(), agree ? AGREED : REFUSED);
                        if (agree) {
                            // the contacts load again, with the new friend
                            AppContext.getInstance().setGroupList(null);
                            // Together with the group list cleared just above, the stored contacts
                            // and the contact cache are emptied, so no copy without the new friend
                            // is left to read.
                            DBContactsHelper.getInstance().deleteAll();
                            ContactCacheManager.INSTANCE.get().clear();
                        }
                    }
                    // The answer is returned whether it succeeded or not; onSuccess picks what to
                    // show.
                    return result;
                } catch (HttpConnectException e) {
                    publishProgress(e);
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<Result>() {
            @Override
            public void onSuccess(Result result) {
                // On success the list reloads from the local store, which now holds the new
                // result, so the row gains its label and stops taking taps.
                if (result != null && result.isSuccess()) {
                    loadApplies();
                } else if (result != null && result.getMessage() != null) {
                    FoxToast.showException(FriendsApplyView.this, result.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showException(FriendsApplyView.this, R.string.fail_msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(FriendsApplyView.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }
}
