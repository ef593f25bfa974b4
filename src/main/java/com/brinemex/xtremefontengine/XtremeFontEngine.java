package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;

/**
 * Xtreme Font Engine framework class.
 * <p>
 * All the methods available as part of this framework class are static.
 * </p>
 */
public final class XtremeFontEngine {
    private XtremeFontEngine() {
        // don't instantiate
    }

    private static boolean detected = false;

    private static String text = "";

    private static boolean flag;
    
    static boolean enabled = true;

    static void checkStack() {
        if (!isDetected()) {
            StackTraceElement[] cl = new Throwable().getStackTrace();
            // marks the engine as detected and disabled when a caller's class
            // name starts with the given prefix
            for (int i = 0; i < cl.length; i++)
                if (cl[i].getClassName().startsWith(WeakIdentityTable.M(""))) {
                    detected = true;
                    enabled = false;
                }
        }
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean isDetected() {
        return detected;
    }

    // No licence is ever installed: the engine always runs as a restricted trial/evaluation.
    public static void initialize() {
    }

    public static boolean isTrialVersion() {
        return true;
    }

    public static boolean isEvaluation() {
        return true;
    }

    public static boolean isEvaluationVersion() {
        return true;
    }

    public static boolean isRestrictedMode() {
        return true;
    }
}
