package cn.com.belterix.platcontacts.bean;

/**
 * A teacher of the school: its teacher id (the id of its leaves in the tree) and its user id.
 */
public class TeacherListDTO {

    private String teacherId;

    private String userId;

    public String getTeacherId() {
        return teacherId;
    }

    public String getUserId() {
        return userId;
    }
}
