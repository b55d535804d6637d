/*
 * Compares strings with String.compareTo, by UTF-16 code unit. md5Sign uses it to sort whole
 * "name=value" entries.
 */
package com.baidu.android.pay.cache.impl;

import java.util.Comparator;

/**
 * Comparator of query param's name
 */
class ParamNameComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        return compareNames(o1, o2);
    }

    public int compareNames(String s1, String s2) {
        return s1.compareTo(s2);
    }

}
