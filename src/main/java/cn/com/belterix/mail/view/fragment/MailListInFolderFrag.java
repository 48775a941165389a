/*
 * Lists the mails inside one user folder, passed in as a serialized FolderBean argument, by
 * filling the hooks of the inherited list fragment. When the view is created it adds a header at
 * the top with the folder name, a back button and an edit toggle. The mail list is cached per
 * folder id through CacheUtils, and pages are loaded from api.getMailInFolder using the inherited
 * page counter. Tapping a mail opens MailDetailFragment with the "inbox" flag.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.FolderBean;
import cn.com.belterix.mail.bean.MailInfo;

import com.iflytek.cyhl.sz.R;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailListInFolderFrag extends MailListFragment {

    private MailListAdapter mAdapter;
    private FolderBean folder;
    private CacheUtils cacheUtils = new CacheUtils();

    /**
     * Puts the folder into the arguments bundle under "folder" so that it is kept when the
     * fragment is recreated. A fragment built without this factory has no arguments, so onCreate
     * would throw a NullPointerException.
     */
    public static MailListInFolderFrag newInstance(FolderBean folder){
        MailListInFolderFrag frag = new MailListInFolderFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("folder", folder);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // folder must be set here, before onViewCreated and the cache and server methods, because
        // each of them dereferences it.
        folder = (FolderBean) getArguments().getSerializable("folder");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The header is inflated with attachToRoot false and then inserted at index 0, so it sits
        // above the existing list content. The cast requires the fragment's root view to be a
        // ViewGroup.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.simple_header, (ViewGroup) view, false);
        ((ViewGroup)view).addView(header, 0);

        TextView title = (TextView) header.findViewById(R.id.header_title);
        title.setText(folder.getFolderName());

        View back = header.findViewById(R.id.header_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back pops this fragment off the activity's back stack and leaves the
                // activity running.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final TextView tvOperate = (TextView) header.findViewById(R.id.header_operate);
        tvOperate.setVisibility(View.VISIBLE);
        tvOperate.setText("编辑");
        tvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEditing is inherited state. Flipping it and passing it to setEditing lets the
                // base class switch the mode and the label of this button together.
                isEditing = !isEditing;
                setEditing(tvOperate, isEditing);
            }
        });
    }

    @Override
    protected void showCachedMailList() {
        // A cache read or cast that throws is swallowed without logging, and the adapter is not
        // refreshed in that case. If readObject returns null, datas has already been cleared
        // before addAll throws.
        try {
            List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(folder.getId());
            datas.clear();
            datas.addAll(list);
            getAdapter().setList(datas);
        } catch (Exception e) {
        }
    }

    @Override
    protected void cacheMailList(List<MailInfo> list) {
        if (list != null) {
            try {
                // Keyed by the folder id, so each folder keeps its own cached list. The cast only
                // works when the list implementation is Serializable, as ArrayList is. A failed
                // save is only logged.
                cacheUtils.saveObject((Serializable) list, folder.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void toMailDetail(MailInfo mailInfo) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mailInfo", mailInfo);
        // Mails opened from a user folder carry the "inbox" flag, matching what getMailType
        // returns.
        bundle.putSerializable("mailTypeFlag", "inbox");
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    @Override
    public String getMailType(MailInfo mailInfo) {
        return "inbox";
    }

    @Override
    protected MailListAdapter getAdapter() {
        // Created lazily once with the "myfolder" type. Unlike the other list fragments, it is not
        // bound to datas here, so rows appear once showCachedMailList or the inherited loading
        // code calls setList.
        if (mAdapter == null) {
            mAdapter = new MailListAdapter(getActivity(), "myfolder");
        }
        return mAdapter;
    }

    @Override
    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        // page is the inherited paging counter, sent together with the folder id.
        return api.getMailInFolder(folder.getId(), page);
    }
}
