package org.valrolor.xml.valitool;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/** This class hides away some bloat from the main class. */

class Helpers_Internals {

    public static ResourceBundle RESOURCES;

    private static final Logger LOG = Logger.getLogger(Helpers_Globals.class.getName());

    // Suppress default CTOR
    private Helpers_Internals() { }

    /**
     * HALF_UP to two decimals: 2.345 becomes 2.35 and 2.344 becomes 2.34.
     */
    public static BigDecimal Runden2(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * UP rounds away from zero whenever digits are dropped: 2.341 becomes 2.35 and -2.341 becomes
     * -2.35.
     */
    public static BigDecimal Runden2PI(BigDecimal d) {
        return d.setScale(2, RoundingMode.UP);
    }

    /**
     * DOWN cuts toward zero: 2.349 becomes 2.34 and -2.349 becomes -2.34.
     */
    public static BigDecimal Runden2NI(BigDecimal d) {
        return d.setScale(2, RoundingMode.DOWN);
    }

    public static BigDecimal Runden4(BigDecimal d) {
        return d.setScale(4, RoundingMode.HALF_UP);
    }

    public static boolean checkGS1NumberCheckDigit(String string) {
        // The check digit is calculated as follows:
        //
        // Positions are counted from the right, the check digit being the 1st.
        // Sum the digits at the even-numbered positions (i.e., 2nd, 4th, 6th, etc.) and multiply the result by 3.
        // Add the digits at the odd-numbered positions (i.e., 3rd, 5th, etc.) to the result.
        // Subtract the total from the next higher number ending in 0; this is your check digit.

        if (!string.matches("\\d+")) {
            // An empty string fails the pattern too, so it returns false.
            return false;
        }

        int sumEven = 0;
        int sumOdd = 0;

        // The last digit is the check digit itself, so it is left out of the sums.
        for (int i = 0; i < string.length() - 1; i++) {
            int value = Integer.parseInt(string.substring(i, i + 1));
            if ((string.length() - i) % 2 == 0) {
                sumEven += value;
            } else {
                sumOdd += value;
            }
        }

        int sum = (sumEven * 3) + sumOdd;
        // This rounds up to the next multiple of ten: a sum of 57 gives 60 - 57 = 3, and a sum of
        // 60 gives 0.
        int checkDigit = (int) (Math.ceil(sum / 10.0) * 10 - sum);

        return Integer.parseInt(string.substring(string.length() - 1)) == checkDigit;

    }

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance.
     */
    private static final ThreadLocal<DateFormat> dateFormatThreadLocal = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMdd"));

    protected static int compareDateWithoutTime(GregorianCalendar value1, GregorianCalendar value2)  {
        DateFormat dateFormat = dateFormatThreadLocal.get();

        String string1 = dateFormat.format(value1.getTime());
        String string2 = dateFormat.format(value2.getTime());

        // yyyyMMdd strings sort in date order, so only the sign matters. Both dates are formatted
        // in the format's default time zone, not in the calendars' own zones.
        return string1.compareTo(string2);
    }

    protected static BigDecimal getDaysBetween(GregorianCalendar value1, GregorianCalendar value2) {
        LocalDate start = value1.toZonedDateTime().toLocalDate();
        LocalDate end   = value2.toZonedDateTime().toLocalDate();
        // The count includes both ends: the same day gives 1 and consecutive days give 2. An end
        // one day before the start gives 0.
        return new BigDecimal(ChronoUnit.DAYS.between(start, end) + 1);
    }
}
