package cn.com.belterix.mail.view.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Inbox list. Cache, detail flag, adapter and unread count all use "inbox".
 */
public class MailInboxListFragment extends MailListFragment {

	private String CACHE_KEY = "_MAIL_IN_LIST";
	private CacheUtils cacheUtils = new CacheUtils();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key is host id, then isDistrict, then the suffix, e.g. "42_false_MAIL_IN_LIST", so
        // accounts and scopes do not share a cache.
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict +CACHE_KEY;
    }

    @Override 
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View bodyView) {
		super.onCreateView(inflater,bodyView);
		titleTv.setText(R.string.mail_inbox);
	}
	


	@Override
	protected void showCachedMailList() {
		try {
			@SuppressWarnings("unchecked")
			List<MailInfo> list = (List<MailInfo>) cacheUtils.readObject(CACHE_KEY);
			// A null cache result throws after clear(), so the list is left empty. Every failure
			// is only logged.
			datas.clear();
			datas.addAll(list);
			getAdapter().setList(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void cacheMailList(List<MailInfo> list) {
		// A null list is skipped. A failed save or Serializable cast is only logged.
		if(list != null){
			try {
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
		bundle.putSerializable("mailTypeFlag", "inbox");
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(baseActivity, fragment);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "inbox";
	}

	@Override
	protected void onDeleteSuccess(List<MailInfo> list) {
		if(list != null){
			// Only deleted mails still unread (readed 0) lower the inbox count. Example: deleting
			// 5 mails, 2 unread, reduces it by 2.
			int count = 0;
			for(MailInfo info : list){
				if(info.getReaded() == 0){
					count++;
				}
			}
			((MailMainActivity) baseActivity).reduceUnreadCount("inbox", count);
		}
		super.onDeleteSuccess(list);
	}

	@Override
	protected void onMailMarkReadSuccess(boolean isRead, List<MailInfo> selectList) {
		if(selectList != null){
			// Net change: +1 for each unread-to-read, -1 for each read-to-unread. Example: marking
			// 3 mails unread, 2 of them read, gives -2.
			int count = 0;
			for(MailInfo info : selectList) {
				if(info.getReaded() == 0 && isRead){ //未读 --> 已读
					count++;
				}else if(info.getReaded() == 1 && !isRead){//已读 --> 未读
					count--;
				}
			}
			((MailMainActivity) baseActivity).reduceUnreadCount("inbox", count);
		}
		super.onMailMarkReadSuccess(isRead, selectList);
	}

    @Override
    protected MailListAdapter getAdapter() {
        if(mAdapter == null) {
            // The adapter is built once and shares the datas list.
            mAdapter = new MailListAdapter(baseActivity, "inbox");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		return api.getMailInboxList(page);
	}

}
