/*
 * Builds a flat, searchable list of class receivers from the grade tree and filters it by a typed
 * key. refresh must run first: it walks each grade recursively and collects the receivers of leaf
 * tags only. filter then matches the lower-cased key against each receiver's full pinyin, pinyin
 * initials and name.
 */
package com.widget.path;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.notice.bean.ClassNoticeReceiver;
import cn.com.belterix.util.StringUtils;

import com.widget.SelectorSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClassReceiverTextFilter implements SelectorSearchView.TextFilter<ClassNoticeReceiver> {
	/**
	 * Flattened receivers, rebuilt by refresh; filter only reads it.
	 */
	private List<ClassNoticeReceiver> source = new ArrayList<ClassNoticeReceiver>();
	/**
	 * Result list reused across calls: each filter call clears and refills this same instance and
	 * returns it.
	 */
	private List<ClassNoticeReceiver> dscList=new ArrayList<ClassNoticeReceiver>();
	
	public void refresh() {
		source.clear();
		List<TagItem> tagItemList = AppContext.getInstance().getGradeList();
		for (TagItem item : tagItemList) {
			fill(item);
		}
	}
	
	/**
	 * A tag with non-null children is only descended; its own classes are read only when children
	 * is null.
	 */
	private void fill(TagItem item) {
		if (item.getChildren() != null) {
			for(TagItem child : item.getChildren()){
				fill(child);
			}
		} else {
			List<ClassNoticeReceiver> receivers = item.getClazzs();
			if(receivers != null) {
				for (ClassNoticeReceiver r : receivers) {
					// Links each receiver back to the leaf tag it came from.
					r.setParent(item);
					source.add(r);
				}
			}
		}
	}

	@Override
	public List<ClassNoticeReceiver> filter(String key) {
		dscList.clear();
		for (ClassNoticeReceiver item : source) {
			if (filter(item, key)) {
				// Skips receivers already added, compared with equals.
				if (dscList.contains(item))
					continue;
				dscList.add(item);
			}
		}
		return dscList;
	}

	/**
	 * An empty key is left as is; contains("") is true, so every receiver matches.
	 */
	private boolean filter(ClassNoticeReceiver item, String keywords) {
		if (!StringUtils.isEmpty(keywords)) {
			keywords = keywords.toLowerCase(Locale.ENGLISH);
		}
		return	item.getNameQuanPin().contains(keywords) || 
				item.getPinYinHeadChar().contains(keywords) ||
				item.getName().contains(keywords);
	}

}
