/*
 * Returns true when the default locale's language is neither Chinese nor Japanese.
 */
package com.evvelor.plusebito2CN.tools;

import java.util.Locale;

public class LocaleUtils {
    public static boolean isWestLanguage() {
        return !Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                && !Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());
    }
}
