// Stand-in for the Retrotranslator runtime's _String: its hidden-string decoder (a pass-through) and contains().
package net.sf.retrotranslator.runtime.java.lang;

public class _String {
	public static String M(String s) {
		return s;
	}

	public static boolean contains(String s, CharSequence part) {
		return s.contains(part);
	}
}
