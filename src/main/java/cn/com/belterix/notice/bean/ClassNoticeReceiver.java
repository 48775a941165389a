package cn.com.belterix.notice.bean;

import cn.com.belterix.clover.common.listener.NameLabel;
import cn.com.belterix.clover.common.sort.BaseSort;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.commonlibrary.treeview.LayoutItemType;
import cn.com.belterix.util.PinYinUtils;

import com.iflytek.cyhl.sz.R;

import java.io.Serializable;

/**
 * A person who can receive a notice, listed under a class (or grade) tag. The id the server
 * sends may carry a prefix ("class:uid"); the same person under two tags is one receiver, so
 * equality uses the id without the prefix.
 */
public class ClassNoticeReceiver implements BaseSort, LayoutItemType, NameLabel, Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	private transient String pureId;
	private transient String sortLetters;
	private transient String nameQuanPin;
	private transient String pinYinHeadChar;
	private transient boolean checked;
	private transient boolean showLabel;
	private transient int flag;
	private transient TagItem parent;
	public transient long time;

	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/** Strips the prefix of the id, keeping what follows its last colon. */
	public void initPureId() {
		pureId = id == null || id.indexOf(':') == -1 ? id : id.substring(id.lastIndexOf(':') + 1);
	}

	private String getPureId() {
		if (pureId == null) {
			initPureId();
		}
		return pureId;
	}

	/** The first letter of the name's pinyin, upper case, or "#" when it is not a letter. */
	@Override
	public String getSortLetters() {
		if (sortLetters == null) {
			String head = getPinYinHeadChar();
			String first = head.length() > 0 ? head.substring(0, 1).toUpperCase() : "#";
			sortLetters = first.matches("[A-Z]") ? first : "#";
		}
		return sortLetters;
	}

	public String getNameQuanPin() {
		if (nameQuanPin == null) {
			nameQuanPin = name == null ? "" : PinYinUtils.getPingYin(name).toLowerCase();
		}
		return nameQuanPin;
	}

	public String getPinYinHeadChar() {
		if (pinYinHeadChar == null) {
			pinYinHeadChar = name == null ? "" : PinYinUtils.getPinYinHeadChar(name).toLowerCase();
		}
		return pinYinHeadChar;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public TagItem getParent() {
		return parent;
	}

	public void setParent(TagItem parent) {
		this.parent = parent;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_notice_receiver;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ClassNoticeReceiver)) return false;
		String p = getPureId();
		return p != null && p.equals(((ClassNoticeReceiver) o).getPureId());
	}

	@Override
	public int hashCode() {
		String p = getPureId();
		return p == null ? 0 : p.hashCode();
	}
}
