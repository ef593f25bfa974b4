/*
 * Implements AES password encryption for PDF documents, both when writing and when reading. For
 * writing, setupAllKeys makes a random 32-byte file key and then builds the user entries, the
 * owner entries and the Perms block in that order. For reading, verifyPassword loads the
 * encryption dictionary and tests the password as owner first, then as user. A matching hash leads
 * to deriveFileKey, which unwraps the file key from OE or UE, and then to verifyPermsEntry.
 * encrypt and decrypt then share fileKey and the cached ciphers, and they prefix or strip a
 * 16-byte IV block on each call.
 */
package com.brinemex.pdfone;

import com.levigo.jbig2.Bitmap;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class StandardSecurityHandler implements EncryptionHandler {

    /**
     * Set only after verifyPassword accepts the password.
     */
    protected String passwordProvidedByUser = "";

    private PdfEncryption encryption;

    //AES
    private byte[] fileKey;
    private static final String providerName = "";
    /**
     * Appended to the decrypt transformation prefix. A padding failure in decrypt can change it,
     * and the new value stays for later calls.
     */
    private String cipherName = "";

    private static final String cipherFallbackName = "";
    private boolean providerRegistered;
    /**
     * Created lazily on first use and re-initialised with a new key and IV on every call.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    //encr dict
    protected EncryptionParams encryptDictInfo;
    private static final byte markerByteA = 97;
    private static final byte markerByteB = 98;
    private static final String unusedPlaceholder = "";
    private static final byte markerByteD = 100;
    private static final byte encryptedMetaFlagByte = 84;
    private static final String AES_ALGORITHM =  "AES";
    private static final byte plainMetaFlagByte = 70;

    /**
     * Decrypts the stored Perms block with the file key, without an IV, and checks it against the
     * dictionary. The check passes when bytes 9 to 11 hold markerByteA, markerByteD and
     * markerByteB, the permissions match p, and byte 8 agrees with the metadata-encryption flag.
     */
    private boolean verifyPermsEntry() throws PdfException {
        boolean result = false;
        try {
            Cipher aesCipher = Cipher.getInstance(JBIG2Exception.M(""), "");
            aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fileKey, AES_ALGORITHM));
            byte[] decryptedBytes = aesCipher.doFinal(encryptDictInfo.permsBytes);

            // Bytes 0 to 3 are read little-endian: FC FF FF FF gives 0xFFFFFFFC, which is -4.
            int permsPermissions = ((decryptedBytes[0] & 0xFF) << 0) |
                    ((decryptedBytes[1] & 0xFF) << 8) |
                    ((decryptedBytes[2] & 0xFF) << 16) |
                    ((decryptedBytes[3] & 0xFF) << 24);

            boolean isEncryptedMetaData = encryptDictInfo.isMetaDataEncrypted.getBooleanValue();
            // plainMetaFlagByte is expected when metadata is not encrypted and
            // encryptedMetaFlagByte when it is; any other byte fails.
            boolean isExtendedPermLVerified = (decryptedBytes[8] == plainMetaFlagByte && !isEncryptedMetaData)
                    || (decryptedBytes[8] == encryptedMetaFlagByte && isEncryptedMetaData);

            if ((decryptedBytes[9] == markerByteA)
                    && (decryptedBytes[10] == markerByteD)
                    && (decryptedBytes[11] == markerByteB)
                    && (permsPermissions == encryptDictInfo.p)
                    && isExtendedPermLVerified) {
                result = true;
            }

            // When the check fails and the permissions differ, the decrypted value replaces p in
            // both the dictionary and the shared encryption object.
            if (!result && permsPermissions != encryptDictInfo.p) {
                encryptDictInfo.p = permsPermissions;
                encryption.permissions = permsPermissions;
            }

        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        }

        return result;
    }

    /**
     * Unwraps the file key: it hashes the password bytes with the matching key salt, and the owner
     * path also adds the first 48 bytes of the user entry. The hash is the AES key that decrypts
     * OE or UE with a zero IV.
     */
    private void deriveFileKey(String password, boolean isOwnerPassword) throws PdfException {
        byte[] pwdBytes = toPasswordBytes(password);
        final int maxPasswordByteCount = 127;
        if (pwdBytes.length > maxPasswordByteCount) {
            // the truncated copy is not used; the full password bytes are hashed below
            byte[] truncatedPwdBytes = new byte[maxPasswordByteCount];
            System.arraycopy(pwdBytes, 0, truncatedPwdBytes, 0, maxPasswordByteCount);
        }

        if (isOwnerPassword) {
            try {
                MessageDigest digest = MessageDigest.getInstance(Bitmap.M(""));
                digest.update(pwdBytes, 0, pwdBytes.length);
                // The first 48 bytes of the user entry are its 32-byte hash, its validation salt
                // and its key salt, so the owner key depends on the user entry.
                digest.update(encryptDictInfo.owner_KeySalt, 0, 8);
                digest.update(encryptDictInfo.userPassword, 0, 48);

                byte[] intermediateKey = digest.digest();

                Cipher aesCipher = Cipher.getInstance(JBIG2Exception.M(""), "");
                byte[] zeroIV = new byte[16];
                IvParameterSpec ivSpec = new IvParameterSpec(zeroIV);

                aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(intermediateKey, AES_ALGORITHM),
                        ivSpec);
                fileKey = aesCipher.doFinal(encryptDictInfo.oeBytes);
            } catch (InvalidKeyException e) {
                throw new PdfException(PdfMessages.getString(
                        Bitmap.M("")), e);
            } catch (Exception e) {
                throw new PdfException(PdfMessages.getString(
                        JBIG2Exception.M("")),
                        e);
            }
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance(Bitmap.M(""));
                digest.update(pwdBytes, 0, pwdBytes.length);
                // The user path hashes only the password and the user key salt.
                digest.update(encryptDictInfo.user_KeySalt, 0, 8);
                byte[] intermediateKey = digest.digest();

                Cipher aesCipher = Cipher.getInstance(JBIG2Exception.M(""), "");
                byte[] zeroIV = new byte[16];
                IvParameterSpec ivSpec = new IvParameterSpec(zeroIV);

                aesCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(intermediateKey, AES_ALGORITHM),
                        ivSpec);
                fileKey = aesCipher.doFinal(encryptDictInfo.ueBytes);
            } catch (InvalidKeyException e) {
                throw new PdfException(PdfMessages.getString(
                        Bitmap.M("")), e);
            } catch (Exception e) {
                throw new PdfException(PdfMessages.getString(
                        JBIG2Exception.M("")),
                        e);
            }
        }

    }

    /**
     * Needs encryptDictInfo.userPassword and fileKey already set, so buildUserEntries must run
     * first.
     */
    private void buildOwnerEntries() throws PdfException {

        byte[] WORKING_ARRAY = null;

        try {
            SecureRandom random = SecureRandom.getInstance(Bitmap.M(""));
            // The 16 random bytes are split: the first 8 become the validation salt and the last 8
            // the key salt.
            WORKING_ARRAY = random.generateSeed(16);
            encryptDictInfo.owner_ValidationSalt = new byte[8];
            System.arraycopy(WORKING_ARRAY, 0, encryptDictInfo.owner_ValidationSalt, 0, 8);
            encryptDictInfo.owner_KeySalt = new byte[8];
            System.arraycopy(WORKING_ARRAY, 8, encryptDictInfo.owner_KeySalt, 0, 8);

            byte[] pwdBytes = toPasswordBytes(encryption.ownerPwd);

            MessageDigest digest = MessageDigest.getInstance(JBIG2Exception.M(""));
            digest.update(pwdBytes, 0, pwdBytes.length);
            digest.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
            digest.update(encryptDictInfo.userPassword, 0, 48);

            byte[] hashBytes = digest.digest();
            // The 127-byte entry holds the 32-byte hash at 0, the validation salt at 32 and the
            // key salt at 40; the remaining bytes stay zero.
            encryptDictInfo.ownerPassword = new byte[127];
            System.arraycopy(hashBytes, 0, encryptDictInfo.ownerPassword, 0, 32);
            System.arraycopy(encryptDictInfo.owner_ValidationSalt, 0, encryptDictInfo.ownerPassword, 32, 8);
            System.arraycopy(encryptDictInfo.owner_KeySalt, 0, encryptDictInfo.ownerPassword, 32+8, 8);

            // A second hash, salted with the key salt instead of the validation salt, keys the
            // wrapping of fileKey into OE.
            digest = MessageDigest.getInstance(Bitmap.M(""));
            digest.update(pwdBytes, 0, pwdBytes.length);
            digest.update(encryptDictInfo.owner_KeySalt, 0, 8);
            digest.update(encryptDictInfo.userPassword, 0, 48);
            byte[] intermediateKey = digest.digest();

            Cipher aesCipher = Cipher.getInstance(JBIG2Exception.M(""), "");
            SecretKeySpec secretKeySpec = new SecretKeySpec(intermediateKey, AES_ALGORITHM);
            byte[] zeroIV = new byte[16];
            IvParameterSpec ivSpec = new IvParameterSpec(zeroIV);
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
            encryptDictInfo.oeBytes = aesCipher.doFinal(fileKey);

        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        }

    }

    /**
     * Every failure inside, including a PdfException from the build steps, is rewrapped in a new
     * PdfException.
     */
    public void setupAllKeys(String userPassword, String ownerPassword, int permissions)
            throws PdfException {

        registerSecurityProvider();
        encryptDictInfo = new EncryptionParams();
        // p comes from encryption.permissions, not from the permissions argument.
        encryptDictInfo.p = encryption.permissions;

        try {
            SecureRandom fileKeyRandomGenerator = SecureRandom.getInstance(Bitmap.M(""));
            fileKey = fileKeyRandomGenerator.generateSeed(32);

            encryption.userPwd = userPassword;
            encryption.ownerPwd = ownerPassword;

            // The order matters: the owner entry hashes the user entry, and Perms encrypts p with
            // fileKey.
            buildUserEntries();
            buildOwnerEntries();
            buildPermsEntry();
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        }
    }

    public byte[] decrypt(
            byte[] data,
            int objNum,
            int genNum,
            boolean isEncryption,
            boolean alwaysUseRC4,
            final boolean isString) throws PdfException {
        byte[] decryptedBytes = null;

        try {
            // The transformation is built from a fixed prefix plus cipherName, but it is used only
            // when no cipher is cached yet or on a retry.
            String transformation = new StringBuffer().insert(0, Bitmap.M("")).append(cipherName).toString();
            if (decryptCipher == null) {
                decryptCipher = Cipher.getInstance(transformation, providerName);
            }

            SecretKeySpec secretKeySpec = new SecretKeySpec(fileKey, AES_ALGORITHM);

            byte[] iv = new byte[16];
            // The first 16 bytes of the data serve as the IV. Shorter input keeps an all-zero IV.
            if (data.length >= 16) {
                System.arraycopy(data, 0, iv, 0, 16);
            }

            IvParameterSpec paramSpec = new IvParameterSpec(iv);
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);

            try {
                // The whole input, IV block included, is decrypted, and the first 16 bytes of the
                // output are dropped below.
                decryptedBytes = decryptCipher.doFinal(data);
            } catch (BadPaddingException e) {
                if (cipherName.equals("")) {
                    cipherName = "";
                    transformation = new StringBuffer().insert(0, JBIG2Exception.M("")).append(cipherName).toString();
                } else {
                    if (cipherName.equals("")) {
                        cipherName = "";
                        transformation = new StringBuffer().insert(0, Bitmap.M("")).append(cipherName).toString();
                    }

                }

                decryptCipher = Cipher.getInstance(transformation, providerName);
                decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);

                decryptedBytes = decryptCipher.doFinal(data);
            }

            final String paddingTrimLabel = "";

            // Trailing zero bytes are removed only for the cipherName that matches this label.
            if (cipherName.equals(paddingTrimLabel)) {
                decryptedBytes = trimTrailingZeros(decryptedBytes);
            }

            if (decryptedBytes != null) {
                final int userRandomNumberLen = 16;
                // If the cipher returns 48 bytes, 32 are returned. Output shorter than 16 bytes
                // gives a negative array size, which surfaces as a PdfException.
                byte[] bytesTemp = new byte[decryptedBytes.length - userRandomNumberLen];
                System.arraycopy(decryptedBytes, userRandomNumberLen, bytesTemp, 0, (decryptedBytes.length - userRandomNumberLen));
                decryptedBytes = bytesTemp;
            } else {
                decryptedBytes = new byte[0];
            }

        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        }

        return decryptedBytes;
    }

    /**
     * If the named encoding is unsupported, the platform default charset is used. A null password
     * throws NullPointerException.
     */
    private byte[] toPasswordBytes(String pwdString) {
        byte[] bytes = null;
        try {
            bytes = pwdString.getBytes(JBIG2Exception.M(""));
        } catch (UnsupportedEncodingException e) {
            bytes = pwdString.getBytes();
        }

        return bytes;
    }

    public void verifyPassword(PdfStdDocument doc, String password) throws IOException, PdfException {

        registerSecurityProvider();

        encryptDictInfo = new EncryptionParams();
        encryptDictInfo.readEncryptDict(doc);

        // The owner check runs first, and doc.isOwner is cleared only when the user check alone
        // matches. When neither matches, a PdfException is thrown.
        if (!isOwnerPassword(password)) {
            if (!isUserPassword(password)) {
                throw new PdfException(PdfMessages.getString(
                        Bitmap.M("")));
            } else {
                doc.isOwner = false;
            }
        }

        passwordProvidedByUser = password;
        // Documents flagged as 256-bit AES move the shared encryption object to level 3 before it
        // is attached to the reader.
        if (encryptDictInfo.isAES_256Bit) {
            encryption.setLevel(3);
        }

        doc.reader.encryption = encryption;

    }

    /**
     * Fills the user validation salt, the key salt, the 127-byte user entry and UE (fileKey
     * wrapped under a key-salt hash with a zero IV), laid out like the owner entries.
     */
    private void buildUserEntries() throws PdfException {

        byte[] WORKING_ARRAY = null;

        try {
            SecureRandom random = SecureRandom.getInstance(JBIG2Exception.M(""));
            WORKING_ARRAY = random.generateSeed(16);
            encryptDictInfo.user_ValidationSalt = new byte[8];
            System.arraycopy(WORKING_ARRAY, 0, encryptDictInfo.user_ValidationSalt, 0, 8);
            encryptDictInfo.user_KeySalt = new byte[8];
            System.arraycopy(WORKING_ARRAY, 8, encryptDictInfo.user_KeySalt, 0, 8);

            byte[] passwordBytes = toPasswordBytes(encryption.userPwd);

            MessageDigest digest = MessageDigest.getInstance(Bitmap.M(""));
            digest.update(passwordBytes, 0, passwordBytes.length);
            digest.update(encryptDictInfo.user_ValidationSalt, 0, 8);

            byte[] hashBytes = digest.digest();
            encryptDictInfo.userPassword = new byte[127];
            System.arraycopy(hashBytes, 0, encryptDictInfo.userPassword, 0, 32);
            System.arraycopy(encryptDictInfo.user_ValidationSalt, 0, encryptDictInfo.userPassword, 32, 8);
            System.arraycopy(encryptDictInfo.user_KeySalt, 0, encryptDictInfo.userPassword, 32+8, 8);

            digest = MessageDigest.getInstance(JBIG2Exception.M(""));
            digest.update(passwordBytes, 0, passwordBytes.length);
            digest.update(encryptDictInfo.user_KeySalt, 0, 8);
            byte[] intermediateKey = digest.digest();

            Cipher aesCipher = Cipher.getInstance(Bitmap.M(""), "");
            SecretKeySpec secretKeySpec = new SecretKeySpec(intermediateKey, AES_ALGORITHM);

            byte[] zeroIV = new byte[16];
            IvParameterSpec ivSpec = new IvParameterSpec(zeroIV);
            aesCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

            // UE is the only copy of fileKey that the user password can recover, through
            // deriveFileKey.
            encryptDictInfo.ueBytes = aesCipher.doFinal(fileKey);

        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        }
    }

    /**
     * It is synchronized and flagged, so the provider lookup runs at most once for each handler
     * instance.
     */
    private synchronized void registerSecurityProvider() throws PdfException {

        if (providerRegistered) {
            return;
        }

        String providerClassName = JBIG2Exception.M("");
        try {
            Class<?> provClass = null;
            try {
                // If the provider class is missing, the handler is marked registered and goes on
                // with the providers already installed.
                provClass = Class.forName(providerClassName);
            } catch (ClassNotFoundException e) {
                // the JDK's own provider serves
                providerRegistered = true;
                return;
            }

            // The provider is created reflectively through its no-argument constructor and added
            // to the JCA provider list.
            Security.addProvider((Provider)provClass.newInstance());
            providerRegistered = true;
        } catch (Exception e) {
            throw new PdfException(e.getMessage());
        }
    }


    private boolean isOwnerPassword(String uPassword) throws PdfException
    {
            byte[] byesPassword = toPasswordBytes(uPassword);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(JBIG2Exception.M(""));
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")));
        }

        digest.update(byesPassword, 0, byesPassword.length);
        digest.update(encryptDictInfo.owner_ValidationSalt, 0, 8);
        digest.update(encryptDictInfo.userPassword, 0, 48);

        byte[] hash  = digest.digest();
        boolean ownerPwdVerified = true;
        // Compares each byte of the hash against the start of the stored owner entry and stops at
        // the first difference.
        for (int i=0; i < hash.length; i++){
            if (hash[i] != encryptDictInfo.ownerPassword[i]) {
                ownerPwdVerified = false;
                break;
            } else {
                continue;
            }
        }

        // A match also unwraps fileKey and runs the Perms check; the boolean that check returns is
        // not used here.
        if (ownerPwdVerified) {
            deriveFileKey(uPassword, true);
            verifyPermsEntry();
        }
        return ownerPwdVerified;
    }

    /**
     * Builds the 16-byte Perms block: p little-endian in bytes 0 to 3, ones in 4 to 7, the
     * metadata flag in 8, the three markers in 9 to 11 and fixed bytes in 12 to 15. It then
     * encrypts the block with fileKey and no IV.
     */
    private void buildPermsEntry() throws PdfException {
        try {
            byte[] permsBuffer = new byte[16];

            // When p is -4, bytes 0 to 3 are FC FF FF FF, the order verifyPermsEntry reads back.
            permsBuffer[0] = (byte)((encryptDictInfo.p >> 0) & 0xFF);
            permsBuffer[1] = (byte)((encryptDictInfo.p >> 8) & 0xFF);
            permsBuffer[2] = (byte)((encryptDictInfo.p >> 16) & 0xFF);
            permsBuffer[3] = (byte)((encryptDictInfo.p >> 24) & 0xFF);
            permsBuffer[4] = (byte)(1);
            permsBuffer[5] = (byte)(1);
            permsBuffer[6] = (byte)(1);
            permsBuffer[7] = (byte)(1);
            permsBuffer[8] = encryptDictInfo.isMetaDataEncrypted.getBooleanValue() ? encryptedMetaFlagByte : plainMetaFlagByte;
            permsBuffer[9] = markerByteA;
            permsBuffer[10] = markerByteD;
            permsBuffer[11] = markerByteB;
            permsBuffer[12] = (byte)(101);
            permsBuffer[13] = (byte)(102);
            permsBuffer[14] = (byte)(103);
            permsBuffer[15] = (byte)(104);

            Cipher aesCipher = Cipher.getInstance(JBIG2Exception.M(""), "");
            aesCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileKey, AES_ALGORITHM));
            encryptDictInfo.permsBytes = aesCipher.doFinal(permsBuffer);
        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")),
                    e);
        }
    }

    public byte[] encrypt(byte[] data, int objNum, int genNum) throws PdfException {
        byte[] encryptedBytes = null;

        try {

            String transformation = "";
            // The transformation is resolved only when the cipher is created; later calls reuse
            // the cached cipher.
            if (encryptCipher == null) {
                transformation = Bitmap.M("");
                encryptCipher = Cipher.getInstance(transformation, providerName);
            }

            SecretKeySpec secretKeySpec = new SecretKeySpec(fileKey, AES_ALGORITHM);

            SecureRandom ivRandom = SecureRandom.getInstance(JBIG2Exception.M(""));
            // A new random IV is made for each call.
            byte[] iv = ivRandom.generateSeed(16);

            IvParameterSpec paramSpec = new IvParameterSpec(iv);

            final int userRandomNumberLen = 16;
            // The IV is copied in front of the data and the whole buffer is encrypted, so decrypt
            // can read the IV from the first 16 bytes and drop them. Ten data bytes give a 26-byte
            // buffer.
            byte[] bytesTemp = new byte[data.length + userRandomNumberLen];
            System.arraycopy(iv, 0, bytesTemp, 0, iv.length);
            System.arraycopy(data, 0, bytesTemp, userRandomNumberLen, data.length);

            data = bytesTemp;

            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
            encryptedBytes = encryptCipher.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new PdfException(PdfMessages.getString(
                    Bitmap.M("")), e);
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")), e);
        }

        return encryptedBytes;
    }

    private boolean isUserPassword(String uPassword) throws PdfException
    {
        byte[] uPasswordBytes = toPasswordBytes(uPassword);

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(Bitmap.M(""));
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(PdfMessages.getString(
                    JBIG2Exception.M("")));
        }
        digest.update(uPasswordBytes, 0, uPasswordBytes.length);
        digest.update(encryptDictInfo.user_ValidationSalt, 0, 8);
        byte[] hash  = digest.digest();

        boolean userPwdVerified = true;
        // Same byte-by-byte prefix match as the owner check, against the user entry.
        for (int i=0; i < hash.length; i++){
            if (hash[i] != encryptDictInfo.userPassword[i]) {
                userPwdVerified = false;
                break;
            } else {
                continue;
            }
        }

        // A match unwraps fileKey from UE and runs the Perms check.
        if (userPwdVerified) {
            deriveFileKey(uPassword, false);
            verifyPermsEntry();
        }

        return userPwdVerified;
    }

    /**
     * Removes only trailing zero bytes: [5,0,7,0,0] gives [5,0,7], and an all-zero array gives an
     * empty one. Null and empty input are returned unchanged.
     */
    private byte[] trimTrailingZeros(byte[] a) {
        if (a == null || a.length == 0) {
            return a;
        }

        int trailedZerosCount = 0;

        for (int backwardPos = a.length - 1; backwardPos >= 0 && a[backwardPos] == 0; backwardPos--) {
            trailedZerosCount++;
        }

        byte[] trimmedArray = new byte[a.length - trailedZerosCount];
        System.arraycopy(a, 0, trimmedArray, 0, trimmedArray.length);

        return trimmedArray;
    }

    /**
     * The PdfEncryption is shared: the handler reads and writes its passwords and permissions, and
     * verifyPassword attaches it to the document reader.
     */
    public StandardSecurityHandler(PdfEncryption encryption) {
        this.encryption = encryption;
    }
}
