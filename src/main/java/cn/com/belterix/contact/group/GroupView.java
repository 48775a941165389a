/*
 * Builds a flat contact list from the group tree and shows it as a multiple-choice list, ticking
 * the contacts whose ids came in "selected". The tree comes from AppContext's group list or, when
 * that is null or empty, from DBContactsHelper. collect walks the tree depth first and keeps the
 * first user seen for each id. When done is tapped, finishWithPicked reads the ticked positions,
 * which stay aligned with users.
 */
package cn.com.belterix.contact.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.User;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks contacts to mention (@). The ids in "selected" (space-separated) come ticked; "done"
 * returns the ids newly ticked in "key_contact_id" and their names in "key_contact_name", both
 * space-separated and in the same order.
 */
public class GroupView extends BaseActivity {

    private ListView listView;

    private List<User> users = new ArrayList<>();

    /**
     * Preselected ids, compared as strings against String.valueOf of each userId.
     */
    private List<String> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.header_list);
        String ids = getIntent().getStringExtra("selected");
        // For example " 12 34" trims and splits to [12, 34], and an absent or empty extra gives an
        // empty list. Arrays.asList gives a fixed-size list, which is only read here.
        selected = TextUtils.isEmpty(ids) ? new ArrayList<String>() : Arrays.asList(ids.trim().split(" "));
        ((TextView) findViewById(R.id.header_title)).setText(R.string.select_contacts_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView done = (TextView) findViewById(R.id.header_operate);
        done.setText(R.string.completed);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPicked();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // Multiple choice mode makes the list keep the tick states that finishWithPicked reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadUsers();
    }

    private void loadUsers() {
        BaseTask<Void, List<User>> task = new BaseTask<Void, List<User>>() {
            @Override
            protected List<User> doInBackground(Void... params) {
                List<ContactGroup> groups = AppContext.getInstance().getGroupList();
                // The cached groups are used first; the stored contacts are the fallback when the
                // cache is null or empty.
                if (groups == null || groups.isEmpty()) {
                    groups = DBContactsHelper.getInstance().findAll();
                }
                // LinkedHashMap keeps users in first-seen order and drops repeats, so a user in
                // two groups appears once.
                Map<Long, User> byId = new LinkedHashMap<>();
                if (groups != null) {
                    for (ContactGroup group : groups) {
                        collect(group, byId);
                    }
                }
                return new ArrayList<>(byId.values());
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                users = result;
                List<String> names = new ArrayList<>();
                for (User user : users) {
                    names.add(user.getName());
                }
                listView.setAdapter(new ArrayAdapter<>(GroupView.this, android.R.layout.simple_list_item_multiple_choice, names));
                for (int i = 0; i < users.size(); i++) {
                    // Row i is ticked when user i's id, as a string, is among the preselected ids.
                    listView.setItemChecked(i, selected.contains(String.valueOf(users.get(i).getUserId())));
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
            }
        });
        task.execute();
    }

    /**
     * Walks the tree depth first: a group's own users come before its children's. An id already in
     * the map keeps its first User.
     */
    private static void collect(ContactGroup group, Map<Long, User> byId) {
        if (group.getList() != null) {
            for (User user : group.getList()) {
                if (!byId.containsKey(user.getUserId())) {
                    byId.put(user.getUserId(), user);
                }
            }
        }
        // Leaf groups end the recursion.
        if (!group.isLeaf()) {
            for (ContactGroup child : group.getChilds()) {
                collect(child, byId);
            }
        }
    }

    /**
     * Returns only users that are ticked now and were not preselected. For example, with selected
     * [12], users 12, 34 and 56, and rows 0 and 1 ticked, the ids come back as "34" with its name.
     * With nothing new ticked, both extras are empty strings.
     */
    private void finishWithPicked() {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < users.size(); i++) {
            String id = String.valueOf(users.get(i).getUserId());
            // checked.get(i) is false for rows the list never recorded a state for.
            if (checked.get(i) && !selected.contains(id)) {
                ids.add(id);
                names.add(users.get(i).getName());
            }
        }
        Intent data = new Intent();
        data.putExtra("key_contact_id", TextUtils.join(" ", ids));
        data.putExtra("key_contact_name", TextUtils.join(" ", names));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
