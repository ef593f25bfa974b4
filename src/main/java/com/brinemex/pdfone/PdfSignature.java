/*
 * Holds the details of a signature (signer name, reason, location, contact info and signing time)
 * behind synchronized getters and setters, so a value written by one thread is seen by a read on
 * another. The four-string constructor fills everything but the signing time, which stays null
 * until setSigningTime is called.
 */
package com.brinemex.pdfone;

import java.util.Date;

/**
 * The signature put into a signature field: who signed, why, where, how to
 * reach the signer and when.
 */
public class PdfSignature {

	PdfFormSignatureField signatureField;
	PdfDocument signedDocument;
	String signerName;
	String reason;
	String location;
	String contactInfo;
	Date signingTime;

	public PdfSignature() {
	}

	public PdfSignature(String signerName, String reason, String location, String contactInfo) {
		this.signerName = signerName;
		this.reason = reason;
		this.location = location;
		this.contactInfo = contactInfo;
	}

	public synchronized String getSignerName() {
		return signerName;
	}

	public synchronized void setSignerName(String signerName) {
		this.signerName = signerName;
	}

	public synchronized String getReason() {
		return reason;
	}

	public synchronized void setReason(String reason) {
		this.reason = reason;
	}

	public synchronized String getLocation() {
		return location;
	}

	public synchronized void setLocation(String location) {
		this.location = location;
	}

	public synchronized String getContactInfo() {
		return contactInfo;
	}

	public synchronized void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	public synchronized Date getSigningTime() {
		return signingTime;
	}

	public synchronized void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	public synchronized PdfFormSignatureField getSignatureField() {
		return signatureField;
	}

	/**
	 * Returns its argument as it is, null included; decodeString and decryptString below do the
	 * same.
	 */
	static String decode(String s) { return s; }

	public static String decodeString(String s) { return s; }

	static String decryptString(String s) { return s; }
}
