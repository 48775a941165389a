/*
 * Builds two tree fragments, one per page type, in one container and switches between them with
 * show and hide, so ticks made in either survive switching. The header's share button gathers the
 * open ids of ticked people from cacheDeptList and cacheAddressList, joins them and sends them
 * with the file id in one background call. Success closes the screen; a failure shows the server's
 * message or a generic text.
 */
package com.iflytek.iflytekonlinedisk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.cyhl.sz.R;
import com.iflytek.iflytekonlinedisk.api.IflytekOnlineDiskApiImpl;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.ioc.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the file "fileId" with people picked in the departments or in the address list (one
 * tree each); "share" sends it to every person ticked in either.
 */
public class IflytekOnlineDiskShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The people of each tree, for its search and for the share.
     */
    public List<IflytekContactNodeBean> cacheDeptList;

    /**
     * May be null like cacheDeptList; collect then skips it.
     */
    public List<IflytekContactNodeBean> cacheAddressList;

    /**
     * Read from the "fileId" extra; share does nothing while it is missing or empty.
     */
    private String fileId;

    private Fragment deptFragment;

    private Fragment addressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iflytek_online_disk_share);
        fileId = getIntent().getStringExtra("fileId");
        ((TextView) findViewById(R.id.header_title)).setText(R.string.share);
        TextView operate = (TextView) findViewById(R.id.header_operate);
        operate.setText(R.string.share);
        operate.setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(this);
        findViewById(R.id.tv_department).setOnClickListener(this);
        findViewById(R.id.tv_address).setOnClickListener(this);
        // Looked up by tag so that, after a recreation, the fragments the manager restored are
        // reused instead of being added again.
        deptFragment = getSupportFragmentManager().findFragmentByTag(IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_DEPT);
        addressFragment = getSupportFragmentManager().findFragmentByTag(IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_ADDRESS);
        // If either one is missing, both are created new and added.
        if (deptFragment == null || addressFragment == null) {
            deptFragment = newTree(IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_DEPT);
            addressFragment = newTree(IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_ADDRESS);
            // Both trees go into the same container in one transaction, with the address tree
            // hidden so the department tree shows first.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frag_container, deptFragment, IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_DEPT)
                    .add(R.id.frag_container, addressFragment, IflytekOnlineDiskShareTreeViewFragment.PAGE_TYPE_ADDRESS)
                    .hide(addressFragment)
                    .commit();
        }
    }

    private Fragment newTree(String pageType) {
        Fragment fragment = new IflytekOnlineDiskShareTreeViewFragment();
        Bundle args = new Bundle();
        // The page type travels to the fragment under the key "PAGE_TYPE".
        args.putString("PAGE_TYPE", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.tv_department:
                // Show and hide keep both fragments alive, so their ticks stay when switching.
                getSupportFragmentManager().beginTransaction().show(deptFragment).hide(addressFragment).commit();
                break;
            case R.id.tv_address:
                getSupportFragmentManager().beginTransaction().show(addressFragment).hide(deptFragment).commit();
                break;
            case R.id.header_operate:
                share();
                break;
        }
    }

    /**
     * Appends to openIds every checked person with a non-empty open id not already there; people
     * without attributes are skipped. A person ticked in both trees is added once, since the
     * second list only adds ids not yet present.
     */
    private void collect(List<IflytekContactNodeBean> people, List<String> openIds) {
        if (people != null) {
            for (IflytekContactNodeBean person : people) {
                String openId = person.getAttributes() == null ? null : person.getAttributes().getOpenId();
                if (person.isChecked() && !TextUtils.isEmpty(openId) && !openIds.contains(openId)) {
                    openIds.add(openId);
                }
            }
        }
    }

    private void share() {
        List<String> openIds = new ArrayList<>();
        collect(cacheDeptList, openIds);
        collect(cacheAddressList, openIds);
        // With no one ticked or no file id the tap does nothing, without a message.
        if (openIds.isEmpty() || TextUtils.isEmpty(fileId)) {
            return;
        }
        // Example: open ids "u1" and "u2" become "u1,u2".
        final String circleIds = TextUtils.join(",", openIds);
        BaseTask<Void, IflytekBaseResultBean> task = new BaseTask<Void, IflytekBaseResultBean>() {
            @Override
            protected IflytekBaseResultBean doInBackground(Void... params) {
                try {
                    // Only the joined open ids are sent; the second argument is passed as null.
                    return new IflytekOnlineDiskApiImpl().shareFile(fileId, null, circleIds);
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
                    // The screen closes only when the server reports success.
                    finish();
                } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    FoxToast.showException(IflytekOnlineDiskShareActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showException(IflytekOnlineDiskShareActivity.this, R.string.fail_msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException httpEx) {
                FoxToast.showException(IflytekOnlineDiskShareActivity.this, R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        task.execute();
    }
}
