/*
 * Looks up exception message text by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package com.brinemex.xtremefontengine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ExceptionMessages {
    private static final String bundleName = "com.brinemex.xtremefontengine.XFEExceptionMessagesBundle"; //$NON-NLS-1$

    private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

    private ExceptionMessages() {}

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A key with no entry comes back wrapped in exclamation marks, so "x" gives "!x!"
            // instead of an exception.
            return '!' + key + '!';
        }
    }
}
