/*
 * Lists the user's starred mails by filling the hooks of the inherited list fragment. The list is
 * cached under a key built from the host id and the district flag, and loaded in pages from
 * api.getMailStarList. After the star is removed from mails, they are also taken out of the shown
 * list. Each starred mail can come from any box, so its detail flag and mail type are derived from
 * its own folder field through getMailTypeFlag.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailStarListFragment extends MailListFragment {

    /**
     * Suffix only. onCreate prepends the host id and the district flag, for example
     * "7_true_MAIL_STAR_LIST".
     */
    private String CACHE_KEY = "_MAIL_STAR_LIST";
    private CacheUtils cacheUtils = new CacheUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View container) {
        super.onCreateView(inflater, container);
        titleTv.setText(R.string.mail_star);
    }
    
    @Override
    protected MailListAdapter getAdapter() {
        if (mAdapter == null) {
            // Uses baseActivity as the context and binds the adapter to the shared datas list on
            // creation.
            mAdapter = new MailListAdapter(baseActivity, "star");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

    @Override
    protected void onMailMarkStarSuccess(boolean isCancel, List<MailInfo> selectList) {
        super.onMailMarkStarSuccess(isCancel, selectList);
        if (selectList == null || selectList.size() == 0) {
            return;
        }
        if (isCancel) {
            for (MailInfo info : selectList) {
                // contains and remove both rely on MailInfo.equals. remove deletes only the first
                // matching entry.
                if (datas.contains(info)) {
                    datas.remove(info);
                }
            }
            getAdapter().setList(datas);

        }
    }

    @Override
    protected void showCachedMailList() {
        try {
            // Any read or cast failure prints the stack trace and leaves the adapter as it was.
            List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(CACHE_KEY);
            datas.clear();
            datas.addAll(list);
            getAdapter().setList(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void cacheMailList(List<MailInfo> list) {
        if (list != null) {
            try {
                // Saved under the same key that showCachedMailList reads. The list must be
                // Serializable for the cast to succeed.
                cacheUtils.saveObject((Serializable) list, CACHE_KEY);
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
        // The flag follows the mail's own folder, so a starred sent mail opens as "sendbox".
        bundle.putSerializable("mailTypeFlag", getMailTypeFlag(mailInfo.getFolder()));
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(baseActivity, fragment);
    }
    
    @Override
    public String getMailType(MailInfo mailInfo) {
        // A null mail falls back to "star". Otherwise the type follows the mail's folder, the same
        // way toMailDetail does.
        return mailInfo == null ? "star" : getMailTypeFlag(mailInfo.getFolder());
    }

    @Override
    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        return api.getMailStarList(page);
    }

    /**
     * Returns the trimmed folder name when it is one of six known values, so " sendbox " gives
     * "sendbox". Null, empty or unknown names give "". Matching is case-sensitive.
     */
    private String getMailTypeFlag(String mailFolder) {
        return TextUtils.isEmpty(mailFolder) ? "" : mailFolder.trim().equals("inbox")
                ? "inbox" : mailFolder.trim().equals("sendbox")
                ? "sendbox" : mailFolder.trim().equals("groupbox")
                ? "groupbox" : mailFolder.trim().equals("star")
                ? "star" : mailFolder.trim().equals("draftbox")
                ? "draftbox" : mailFolder.trim().equals("garbage")
                ? "garbage" : "";
    }
}
