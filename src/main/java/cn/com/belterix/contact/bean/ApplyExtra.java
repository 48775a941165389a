package cn.com.belterix.contact.bean;

/**
 * The extras of a friend or group system message: the user it is about.
 */
public class ApplyExtra {

    private String uid;

    private String uName;

    public String getUid() {
        return uid;
    }

    public String getuName() {
        return uName;
    }
}
