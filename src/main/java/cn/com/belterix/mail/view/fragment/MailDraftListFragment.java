package cn.com.belterix.mail.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.dialog.PopupListWindow;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.adapter.MailListAdapter;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity;

import com.iflytek.cyhl.sz.R;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.tools.CacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Draft box list. Cache, detail screen, adapter and unread count all use the type string
 * "draftbox", so keep them the same.
 */
public class MailDraftListFragment extends MailListFragment {
	private String CACHE_KEY = "_MAIL_DRAFT_LIST";
	private CacheUtils cacheUtils = new CacheUtils();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefixes the key with host id and isDistrict so each account and scope caches its own
        // list, e.g. "42_false_MAIL_DRAFT_LIST". Built after super.onCreate has run.
        CACHE_KEY = AppContext.getInstance().getHost().getId() + "_" + isDistrict +CACHE_KEY;
    }

    @Override 
	protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View bodyView) {
		super.onCreateView(inflater,bodyView);
		titleTv.setText(R.string.mail_draftbox);
	}

	@Override
	protected PopupListWindow getMarkPopupWindow() {
		// Built once and reused. Item order must match the switch below; the third item (cancel)
		// only dismisses.
		if(markPopupWindow == null){
			markPopupWindow = new PopupListWindow(baseActivity);
			List<String> items = new ArrayList<String>();
			items.add(baseActivity.getString(R.string.mail_mark_star));
			items.add(baseActivity.getString(R.string.mail_mark_star_cancel));
			items.add(baseActivity.getString(R.string.cancel));
			markPopupWindow.setAdapter(new QuickAdapter<String>(baseActivity, R.layout.item_popup_mail_list_mark, items) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {
					helper.setText(R.id.text, item);
				}
			});
			markPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
					markPopupWindow.dismiss();
				}
			});
		}
		return markPopupWindow;
	}

	@Override
	protected void showDeleteDialog(final List<MailInfo> list) {
		FoxConfirmDialog dialog = new FoxConfirmDialog(baseActivity, R.string.notice_msg, R.string.mail_delete_no_recovery_tips);
		dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button deletes; the negative one does nothing here.
				MailDraftListFragment.this.deleteMailList(list, false);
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
			// A null cache result makes addAll throw after clear(), so the shown list ends up
			// empty. Every failure is caught and only logged.
			datas.clear();
			datas.addAll(list);
			getAdapter().setList(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void cacheMailList(List<MailInfo> list) {
		// A null list is not cached. A list that is not Serializable fails the cast and is only
		// logged, like any save error.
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
		bundle.putSerializable("mailTypeFlag", "draftbox");
		fragment.setArguments(bundle);
		UIhelper.addFragmentToStack(baseActivity, fragment);
	}

	@Override
	public String getMailType(MailInfo mailInfo) {
		return "draftbox";
	}

	@Override
	protected void onDeleteSuccess(List<MailInfo> list) {
		if(list != null){
			// Every deleted draft lowers the count by one, read or not.
			int count = list.size();
			((MailMainActivity) baseActivity).reduceUnreadCount("draftbox", count);
		}
		super.onDeleteSuccess(list);
	}

	@Override
	protected void onMailMarkReadSuccess(boolean isRead, List<MailInfo> selectList) {
		if(selectList != null){
			// Net change: +1 per mail going from unread (0) to read, -1 per mail going back. Other
			// readed values add nothing. Example: marking 3 mails read, 2 of them unread, gives 2.
			int count = 0;
			for(MailInfo info : selectList) {
				if(info.getReaded() == 0 && isRead){ //未读 --> 已读
					count++;
				}else if(info.getReaded() == 1 && !isRead){//已读 --> 未读
					count--;
				}
			}
			((MailMainActivity) baseActivity).reduceUnreadCount("draftbox", count);
		}
		super.onMailMarkReadSuccess(isRead, selectList);
	}

    @Override
    protected MailListAdapter getAdapter() {
        if(mAdapter == null) {
            mAdapter = new MailListAdapter(baseActivity, "draftbox");
            // The adapter holds the same datas list that the cache and load code fill.
            mAdapter.setList(datas);
        }
        return mAdapter;
    }

	@Override
	protected ArrayList<MailInfo> getServerDataInBackground() throws HttpException {
		return api.getMailDraftboxList(page);
	}

}
