package cn.com.belterix.tweet.entity;

import java.io.Serializable;

/**
 * A decoration (honour badge) shown on a user's profile.
 */
public class ProfileHonourModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/** url of the badge picture */
	private String img;

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
