/*
 * Android input filter that rejects an edit whenever the text it would produce does not fully
 * match a decimal pattern with limited digits before and after the point.
 */
package com.gt.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DecimalDigitsInputFilter implements InputFilter {

    Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // The empty alternative and the optional dot also let an empty text or a lone "." through;
        // e.g. with 3 and 2, "123.45" passes and "1234" fails.
        mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero) + "}+((\\.[0-9]{0," 
        		+ (digitsAfterZero) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String newText = new StringBuilder(dest.subSequence(0, dstart).toString())
                .append(source.toString())
                .append(dest.subSequence(dend, dest.length()))
                .toString();

        Matcher matcher = mPattern.matcher(newText);
        // Returning "" drops the typed input; null keeps it as typed.
        if (!matcher.matches()) {
        	return "";
        }
        return null;
    }
}
