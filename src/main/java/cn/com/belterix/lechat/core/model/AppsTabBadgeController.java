package cn.com.belterix.lechat.core.model;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.db.XmppDbTool;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppsTabBadgeController implements XmppMsgController {

    private static AppsTabBadgeController model = new AppsTabBadgeController();
    private WeakReference<List<ClassApp>> appItems;
    private boolean isAttachData;
    private WeakReference<GridView> appListRef;

    private AppsTabBadgeController() {
        //no-op	
    }

    public static AppsTabBadgeController getInstance() {
        return model;
    }

    @Override
    public boolean refresh() {
        return false;
    }

    @Override
    public void attachView(View v) {
        if ("tag2".equals(v.getTag())) {
            appListRef = new WeakReference<GridView>((GridView) v);
        }
    }

    @Override
    public void attachData(Object data) {
        isAttachData = true;
        appItems = new WeakReference<List<ClassApp>>((List<ClassApp>) data);
    }

    @Override
    public void reset(SysType sysType) {
        switch (sysType) {
            case NEW_MICRO:
                if (weikCounter.get() > 0) {
                    weikCounter.set(0);
                    initApp("1003", false);
                    resertDb(sysType.getSysTypeValue());
                }
                break;
            default:
                break;
        }

    }

    private void resertDb(String sysType) {
        XmppDbTool.getInstance(null).updateAllHistoryReadState(null,
                null, sysType, 1);
    }

    private void initApp(String id, boolean flag) {
        if (isAttachData) {
            List<ClassApp> datas = appItems.get();
            if (datas != null) {
                for (ClassApp classApp : datas) {
                    if (id.equals(classApp.getId())) {
                        if (classApp.getIsExistNewMessage() != flag) {
                            classApp.setIsExistNewMessage(flag);
                            if (appListRef.get() != null) {
                                BaseAdapter adapter = (BaseAdapter) appListRef.get().getAdapter();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    private int sumMsg() {
        int sum = weikCounter.get();

        return sum;
    }

}
