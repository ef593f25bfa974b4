// Stand-in for the Retrotranslator runtime's _BigDecimal: valueOf and toPlainString over java.math.BigDecimal.
package net.sf.retrotranslator.runtime.java.math;

import java.math.BigDecimal;

public class _BigDecimal {
	public static BigDecimal valueOf(double value) {
		return BigDecimal.valueOf(value);
	}

	public static String toPlainString(BigDecimal value) {
		return value.toPlainString();
	}
}
