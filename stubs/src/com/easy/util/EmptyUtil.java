// Stands in for the EmptyUtil of the outside "com.easy" utility library (not served by any registry): null-safe
// emptiness checks for text and collections.
package com.easy.util;

import java.util.Collection;

public class EmptyUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean notEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
