/*
 * Opens a URL in an external viewer. The prefix of a system property selects one of three routes:
 * a static method invoked by reflection with the URL, a command built by commandWith, or the first
 * candidate program that a probe command accepts with exit status 0. Any failure, including
 * finding no candidate, ends in a message dialog.
 */
package com.brinemex.pdfone;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BrowserLauncher {

    public static void openURL(String url) {
        String propertyValue = System.getProperty(PdfRect.decryptString(""));
        try {
            if (propertyValue.startsWith(PdfPatternGraphicsState.decrypt(""))) {
                    Class targetClass = Class.forName(PdfRect.decryptString(""));
                    Method targetMethod = targetClass.getDeclaredMethod
                        (PdfPatternGraphicsState.decrypt(""),
                        new Class[] { cachedClass == null ? (cachedClass = BrowserLauncher.loadClass(PdfRect.decryptString(""))) : cachedClass });
                    targetMethod.invoke(null, new Object[] { url });
            } else if (propertyValue.startsWith(PdfPatternGraphicsState.decrypt(""))) {
                Runtime.getRuntime().exec(commandWith(PdfRect.decryptString(""), url));
            } else {
                String browser = null;
                String[] browsers = {
                    PdfPatternGraphicsState.decrypt(""), PdfRect.decryptString(""), PdfPatternGraphicsState.decrypt(""),
                    PdfRect.decryptString(""), PdfPatternGraphicsState.decrypt(""), PdfRect.decryptString("") };
                for (int count = 0; count < browsers.length && browser == null; count++)
                    if (Runtime.getRuntime().exec(new String[] { PdfPatternGraphicsState.decrypt(""), browsers[count] }).waitFor() == 0)
                        browser = browsers[count];
                if (browser == null)
                    throw new Exception(PdfRect.decryptString(""));
                else
                    Runtime.getRuntime().exec(new String[] { browser, url });
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, PdfPatternGraphicsState.decrypt("") + e.getLocalizedMessage());
        }
    }

    /**
     * Splits command on whitespace and attaches argument. With no trailing whitespace the argument
     * is glued to the last token, so "a b" with x gives [a, bx]. "a b " gives [a, b, x], and an
     * empty command gives just [x].
     */
    private static String[] commandWith(String command, String argument) {
        StringTokenizer tokenizer = new StringTokenizer(command);
        int count = tokenizer.countTokens();
        boolean joined = count > 0 && !Character.isWhitespace(command.charAt(command.length() - 1));
        String[] result = new String[joined ? count : count + 1];
        for (int i = 0; tokenizer.hasMoreTokens(); i++)
            result[i] = tokenizer.nextToken();
        if (joined)
            result[result.length - 1] = result[result.length - 1] + argument;
        else
            result[result.length - 1] = argument;
        return result;
    }

    static Class cachedClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as NoClassDefFoundError, with the lookup failure as its
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
    
    private static final String EMPTY = "";
}
