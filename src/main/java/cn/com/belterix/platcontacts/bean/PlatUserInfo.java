package cn.com.belterix.platcontacts.bean;

import java.io.Serializable;

/**
 * The signed-in user as the platform knows it: the school it belongs to.
 */
public class PlatUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String schoolId;

    private String schoolName;

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
