/*
 * Orders SelectContactBean entries by sortletters: the recent-contacts label sorts before every
 * other label and "#" after every other label, while all remaining labels compare as plain
 * strings.
 */
package com.belvitia.utils;

import com.belvitia.bean.SelectContactBean;

import java.util.Comparator;

public class ContactSortComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2) {
		SelectContactBean p1 = (SelectContactBean)o1;
		SelectContactBean p2 = (SelectContactBean)o2;
		return compareSortLetters(p1, p2);
	}
	
	public int compareSortLetters(SelectContactBean p1, SelectContactBean p2) {
		int result = -1;
		if (p1.sortletters.equals(p2.sortletters)) {
			return 0;
		}
		//最近联系人置顶
		if (p1.sortletters.equals("最近联系人")||p2.sortletters.equals("#")) {
			return result;
		} 
		if (p1.sortletters.equals("#")||p2.sortletters.equals("最近联系人")) {
			return 1;
		} 
		result =  p1.sortletters.compareTo(p2.sortletters);
		return result;
	}

}
