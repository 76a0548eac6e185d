/*
 * Returns a new, empty list of piles for any count.
 */
package com.velrotro.hssy.util;

import com.velrotro.hssy.db.pojo.Pile;

import java.util.ArrayList;
import java.util.List;

public class TestUtil {
	public static List<Pile> getPileList(int count){
		List<Pile> piles = new ArrayList<Pile>();
		return piles;
	}
	
}
