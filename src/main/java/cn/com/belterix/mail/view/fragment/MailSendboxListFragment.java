/*
 * Lists the mails the user has sent by filling the hooks of the inherited list fragment. onCreate
 * builds a cache key from the host id and the district flag. showCachedMailList and cacheMailList
 * then read and write the list under that key, and fresh pages come from api.getMailSendboxList. A
 * lazily built popup offers star, unstar and cancel for the mails in selectList. Opening a mail
 * passes the "sendbox" flag to MailDetailFragment.
 */
package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MailSendboxListFragment extends MailListFragment {

    /**
     * Holds only the suffix until onCreate prepends the host id and the district flag. For host id
     * 42 and isDistrict false, the key becomes "42_false_MAIL_SEND_LIST".
     */
    private String CACHE_KEY = "_MAIL_SEND_LIST";
    private CacheUtils cacheUtils = new CacheUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is built by concatenating onto the field itself, so the cache methods rely on
        // this having run first. Each host and district pair gets its own cache entry.
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict + CACHE_KEY;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View container) {
        super.onCreateView(inflater, container);
        // titleTv is created by the inherited onCreateView, so the title can only be set after
        // super returns.
        titleTv.setText(R.string.mail_sendbox);
    }

    @Override
    protected PopupListWindow getMarkPopupWindow() {
        // Built once and reused. The three items map to popup positions 0, 1 and 2, in the order
        // they are added below.
        if (markPopupWindow == null) {
            markPopupWindow = new PopupListWindow(getActivity());
            List<String> items = new ArrayList<>();
            items.add(getActivity().getString(R.string.mail_mark_star));
            items.add(getActivity().getString(R.string.mail_mark_star_cancel));
            items.add(getActivity().getString(R.string.cancel));

            markPopupWindow.setAdapter(new QuickAdapter<String>(getActivity(), R.layout.item_popup_mail_list_mark, items) {
                @Override
                protected void convert(BaseAdapterHelper helper, String item) {
                    helper.setText(R.id.text, item);
                }
            });
            markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "mark star" and passes false; position 1 is "cancel star" and
                    // passes true. Both act on the inherited selectList.
                    switch (position) {
                        case 0:
                            markMailStar(false, selectList);
                            break;
                        case 1:
                            markMailStar(true, selectList);
                            break;
                        default:
                            break;
                    }
                    // Every choice closes the popup, including the plain cancel entry at position
                    // 2, which does nothing else.
                    markPopupWindow.dismiss();
                }
            });
        }
        return markPopupWindow;
    }

    @Override
    protected void showCachedMailList() {
        // If reading fails or the stored object is not a list, the stack trace is printed and the
        // adapter is not refreshed.
        try {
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
                // The same CACHE_KEY used for reading is used for writing. The cast requires a
                // Serializable list implementation.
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
        // The "sendbox" flag matches getMailType, so the detail view treats the mail as sent.
        bundle.putSerializable("mailTypeFlag", "sendbox");
        fragment.setArguments(bundle);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    @Override
    public String getMailType(MailInfo mailInfo) {
        return "sendbox";
    }

    @Override
    protected MailListAdapter getAdapter() {
        // Created lazily with the "sendbox" type and bound at once to the shared datas list.
        if (mAdapter == null) {
            mAdapter = new MailListAdapter(getActivity(), "sendbox");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

    @Override
    protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
        // Only page is sent, so the server decides which user's sent mails are returned.
        return api.getMailSendboxList(page);
    }


}
