// Stand-in for the JBIG2 decoder library's class of that name: only its hidden-string decoder, a pass-through.
package com.levigo.jbig2.decoder.arithmetic;

public class ArithmeticIntegerDecoder {
	public static String M(String s) {
		return s;
	}
}
