package com.velrotro.hssy.bean;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ADClickItemTest {

    private static ADClickItem item(int count) {
        ADClickItem item = new ADClickItem();
        item.setCount(count);
        return item;
    }

    @Test
    public void maxValueIsTheFirstItemWithTheMostClicks() {
        ADClickItem first = item(7);
        ADClickItem tie = item(7);
        assertSame(first, ADClickItem.getMaxValue(Arrays.asList(item(3), first, item(0), tie)));
        assertNull(ADClickItem.getMaxValue(new ArrayList<ADClickItem>()));
        assertNull(ADClickItem.getMaxValue(null));
    }
}
