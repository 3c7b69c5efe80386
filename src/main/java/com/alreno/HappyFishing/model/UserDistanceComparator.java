package com.alreno.HappyFishing.model;

import java.util.Comparator;

/**
 * 通过用户距离比较用户位置 <br>
 */
public class UserDistanceComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		// The difference is truncated to int. For example, distances 3.7 and 3.2 give 0, so they
		// compare as equal.
		return (int) (o1.getDistance() - o2.getDistance());
	}

}
