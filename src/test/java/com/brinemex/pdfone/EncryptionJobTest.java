/*
 * Checks the library's standard security handler against an independent computation of its keys.
 * encryptor builds a PdfEncryption with fixed passwords, permissions and level, and setEncryptor
 * on a document fills its ownerKey, userKey, globalKey and documentID. The tests then recompute
 * these with the JDK's MD5 and RC4 through the md5, rc4, xor and pad helpers. They also replay
 * password setup to check that the stored keys come back for the right passwords but not for wrong
 * ones.
 */
package com.brinemex.pdfone;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class EncryptionJobTest {

	// the padding string of the standard security handler
	private static final byte[] PAD = Arrays.copyOfRange(new BigInteger(
			"0128BF4E5E4E758A4164004E56FFFA01082E2E00B6D0683E802F0CA9FE6453697A", 16).toByteArray(), 1, 33);
	/**
	 * Fed into the file key as four bytes, low byte first.
	 */
	private static final int P = -44;

	/**
	 * Level picks the scheme: 0 gives a 5-byte RC4 key, 1 a 16-byte RC4 key with the extra rounds,
	 * and 2 AES.
	 */
	private static PdfEncryption encryptor(int level) {
		PdfEncryption enc = new PdfEncryption();
		enc.setUserPwd("user");
		enc.setOwnerPwd("owner");
		enc.setPermissions(P);
		enc.setLevel(level);
		return enc;
	}

	@Test
	public void encryptOnSaveStopsThenPasswordsVerify() throws Exception {
		PdfDocument doc = new PdfDocument();
		PdfEncryption enc = encryptor(1);
		doc.setEncryptor(enc);
		assertTrue(doc.isEncrypted());
		try { // save asks getPages for a hidden page range before it reaches writeEncryt
			doc.save(new ByteArrayOutputStream());
			fail();
		} catch (PdfException expected) { }
		// what PdfStdDocument.verifyPassword computes from O, U, P and the file ID
		byte[] u16 = Arrays.copyOf(enc.userKey, 16);
		// check is reused, so each assertion compares against the keys left by the setup call just
		// before it.
		PdfEncryption check = new PdfEncryption();
		check.setupByUserPassword(enc.documentID, ReaderJobTest.bytes("wrong"), enc.ownerKey, P, true);
		// Only the first 16 bytes of a revision 3 U are compared, as the rest is not derived from
		// the password.
		assertFalse(Arrays.equals(u16, Arrays.copyOf(check.userKey, 16)));
		check.setupByOwnerPassword(enc.documentID, ReaderJobTest.bytes("user"), enc.userKey, enc.ownerKey, P, true);
		assertFalse(Arrays.equals(enc.userKey, check.userKey));
		check.setupByOwnerPassword(enc.documentID, ReaderJobTest.bytes("owner"), enc.userKey, enc.ownerKey, P, true);
		assertArrayEquals(enc.userKey, check.userKey);
		check.setupByUserPassword(enc.documentID, ReaderJobTest.bytes("user"), enc.ownerKey, P, true);
		assertArrayEquals(u16, Arrays.copyOf(check.userKey, 16));
		// loading an encrypted file stops in verifyPassword: the /V key is a hidden name
		try {
			new PdfDocument(PdfReader.memoryReader(ReaderJobTest.minimalPdf("/Encrypt << /Filter /Standard /V 2 >> ")));
			fail();
		} catch (NullPointerException expected) { }
	}

	private static byte[] md5(byte[]... parts) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		for (byte[] part : parts) md5.update(part);
		return md5.digest();
	}

	private static byte[] rc4(byte[] key, byte[] data) throws Exception {
		Cipher rc4 = Cipher.getInstance("ARCFOUR");
		rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return rc4.doFinal(data);
	}

	private static byte[] xor(byte[] key, int i) {
		byte[] k = key.clone();
		for (int j = 0; j < k.length; j++) k[j] ^= i;
		return k;
	}

	/**
	 * For example, "user" keeps its 4 bytes and takes the first 28 PAD bytes; a password longer
	 * than 32 characters would make the copy length negative.
	 */
	private static byte[] pad(String password) {
		byte[] p = Arrays.copyOf(ReaderJobTest.bytes(password), 32);
		System.arraycopy(PAD, 0, p, password.length(), 32 - password.length());
		return p;
	}

	// O, file key, U (revisions 2 and 3) and the object key, computed here with the JDK's MD5 and RC4
	@Test
	public void rc4KeysFollowTheStandardSecurityHandler() throws Exception {
		for (int level = 0; level < 2; level++) {
			PdfEncryption enc = encryptor(level);
			new PdfDocument().setEncryptor(enc);
			boolean r3 = level == 1;
			// Level 1 adds 50 MD5 rounds and 19 RC4 passes, each keyed with the key XORed with the
			// pass number i.
			int n = r3 ? 16 : 5;
			byte[] h = md5(pad("owner"));
			for (int k = 0; r3 && k < 50; k++)
				h = md5(h);
			byte[] o = rc4(Arrays.copyOf(h, n), pad("user"));
			for (int i = 1; r3 && i <= 19; i++)
				o = rc4(xor(h, i), o);
			assertArrayEquals(o, enc.ownerKey);
			// The permissions are written as four bytes, low byte first.
			byte[] key = md5(pad("user"), o, new byte[] { (byte) P, (byte) (P >> 8), (byte) (P >> 16), (byte) (P >> 24) },
					enc.documentID);
			for (int k = 0; r3 && k < 50; k++)
				key = md5(Arrays.copyOf(key, n));
			key = Arrays.copyOf(key, n);
			assertArrayEquals(key, enc.globalKey);
			// In revision 3 U is RC4 of a 16-byte MD5, so only that prefix of userKey is checked.
			byte[] u = r3 ? rc4(key, md5(PAD, enc.documentID)) : rc4(key, PAD);
			for (int i = 1; r3 && i <= 19; i++)
				u = rc4(xor(key, i), u);
			assertArrayEquals(u, Arrays.copyOf(enc.userKey, u.length));
			// Object 7 and generation 0 add five bytes before MD5, and the key is cut to n+5
			// bytes, at most 16: 10 for level 0 and 16 for level 1.
			byte[] objectKey = Arrays.copyOf(md5(key, new byte[] { 7, 0, 0, 0, 0 }), Math.min(n + 5, 16));
			byte[] data = ReaderJobTest.bytes("secret");
			assertArrayEquals(rc4(objectKey, data), enc.encrypt(data, 7, 0));
		}
		// AES (level 2) asks for its digest and cipher by hidden names: encrypt fails, and hands back no plain text
		PdfEncryption aes = encryptor(2);
		new PdfDocument().setEncryptor(aes);
		try {
			aes.encrypt(ReaderJobTest.bytes("secret"), 7, 0);
			fail();
		} catch (PdfException expected) { }
	}
}
