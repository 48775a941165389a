/*
 * Searches users by a typed keyword and lists their names. Tapping a name opens that user through
 * UIhelper.toSinature. Each search runs in a BaseTask: the background step calls
 * ContactApiImpl.searchUser and parses the JSON into UserList with Gson, and the listener then
 * replaces users and refills the adapter. The users list and the adapter rows share positions, so
 * the click handler can read users at the tapped position.
 */
package cn.com.belterix.contact.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.User;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds users by account, name or mobile; a tap opens the user's profile card, where the friend
 * apply is sent.
 */
public class AddfriendsView extends BaseActivity {

    /**
     * Its trimmed text is the search key.
     */
    private EditText etKey;

    /**
     * Holds one name per entry of users, in the same order, so a row position is also an index
     * into users.
     */
    private ArrayAdapter<String> adapter;

    /**
     * Starts empty and is replaced as a whole by each successful search.
     */
    private List<User> users = new ArrayList<>();

    /**
     * Shape of the search answer: MsgResult's fields plus the found users. The list may be absent,
     * and onSuccess turns that into an empty list.
     */
    static class UserList extends MsgResult {
        List<User> list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friends);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.addnewfriends);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etKey = (EditText) findViewById(R.id.et_search_keyword);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty, and search then returns
                // without a request.
                search(etKey.getText().toString().trim());
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        // The adapter starts on an empty mutable list because clear and add are called on it
        // later; an ArrayAdapter over a fixed-size list would throw on add.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into users because onSuccess adds one row per user,
                // in the list's order.
                User user = users.get(position);
                UIhelper.toSinature(AddfriendsView.this, String.valueOf(user.getUserId()), user.getRole(), user.getName());
            }
        });
    }

    private void search(final String key) {
        // For an empty key, no task is started and the rows stay as they were.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        BaseTask<Void, UserList> task = new BaseTask<Void, UserList>() {
            @Override
            protected UserList doInBackground(Void... params) {
                try {
                    // Any exception, including a JSON parse failure, is caught here, and the
                    // background step then returns null.
                    return new Gson().fromJson(new ContactApiImpl().searchUser(key), UserList.class);
                } catch (Exception e) {
                    publishProgress(new HttpConnectException(e.getMessage()));
                }
                return null;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<UserList>() {
            @Override
            public void onSuccess(UserList result) {
                // A null result or one not flagged successful shows the generic failure toast and
                // keeps the previous rows and users.
                if (result == null || !result.isSuccess()) {
                    FoxToast.showException(AddfriendsView.this, R.string.fail_msg, Toast.LENGTH_SHORT);
                    return;
                }
                // After this line users is never null, so the loop and isEmpty below are always
                // safe to call.
                users = result.list == null ? new ArrayList<User>() : result.list;
                adapter.clear();
                for (User user : users) {
                    adapter.add(user.getName());
                }
                // The empty view is toggled by hand here, since the list has no empty view set:
                // visible for zero hits, gone otherwise.
                findViewById(R.id.emptyView).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(AddfriendsView.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }
}
