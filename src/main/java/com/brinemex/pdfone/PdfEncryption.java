/*
 * Derives the entries and keys of the standard security handler and encrypts object data with
 * them. The setup methods fill ownerKey, userKey, documentID and globalKey, either for a new
 * document or for a password being tried. setHashKey then turns globalKey into an object key,
 * setKey loads that key into the RC4 state, and encryptRC4 streams bytes through the state. The
 * RC4 state (state, x, y), key and the MD5 digest are instance fields shared by all these steps.
 * One derivation or encryption must therefore finish before another starts on the same instance,
 * and encrypt holds the lock across its three steps.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Standard security handler of a document: RC4 40 and 128 bit keys are made
 * here, AES 128 bit through PasswordDecryptor and AES 256 bit through
 * StandardSecurityHandler (kept in aesCrypto).
 */
public class PdfEncryption {

	/**
	 * Fills the tail of every password shorter than 32 bytes in padPassword. It is also the input
	 * that setupUserKey encrypts or hashes into the U entry.
	 */
	static final byte[] paddingStr = {
		(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
		(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
		(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
		(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A};

	// 0: RC4 40 bit, 1: RC4 128 bit, 2: AES 128 bit, 3: AES 256 bit
	private int level = 1;
	String ownerPwd = "";
	String userPwd = "";
	int permissions = -4;

	/**
	 * Sized for the RC4 entries; the AES 256 setup replaces both with 48 byte arrays.
	 */
	byte[] ownerKey = new byte[32];
	byte[] userKey = new byte[32];
	/**
	 * Revision 6 entries copied from the StandardSecurityHandler parameters; they stay null until
	 * setupAllKeysForAES256Bit runs.
	 */
	byte[] oeBytes, ueBytes, permsBytes;
	byte[] documentID;
	/**
	 * File key: 5 bytes for 40 bit, or keyLength / 8 bytes for 128 bit; it is set by
	 * setupGlobalEncryptionKey.
	 */
	byte[] globalKey;
	/**
	 * Either 128 or 40. It must be set before ownerHashKey or setupGlobalEncryptionKey runs,
	 * because both size their keys from it.
	 */
	int keyLength;

	/**
	 * Set by the AES setup and verify methods; encrypt hands data to it only when level is 2 or 3.
	 */
	EncryptionHandler aesCrypto;

	// per object key and RC4 state
	byte[] key;
	/**
	 * Number of leading bytes of key that setKey uses, at most 16.
	 */
	int keySize;
	private byte[] state = new byte[256];
	private int x, y;

	/**
	 * One digest reused by every derivation: digest() leaves it reset, and reset() clears any
	 * input left over before a new hash.
	 */
	private MessageDigest md5;

	public PdfEncryption() {
		try {
			// MD5 is an algorithm every Java platform must provide; the catch only turns the
			// checked exception into an unchecked one.
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void setLevel(int level) {
		this.level = level;
	}

	public synchronized int getLevel() {
		return level;
	}

	public synchronized void setOwnerPwd(String ownerPwd) {
		// Null becomes an empty string, so the password getters never return null.
		this.ownerPwd = ownerPwd == null ? "" : ownerPwd;
	}

	public synchronized String getOwnerPwd() {
		return ownerPwd;
	}

	public synchronized void setUserPwd(String userPwd) {
		this.userPwd = userPwd == null ? "" : userPwd;
	}

	public synchronized String getUserPwd() {
		return userPwd;
	}

	public synchronized void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	public synchronized int getPermissions() {
		return permissions;
	}

	/**
	 * The two identifiers of the trailer's ID entry, the ones the keys were
	 * computed with.
	 */
	List getFileID() {
		// The ID is made on first use and then kept, so the trailer and any later key setup use
		// the same bytes.
		if (documentID == null)
			documentID = createDocumentId();
		String id = PdfString.fromBytes(documentID);
		ArrayList list = new ArrayList();
		// Both identifiers are the same string made from documentID.
		list.add(new PdfString(id, true));
		list.add(new PdfString(id, true));
		return list;
	}

	static byte[] createDocumentId() {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		long time = System.currentTimeMillis();
		long mem = Runtime.getRuntime().freeMemory();
		// Mixes clock time, free heap memory, and nanoTime XORed with a fresh object's hash; the
		// MD5 of that text gives a 16 byte ID.
		String s = time + "+" + mem + "+" + (System.nanoTime() ^ new Object().hashCode());
		return digest.digest(s.getBytes());
	}

	byte[] padPassword(byte[] password) {
		byte[] padded = new byte[32];
		// A null password pads to the 32 padding bytes alone.
		if (password == null) {
			System.arraycopy(paddingStr, 0, padded, 0, 32);
		} else {
			// Passwords longer than 32 bytes are cut. Example: a 5 byte password keeps its 5
			// bytes, followed by the first 27 padding bytes.
			int n = Math.min(password.length, 32);
			System.arraycopy(password, 0, padded, 0, n);
			System.arraycopy(paddingStr, 0, padded, n, 32 - n);
		}
		return padded;
	}

	/** Algorithm 3: the O entry from the owner and user passwords. */
	private byte[] computeOwnerKey(byte[] userPad, byte[] ownerPad, boolean strength128Bits) {
		// For 128 bit, keyLength must already be 128 so that ownerHashKey returns 16 bytes.
		byte[] ownerHash = ownerHashKey(ownerPad, strength128Bits);
		byte[] ownerKey = new byte[32];
		prepareKey(ownerHash, 0, ownerHash.length);
		// First pass: the padded user password is encrypted with the owner hash.
		encryptRC4(userPad, 0, 32, ownerKey);
		if (strength128Bits) {
			byte[] mkey = new byte[ownerHash.length];
			// Revision 3 adds 19 passes, where pass i is keyed with each owner hash byte XORed
			// with i. prepareKey restarts the RC4 state on each pass. Encrypting ownerKey into
			// itself works because each byte is read before it is written.
			for (int i = 1; i <= 19; i++) {
				for (int j = 0; j < mkey.length; j++)
					mkey[j] = (byte)(ownerHash[j] ^ i);
				prepareKey(mkey, 0, mkey.length);
				encryptRC4(ownerKey, 0, 32, ownerKey);
			}
		}
		return ownerKey;
	}

	private byte[] ownerHashKey(byte[] ownerPad, boolean strength128Bits) {
		byte[] digest = md5.digest(ownerPad);
		// Example: keyLength 128 gives 16 bytes, and the 40 bit case gives 5.
		int n = strength128Bits ? keyLength / 8 : 5;
		if (strength128Bits) {
			byte[] mkey = new byte[n];
			// Revision 3 rehashes the first n bytes 50 more times before they are taken.
			for (int k = 0; k < 50; k++) {
				System.arraycopy(digest, 0, mkey, 0, n);
				digest = md5.digest(mkey);
			}
		}
		byte[] ownerHash = new byte[n];
		System.arraycopy(digest, 0, ownerHash, 0, n);
		return ownerHash;
	}

	/** Algorithm 2: the file key. */
	private void setupGlobalEncryptionKey(byte[] documentID, byte[] userPad, byte[] ownerKey,
			int permissions, boolean strength128Bits, boolean encryptMetadata) {
		this.documentID = documentID;
		this.ownerKey = ownerKey;
		this.permissions = permissions;
		int n = strength128Bits ? keyLength / 8 : 5;
		// Drops any input an earlier call left before the file key hash is built.
		md5.reset();
		md5.update(userPad);
		md5.update(ownerKey);
		// Permissions go in low byte first: -4 gives FC FF FF FF.
		byte[] ext = new byte[4];
		ext[0] = (byte)permissions;
		ext[1] = (byte)(permissions >> 8);
		ext[2] = (byte)(permissions >> 16);
		ext[3] = (byte)(permissions >> 24);
		md5.update(ext, 0, 4);
		// A null documentID is left out of the hash.
		if (documentID != null)
			md5.update(documentID);
		// When metadata stays unencrypted, four 0xFF bytes are added to the hash.
		if (!encryptMetadata)
			md5.update(new byte[] {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF});
		byte[] digest = md5.digest();
		globalKey = new byte[n];
		// For 128 bit, the first n bytes are rehashed 50 times before the key is copied out.
		if (strength128Bits) {
			byte[] mkey = new byte[n];
			for (int k = 0; k < 50; k++) {
				System.arraycopy(digest, 0, mkey, 0, n);
				digest = md5.digest(mkey);
			}
		}
		System.arraycopy(digest, 0, globalKey, 0, n);
	}

	/** Algorithms 4 and 5: the U entry. */
	private void setupUserKey(boolean strength128Bits) {
		if (strength128Bits) {
			md5.reset();
			md5.update(paddingStr);
			// Revision 3 hashes the padding bytes with the documentID field.
			// setupGlobalEncryptionKey must therefore run first, since it stores that field and
			// globalKey.
			byte[] digest = md5.digest(documentID == null ? new byte[0] : documentID);
			userKey = new byte[32];
			System.arraycopy(digest, 0, userKey, 0, 16);
			// The 16 byte hash is encrypted with the file key, then 19 more passes are keyed with
			// the file key XORed with 1 to 19.
			prepareKey(globalKey, 0, globalKey.length);
			encryptRC4(userKey, 0, 16, userKey);
			byte[] mkey = new byte[globalKey.length];
			for (int i = 1; i <= 19; i++) {
				for (int j = 0; j < mkey.length; j++)
					mkey[j] = (byte)(globalKey[j] ^ i);
				prepareKey(mkey, 0, mkey.length);
				encryptRC4(userKey, 0, 16, userKey);
			}
			// Only the first 16 bytes carry the result; the remaining 16 are zero.
			for (int k = 16; k < 32; k++)
				userKey[k] = 0;
		} else {
			userKey = new byte[32];
			// Revision 2: the 32 padding bytes RC4-encrypted with the file key fill the whole U
			// entry.
			prepareKey(globalKey, 0, globalKey.length);
			encryptRC4(paddingStr, 0, 32, userKey);
		}
	}

	/**
	 * Makes O, U and the file key for a new document (RC4; strength128Bits
	 * selects revision 3 with a 128 bit key, otherwise revision 2 with 40 bits).
	 */
	void setupAllKeys(byte[] userPassword, byte[] ownerPassword, int permissions,
			boolean strength128Bits) {
		setupAllKeys(userPassword, ownerPassword, permissions, strength128Bits, true);
	}

	private void setupAllKeys(byte[] userPassword, byte[] ownerPassword, int permissions,
			boolean strength128Bits, boolean encryptMetadata) {
		// An owner password that is null or empty falls back to the user password.
		if (ownerPassword == null || ownerPassword.length == 0)
			ownerPassword = userPassword;
		// Must come before computeOwnerKey, whose hash length is read from keyLength.
		keyLength = strength128Bits ? 128 : 40;
		byte[] userPad = padPassword(userPassword);
		byte[] ownerPad = padPassword(ownerPassword);
		byte[] ownerKey = computeOwnerKey(userPad, ownerPad, strength128Bits);
		// An existing documentID is reused, so the keys match the ID that getFileID returns.
		if (documentID == null)
			documentID = createDocumentId();
		setupGlobalEncryptionKey(documentID, userPad, ownerKey, permissions, strength128Bits,
				encryptMetadata);
		// The U entry is made from globalKey, so it must follow the file key.
		setupUserKey(strength128Bits);
	}

	/** The RC4 key derivation of revision 4 with AES as the cipher (AESV2). */
	void setupAllKeysForAES128Bit(byte[] userPassword, byte[] ownerPassword, int permissions,
			boolean encryptMetadata) throws PdfException {
		// Level 2 makes encrypt route data to the PasswordDecryptor stored in aesCrypto.
		level = 2;
		PasswordDecryptor decryptor = new PasswordDecryptor(this);
		aesCrypto = decryptor;
		decryptor.setupAllKeys(userPassword, ownerPassword, permissions, encryptMetadata);
	}

	/** Revision 6 entries (U, O, UE, OE, Perms) through StandardSecurityHandler. */
	void setupAllKeysForAES256Bit(String userPassword, String ownerPassword, int permissions)
			throws PdfException {
		level = 3;
		// Same fallback as in the RC4 setup: a missing owner password takes the user password.
		if (ownerPassword == null || ownerPassword.length() == 0)
			ownerPassword = userPassword;
		this.permissions = permissions;
		StandardSecurityHandler handler = new StandardSecurityHandler(this);
		aesCrypto = handler;
		handler.setupAllKeys(userPassword, ownerPassword, permissions);
		EncryptionParams params = handler.encryptDictInfo;
		// The handler's arrays must hold at least 48 bytes, or System.arraycopy throws.
		userKey = new byte[48];
		System.arraycopy(params.userPassword, 0, userKey, 0, 48);
		ownerKey = new byte[48];
		System.arraycopy(params.ownerPassword, 0, ownerKey, 0, 48);
		ueBytes = params.ueBytes;
		oeBytes = params.oeBytes;
		permsBytes = params.permsBytes;
		if (documentID == null)
			documentID = createDocumentId();
	}

	/** Algorithm 6: keys from a password tried as the user password. */
	void setupByUserPassword(byte[] documentID, byte[] userPassword, byte[] ownerKey,
			int permissions, boolean strength128Bits) {
		// Sizes the key before setupGlobalEncryptionKey reads keyLength.
		keyLength = strength128Bits ? 128 : 40;
		// The file key is made as if the tried password were the user password, with metadata
		// always treated as encrypted.
		setupGlobalEncryptionKey(documentID, padPassword(userPassword), ownerKey, permissions,
				strength128Bits, true);
		setupUserKey(strength128Bits);
	}

	/** Algorithm 7: keys from a password tried as the owner password. */
	void setupByOwnerPassword(byte[] documentID, byte[] ownerPassword, byte[] userKey,
			byte[] ownerKey, int permissions, boolean strength128Bits) {
		keyLength = strength128Bits ? 128 : 40;
		// The tried password is hashed as an owner password, and that hash is then used to undo
		// the O entry and recover the padded user password.
		byte[] ownerHash = ownerHashKey(padPassword(ownerPassword), strength128Bits);
		byte[] userPad = new byte[32];
		if (strength128Bits) {
			System.arraycopy(ownerKey, 0, userPad, 0, 32);
			byte[] mkey = new byte[ownerHash.length];
			// The passes of computeOwnerKey are run backwards, from i = 19 down to 0. Pass 0 uses
			// the plain owner hash, and each pass decrypts userPad in place.
			for (int i = 19; i >= 0; i--) {
				for (int j = 0; j < mkey.length; j++)
					mkey[j] = (byte)(ownerHash[j] ^ i);
				prepareKey(mkey, 0, mkey.length);
				encryptRC4(userPad, 0, 32, userPad);
			}
		} else {
			prepareKey(ownerHash, 0, ownerHash.length);
			// Revision 2: one RC4 pass over the O entry gives the padded user password.
			encryptRC4(ownerKey, 0, 32, userPad);
		}
		// Stores the given documentID, ownerKey and permissions in the fields, then makes the file
		// key from the recovered user password.
		setupGlobalEncryptionKey(documentID, userPad, ownerKey, permissions, strength128Bits, true);
		setupUserKey(strength128Bits);
		// past the first 16 bytes the U entry of revision 3 is arbitrary
		if (strength128Bits && userKey != null && this.userKey.length == 32)
			System.arraycopy(userKey, 16, this.userKey, 16, 16);
	}

	public void verifyPasswordUsingAES128Bit(PdfStdDocument document, String password)
			throws IOException, PdfException {
		PasswordDecryptor decryptor = new PasswordDecryptor(this);
		// aesCrypto and level are set before verifying, so later calls to encrypt use this same
		// handler.
		aesCrypto = decryptor;
		level = 2;
		decryptor.verifyPassword(document, password);
	}

	public void verifyPasswordUsingAES256Bit(PdfStdDocument document, String password)
			throws IOException, PdfException {
		StandardSecurityHandler handler = new StandardSecurityHandler(this);
		// As with AES 128, the handler is kept in aesCrypto and level is set before verifying.
		aesCrypto = handler;
		level = 3;
		handler.verifyPassword(document, password);
	}

	/** The key of one object (algorithm 1) from the file key. */
	void setHashKey(int number, int generation) {
		// Clears earlier input. The three low bytes of the object number and the two low bytes of
		// the generation follow globalKey, low byte first; for example, object 10 generation 0
		// gives 0A 00 00 00 00.
		md5.reset();
		byte[] extra = new byte[5];
		extra[0] = (byte)number;
		extra[1] = (byte)(number >> 8);
		extra[2] = (byte)(number >> 16);
		extra[3] = (byte)generation;
		extra[4] = (byte)(generation >> 8);
		md5.update(globalKey);
		md5.update(extra);
		key = md5.digest();
		// Example: a 5 byte file key gives 10; a 16 byte key gives 21, which is capped to the 16
		// bytes MD5 yields.
		keySize = Math.min(globalKey.length + 5, 16);
	}

	/** Starts RC4 with the object key made by setHashKey. */
	void setKey() {
		prepareKey(key, 0, keySize);
	}

	/**
	 * RC4 key schedule over len bytes of k starting at off, cycling through them. It resets x and
	 * y, so each call starts a new keystream.
	 */
	private void prepareKey(byte[] k, int off, int len) {
		for (int i = 0; i < 256; i++)
			state[i] = (byte)i;
		x = 0;
		y = 0;
		int i1 = 0, i2 = 0;
		for (int i = 0; i < 256; i++) {
			i2 = ((k[i1 + off] & 0xff) + (state[i] & 0xff) + i2) & 0xff;
			byte t = state[i];
			state[i] = state[i2];
			state[i2] = t;
			i1 = (i1 + 1) % len;
		}
	}

	/**
	 * XORs keystream from the shared state into dataOut. x, y and state carry over between calls,
	 * so consecutive calls continue one stream. dataIn and dataOut may be the same array.
	 */
	private void encryptRC4(byte[] dataIn, int off, int len, byte[] dataOut) {
		int length = len + off;
		for (int k = off; k < length; k++) {
			x = (x + 1) & 0xff;
			y = ((state[x] & 0xff) + y) & 0xff;
			byte t = state[x];
			state[x] = state[y];
			state[y] = t;
			dataOut[k] = (byte)(dataIn[k] ^ state[((state[x] & 0xff) + (state[y] & 0xff)) & 0xff]);
		}
	}

	/** RC4 in place with the state of the given encryption (after setKey). */
	static void decryptRC4(byte[] data, int off, int len, PdfEncryption encryption) {
		// Encrypting again decrypts, since RC4 XORs the same keystream.
		encryption.encryptRC4(data, off, len, data);
	}

	/**
	 * Encrypts the bytes of a string or stream of the given object: RC4 with the
	 * object key, or AES through aesCrypto.
	 */
	synchronized byte[] encrypt(byte[] data, int objNum, int genNum) throws PdfException {
		// Levels 0 and 1, or an AES level with no handler set, go to RC4.
		if ((level == 2 || level == 3) && aesCrypto != null)
			return aesCrypto.encrypt(data, objNum, genNum);
		// A new array is returned and data is left unchanged; each call restarts the keystream
		// from a fresh object key.
		byte[] out = new byte[data.length];
		setHashKey(objNum, genNum);
		setKey();
		encryptRC4(data, 0, data.length, out);
		return out;
	}
}
