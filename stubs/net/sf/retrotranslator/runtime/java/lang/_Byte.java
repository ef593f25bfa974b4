// Stand-in for the Retrotranslator runtime's _Byte: valueOf over java.lang.Byte.
package net.sf.retrotranslator.runtime.java.lang;

public class _Byte {
	public static Byte valueOf(byte value) {
		return Byte.valueOf(value);
	}
}
