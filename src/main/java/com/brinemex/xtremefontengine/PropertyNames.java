/*
 * Looks up strings by key in one resource bundle loaded once for the default locale; a missing key
 * yields the key between exclamation marks, so key foo gives !foo!.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyNames {
    static private final String bundleName = "com.brinemex.xtremefontengine.PropertyNamesBundle";
    private PropertyNames() {
    }
    /**
     * If the bundle cannot be found, getBundle throws here and class initialization fails.
     */
    private static final ResourceBundle bundle =
    ResourceBundle.getBundle(bundleName, Locale.getDefault());

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException ex) {
            StringBuffer buf=new StringBuffer();
            buf.append('!').append(key).append('!');
            return buf.toString();
        }
    }
}
