/*
 * Looks up display text by key in a resource bundle that is loaded once, for the default locale,
 * when the class is first initialized.
 */
package com.brinemex.xtremefontengine;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class PropertyDescriptions {

    private PropertyDescriptions() {}

    private static final String bundleName = "com.brinemex.xtremefontengine.PropertyDescriptionBundle";
    /**
     * If the bundle cannot be found, getBundle throws here during class initialization, and the
     * class then cannot be used.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault());

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key wrapped in exclamation marks; for example "title"
            // gives "!title!".
            return '!' + key + '!';
        }
    }
}
