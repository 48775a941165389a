/*
 * Shows the signed-in account's children in a list and lets the user switch the current child. The
 * adapter reads the child entries from the auth token held by AppContext. It marks the entry whose
 * openId matches the current child with a visible checked box. Tapping a different child makes it
 * current in both AppContext and EClassApplication, recreates the base activity and pops this
 * fragment. onViewCreated writes to mListView and title at once, so both must already be bound
 * when it runs.
 */
package com.iflytek;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.adapter.ArrayListAdapter;
import cn.com.belterix.clover.bean.ChildThirdBean;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.mvc.EClassApplication;
import com.ioc.view.BaseFragment;
import com.tools.HttpUtils;

public class XFMyChildrenFragment extends BaseFragment {
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.header_title)
    TextView title;

    /**
     * Pops the top entry of the activity's fragment back stack; it runs both from the header back
     * button and after a child switch.
     */
    @OnClick(R.id.header_back)
    void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_children_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.My_child);
        ListAdapter mAdapter = new ListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the same child list the adapter renders, so row n
                // always maps to child n of the auth token.
                ChildThirdBean bean = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
                if (bean != null) {
                    ChildThirdBean currenChild = AppContext.getInstance().getCurrentChild();
                    // Nothing happens when the tapped child is already current, or when there is
                    // no current child at all. For example, tapping the row with the checked box
                    // leaves the screen open.
                    if (currenChild != null && !currenChild.getOpenId().equals(bean.getOpenId())) {
                        AppContext.getInstance().setCurrentChild(bean);
                        EClassApplication.getApplication().switchChildUser(bean);
                        // Recreating the base activity makes it rebuild with the newly selected
                        // child; the fragment then removes itself from the back stack.
                        AppContext.getInstance().getBaseActivity().recreate();//重启父母端Activity
                        onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Lists the auth token's child entries; mList points at that same list, so the row count
     * follows it.
     */
    private class ListAdapter extends ArrayListAdapter {

        private ListAdapter(Activity context) {
            super(context);
            mList = AppContext.getInstance().getAuthToken().getChildOpenInfo();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder accountHolder;
            // View holder pattern: child views are looked up once per new row and reused from the
            // tag when a row is recycled.
            if (convertView == null) {
                accountHolder = new AccountHolder();
                // Inflating with a null parent means the row root's layout parameters from the XML
                // are not applied.
                convertView = LayoutInflater.from(XFMyChildrenFragment.this.getContext()).inflate(R.layout.item_account, null);
                accountHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_account_checkbox);
                accountHolder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_account_photo);
                accountHolder.tvName = (TextView) convertView.findViewById(R.id.item_account_title);
                accountHolder.className = (TextView) convertView.findViewById(R.id.item_account_content);
                convertView.setTag(accountHolder);
            } else {
                accountHolder = (AccountHolder) convertView.getTag();
            }
            ChildThirdBean bean = AppContext.getInstance().getAuthToken().getChildOpenInfo().get(position);
            if (bean != null) {
                // The avatar URL is built from the host of the "httpUtils" bean plus the child's
                // id.
                String avatarUrl = Constants.buildAvatarUrl(((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost(), bean.getId());
                AppContext.getInstance().getBitmapManager().displayMemoryAvatar(avatarUrl, accountHolder.ivPhoto);
                // Only the first class is shown, and this expects each child to have at least one
                // class.
                accountHolder.className.setText(bean.getClasses().get(0).getClassName());
                accountHolder.tvName.setText(bean.getName());
                ChildThirdBean currentChild = AppContext.getInstance().getCurrentChild();
                // A row counts as selected only when its openId equals the current child's;
                // unselected rows hide the checkbox entirely instead of showing it unchecked.
                boolean isCheck = currentChild != null && currentChild.getOpenId().equals(bean.getOpenId());//判断 是否选中
                accountHolder.checkBox.setChecked(isCheck);
                accountHolder.checkBox.setVisibility(isCheck?View.VISIBLE:View.GONE);
            }
            return convertView;
        }

        class AccountHolder {
            CheckBox checkBox;
            ImageView ivPhoto;
            TextView tvName;
            TextView className;
        }
    }
}
