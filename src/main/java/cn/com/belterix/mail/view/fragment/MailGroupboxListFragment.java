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
 * Group box list. The unread count is kept under "groupbox", the same type string used for cache,
 * detail and adapter.
 */
public class MailGroupboxListFragment extends MailListFragment {
	private String CACHE_KEY = "_MAIL_GROUP_LIST";
	private CacheUtils cacheUtils = new CacheUtils();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key is host id, then isDistrict, then the suffix, e.g. "42_false_MAIL_GROUP_LIST".
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict +CACHE_KEY;
    }

    @Override 
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View bodyView) {
		super.onCreateView(inflater,bodyView);
		titleTv.setText(R.string.mail_groupbox);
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
		bundle.putSerializable("mailTypeFlag", "groupbox");
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(baseActivity, fragment);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "groupbox";
	}

	@Override
	protected void onDeleteSuccess(List<MailInfo> list) {
		if(list != null){
			// Only deleted mails still unread (readed 0) lower the count. Example: deleting 4
			// mails, 1 of them unread, reduces it by 1.
			int count = 0;
			for(MailInfo info : list){
				if(info.getReaded() == 0){
					count++;
				}
			}
			((MailMainActivity) baseActivity).reduceUnreadCount("groupbox", count);
		}
		super.onDeleteSuccess(list);
	}

	@Override
	protected void onMailMarkReadSuccess(boolean isRead, List<MailInfo> selectList) {
		if(selectList != null){
			// Net change: +1 for each unread-to-read, -1 for each read-to-unread. A negative
			// result raises the unread count.
			int count = 0;
			for(MailInfo info : selectList) {
				if(info.getReaded() == 0 && isRead){ //未读 --> 已读
					count++;
				}else if(info.getReaded() == 1 && !isRead){//已读 --> 未读
					count--;
				}
			}
			((MailMainActivity) baseActivity).reduceUnreadCount("groupbox", count);
		}
		super.onMailMarkReadSuccess(isRead, selectList);
	}

    @Override
    protected MailListAdapter getAdapter() {
        if(mAdapter == null) {
            // Shares the datas list that cache and loading fill.
            mAdapter = new MailListAdapter(baseActivity, "groupbox");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }


	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		return api.getMailGroupboxList(page);
	}

}
