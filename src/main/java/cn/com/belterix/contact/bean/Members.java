package cn.com.belterix.contact.bean;

/**
 * A member of a class or group.
 */
public class Members {

    private String uid;

    private String name;

    private String role;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
