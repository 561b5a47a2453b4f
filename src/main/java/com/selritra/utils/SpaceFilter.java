/*
 * Drops an insertion whose text is exactly one space by returning an empty string.
 */
package com.selritra.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 不让空格输入
 */

public class SpaceFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only a lone space matches, so pasted text that contains spaces is kept; returning null
        // leaves the edit unchanged.
        if (source.equals(" ")) return "";
        return null;
    }

}
