/*
 * Stand-in for the host's string helper.
 */
package ctrip.foundation.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
