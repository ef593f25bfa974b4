// Stand-in for the Retrotranslator runtime's _Integer: valueOf over java.lang.Integer.
package net.sf.retrotranslator.runtime.java.lang;

public class _Integer {
	public static Integer valueOf(int value) {
		return Integer.valueOf(value);
	}
}
