// Stand-in for the Retrotranslator runtime's _Short: valueOf over java.lang.Short.
package net.sf.retrotranslator.runtime.java.lang;

public class _Short {
	public static Short valueOf(short value) {
		return Short.valueOf(value);
	}
}
