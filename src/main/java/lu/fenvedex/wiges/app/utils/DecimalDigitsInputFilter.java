/*
 * Input filter that rejects any edit that would leave the field holding something other than an
 * optional minus sign, up to nine integer digits, and an optional point followed by a set number
 * of decimals. Filters for zero to nine decimals are shared from a static array. getDecimalNumber
 * formats a float with the same decimal count.
 */
package lu.fenvedex.wiges.app.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private static final Integer maxBefore = 9;
    private static final Integer defaultDigits = 2;
    /**
     * The index equals the number of decimal places, so getFilter(n) for n from 0 to 9 returns a
     * shared instance.
     */
    public static DecimalDigitsInputFilter[] inputFilters = new DecimalDigitsInputFilter[]{
            new DecimalDigitsInputFilter(maxBefore, 0),
            new DecimalDigitsInputFilter(maxBefore, 1),
            new DecimalDigitsInputFilter(maxBefore, 2),
            new DecimalDigitsInputFilter(maxBefore, 3),
            new DecimalDigitsInputFilter(maxBefore, 4),
            new DecimalDigitsInputFilter(maxBefore, 5),
            new DecimalDigitsInputFilter(maxBefore, 6),
            new DecimalDigitsInputFilter(maxBefore, 7),
            new DecimalDigitsInputFilter(maxBefore, 8),
            new DecimalDigitsInputFilter(maxBefore, 9)
    };

    Pattern mPattern;

    private Integer digitsAfterComma;

    public static DecimalDigitsInputFilter getDefaultFilter() {
        return getFilter(defaultDigits);
    }

    /**
     * Counts of 10 or more get a new filter each call; a negative count throws
     * ArrayIndexOutOfBoundsException.
     */
    public static DecimalDigitsInputFilter getFilter(Integer digits) {
        if (digits >= inputFilters.length) {
            return new DecimalDigitsInputFilter(maxBefore, digits);
        }

        return inputFilters[digits];
    }

    public DecimalDigitsInputFilter(final int digitsBeforeZero, final int digitsAfterZero) {
        this.digitsAfterComma = digitsAfterZero;
        // With 9 and 2 the pattern accepts "-12.34", "-", "12." and the empty string, but rejects
        // "12.345". With 0 decimals, a trailing point alone still matches.
        mPattern = Pattern.compile("(-)?([0-9]{0," + (digitsBeforeZero) + "})((\\.)[0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String newText = source.subSequence(start, end).toString();
        String concatenated;

        // Construct the text that will be displayed as the result
        concatenated = dest.subSequence(0, dstart).toString()
                + newText
                + dest.subSequence(dend, dest.length()).toString();
        // A comma is read as a point so that it passes the same pattern; the field keeps the
        // character as typed.
        concatenated = concatenated.replace(",", ".");

        // Make sure it matches expected pattern
        Matcher matcher = mPattern.matcher(concatenated);
        if (!matcher.matches()) {
            // Returning "" drops the inserted text. A deletion still goes through, because its
            // replacement is already empty.
            return "";
        }

        /* Android still wants to use the source - so we need to return null
           to signify that we are okay with this input */
        return null;
    }

    public String getDecimalNumber(final Float value) {
        if(isNegativeOrZero()) {
            // With no decimals the value is truncated toward zero, so 2.9f gives "2" and -2.9f
            // gives "-2".
            return Integer.valueOf(value.intValue()).toString();
        }

        // String.format uses the default locale, so a comma separator is turned into a point; 3
        // decimals and 1.5f give "1.500".
        return String.format("%." + this.digitsAfterComma + "f", value).replace(",", ".");
    }

    private boolean isNegativeOrZero() {
        return this.digitsAfterComma <= 0;
    }

}
