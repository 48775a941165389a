/*
 * Sorts a list in place using one shared PinyinComparator; a null list is left unchanged.
 */
package cn.com.belterix.clover.common.sort;

import java.util.Collections;
import java.util.List;

public class SortHelper {
	
	private static final PinyinComparator comparator = new PinyinComparator();
	
	public static void sortList(List<? extends BaseSort> list) {
		if(list == null)return;
		Collections.sort(list, comparator);
	}
}
