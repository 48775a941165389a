/*
 * Holds the app-wide forum group list behind a lazily created Singleton. getGroupInfos fills it
 * once from the setting manager's stored copy, while refresh and run fetch the "forum" preload
 * config, parse it into PreloadBean and replace the list and both caches. The CopyOnWriteArrayList
 * lets readers iterate while run replaces its contents.
 */
package cn.com.belterix.clover.common;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.PreloadBean;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.util.CollectionUtils;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupInfoModel implements Runnable {
	
	public static final Singleton<GroupInfoModel> sInstance = new Singleton<GroupInfoModel>(){
        @Override
        protected GroupInfoModel create() {
            return new GroupInfoModel();
        }
    };
	
	private GroupInfoModel(){}
	
	public boolean isNeedLoadCache() {
		return needLoadCache;
	}
	
	public void setNeedLoadCache(boolean needLoadCache) {
		this.needLoadCache = needLoadCache;
	}

	private boolean needLoadCache = true;
	private final CopyOnWriteArrayList<ForumDTO> groupInfos = new CopyOnWriteArrayList<>();
	
	
	public List<ForumDTO> getGroupInfos() {
		// The stored copy is tried at most once while the list is empty, since needLoadCache drops
		// to false whether or not it had data. The returned list is the live one, so callers see
		// later refreshes.
		if (groupInfos.size() == 0 && needLoadCache) {
			List<ForumDTO> groupInfos = AppContext.getInstance().getSettingManager().getGroupInfos();
			if (!CollectionUtils.isEmpty(groupInfos)) {
				this.groupInfos.clear();
				this.groupInfos.addAll(groupInfos);
			}
			needLoadCache = false;
		}
		return groupInfos;
	}
	
	public void refresh(boolean sync) {
		// true runs the fetch on the caller's thread; false hands this Runnable to the app
		// executor.
		if (sync) {
			run();
		} else {
			AppContext.getInstance().getExecutor().execute(this);
		}
	}

	@Override
	public void run() {
		synchronized (groupInfos) {
			SettingApiImpl impl = new SettingApiImpl();
			try {
				String json = impl.preLoadConfig("forum");
				PreloadBean configs = new Gson().fromJson(json, PreloadBean.class);
				//这里直接请求网络数据
				if (configs != null && configs.getForumList() != null) {
					groupInfos.clear();
					groupInfos.addAll(configs.getForumList());
                    //跟新缓存
					ContactCacheManager.INSTANCE.get().initGroup();
					AppContext.getInstance().getSettingManager().saveGroupInfos();
				}
				// A null body or a missing forum list leaves the list as it was; any exception
				// skips this line and leaves list and flag unchanged.
				needLoadCache = false;
			} catch (Exception e) {
				
			}
		}
	}
}
