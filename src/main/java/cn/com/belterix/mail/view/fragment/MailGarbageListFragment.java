package cn.com.belterix.mail.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Garbage box list. The cache, detail screen and adapter all use "garbage" as the type string.
 */
public class MailGarbageListFragment extends MailListFragment {
	private String CACHE_KEY = "_MAIL_GARBAGE_LIST";
	private CacheUtils cacheUtils = new CacheUtils();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key is host id, then isDistrict, then the suffix, e.g. "42_true_MAIL_GARBAGE_LIST". Each
        // account and scope keeps its own cache.
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict +CACHE_KEY;
    }

    @Override 
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View bodyView) {
		super.onCreateView(inflater,bodyView);
		titleTv.setText(R.string.mail_garbagebox);
	}
	

	
	@Override
	protected void showDeleteDialog(final List<MailInfo> list) {
		FoxConfirmDialog dialog = new FoxConfirmDialog(baseActivity, R.string.notice_msg, R.string.mail_delete_no_recovery_tips);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only when the user confirms the delete.
				MailGarbageListFragment.this.deleteMailList(list, false);
			}
		});
		dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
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
		// A null list is skipped. A failed save, including a failed Serializable cast, is only
		// logged.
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
		bundle.putSerializable("mailTypeFlag", "garbage");
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(baseActivity, fragment);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "garbage";
	}


    @Override
    protected MailListAdapter getAdapter() {
        if(mAdapter == null) {
            // The type string here must match getMailType and the detail flag.
            mAdapter = new MailListAdapter(baseActivity, "garbage");
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		return api.getMailGarbageboxList(page);
	}

}
