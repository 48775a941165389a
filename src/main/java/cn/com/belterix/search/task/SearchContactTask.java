/*
 * Searches contacts by name in the local contacts database. When that database is empty, it first
 * downloads the contact tree from the server and stores it. Each match becomes a CONTACT result
 * with a location, an optional group subtitle and an avatar URL. In ALL mode the first three users
 * form the preview, and the remaining users are then converted as well to build the full list. For
 * other types every user is converted once, and that one list serves as both parts. The download
 * picks the JSON shape by the host's role, and for a teacher it also merges organization data
 * before the groups are cached and saved.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.common.SettingManager;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.DBContactsHelper;
import cn.com.belterix.contact.ContactCacheManager;
import cn.com.belterix.contact.api.ContactApi;
import cn.com.belterix.contact.api.ContactApiImpl;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ConversionContact;
import cn.com.belterix.contact.bean.Organization;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.groupcenter.api.GroupApiImpl;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

public class SearchContactTask extends BaseTask<String, ResponseValue> {
    
    /**
     * ALL caps the first pass at three users and adds a second pass for the rest; any other value
     * converts every match in one pass.
     */
    private ResultType type;
    
    /**
     * Supplies the host role, the shared group list and string resources used during the download.
     */
    private AppContext appContext = AppContext.getInstance();
    
    public SearchContactTask(ResultType type) {
        this.type = type;
    }

    @Override
    protected ResponseValue doInBackground(String... params) {
        String key = params[0];
        boolean isEnglish = StringUtils.isCharacter(key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // An empty database triggers a blocking download on this thread, and any exception from it
        // ends the search with null.
        if (DBContactsHelper.getInstance().count() == 0) {
            try {
                loadContactsFromNet();
            } catch (Exception e) {
                return null;
            }
        }
        List<User> userList = DBContactsHelper.getInstance().findUserByName(key, isEnglish);
        if (userList == null) {
            return null;
        }
        // In ALL mode t stops at three users; otherwise it ends up holding every user the query
        // returned.
        List<User> t = new ArrayList<>(3);
        for (User user : userList) {
            t.add(user);
            if (type == ResultType.ALL && t.size() == 3) {
                break;
            }
        }
        List<SearchResult> resultList = new ArrayList<>(t.size());
        
        for (int i = 0; i < t.size(); i++) {
            User user = t.get(i);
            SearchResult result = new SearchResult(ResultType.CONTACT);
            // English keys are located with SearchHelper.indexWord; other keys by substring in the
            // name, so key "ab" in "cab" gives 1..3. A user left without a location is dropped.
            if (isEnglish) {
                result.setLocation(SearchHelper.indexWord(user, key));
            } else {
                int index = user.getName().indexOf(key);
                if (index != -1) {
                    result.setLocation(index, index + key.length());
                }
            }
            if (result.getLocation() != null) {
                result.getLocation().level = 0;
                result.setTitle(user.getName());
                // The subtitle is formatted from a string resource with the group name and is set
                // only when the user has one.
                if (user.getGname() != null) {
                    result.setSubTitle(mContext.getString(
                                    R.string.tv_file_des, user.getGname()));
                }
                result.setKey(key);
                result.setId(String.valueOf(user.getUserId()));
                result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
                                        String.valueOf(user.getUserId())));
                resultList.add(result);
            }
        }
        
        // Reached only in ALL mode after three users filled the preview, when userList may still
        // hold more matches.
        if (t.size() >= 3 && type == ResultType.ALL) {
            List<SearchResult> originalList = new ArrayList<>(userList.size());
            // The full list starts with the preview results, so both lists share the same
            // SearchResult objects.
            originalList.addAll(resultList);
            // Removes the preview users so they are not converted twice. This depends on User
            // equality and changes the list returned by findUserByName.
            userList.removeAll(t);
            for (int i = 0; i < userList.size(); i++) {
                User user = userList.get(i);
                SearchResult result = new SearchResult(ResultType.CONTACT);
                if (isEnglish) {
                    result.setLocation(SearchHelper.indexWord(user, key));
                } else {
                    int index = user.getName().indexOf(key);
                    if (index != -1) {
                        result.setLocation(index, index + key.length());
                    }
                }
                if (result.getLocation() != null) {
                    result.getLocation().level = 0;
                    result.setKey(key);
                    result.setTitle(user.getName());
                    if (user.getGname() != null) {
                        result.setSubTitle(mContext.getString(
                                R.string.tv_file_des, user.getGname()));
                    }
                    result.setId(String.valueOf(user.getUserId()));
                    result.setIcon(Constants.buildAvatarUrl(SettingManager.getBaseUrl(),
                            String.valueOf(user.getUserId())));
                    originalList.add(result);
                }
            }
            
            // The lists are sorted separately, so the preview is the first three users from the
            // query in sorted order, not the first three entries of the sorted full list.
            SearchHelper.sort(originalList);
            SearchHelper.sort(resultList);
            
            return new ResponseValue(originalList, resultList);
        } else {
            // Here one list object is both the full list and the preview, with no three-item cap.
            SearchHelper.sort(resultList);
            return new ResponseValue(resultList, resultList);
        }
    }

    /**
     * Fetches the contact JSON and parses it with the Gson class for the host's role. It then sets
     * the group list on the app context, initializes the contact cache and saves the groups to the
     * database, in that order. A host that is none of teacher, parent or student leaves list null,
     * and nothing is stored.
     */
    private void loadContactsFromNet() throws Exception {
        ContactApi service = new ContactApiImpl();
        String data = service.loadContacts();
        Gson gson = new Gson();
        List<ContactGroup> list = null;
        if (appContext.getHost().isTeacher()) {
            // For a teacher, organization data is merged into the parsed groups before they are
            // cached and saved.
            list = gson.fromJson(data, ConversionContact.TeacherContact.class).getExGroups();
            loadOrgList(list);
        } else if (appContext.getHost().isParent()) {
            list = gson.fromJson(data, ConversionContact.ParentContact.class).getExGroups();
        } else if (appContext.getHost().isStudent()) {
            list = gson.fromJson(data, ConversionContact.StudentContact.class).getExGroups();
        }
        if (list != null) {
            appContext.setGroupList(list);
            ContactCacheManager.INSTANCE.get().init();
            DBContactsHelper.getInstance().saveAll(list);
        }
    }
    
    /**
     * Merges organization data into the second group of the list, or into that group's first child
     * when it has a school, so the list needs at least two groups. A tree reply with no message
     * adds its group nodes as children and its user nodes as users of the target. A leaf target
     * receives the teacher list directly. Otherwise the teachers go into a new child group named
     * by a string resource.
     */
    private void loadOrgList(List<ContactGroup> groupList) throws Exception {
        ContactGroup group = groupList.get(1);
        if(group.isHasSchool()) {
            group = group.getChilds().get(0);
        }
        GroupApiImpl service = new GroupApiImpl();
        String json = service.getOrganization();
        Organization result = new Gson().fromJson(json, Organization.class);
        if(result != null && result.isSuccess()) {
            if(result.isTree()) {
                // A tree reply that carries a non-null message changes nothing.
                if(result.getMessage() == null) {
                    List<ContactGroup> tempGroupList = new ArrayList<>();
                    List<User> tempUserList = new ArrayList<>();
                    for(ContactGroup item : result.getList()) {
                        // User nodes become User objects carrying the name, id and platform user
                        // id. Every other node is linked back to the target group as its parent.
                        if(item.isUser()) {
                            User user = new User();
                            user.setName(item.getName());
                            user.setUserId(item.getId());
                            user.setPlatuserid(item.getPlatuserid());
                            tempUserList.add(user);
                        } else {
                            item.setParent(group);
                            item.setParentId(group.getId());
                            tempGroupList.add(item);
                        }
                    }
                    List<ContactGroup> children = group.getChilds();
                    if(children == null) {
                        children = new ArrayList<>();
                        group.setChilds(children);
                        children.addAll(tempGroupList);
                    }else{
                        // New groups are placed before the existing children; user nodes, by
                        // contrast, are appended after the existing users.
                        children.addAll(0, tempGroupList);
                    }
                    List<User> userList = group.getList();
                    if(userList == null) {
                        group.setList(tempUserList);
                    }else{
                        userList.addAll(tempUserList);
                    }
                }
            }else if(group.isLeaf()) {
                group.setList(result.getTeacher());
            }else{
                ContactGroup newGroup = new ContactGroup(
                        appContext.getString(R.string.friends_colleagoe));
                newGroup.setList(result.getTeacher());
                group.addChild(newGroup);
            }
        }
    }
}
