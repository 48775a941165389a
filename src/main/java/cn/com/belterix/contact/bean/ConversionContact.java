package cn.com.belterix.contact.bean;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.common.sort.SortHelper;

import com.iflytek.cyhl.sz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts answer of the server, one form per role, turned into the fixed groups of that role
 * (the ids DBContactsHelper keeps them under). The users of every group come sorted by pinyin.
 */
public class ConversionContact {

    private static ContactGroup group(int nameId, long id, List<User> users, List<ContactGroup> childs) {
        ContactGroup group = new ContactGroup(AppContext.getInstance().getString(nameId), id);
        group.setList(users);
        if (childs != null) {
            for (ContactGroup child : childs) {
                group.addChild(child);
            }
        }
        sort(group);
        return group;
    }

    private static void sort(ContactGroup group) {
        SortHelper.sortList(group.getList());
        if (!group.isLeaf()) {
            for (ContactGroup child : group.getChilds()) {
                child.setParent(group);
                sort(child);
            }
        }
    }

    /**
     * friends 5, colleagues 6 (the school and its departments as children), students 4 and
     * parents 3 (one child group per class).
     */
    public static class TeacherContact {

        private List<User> friends;

        private ContactGroup colleagues;

        private List<ContactGroup> students;

        private List<ContactGroup> parents;

        public List<ContactGroup> getExGroups() {
            List<ContactGroup> list = new ArrayList<>(4);
            list.add(group(R.string.friends_friends, 5L, friends, null));
            if (colleagues == null) {
                colleagues = group(R.string.friends_colleagoe, 6L, null, null);
            } else {
                sort(colleagues);
            }
            list.add(colleagues);
            list.add(group(R.string.view_note_publish_teacher_visual_for_my_student, 4L, null, students));
            list.add(group(R.string.friends_stuparents, 3L, null, parents));
            return list;
        }
    }

    /**
     * class teachers 2, own children 4, and the parents of the children's classes 3.
     */
    public static class ParentContact {

        private List<User> teachers;

        private List<User> children;

        private List<ContactGroup> parents;

        public List<ContactGroup> getExGroups() {
            List<ContactGroup> list = new ArrayList<>(3);
            list.add(group(R.string.friends_classteacher, 2L, teachers, null));
            list.add(group(R.string.friends_mychild, 4L, children, null));
            list.add(group(R.string.friends_stuparents, 3L, null, parents));
            return list;
        }
    }

    /**
     * friends 5, teachers 2, parents 3 and classmates 4.
     */
    public static class StudentContact {

        private List<User> friends;

        private List<User> teachers;

        private List<User> parents;

        private List<ContactGroup> classmates;

        public List<ContactGroup> getExGroups() {
            List<ContactGroup> list = new ArrayList<>(4);
            list.add(group(R.string.friends_friends, 5L, friends, null));
            list.add(group(R.string.friends_myteacher, 2L, teachers, null));
            list.add(group(R.string.friends_myparent, 3L, parents, null));
            list.add(group(R.string.friends_mystudent, 4L, null, classmates));
            return list;
        }
    }
}
