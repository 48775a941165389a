package cn.com.belterix.clover.album.task;

/**
 * Shows that a task is working.
 */
public interface FeedListener {

	void showProgress();

	void close();
}
