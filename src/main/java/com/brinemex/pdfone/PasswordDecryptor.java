/*
 * Checks a password against a document's encryption parameters and then decrypts and encrypts
 * object data with the key it yields. verifyPassword loads a crypto provider and reads
 * EncryptionParams. It then tries the password as the owner password through tryPassword and, if
 * that fails, as the user password through isUserPasswordValid; if both fail it throws. The key
 * field is shared: computeEncryptionKey, computeHash and the XOR loops overwrite it, and decrypt
 * reads it. The order of those calls therefore decides which key decrypt uses.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class PasswordDecryptor implements EncryptionHandler{
	protected String passwordProvidedByUser="";
	/**
	 * key is the current working key; passwordBytes is the password that computeEncryptionKey and
	 * computeHash pad and hash.
	 */
	private byte[] key,passwordBytes;
	private EncryptionParams params;

	/**
	 * decryptCipher is set back to null at the end of each decrypt call, while encryptCipher is
	 * kept and re-initialised across encrypt calls.
	 */
	private Cipher decryptCipher,
	encryptCipher;

	private PdfEncryption encryptionDict;
	// Load the Crypto provider class on demand only
	private boolean providerLoaded = false;

	private static final String EMPTY_STRING = "";

	/**
	 * Shared random source for the 16-byte initialization vectors that encrypt prepends.
	 */
	private static final SecureRandom ivRandom = new SecureRandom();

	/**
	 * providerLoaded makes registration happen at most once per instance. A missing provider class
	 * is not an error, and the platform's providers are used instead. Any other failure is
	 * rethrown as PdfException and leaves the flag false, so the next call retries.
	 */
	private synchronized void loadCryptoProvider() throws PdfException{
		if (providerLoaded)
			return;
		String providerName = PdfSearchItem.decodeString("");
		try {
			Class provider;
			try {
				provider =
					Class.forName(providerName);

			} catch (ClassNotFoundException cnfe2) {
				// the JDK's own provider serves
				providerLoaded = true;
				return;
			}
			Security.addProvider((Provider)(provider.newInstance()));
			
			providerLoaded = true;

		}catch(Exception e){
			throw new PdfException(e.getMessage());
		}
	}

	public PasswordDecryptor(PdfEncryption enc){
		encryptionDict = enc;
	}

	/**
	 * Treats the password as the owner password and derives a key from it. It decrypts the owner
	 * entry twenty times with the key XOR-ed by 19 down to 0 and tests the result as the user
	 * password. On failure, passwordBytes and key are restored from the given password.
	 */
	private boolean tryPassword(String password) throws PdfException{
		passwordBytes = PdfString.toBytes(password);
		final byte[] userPswd = passwordBytes;
		byte[] encryptedTemp = new byte[params.length];
		byte[] prevEncryption = (byte[])params.ownerPassword.clone();

		computeEncryptionKey();
		byte[] keyTemp = (byte[])key.clone();
		// The XOR loop uses cfmStmLength only for revision 4 with a stream filter name; otherwise
		// it uses params.length.
		int lengthIter = params.length;
		if(params.r == 4)
			if(params.stmFName == null)
				lengthIter = params.length;
			else
				lengthIter = params.cfmStmLength;

		// Decrypt the owner entry with keys derived by XOR-ing the key with 19 down to 0
		encryptedTemp = new byte[lengthIter];
		for(int i = 19;i>=0;i--){
			for(int j = 0;j<lengthIter;j++)
				encryptedTemp[j] = (byte)(keyTemp[j] ^ i);
			key = encryptedTemp;
			prevEncryption = decrypt(prevEncryption,0,0,false,true,false);
		}

		// The decrypted owner entry becomes the candidate user password for the next key
		// computation.
		passwordBytes = prevEncryption;
		computeEncryptionKey();
		boolean decrypted = isUserPasswordValid();
		if (!decrypted){
			passwordBytes = userPswd;
			computeEncryptionKey();
		}
		return decrypted;
	}
	/**
	 * Derives key from computeHash, hashes the padding string followed by the document ID bytes,
	 * and encrypts that digest with the key and then with the key XOR-ed by 1 through 19. It
	 * compares the first 16 bytes with the user entry, and key is restored to the computeHash
	 * result before returning.
	 */
	private boolean isUserPasswordValid() throws PdfException{
		byte[] randombytes = new byte[32];
		for(int i=0;i<32;i++)
			randombytes[i] = PdfEncryption.paddingStr[i];
		byte[] randomClone = (byte[])randombytes.clone();

		byte[] encryptedTemp = new byte[32];
		int len   = params.length;
		if(params.r == 4)
			if(params.stmFName != null)
				len = params.cfmStmLength;
		key = computeHash(params.ownerPassword,params.p,params.ID);
		byte[] test = (byte[])key.clone();
		MessageDigest digest = null;
		try{
			digest = MessageDigest.getInstance(PdfSearchItem.decodeString(""));
		}catch (Exception e){
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString(""))+PdfSearchItem.decodeString("")+e);
		}
		digest.update(randomClone);

		byte[] tempDigest = digest.digest(params.IDBytes);
		// isEncryption and alwaysUseRC4 are true and objNum is 0, so the first pass uses the key
		// directly in encrypt mode with the default cipher.
		tempDigest = decrypt(tempDigest,0,0,true,true,false);
		byte[] tempEncrypt = new byte[len];
		for(int i=1;i<=19;i++){

			for(int j=0;j<len;j++)
				tempEncrypt[j] = (byte)(test[j] ^ i);
			key = tempEncrypt;
			tempDigest = decrypt(tempDigest,0,0,true,true,false);
		}
		key = test;
		// Only the first 16 bytes are compared; setting i to the user entry's length exits the
		// loop at the first mismatch.
		byte[] toCompareBuf = new byte[32];
		System.arraycopy(tempDigest,0,toCompareBuf,0,16);
		System.arraycopy(randombytes,0,toCompareBuf,16,16);
		boolean valid =true;
		for(int i=0;i<toCompareBuf.length/2;i++){	//User Password validation
			if(params.userPassword[i] != toCompareBuf[i]){
				valid = false; i = params.userPassword.length;
			}
		}
		return valid;
	}

	/**
	 * Delegates key setup to the encryption dictionary and adopts its global key as this handler's
	 * key.
	 */
	protected synchronized void setupAllKeys(byte[] userPassword, byte[] ownerPassword,int permissions, boolean encryptMetaData) throws PdfException{
		loadCryptoProvider();
		encryptionDict.setupAllKeys(userPassword, ownerPassword, permissions, encryptMetaData);
		key = encryptionDict.globalKey;
	}

	public byte[] decrypt(byte[] data,int objNum, int genNum,boolean isEncryption, boolean alwaysUseRC4, boolean isString) throws PdfException{
		int keyLength = this.params.length;
		String algorithm = PdfSearchItem.decodeString("");
		String algorithmSpec = PdfSearchItem.decodeString("");
		boolean isAesCipher = false;
		IvParameterSpec ivPmtrSpec = null;
		PdfDict cfEntry = null;
		String cfName=null;
		if(!isString){
			cfEntry = this.params.cfForStm;
			cfName = this.params.stmFName == null ? null : this.params.stmFName.getString();
		}else{
			cfEntry = this.params.cfForStr;
			cfName = this.params.strFName == null ? null : this.params.strFName.getString();

		}
		boolean isIdentity = false;

		// With no filter dictionary but a filter name equal to the decoded string, data is
		// returned unchanged; alwaysUseRC4 skips both this shortcut and the AES branch.
		if(!alwaysUseRC4 && cfEntry == null && cfName != null && cfName.equals(PdfSearchItem.decodeString("")))
			isIdentity = true;
		if(isIdentity)
			return data;

		if(cfEntry != null){
			keyLength = this.params.cfmStmLength;
			String cryptFilterMeth = this.params.cfmName.getName();
			if(cryptFilterMeth != null && cryptFilterMeth.equals(PdfSearchItem.decodeString(""))&& !alwaysUseRC4){
				this.decryptCipher=null;
				if(isEncryption)
					algorithm = EMPTY_STRING;
				else if(isString)
					algorithm = EMPTY_STRING;
				else
					algorithm = PdfSearchItem.decodeString("");
				algorithmSpec = "AES";
				isAesCipher = true;
				// The first 16 bytes hold the initialization vector
				byte[] uid = new byte[16];
				System.arraycopy(data,0,uid,0,16);
				ivPmtrSpec = new IvParameterSpec(uid);
				byte[] temp = new byte[data.length-16];
				System.arraycopy(data,16,temp,0,(data.length-16));
				data=temp;
				if((data.length&0x0f)>0){
					temp = new byte[data.length+16 -(data.length&0x0f)];
					System.arraycopy(data,0,temp,0,data.length);
					data=temp;
				}
			}
		}

		// For objNum > 0, three object-number bytes and two generation bytes are appended low byte
		// first. Example: object 0x012345 with generation 0 adds 45 23 01 00 00. key must hold at
		// least keyLength bytes.
		byte[] newkey = new byte[keyLength];
		if(objNum >0)
			newkey = new byte[keyLength+5];
		System.arraycopy(key,0,newkey,0,keyLength);


		try {
			if(objNum > 0){
				newkey[keyLength] = (byte)(objNum & 0xff);
				newkey[keyLength+1] = (byte)(objNum >> 8 & 0xff);
				newkey[keyLength+2] = (byte)(objNum >> 16 & 0xff);

				newkey[keyLength+3] = (byte)(genNum & 0xff);
				newkey[keyLength+4] = (byte)((genNum >> 8) & 0xff);
			}
			// The cipher key is at most 16 bytes: a 5-byte key plus 5 extension bytes gives 10,
			// while a 16-byte key plus 5 gives 16.
			byte[] digest = new byte[Math.min(newkey.length, 16)];

			if(objNum > 0){
				MessageDigest messageDigest = MessageDigest.getInstance(PdfSearchItem.decodeString(""));
				messageDigest.update(newkey);
				if(isAesCipher && keyLength >= 16){
					byte[] salt = new byte[]{};
					messageDigest.update(salt);
				}
				byte[] raw = messageDigest.digest();
				System.arraycopy(raw,0,digest,0,digest.length);

			}else{
				// Object number 0 uses the first min(keyLength, 16) key bytes unhashed, as the
				// password checks do.
				System.arraycopy(newkey,0,digest,0,digest.length);
			}

			if(decryptCipher == null)
				decryptCipher =Cipher.getInstance(algorithm);
			
			SecretKey skey = new SecretKeySpec(digest, algorithmSpec);
			// Encrypt mode is initialised without the IV, even in the AES branch.
			if(isEncryption)
				decryptCipher.init(Cipher.ENCRYPT_MODE, skey);
			else
				if(ivPmtrSpec == null ){
					decryptCipher.init(Cipher.DECRYPT_MODE, skey);
				}else{
					decryptCipher.init(Cipher.DECRYPT_MODE, skey, ivPmtrSpec);
				}
			if(data!=null)
				data = decryptCipher.doFinal(data);
		} catch (Exception e){
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString(""))+PdfSearchItem.decodeString("")+e );
		}
		// Clearing the cipher makes the next call build one for whichever algorithm that call
		// selects.
		this.decryptCipher = null;
		return data;
	}

	/**
	 * Pads passwordBytes, digests it once, then re-digests the full result 50 more times to form
	 * key.
	 */
	private void computeEncryptionKey() throws PdfException{
		MessageDigest messageDigest = null;
		byte[] pad = encryptionDict.padPassword(passwordBytes);
		try {
			messageDigest = MessageDigest.getInstance(PdfSearchItem.decodeString(""));
			key = messageDigest.digest(pad);

			for(int k=0;k<50;k++){
				key =  messageDigest.digest(key);
			}	

		}catch(Exception e) {
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString(""))+PdfSearchItem.decodeString("")+e);
		}

	}


	/**
	 * When tryPassword fails, isUserPasswordValid runs with the restored password; success there
	 * marks the document as not opened by its owner. Only after verification succeeds is the
	 * password stored, level 2 set for AES-128 and the encryption installed on the reader.
	 */
	public void verifyPassword(PdfStdDocument doc,String password ) throws IOException,PdfException{ 
		boolean passwordVerified=true;
		loadCryptoProvider();
		params = new EncryptionParams();	
		params.readEncryptDict(doc);
		passwordVerified = this.tryPassword(password);
		if(!passwordVerified){
			passwordVerified = this.isUserPasswordValid();
			if (passwordVerified == true)
				doc.isOwner = false;
			else
				throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString("")));
		}
		passwordProvidedByUser=password;
		if(params.isAES_128Bit)
			encryptionDict.setLevel(2);
		doc.reader.encryption = encryptionDict;
	}

	/**
	 * Digests the padded password, the given entry, the permissions as four low-first bytes, and
	 * the ID bytes. Example: p = -4 adds FC FF FF FF. The result is truncated to params.length
	 * and, from revision 3, re-digested 50 times.
	 */
	private byte[] computeHash(byte[] pswd,int permission, String id) throws PdfException{
		byte[] uhash=null;
		String algo = null;
		MessageDigest digest = null;
		byte[] pad = encryptionDict.padPassword(passwordBytes);
		try{
			algo = PdfSearchItem.decodeString("");
			digest = MessageDigest.getInstance(algo);
			digest.update(pad);
			digest.update(pswd);

			byte[] added = new byte[4];

			added[0] = (byte)(permission & 0xff);
			added[1] = (byte)(permission >> 8 & 0xff);
			added[2] = (byte)(permission >> 16 & 0xff);
			added[3] = (byte)(permission >> 24 & 0xff);
			digest.update(added);
			digest.update(  params.IDBytes   );


			// Revision 4 documents that do not encrypt metadata add four 0xFF bytes to the hash
			// input.
			byte[] noRevision4extra=new byte[]{(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
			if(params.r == 4){
				if(!params.isMetaDataEncrypted.getBooleanValue()){
					digest.update(noRevision4extra);
				}
			}

			uhash = new byte[params.length];
			byte[] digeste = digest.digest();
			// params.length must not exceed the digest length, or arraycopy throws.
			System.arraycopy(digeste,0,uhash,0,params.length);

			if(params.r >= 3){
				for(int i=0;i<50;i++){
					byte[] digestc = digest.digest(uhash);	
					System.arraycopy(digestc,0,uhash,0,params.length);


				}
			}	

		}catch(Exception e){
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString(""))+e); 
		}

		byte[] ret = new byte[params.length];
		System.arraycopy(uhash,0,ret,0,params.length);
		return ret;
	}

	/**
	 * Prepends 16 random bytes to the data and encrypts the whole buffer with AES. The cipher key
	 * is derived from the first 16 key bytes plus object and generation bytes, so key must hold at
	 * least 16 bytes.
	 */
	public byte[] encrypt(byte[] data,int objNum, int genNum) throws PdfException {
		byte[] ivarray = new byte[16];
		ivRandom.nextBytes(ivarray);
		byte[] temp = new byte[data.length+ivarray.length];
		System.arraycopy(ivarray,0,temp,0,ivarray.length);
		System.arraycopy(data,0,temp,ivarray.length,data.length);
		data=temp;

		byte[] newKey = new byte[16];
		// 21 bytes = 16 key bytes + 3 object-number bytes + 2 generation bytes.
		newKey = new byte[21];
		System.arraycopy(key,0,newKey,0,16);

		try {

			newKey[16] = (byte)(objNum & 0xff);
			newKey[17] = (byte)(objNum >> 8 & 0xff);
			newKey[18] = (byte)(objNum >> 16 & 0xff);

			newKey[19] = (byte)(genNum & 0xff);
			newKey[20] = (byte)((genNum >> 8) & 0xff);

			byte[] digest = new byte[Math.min(newKey.length, 16)];

			MessageDigest messageDigest = MessageDigest.getInstance(PdfSearchItem.decodeString(""));
			messageDigest.update(newKey);

			byte[] salt = {};
			messageDigest.update(salt);
			byte[] raw = messageDigest.digest();


			System.arraycopy(raw,0,digest,0,digest.length);
			// The cipher is created once per instance and re-initialised with each object's key.
			if(encryptCipher == null)
				encryptCipher =Cipher.getInstance("");

			SecretKey skey = new SecretKeySpec(digest, "AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, skey);
			if(data!=null)
				data = encryptCipher.doFinal(data);
		} catch (Exception e){
			throw new PdfException(PdfMessages.getString(PdfSearchItem.decodeString(""))+e);
		}
		return data;
	}
}
