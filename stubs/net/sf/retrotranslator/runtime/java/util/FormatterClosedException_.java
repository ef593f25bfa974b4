// Stand-in for the Retrotranslator runtime's class of that name: only its hidden-string decoder, a pass-through.
package net.sf.retrotranslator.runtime.java.util;

public class FormatterClosedException_ {
	public static String M(String s) {
		return s;
	}
}
