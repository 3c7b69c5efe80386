package com.alreno.HappyFishing.model;

import java.util.Comparator;

/**
 * 通过用户距离比较用户位置 <br>
 */
public class UserDistanceComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		// The distances are compared exactly. For example, distances 3.2 and 3.7 give a negative
		// result, so 3.2 sorts first.
		return Double.compare(o1.getDistance(), o2.getDistance());
	}

}
