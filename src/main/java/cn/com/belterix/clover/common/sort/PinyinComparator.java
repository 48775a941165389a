/*
 * Orders items by their sort letters. When both items are User objects, a user with id 10 goes
 * ahead of every other user.
 */
package cn.com.belterix.clover.common.sort;

import cn.com.belterix.contact.bean.User;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BaseSort> {
	@Override
	public int compare(BaseSort lhs, BaseSort rhs) {
		int result;
		if (lhs instanceof User && rhs instanceof User) {
			User lUser = (User) lhs;
			User rUser = (User) rhs;
			// The user with id 10 is always placed first
			if (lUser.getUserId() == 10 && ((User) rhs).getUserId() == 10) {
				result = 0;
			} else if(lUser.getUserId() == 10) {
				result=-1;
			} else if(rUser.getUserId() == 10) {
				result=1;
			}
			else {
				// Uses plain String order, comparing character codes, so "A" comes before "B" and
				// uppercase letters come before lowercase.
				result =lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		} else {
			result =lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
		
		return result;
	}
}
