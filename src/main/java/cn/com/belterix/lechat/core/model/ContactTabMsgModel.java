package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

public class ContactTabMsgModel implements XmppMsgController {
	
	private static ContactTabMsgModel model = new ContactTabMsgModel();
	private WeakReference<TextView> contactNewFView;
	private WeakReference<TextView> tabNewIcon;
	
	private ContactTabMsgModel(){
		//no-op	
	}
	
	public static ContactTabMsgModel getInstance(){
		return model;
	}
	
	
	@Override
	public boolean refresh() {
		if(contactNewFView != null && contactNewFView.get() != null){
			if(newFriendCounter.get() > 0){
				contactNewFView.get().setVisibility(View.VISIBLE);
				contactNewFView.get().setText(String.valueOf(newFriendCounter.get()));
			} else {
				contactNewFView.get().setVisibility(View.GONE);
			}
		}
		
		if(tabNewIcon != null && tabNewIcon.get() != null){
			if(newFriendCounter.get() > 0){
				tabNewIcon.get().setVisibility(View.VISIBLE);
				tabNewIcon.get().setText(String.valueOf(newFriendCounter.get()));
			} else {
				tabNewIcon.get().setVisibility(View.GONE);
			}
		}
		return false;
	}

	@Override
	public void attachView(View v) {
		if("tag2".equals(v.getTag())){
			contactNewFView = new WeakReference<TextView>((TextView) v);
			refresh();
		} else if("tag1".equals(v.getTag())){
			tabNewIcon = new WeakReference<TextView>((TextView) v.findViewById(R.id.contact_new_msg_count)); 
			v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void attachData(Object data) {
	}
	
	@Override
	public void reset(SysType sysType) {
		switch (sysType) {
			case NEW_APPLY:
				int count = newFriendCounter.get();
				if(count > 0){
					newFriendCounter.set(0);
					resertDb(sysType.getSysTypeValue());
				}
				break;
			default:
				break;
		}
	}
	
	private void resertDb(String sysType){
		XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, sysType,1);
	}

}
