package com.brinemex.pdfone;

/**
 * Converts lengths between a measurement unit and PDF points (1/72 inch).
 * Units: 1 points, 2 pixels (96 per inch), 3 inches, 4 millimeters; any
 * other value (0 inside the library) is taken as points.
 */
public class PdfMeasurement {

	private PdfMeasurement() {
	}

	/**
	 * Example: 10 mm is 10 * 72 / 25.4 = 28.35 points, and 96 pixels are 72 points.
	 */
	private static double pointsPerUnit(int unit) {
		switch (unit) {
		case 2:
			return 72.0 / 96.0;
		case 3:
			return 72.0;
		case 4:
			return 72.0 / 25.4;
		default:
			return 1.0;
		}
	}

	/**
	 * Returns the value, given in the unit, in points.
	 */
	public static double convertToPdfUnit(int unit, double value) {
		return value * pointsPerUnit(unit);
	}

	/**
	 * Returns the value, given in points, in the unit.
	 */
	public static double convertToMeasurementUnit(int unit, double value) {
		// An unknown unit divides by 1.0, so the value comes back unchanged.
		return value / pointsPerUnit(unit);
	}
}
