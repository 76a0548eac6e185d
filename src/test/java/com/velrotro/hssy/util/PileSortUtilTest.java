/*
 * Checks that PileSortUtil.sortByPileAuthority puts the given user's own piles first. Each group,
 * own and others', keeps its original order, and the list is sorted in place.
 */
package com.velrotro.hssy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velrotro.hssy.db.pojo.Pile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PileSortUtilTest {

    @Test
    public void ownPilesComeFirstAndEachGroupKeepsItsOrder() {
        List<Pile> piles = new ArrayList<Pile>();
        for (String[] p : new String[][] {{"f1", "other"}, {"o1", "me"}, {"f2", "other2"}, {"o2", "me"}}) {
            Pile pile = new Pile();
            pile.setId(p[0]);
            pile.setUserid(p[1]);
            piles.add(pile);
        }

        // The first argument may be null here.
        List<Pile> sorted = PileSortUtil.sortByPileAuthority(null, piles, "me");

        // The result is the same list object, so callers holding the input see it reordered.
        assertSame(piles, sorted);
        List<String> ids = new ArrayList<String>();
        for (Pile pile : sorted) {
            ids.add(pile.getId());
        }
        assertEquals(Arrays.asList("o1", "o2", "f1", "f2"), ids);
    }
}
