// Stand-in for the Retrotranslator runtime's _Double: valueOf over java.lang.Double.
package net.sf.retrotranslator.runtime.java.lang;

public class _Double {
	public static Double valueOf(double value) {
		return Double.valueOf(value);
	}
}
