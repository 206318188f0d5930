/*
 * Two static string checks for form input: a blank test that trims first, and a mobile-number
 * pattern that also rejects null.
 */
package syletra.sknewmedia.util;

public class ValidateUtil {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMoblie(String str) {
        return str != null && str.matches("^1[3-9][0-9]{9}$");
    }
}
