/*
 * Formats a number with no decimals, no grouping and US symbols.
 */
package com.daltelor.kfc.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats prices as whole dinars.
 */
public class NumberFormatter {

    /**
     * Rounds half to even: 420.5 gives "420" and 421.5 gives "422".
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
