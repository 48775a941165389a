package cn.com.belterix.clover.album.task;

import java.util.Observable;

/**
 * The running tasks of a screen observe this; {@link #cancelAll()} cancels them all.
 */
public class TaskManager extends Observable {

	/** The notification that cancels every observing task. */
	public static final Object CANCEL_ALL = new Object();

	private static final TaskManager instance = new TaskManager();

	public static TaskManager getInstance() {
		return instance;
	}

	public void cancelAll() {
		setChanged();
		notifyObservers(CANCEL_ALL);
		deleteObservers();
	}
}
