package com.brinemex.pdfone;

import java.io.IOException;

/**
 * The AES side of a document's encryption (PasswordDecryptor for 128 bit keys,
 * StandardSecurityHandler for 256 bit keys), held by PdfEncryption.aesCrypto.
 */
interface EncryptionHandler {

	void verifyPassword(PdfStdDocument doc, String password) throws IOException, PdfException;

	/**
	 * objNum and genNum identify the indirect object whose data is being processed.
	 */
	byte[] decrypt(byte[] data, int objNum, int genNum, boolean isEncryption, boolean alwaysUseRC4,
			boolean isString) throws PdfException;

	byte[] encrypt(byte[] data, int objNum, int genNum) throws PdfException;
}
