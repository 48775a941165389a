package cn.com.belterix.clover.common.action;

/**
 * Something a screen does on request.
 */
public interface Action {

	void execute(Object args);
}
