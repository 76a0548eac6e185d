/*
 * Reorders the given list in place, keeping each group's original order, and returns that same
 * list. Piles whose user id equals user_id come first, then all the others.
 */
package com.velrotro.hssy.util;

import android.content.Context;

import com.velrotro.hssy.db.pojo.Pile;

import java.util.ArrayList;
import java.util.List;

public class PileSortUtil {
	public static List<Pile> sortByPileAuthority(Context context, List<Pile> piles, String user_id){
		List<Pile> pilesOwn = new ArrayList<Pile>();
		List<Pile> pilesFamily = new ArrayList<Pile>();
		for (Pile pile : piles) {
			if(pile.getUserid().equals(user_id)){ //查看是否是主人
				pilesOwn.add(pile);
			}else{ //查看是否是家人
				pilesFamily.add(pile);
			}
		}
		// The list is cleared only after both groups are copied out, then refilled with owned
		// piles followed by the rest.
		piles.clear();
		piles.addAll(pilesOwn);
		piles.addAll(pilesFamily);
	    return piles;
	}
}
