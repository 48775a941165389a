package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.widget.TextView;

import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.enums.CustomVersion;
import cn.com.belterix.clover.manager.utils.Constants;

import com.iflytek.cyhl.sz.R;

import java.lang.ref.WeakReference;

public class MeTabBadgeController implements XmppMsgController {

	private static MeTabBadgeController model = new MeTabBadgeController();
	private WeakReference<View> contactNewFView;
	private WeakReference<TextView> relativeMeText;
	private WeakReference<TextView> tabView;
	
	private MeTabBadgeController(){
		//no-op	
	}
	
	public static XmppMsgController getInstance(){
		return model;
	}
	
	@Override
	public boolean refresh() {
		int sum = sumCounter();
		if(relativeMeText != null && relativeMeText.get() != null){
			if(Constants.isXFNormal()){
				if(sum > 0){
					relativeMeText.get().setVisibility(View.VISIBLE);
				} else {
					relativeMeText.get().setVisibility(View.GONE);
				}
			} else {
				if(relativeCounter.get() > 0){
					relativeMeText.get().setVisibility(View.VISIBLE);
				} else {
					relativeMeText.get().setVisibility(View.GONE);
				}
			}
		}
		if(contactNewFView != null && contactNewFView.get() != null){
			if(newFriendCounter.get() > 0){
				contactNewFView.get().setVisibility(View.VISIBLE);
			} else {
				contactNewFView.get().setVisibility(View.GONE);
			}
		}
		
		if(tabView != null && tabView.get() != null){
			if(sum > 0){
				tabView.get().setVisibility(View.VISIBLE);
			} else {
				tabView.get().setVisibility(View.GONE);
			}
		}
		
		return true;
	}

	private int sumCounter(){
		return  Constants.SCHOOL_TYPE == CustomVersion.JXT ? newFriendCounter.get() : (Constants.isXFNormal() ? (jxPraiseCounter.get() 
				+ jxCommentCounter.get()) : relativeCounter.get());
	}

	@Override
	public void attachView(View v) {
		if("tag1".equals(v.getTag())){
			tabView = new WeakReference<TextView>((TextView) v.findViewById(R.id.me_new_msg_count));
		}else if(Constants.SCHOOL_TYPE == CustomVersion.JXT && !AppContext.getInstance().getHost().isTeacher()){
			contactNewFView = new WeakReference<View>(v.findViewById(R.id.notice_new_msg_count));
			refresh();
		}else {
			relativeMeText = new WeakReference<TextView>((TextView) v.findViewById(R.id.relatede_me_new_msg_count));
		}
	}
	
	@Override
	public void attachData(Object data) {
		
	}

	@Override
	public void reset(SysType sysType) {
		switch (sysType) {
			case NEW_RELATIVE:
				for (String type : Constants.relatedMe) {
					resetDb(type);
				}
				relativeCounter.set(0);
				break;
			case NEW_APPLY:
				int count = newFriendCounter.get();
				if(count > 0){
						newFriendCounter.set(0);
						resetDb(sysType.getSysTypeValue());
				}
				if(groupApplyCounter.get() > 0){
						groupApplyCounter.set(0);
						resetDb(SysType.NEW_GROUP_APPLY.getSysTypeValue());
				}
				break;
			default:
				break;
		}
	}
	
	private void resetDb(String sysType) {
		XmppDbTool.getInstance(null).updateAllHistoryReadState(null, null, sysType,1);
	}
	
}
