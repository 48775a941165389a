/*
 * Exposes a name and a long time value for an item.
 */
package cn.com.belterix.clover.common.listener;

public interface NameLabel {
	public String getName();
	public long getTime();
}
