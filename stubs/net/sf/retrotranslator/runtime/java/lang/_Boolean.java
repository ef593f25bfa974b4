// Stand-in for the Retrotranslator runtime's _Boolean: parseBoolean over java.lang.Boolean.
package net.sf.retrotranslator.runtime.java.lang;

public class _Boolean {
	public static boolean parseBoolean(String s) {
		return Boolean.parseBoolean(s);
	}
}
