package cn.com.belterix.contact.bean;

/**
 * The extras of a friend or group system message: the user it is about.
 */
public class ApplyExtra {

    private String uid;

    private String uName;

    /**
     * What came of an apply: 0 open, 1 agreed, 2 refused.
     */
    private int applyResult;

    public String getUid() {
        return uid;
    }

    public String getuName() {
        return uName;
    }

    public int getApplyResult() {
        return applyResult;
    }
}
