package cn.com.belterix.lechat.core.entity;

import java.io.Serializable;

/**
 * A person of the platform: the logged-in host or an entry of the contact list.
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String name;
    private String userName;
    private String msg;
    /** 4 teacher, 5 parent, 6 student, 7 admin */
    private int type;
    private String role;
    private String status;
    private String classId;
    private String schoolId;
    private String fieldId;
    private String forumId;
    private String apps;
    private boolean director;
    private boolean ecampus;
    private String namePinYinHeadChar;
    private String nameFirstPinYin;
    private String nameQuanPin;
    private String namePinyin;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setMsg(String msg) { this.msg = msg; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getClassId() { return classId; }
    public void setClassId(String classId) { this.classId = classId; }
    public String getSchoolId() { return schoolId; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public void setForumId(String forumId) { this.forumId = forumId; }
    public void setApps(String apps) { this.apps = apps; }
    public void setDirector(boolean director) { this.director = director; }
    public void setEcampus(boolean ecampus) { this.ecampus = ecampus; }
    public String getNamePinYinHeadChar() { return namePinYinHeadChar; }
    public void setNamePinYinHeadChar(String namePinYinHeadChar) { this.namePinYinHeadChar = namePinYinHeadChar; }
    public void setNameFirstPinYin(String nameFirstPinYin) { this.nameFirstPinYin = nameFirstPinYin; }
    public String getNameQuanPin() { return nameQuanPin; }
    public void setNameQuanPin(String nameQuanPin) { this.nameQuanPin = nameQuanPin; }
    public String getNamePinyin() { return namePinyin; }
    public void setNamePinyin(String namePinyin) { this.namePinyin = namePinyin; }

    /** Contacts are the same person when their ids match. */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Contact))
            return false;
        Contact other = (Contact) obj;
        return id == null ? other.id == null : id.equals(other.id);
    }
}
