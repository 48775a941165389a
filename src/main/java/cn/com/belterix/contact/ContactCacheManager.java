/*
 * Builds and holds in-memory contact lists: a flat user list taken from the host's contact-group
 * tree, per-group sublists keyed by group id, and a list of group entries from GroupInfoModel. The
 * single shared instance comes from INSTANCE. getCache builds lazily by calling init when the user
 * list is empty, and init also fills the group list when that is empty. While a build is marked as
 * running, another call returns at once; clear empties all three caches and resets both flags.
 */
package cn.com.belterix.contact;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.GroupInfoModel;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.utils.Singleton;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存通讯录
 */

public class ContactCacheManager {
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean groupRunning = new AtomicBoolean(false);
    /**
     * Copy-on-write, so a list returned by getCache(USER) can be iterated while init clears and
     * refills it; groupCache has no such protection.
     */
    private List<ContactItem> userCache = new CopyOnWriteArrayList<>();
    private List<ContactItem> groupCache = new ArrayList<>();
    /**
     * Keyed by each top-level group's id; each value holds that group's users, including those in
     * descendant groups.
     */
    private LongSparseArray<List<ContactItem>> subArray = new LongSparseArray<>();
    public static final Singleton<ContactCacheManager> INSTANCE = new Singleton<ContactCacheManager>() {
        @Override
        protected ContactCacheManager create() {
            return new ContactCacheManager();
        }
    };

    private ContactCacheManager() {
    }

    public void init() {
        if (running.get()) {
            return;
        }
        // Without a host id nothing is rebuilt, and the caches keep their earlier contents.
        String id = AppContext.getInstance().getHost().getId();
        if(TextUtils.isEmpty(id)){
            return;
        }
        try {
            running.set(true);
            userCache.clear();
            subArray.clear();
            for (ContactGroup contactGroup : AppContext.getInstance().getGroupList())
            {
                List<ContactItem> list = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                fillContactCache(builder,contactGroup,list);
                subArray.append(contactGroup.getId(),list);
                userCache.addAll(list);
            }
            if(groupCache.size() == 0){
                initGroup();
            }
        }catch (Exception e){
            LogUtils.d("cache init "+e.getMessage());
        }finally {
            running.set(false);
        }
    }
    public void initGroup(){
        if (groupRunning.get()) {
            return;
        }
        groupRunning.set(true);
        try {
        groupCache.clear();
        List<ForumDTO> groupInfos = GroupInfoModel.sInstance.get().getGroupInfos();
        if(!CollectionUtils.isEmpty(groupInfos)){
            for(ForumDTO model : groupInfos){
                // Group entries get no path string. The pinyin forms that ContactItem computes are
                // copied back onto the ForumDTO model.
                ContactItem item = new ContactItem(model.toUser(), SettingManager.getBaseUrl(), null);
                item.setTotal(model.getTotal());
                model.setNameQuanPin(item.getNameQuanPin());
                model.setNamePinYin(item.getNamePinyin());
                groupCache.add(item);
            }
        }
        } finally {
            groupRunning.set(false);
        }
    }
    private void fillContactCache(StringBuilder builder, ContactGroup contactGroup, List<ContactItem> list) {
        // Groups with an id above 6 get a ">" before their name, so a root "A" (id 3) with a child
        // "B" (id 9) gives the path "A>B". Each child gets its own copy of the builder, so sibling
        // names never pile up.
        if (contactGroup.getId() > 6) {
            builder.append(">");
        }
        builder.append(contactGroup.getName());
        List<User> contacts = contactGroup.getList();
        if (contacts != null && contacts.size() > 0) {
            for (User contact : contacts) {
                contact.setForumId(contactGroup.getId());
                ContactItem contactItem = new ContactItem(contact, SettingManager.getBaseUrl(),builder.toString());
                contactItem.setUser(contact);
                list.add(contactItem);
            }
        }
        if (!contactGroup.isLeaf()) {
            // A non-leaf group is expected to return a non-null child list.
            List<ContactGroup> groups = contactGroup.getChilds();
            for (ContactGroup group : groups) {
                StringBuilder br = new StringBuilder(builder.toString());
                fillContactCache(br, group, list);
            }
        }
    }

    public List<ContactItem> getCache(FilterType filterType) {
        // An empty user cache triggers a rebuild on every call, so a host with no contacts
        // rebuilds each time.
        if (userCache.size() == 0) {
            init();
        }
        List<ContactItem> temp;
        switch (filterType) {
            case USER:
                // USER and GROUP return the live cache lists; ALL returns a new list with users
                // first, then groups.
                temp = userCache;
                break;
            case GROUP:
                temp =groupCache;
                break;
            case ALL:
            default:
                temp = new ArrayList<>(userCache.size() + groupCache.size());
                temp.addAll(userCache);
                temp.addAll(groupCache);
                break;

        }
        return temp;
    }

    public List<ContactItem> getCache(long forumId) {
        // Returns null for an id that is not a cached top-level group.
        return subArray.get(forumId);
    }

    public void clear(){
        userCache.clear();
        groupCache.clear();
        subArray.clear();
        running.set(false);
        groupRunning.set(false);
    }
    public enum FilterType {
        GROUP(),
        USER(),
        ALL();

        FilterType() {
        }
    }
}
