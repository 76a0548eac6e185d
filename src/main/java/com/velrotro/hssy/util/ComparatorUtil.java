/*
 * Builds a comparator that puts PilePort objects in ascending order of their port sequence
 * numbers.
 */
package com.velrotro.hssy.util;

import com.velrotro.hssy.bean.PilePort;

import java.util.Comparator;

public class ComparatorUtil {
	public static Comparator<PilePort> getPilePortComparator(){
		Comparator<PilePort> comparator = new Comparator<PilePort>() {

			@Override
			public int compare(PilePort lhs, PilePort rhs) {
				
				// The difference sets the order: sequences 2 and 5 give -3, so 2 sorts first.
				return lhs.getPortSequence() - rhs.getPortSequence();
			}
		};
		
		return comparator;
	}
}
