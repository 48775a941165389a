/*
 * Stores the signed-in account's contact tree as flat User rows in tb_contact_user and rebuilds
 * the tree from them. Every query is filtered by the host account id in the uid column, so several
 * accounts can share one table. saveAll flattens groups through ContactGroupHelper.unWrap into a
 * group-title row per group followed by its members. findAll reads the rows back with raw SQL, and
 * wrap rebuilds the tree from fixed groups chosen by account type plus groups created as rows
 * reference them. Database errors are mostly swallowed, and callers then get null, 0 or nothing
 * done.
 */
package cn.com.belterix.clover.utils;

import android.content.res.Resources;
import android.database.Cursor;
import android.util.SparseArray;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.contact.bean.ContactGroup;
import cn.com.belterix.contact.bean.ContactItem;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.util.CollectionUtils;

import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户数据库
 */
public class DBContactsHelper {

    private DBContactsHelper() {
    }

    /**
     * The holder class creates the single instance the first time this is called.
     */
    public static DBContactsHelper getInstance() {
        return DbHolder.INSTANCE;
    }

    /**
     * 将通信录 数据保存到数据库
     */
    public void saveAll(List<ContactGroup> list) {
        AppContext app = AppContext.getInstance();
        DbUtils db = DbManager.getCloverDbUtils(app);
        String uid = app.getHost().getId();
        List<User> users = new ArrayList<>();
        // Each top-level group is flattened into the shared users list, with no parent.
        for (ContactGroup group : list) {
            new ContactGroupHelper().unWrap(users, uid, group, null);
        }
        try {
            // Rows are only added: existing rows for the account are not removed here, and a
            // failure is only printed.
            db.saveAll(users);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某个用户的通信录
     */
    public List<ContactGroup> findAll() {
        AppContext app = AppContext.getInstance();
        DbUtils db = DbManager.getCloverDbUtils(app);
        String uid = app.getHost().getId();
        List<User> users = null;
        Cursor cursor = null;
        try {
            // The column order here must match the cursor indexes read below.
            String sql = "select id,name,userId,role,isGroupTitle,groupId,gname,parentId,pgname,sortLetters,platuserid from tb_contact_user where uid = ?";
            cursor = db.getDatabase().rawQuery(sql, new String[]{uid});
            // With no rows, users stays null and the method returns null rather than an empty
            // tree.
            if (cursor != null && cursor.moveToFirst()) {
                users = new ArrayList<>();
                do {
                    User user = new User();
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    long userId = cursor.getLong(2);
                    String role = cursor.getString(3);
                    int isGroupTitle = cursor.getInt(4);
                    long groupId = cursor.getLong(5);
                    String gname = cursor.getString(6);
                    long parentId = cursor.getLong(7);
                    String pgname = cursor.getString(8);
                    String sortLetters = cursor.getString(9);//拼音排序
                    String platuserid = cursor.getString(10);//平台id

                    user.setId(id);
                    user.setName(name);
                    user.setUserId(userId);
                    user.setRole(role);
                    // The title flag is stored as an integer, and only 1 counts as a group-title
                    // row.
                    user.setGroupTitle(isGroupTitle == 1);
                    user.setGroupId(groupId);
                    user.setGname(gname);
                    user.setParentId(parentId);
                    user.setPgname(pgname);
                    user.setSortLetters(sortLetters);
                    user.setPlatuserid(platuserid);

                    users.add(user);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // wrap rebuilds the hierarchy from the flat rows in the order the query returned them.
        if (!CollectionUtils.isEmpty(users)) {
            ContactGroupHelper helper = new ContactGroupHelper();
            return helper.wrap(users);
        }
        return null;

    }

    public long count() {
        DbUtils db = DbManager.getCloverDbUtils(null);
        long count = 0;
        try {
            // This count includes group-title rows, since unWrap stores them as User rows with the
            // same uid.
            count = db.count(User.class, WhereBuilder.b("uid", "=", AppContext.getInstance().getHost().getId()));
        } catch (DbException e) {
        }
        return count;
    }

    /**
     * Inserts only when no row with the same userId exists for this account, so a contact already
     * saved under any group is not added again. The caller supplies the DbUtils to use.
     */
    public void save(DbUtils db, User user) {
        try {
            long count = db.count(User.class, WhereBuilder.b("userId", "=", user.getUserId()).and("uid", "=", AppContext.getInstance().getHost().getId()));
            if (count == 0) {
                db.save(user);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isExist(String userId) {
        try {
            String uid = AppContext.getInstance().getHost().getId();
            WhereBuilder builder = WhereBuilder.b("userId", "=", userId);
            builder.and("uid", "=", uid);
            User user = DbManager.getCloverDbUtils(null).findFirst(User.class, builder);
            // A database error falls through to return true, so failure reads as "exists".
            return user == null ? false : true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return true;
    }

    public User findUserById(String userId) {
        try {
            String uid = AppContext.getInstance().getHost().getId();
            WhereBuilder builder = WhereBuilder.b("userId", "=", userId);
            builder.and("uid", "=", uid);

            return DbManager.getCloverDbUtils(null).findFirst(User.class, builder);
        } catch (DbException e) {
        }
        return null;
    }

    /**
     * For English input longer than three characters, sortLetters must contain the whole input.
     * For shorter input, the rows match on the first letter in sortLetters or on the name
     * containing the input, with the uid condition added in both places. For example, "abc"
     * matches sortLetters containing "a" or names containing "abc". An empty name with isEnglish
     * set makes substring throw, and that exception is not caught here.
     */
    public List<User> findUserByName(String name, boolean isEnglish) {
        try {
            String uid = AppContext.getInstance().getHost().getId();
            WhereBuilder builder;
            if (isEnglish) {
                if(name.length()>3) {
                    builder = WhereBuilder.b("sortLetters", "like", "%" + name + "%");
                }else {
                    builder = WhereBuilder.b("sortLetters", "like", "%" + name.substring(0, 1) + "%");
                    builder.and("uid", "=", uid);
                    builder.or("name", "like", "%" + name + "%");
                }
            } else {
                builder = WhereBuilder.b("name", "like", "%" + name + "%");
            }

            builder.and("uid", "=", uid);

            return DbManager.getCloverDbUtils(null).findAll(User.class, builder);
        } catch (DbException e) {
        }
        return null;
    }

    /**
     * 删除用户
     */
    public void delete(String uid) {
        try {
            String accountId = AppContext.getInstance().getHost().getId();
            // The parameter is matched against the contact's userId, while the account filter
            // comes from the host id.
            WhereBuilder builder = WhereBuilder.b("userId", "=", uid).and("uid", "=", accountId);
            DbManager.getCloverDbUtils(AppContext.getInstance()).delete(User.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除"我的好友"分组中该用户的所有数据
     */
    public void delete(DbUtils db, String uid) {
        try {
            // Only rows in the group whose name equals the localized friends label are removed, so
            // the same contact in other groups stays.
            String gname = AppContext.getInstance().getResources().getString(R.string.friends_friends);
            WhereBuilder builder = WhereBuilder.b("userId", "=", uid).and("gname", "=", gname)
                    .and("uid", "=", AppContext.getInstance().getHost().getId());
            db.delete(User.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个用户的通信录
     */
    public void deleteAll() {
        AppContext app = AppContext.getInstance();
        DbUtils db = DbManager.getCloverDbUtils(app);
        String uid = app.getHost().getId();
        try {
            WhereBuilder builder = WhereBuilder.b("uid", "=", uid);
            // Removes every row of the current account, including the group-title rows.
            db.delete(User.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    private static class DbHolder {
        private static final DBContactsHelper INSTANCE = new DBContactsHelper();
    }

    /**
     * Rebuilds or flattens one contact tree. A new instance is needed for each rebuild, because
     * nodes and list are filled by the constructor and by wrap.
     */
    private class ContactGroupHelper {

        /**
         * nodes maps a group id, cast to int, to its group for lookup while wrapping. list holds
         * only the fixed top-level groups that wrap returns.
         */
        private SparseArray<ContactGroup> nodes;
        private List<ContactGroup> list;

        public ContactGroupHelper() {
            nodes = new SparseArray<ContactGroup>();
            list = new ArrayList<>();

            ContactItem host = AppContext.getInstance().getHost();
            Resources r = AppContext.getInstance().getResources();
            ContactGroup g1,g2,g3,g4;
            // 按用户类型建立固定分组, 分组id 2~6
            switch (host.getType()) {
                case 4:
                case 7:
                    g1 = new ContactGroup(r.getString(R.string.friends_friends), 5L);
                    g2 = new ContactGroup(r.getString(R.string.friends_colleagoe), 6L);
                    g3 = new ContactGroup(r.getString(R.string.view_note_publish_teacher_visual_for_my_student), 4L);
                    g4 = new ContactGroup(r.getString(R.string.friends_stuparents), 3L);
                    list.add(g1);
                    list.add(g2);
                    list.add(g3);
                    list.add(g4);
                    nodes.put(5, g1);
                    nodes.put(6, g2);
                    nodes.put(4, g3);
                    nodes.put(3, g4);
                    break;
                case 5:
                    g1 = new ContactGroup(r.getString(R.string.friends_classteacher), 2L);
                    g2 = new ContactGroup(r.getString(R.string.friends_mychild), 4L);
                    g3 = new ContactGroup(r.getString(R.string.friends_stuparents), 3L);
                    list.add(g1);
                    list.add(g2);
                    list.add(g3);
                    nodes.put(2, g1);
                    nodes.put(4, g2);
                    nodes.put(3, g3);
                    break;
                case 6:
                    g1 = new ContactGroup(r.getString(R.string.friends_friends), 5L);
                    g2 = new ContactGroup(r.getString(R.string.friends_myteacher), 2L);
                    g3 = new ContactGroup(r.getString(R.string.friends_myparent), 3L);
                    g4 = new ContactGroup(r.getString(R.string.friends_mystudent), 4L);
                    list.add(g1);
                    list.add(g2);
                    list.add(g3);
                    list.add(g4);
                    nodes.put(5, g1);
                    nodes.put(2, g2);
                    nodes.put(3, g3);
                    nodes.put(4, g4);
                    break;
            }
        }

        /**
         * 将联系人树转换成list
         *
         * @param list   存储转换后的列表内容
         * @param uid    用户id
         * @param group  联系人树
         * @param parent 父联系人组
         */
        public void unWrap(List<User> list, String uid, ContactGroup group, ContactGroup parent) {
            // The walk is depth first: a title row for this group, then its members tagged with
            // the account and group id, then each subgroup with this group as its parent. For
            // example, a group holding two users and one empty subgroup gives four rows.
            User node = new User();
            node.setUid(uid);
            node.setGname(group.getName());
            if (parent != null) {
                node.setPgname(parent.getName());
                node.setParentId(parent.getId());
            }
            node.setGroupId(group.getId());
            node.setGroupTitle(true);
            list.add(node);
            if (!CollectionUtils.isEmpty(group.getList())) {
                for (User user : group.getList()) {
                    user.setUid(uid);
                    user.setGroupId(group.getId());
                    list.add(user);
                }
            }
            if (!group.isLeaf()) {
                for (ContactGroup contactGroup : group.getChilds()) {
                    unWrap(list, uid, contactGroup, group);
                }
            }
        }

        /**
         * Rows with a group id from 1 to 6 belong to the fixed groups. Their title rows are
         * skipped because those groups already exist. Any other title row creates its group and
         * its parent when missing and links the two, so a parent id from 2 to 6 hangs the group
         * under a fixed group. For example, a title row with groupId 10 and parentId 4 puts group
         * 10 under fixed group 4. A member row of group 10 lands in that group's list whether it
         * comes before or after the title row, because either one creates the group first.
         */
        public List<ContactGroup> wrap(List<User> users) {
            for (User user : users) {
                if (user.getGroupId() >= 1L && user.getGroupId() <= 6L) {
                    if (!user.isGroupTitle()) {
                        ContactGroup group = nodes.get((int) user.getGroupId());
                        List<User> list = group.getList();
                        if (list == null) {
                            list = new ArrayList<User>();
                            group.setList(list);
                        }
                        list.add(user);
                    }
                } else {
                    if (user.isGroupTitle()) {
                        ContactGroup g = nodes.get((int) user.getGroupId());
                        ContactGroup g1 = nodes.get((int) user.getParentId());
                        if (g == null) {
                            g = new ContactGroup(user.getGname(), user.getGroupId());
                            nodes.put((int) user.getGroupId(), g);
                        }
                        if (g1 == null) {
                            g1 = new ContactGroup(user.getPgname(), user.getParentId());
                            nodes.put((int) user.getParentId(), g1);
                        }
                        g1.addChild(g);
                    } else {
                        ContactGroup g = nodes.get((int) user.getGroupId());
                        if (g == null) {
                            g = new ContactGroup(user.getGname(), user.getGroupId());
                            nodes.put((int) user.getGroupId(), g);
                        }
                        List<User> l = g.getList();
                        // A new list is stored back on the group by setList below.
                        if (l == null) {
                            l = new ArrayList<User>();
                        }
                        l.add(user);
                        g.setList(l);
                    }
                }
            }
            // Only the fixed groups are returned. Groups whose parent chain does not reach one are
            // built in nodes but not returned.
            return list;
        }
    }

}
