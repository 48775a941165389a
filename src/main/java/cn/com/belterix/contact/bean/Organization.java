package cn.com.belterix.contact.bean;

import java.util.List;

/**
 * The organisation of a teacher's school: either a tree (departments and users as nodes in list)
 * or the plain list of its teachers.
 */
public class Organization {

    private boolean success;

    private String message;

    private boolean tree;

    private List<ContactGroup> list;

    private List<User> teacher;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTree() {
        return tree;
    }

    public List<ContactGroup> getList() {
        return list;
    }

    public List<User> getTeacher() {
        return teacher;
    }
}
