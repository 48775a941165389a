package cn.com.belterix.clover.model;

import java.io.Serializable;

/**
 * The answer to "forgot password": whether the account exists, its kind (username, email or
 * mobile) and where a reset can be sent.
 */
public class PasscodeRetrieve implements Serializable {
	private boolean success;
	private String message;
	private String type;
	private String userId;
	private String email;
	private String mobile;

	public boolean getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}
}
