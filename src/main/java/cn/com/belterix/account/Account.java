/*
 * Holds one account's fields as plain getters and setters with no checks. LoginView fills it from
 * the login call, adds the typed password with setPassword, and passes it to
 * SettingManager.setDefaultAccount.
 */
package cn.com.belterix.account;

/**
 * The signed-in account as it is stored (SettingManager.setDefaultAccount).
 */
public class Account {
	private String userId;
	private String username;
	private String name;
	private String password;
	/**
	 * role, director and ecampus are ints and stay 0 until their setters run; the String fields
	 * stay null until set.
	 */
	private int role;
	private int director;
	private String schoolId;
	private String status;
	private int ecampus;
	private String classId;
	private String apps;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getDirector() {
		return director;
	}

	public void setDirector(int director) {
		this.director = director;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getEcampus() {
		return ecampus;
	}

	public void setEcampus(int ecampus) {
		this.ecampus = ecampus;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getApps() {
		return apps;
	}

	public void setApps(String apps) {
		this.apps = apps;
	}
}
