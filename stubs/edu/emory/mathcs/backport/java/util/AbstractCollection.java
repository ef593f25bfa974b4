// Stand-in for the backport-util-concurrent class of that name: only its hidden-string decoder, a pass-through.
package edu.emory.mathcs.backport.java.util;

public class AbstractCollection {
	public static String M(String s) {
		return s;
	}
}
