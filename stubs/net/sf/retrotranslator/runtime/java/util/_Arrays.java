// Stand-in for the Retrotranslator runtime's _Arrays: its hidden-string decoder (a pass-through) and toString(int[]).
package net.sf.retrotranslator.runtime.java.util;

import java.util.Arrays;

public class _Arrays {
	public static String M(String s) {
		return s;
	}

	public static String toString(int[] values) {
		return Arrays.toString(values);
	}
}
