// Stand-in for the JBIG2 decoder library's class of that name: only its hidden-string decoder, a pass-through.
package com.levigo.jbig2.util.log;

public class LoggerFactory {
	public static String j(String s) {
		return s;
	}
}
