// Stand-in for the Retrotranslator runtime's _LinkedList: element() over java.util.LinkedList.
package net.sf.retrotranslator.runtime.java.util;

import java.util.LinkedList;

public class _LinkedList {
	public static Object element(LinkedList list) {
		return list.element();
	}
}
