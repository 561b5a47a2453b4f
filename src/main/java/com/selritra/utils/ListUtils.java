/*
 * Null-tolerant emptiness checks for any Collection. isNotEmptyList is the exact negation, so null
 * counts as empty in both.
 */
package com.selritra.utils;

import java.util.Collection;

public class ListUtils {

    /**
     * null 也算空
     */
    public static boolean isEmptyList(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyList(Collection<?> list) {
        return !isEmptyList(list);
    }
}
