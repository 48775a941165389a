/*
 * Holds the app's tab configuration as a lazily created singleton. init builds the ordered list of
 * tab keys for the current mode and host. It turns the configured default tab into an index in
 * that list and sets a hide flag for each key found in the configured hide string. Getters then
 * expose these values. After clearInstance, the next getInstance returns a fresh object whose
 * flags are false and whose index is 0 until init runs again.
 */
package cn.com.belterix.clover.common.tab;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.manager.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

	private static final String ID_MSG     = "xiaoxi";
	public static final String ID_JIA_XIAO = "jiaxiao";
	private static final String ID_XUE_QING= "xueqing";
	private static final String ID_STUDY   = "xuexi";
	private static final String ID_APP     = "yingyong";
	private static final String ID_CONTACT = "lianxiren";
	private static final String ID_ME      = "wo";

	/**
	 * Index into the key list built in init, or -1 when the configured default is null or not in
	 * the list.
	 */
	private int     defaultShowTab;
	private boolean hideMsgTab;
	private boolean hideJXTab;
	private boolean hideXQTab;
	private boolean hideStudyTab;
	private boolean hideAppTab;
	private boolean hideContactTab;
	private boolean hideMeTab;

	private static TabManager instance;

	public static TabManager getInstance() {
		if (instance == null) {
			synchronized (TabManager.class) {
				if (instance == null) {
					instance = new TabManager();
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		// The next getInstance creates a new object, which needs init again.
		instance = null;
	}

	public void init(Configs configs) {
		// The key order is fixed: message, one second-tab key, then app, contact and me. For
		// example, a parent host outside XFNormal gives [xiaoxi, xueqing, yingyong, lianxiren,
		// wo], so a default of "yingyong" maps to index 2.
		List<String> keys = new ArrayList<String>();
		keys.add(ID_MSG);
		if (Constants.isXFNormal()) {
			keys.add(ID_JIA_XIAO);
		} else {
			if (AppContext.getInstance().getHost().isParent()) {
				keys.add(ID_XUE_QING);
			} else {
				keys.add(ID_STUDY);
			}
		}
		keys.add(ID_APP);
		keys.add(ID_CONTACT);
		keys.add(ID_ME);
		String defaultTab = configs.getDefaultDisplayTab();
		defaultShowTab = keys.indexOf(defaultTab);
		String hideTab = configs.getHideTab();
		// Matching is substring containment on the raw string, so "xiaoxi,wo" hides both tabs.
		// Hide flags for keys not in this mode's list can still be set. With a null string the
		// flags keep their earlier values.
		if(hideTab!=null){
			hideMsgTab = hideTab.contains(ID_MSG);
			hideJXTab  = hideTab.contains(ID_JIA_XIAO);
			hideStudyTab = hideTab.contains(ID_STUDY);
			hideMeTab = hideTab.contains(ID_ME);
			hideXQTab = hideTab.contains(ID_XUE_QING);
			hideAppTab = hideTab.contains(ID_APP);
			hideContactTab = hideTab.contains(ID_CONTACT);
		}
	}
	
	public boolean isHideMeTab() {
		return hideMeTab;
	}
	
	public boolean isHideJXTab() {
		return hideJXTab;
	}
	public boolean isHideStudyTab() {
		return hideStudyTab;
	}
	public boolean isHideAppTab() {
		return hideAppTab;
	}
	public boolean isHideContactTab() {
		return hideContactTab;
	}
	public boolean isHideMsgTab() {
		return hideMsgTab;
	}
	public boolean isHideXQTab() {
		return hideXQTab;
	}

	public int getDefaultShowTab() {
		return defaultShowTab;
	}
	
	public void setHideJXTab(boolean hideJXTab) {
		this.hideJXTab = hideJXTab;
	}
}
