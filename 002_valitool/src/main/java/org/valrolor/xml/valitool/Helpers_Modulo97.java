package org.valrolor.xml.valitool;

import java.math.BigInteger;

/**
 * Abstract with a private constructor, so it is used only through its static methods.
 */
abstract class Helpers_Modulo97 {
    private static final BigInteger NINETY_SEVEN = new BigInteger("97");

    /**
     * Calculates the modulo 97 checksum. The first four characters are moved to the end before calculating.
     * @param rawString the alphanumeric string to calculate the checksum
     * @return the checksum. zero for null input, input with fewer than five non-space characters or a character other than a letter, digit or space
     */
    public static int checksum(final CharSequence rawString) {
        // A null string, or one with fewer than five non-space characters, gives 0 without any
        // conversion.
        if (rawString == null || !atLeastFiveNonSpaceCharacters(rawString)) return 0;
        // Each letter expands to two digits, so twice the input length always fits.
        char[] chars = new char[rawString.length() * 2];
        // The inner call writes everything from index 4 onward first. The outer call then appends
        // the first four characters, which moves them to the end.
        int length = transform(rawString, 0, 4, chars, transform(rawString, 4, rawString.length(), chars, 0));
        // The digit string can exceed the range of long, so BigInteger does the remainder.
        return length < 0 ? 0 : new BigInteger(new String(chars, 0, length)).remainder(NINETY_SEVEN).intValue();
    }

    /**
     * Calculates the check digits of a string whose check digit positions hold "00".
     * @param addressString The complete string, with the placeholder check digits "00" in character positions 2 and 3
     * @return The new check digits, or zero if the input is null, too short or has no "00" placeholder
     */
    public static int calculateCheckDigits(final CharSequence addressString) {
        if (addressString == null || addressString.length() < 5 || addressString.charAt(2) != '0' || addressString.charAt(3) != '0') {
            return 0;
        }

        int checksum = checksum(addressString);

        // The remainder lies between 0 and 96, so the result lies between 2 and 98. A checksum of
        // 30 gives 68.
        return 98 - checksum;
    }

    /**
     * Verifies the check digits of the given string.
     * @param addressString the complete string including its check digits
     * @return Whether the modulo 97 checksum equals 1
     */
    public static boolean verifyCheckDigits(final CharSequence addressString) {
        // Correct check digits leave a remainder of exactly 1.
        return checksum(addressString) == 1;
    }

    // Converts digits and letters (A=10 ... Z=35) into a digit string; spaces are skipped, other characters yield -1, as does a bufferIndex of -1
    @SuppressWarnings("DuplicatedCode")
    private static int transform(final CharSequence src, final int startIndex, final int endIndex, final char[] dst, final int bufferIndex) {
        int j = bufferIndex;
        for (int i = startIndex; j >= 0 && i < endIndex; i++) {
            final char c = src.charAt(i);
            if (c >= '0' && c <= '9') {
                dst[j++] = c;
                continue;
            }

            if (c >= 'A' && c <= 'Z') {
                // A letter becomes two digits: A gives "10" and Z gives "35".
                final int convertedChar = c - 'A' + 10;
                dst[j++] = (char)('0' + convertedChar / 10);
                dst[j++] = (char)('0' + convertedChar % 10);
                continue;
            }

            // Lowercase letters map the same way as uppercase ones.
            if (c >= 'a' && c <= 'z') {
                final int convertedChar = c - 'a' + 10;
                dst[j++] = (char)('0' + convertedChar / 10);
                dst[j++] = (char)('0' + convertedChar % 10);
                continue;
            }

            if (c == ' ') continue;
            return -1;
        }
        return j;
    }

    private static boolean atLeastFiveNonSpaceCharacters(final CharSequence s) {
        int needed = 5;
        final int len = s.length();
        // The loop stops as soon as five non-space characters have been seen.
        for (int i = 0; needed > 0 && i < len; i++) {
            if (s.charAt(i) != ' ') {
                needed--;
            }
        }
        return needed == 0;
    }

    private Helpers_Modulo97() {}
}
