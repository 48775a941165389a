package cn.com.belterix.clover.entity;

/**
 * A friend request (or removal) carried in a chat message's extras: who asked, and how the
 * request was answered.
 */
public class NewApply {
	private String id;
	private String uid;
	private int applyResult;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setApplyResult(int applyResult) {
		this.applyResult = applyResult;
	}
}
