package cn.com.belterix.notice;

/**
 * An activity hosting the receiver picker: told the number of chosen receivers when the choice
 * is confirmed.
 */
public interface NoticeSelectWatcher {
	void update(int count);
}
