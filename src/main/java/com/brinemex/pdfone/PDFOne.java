package com.brinemex.pdfone;

/**
 * Licence state of the library. No licence is installed: the library runs as an
 * evaluation (trial) version, always; nothing here can be changed.
 */
final class PDFOne {

	private PDFOne() {
	}

	static boolean isLicensed() {
		return false;
	}

	static boolean isRegistered() {
		return false;
	}

	static boolean isActivated() {
		return false;
	}

	/**
	 * Trial and evaluation are always true, and the three licence checks are always false.
	 */
	static boolean isTrialVersion() {
		return true;
	}

	static boolean isEvaluation() {
		return true;
	}
}
