/*
 * Reads a document's encryption dictionary into fields that the password handler uses later, so
 * readEncryptDict must run before any field is read. Each entry is dereferenced through the
 * document's reader and cast to its expected type. Owner and user strings of at least 48 bytes are
 * split into a hash and two salts. Permissions, revision and key length are read, then the stream
 * and string crypt filter dictionaries are looked up in the crypt filter dictionary. Finally one
 * AES flag is set from the stream filter's method name.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;
import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;

import java.io.IOException;

class EncryptionParams {

	protected PdfString o,u, oe, ue, perms;
	protected PdfDict cfDict, cfForStr, cfForStm;
	protected PdfName stmFName, strFName, cfmStmAuthEventObj,cfmName;
	/**
	 * The hash and salt arrays stay null when their source string is shorter than 48 bytes;
	 * oeBytes, ueBytes and permsBytes stay null when their entry is absent.
	 */
	protected byte[] IDBytes,  user_HashValue, owner_HashValue, user_KeySalt, owner_KeySalt, user_ValidationSalt,owner_ValidationSalt,oeBytes,ueBytes,ownerPassword,userPassword;
	byte[] permsBytes;
	protected int r, p, length, cfmStmLength;
	protected String ID;
	/**
	 * Defaults to true and is reset to true on every readEncryptDict call before the optional
	 * entry is applied.
	 */
	protected PdfBoolean isMetaDataEncrypted = new PdfBoolean(true);
	protected boolean isAES_128Bit = false, isAES_256Bit = false;

	/**
	 * Sizes of the two 8-byte salts that follow the 32-byte hash in the owner and user strings.
	 */
	static final int SALT_SIZE=8;
	static final int KEY_SALT_SIZE=8;

	/**
	 * Requires doc.reader and doc.encryptDict to be set; an entry of an unexpected type makes a
	 * cast throw ClassCastException.
	 */
	void readEncryptDict(PdfStdDocument doc)throws IOException, PdfException{
		ID = doc.reader.documentId;
		IDBytes = PdfString.toBytes(ID);
		o = (PdfString)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		ownerPassword = PdfString.toBytes(o.getString());
		// Layout of a 48-byte string: bytes 0-31 are the hash, 32-39 the validation salt, and
		// 40-47 the key salt.
		if(ownerPassword.length >= 48){
			owner_HashValue = new byte[32];
			System.arraycopy(ownerPassword,0,owner_HashValue,0,32);
			owner_ValidationSalt = new byte[SALT_SIZE];
			System.arraycopy(ownerPassword,32,owner_ValidationSalt,0,SALT_SIZE);
			owner_KeySalt=new byte[KEY_SALT_SIZE];
			System.arraycopy(ownerPassword,40,owner_KeySalt,0,KEY_SALT_SIZE);	
		}
		u =(PdfString)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		userPassword = PdfString.toBytes(u.getString());
		if(userPassword.length >= 48){
			user_HashValue = new byte[32];
			System.arraycopy(userPassword,0,user_HashValue,0,32);
			user_ValidationSalt = new byte[SALT_SIZE];
			System.arraycopy(userPassword,32,user_ValidationSalt,0,SALT_SIZE);
			user_KeySalt=new byte[KEY_SALT_SIZE];
			System.arraycopy(userPassword,40,user_KeySalt,0,KEY_SALT_SIZE);
		}
		oe =(PdfString)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		if(!PdfNull.isNull(oe))
			oeBytes = PdfString.toBytes(oe.getString());
		ue=(PdfString)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		if(!PdfNull.isNull(ue))
			ueBytes = PdfString.toBytes(ue.getString());
		perms=(PdfString)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("Perms")));
		if(!PdfNull.isNull(perms))
			permsBytes = PdfString.toBytes(perms.getString());

		PdfObject permissionsObj = doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		
		// Accepts an integer or long value; any other type leaves p at its previous value, 0 on a
		// fresh instance.
		if(permissionsObj instanceof PdfInteger)
			p = ((PdfInteger)permissionsObj).getInt();
		else if( permissionsObj instanceof PdfLong){
			p = ((PdfLong)permissionsObj).getInt();
		}
		
		r = ((PdfInteger)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")))).getInt();
		PdfObject lengthObj = doc.reader.dereference(doc.encryptDict.getValue(new PdfName("Length")));
		// A missing Length entry falls back to 40.
		if(lengthObj == null)
			lengthObj=new PdfInteger(40);
		length =((PdfInteger) lengthObj).getInt();
		PdfObject metaDataDoc = doc.reader.dereference(doc.encryptDict.getValue(new PdfName("EncryptMetadata")));
		isMetaDataEncrypted =new PdfBoolean(true);
		if(metaDataDoc != null)
			isMetaDataEncrypted =(PdfBoolean)metaDataDoc;
		stmFName = (PdfName)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		strFName = (PdfName)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("StrF")));

		// Reading the stream filter's Length below needs both cfDict and the entry named by
		// stmFName to exist, otherwise a NullPointerException results.
		cfDict = (PdfDict)doc.reader.dereference(doc.encryptDict.getValue(new PdfName("")));
		cfForStm = (PdfDict)doc.reader.dereference(cfDict.getValue(stmFName));
		cfForStr = (PdfDict)doc.reader.dereference(cfDict.getValue(strFName));

		cfmStmLength = ((PdfInteger)doc.reader.dereference(cfForStm.getValue(new PdfName("Length")))).getInt();
		// From here on, length holds the stream crypt filter's Length rather than the
		// document-level value.
		length = cfmStmLength;
		cfmStmAuthEventObj =(PdfName) doc.reader.dereference(cfForStm.getValue(new PdfName("AuthEvent")));
		cfmName = (PdfName)doc.reader.dereference(cfForStm.getValue(new PdfName("")));

		// At most one flag is set; a method name matching neither decoded string leaves both
		// false.
		if(cfmName!=null){
			String	cfmEntry = cfmName.getString();
			if (cfmEntry.equals(PdfCCITTCode.decodeString(""))) {
				isAES_128Bit = true;
			} 
			else if (cfmEntry.equals(PdfCCITTDecodeFilter.decodeString(""))) {
				isAES_256Bit = true;
			}
		}

	}

	EncryptionParams(){

	}

}
