/*
 * Holds the fields of a login answer behind read-only getters. toAccount copies the identity and
 * school fields into an Account, mapping the role string to an integer type and the two booleans
 * to 1 or 0. Fields that toAccount does not copy, such as school name, credits, contact details,
 * relation, org, authType and configs, stay only on this object, so callers must read them here.
 */
package cn.com.belterix.contact.bean;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.entity.Configs;

/**
 * The login answer: the account, its school and settings, or a message when the login failed
 * (then userId is empty).
 */
public class ContactDTO {

    private String userId;

    private String username;

    private String name;

    /**
     * Password has no getter; it leaves this object only through toAccount.
     */
    private String password;

    private String role;

    private boolean director;

    private String schoolId;

    private String schoolName;

    private String status;

    private boolean ecampus;

    private String classId;

    private String apps;

    private String message;

    private String vfsUrl;

    private String creditGet;

    private String creditLast;

    private String creditLevel;

    private String mobile;

    private String email;

    private String needConfirmEmail;

    private String relation;

    private boolean org;

    private String authType;

    private Configs configs;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getMessage() {
        return message;
    }

    public String getVfsUrl() {
        return vfsUrl;
    }

    public String getCreditGet() {
        return creditGet;
    }

    public String getCreditLast() {
        return creditLast;
    }

    public String getCreditLevel() {
        return creditLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getNeedConfirmEmail() {
        return needConfirmEmail;
    }

    public String getRelation() {
        return relation;
    }

    public boolean isOrg() {
        return org;
    }

    public String getAuthType() {
        return authType;
    }

    public Configs getConfigs() {
        return configs;
    }

    /**
     * The account kept as the default one; the role becomes the contact type (teacher 4, parent
     * 5, student 6, admin/system/district 7; none counts as teacher).
     */
    public Account toAccount() {
        Account account = new Account();
        account.setUserId(userId);
        account.setUsername(username);
        account.setName(name);
        account.setPassword(password);
        // The default of 4 covers "teacher", a null role and any unrecognised value. The
        // comparisons are case-sensitive, so "Parent" also ends up as 4. Putting the literal first
        // keeps a null role from throwing.
        int type = 4;
        if ("parent".equals(role)) {
            type = 5;
        } else if ("student".equals(role)) {
            type = 6;
        } else if ("admin".equals(role) || "system".equals(role) || "district".equals(role)) {
            type = 7;
        }
        account.setRole(type);
        // Account keeps these flags as ints: true becomes 1 and false becomes 0.
        account.setDirector(director ? 1 : 0);
        account.setSchoolId(schoolId);
        account.setStatus(status);
        account.setEcampus(ecampus ? 1 : 0);
        account.setClassId(classId);
        account.setApps(apps);
        return account;
    }
}
