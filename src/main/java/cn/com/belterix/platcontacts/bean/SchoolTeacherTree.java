package cn.com.belterix.platcontacts.bean;

import java.util.List;

/**
 * The own school's people: the user's friends, the organisation tree (leaves by teacher id) and
 * the teachers with their user ids.
 */
public class SchoolTeacherTree {

    private List<TreeNodeDTO> friend;

    private List<TreeNodeDTO> treeList;

    private List<TeacherListDTO> teacherList;

    public List<TreeNodeDTO> getFriend() {
        return friend;
    }

    public List<TreeNodeDTO> getTreeList() {
        return treeList;
    }

    public List<TeacherListDTO> getTeacherList() {
        return teacherList;
    }
}
