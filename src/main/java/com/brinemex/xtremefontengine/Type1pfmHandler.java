/*
 * Reads a binary font-metrics record in the PFM layout from a RandomAccessSource into fields that
 * the getters expose. The entry method a first tests the signature. It can then open sibling files
 * with the same base name through the PFB and AFM handlers. After that it parses the fixed header,
 * the extension header at offset 117, the optional extended metrics block, three zero-terminated
 * strings, the width table and the kerning pairs. Each section is found through an offset read in
 * an earlier section, so the headers must be parsed before the strings and tables. The reader
 * field is set only by a and is shared by every other read method.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

import net.sf.retrotranslator.runtime.java.lang._Byte;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Short;

/**
 * Each instance holds the result of one parse; until a has run, every metric field keeps its
 * default of 0 or null.
 */
class Type1pfmHandler extends Type1Handler implements IType1PFM {

    /**
     * Text read in fixed slots after the static block transforms it: characters 0–31 and 32–63
     * each hold eight 4-character suffixes that are appended to file paths, and 64–95 hold the
     * message for the EOFException in readStringPFM.
     */
    static String textTable = "";

    private Method[] methods;
    /**
     * Source being parsed, assigned by a; each section method moves its position with seek before
     * reading.
     */
    private RandomAccessSource reader;
    private short version;
    private int size;
    private String copyright;
    private short type;
    private short point;
    private short vertRes;
    private short horizRes;
    private short ascent;
    private short internalLeading;
    private short externalLeading;
    private byte italic;
    private byte underline;
    private byte strikeOut;
    private short weight;
    private byte charSet;
    private short pixWidth;
    private short pixHeight;
    private byte pitchAndFamily;
    private short avgWidth;
    private short maxWidth;
    private byte firstChar;
    private short lastChar;
    private byte defaultChar;
    private byte breakChar;
    private short widthBytes;
    /**
     * File offset of a zero-terminated string read into deviceType; 0 leaves deviceType null.
     */
    private int device;
    /**
     * File offset of a zero-terminated string read into windowsName; 0 leaves windowsName null.
     */
    private int face;
    private int bitsPointer;
    private int bitsOffset;
    private short sizeFields;
    /**
     * 0 means no extended metrics block, and every field from extTextMetricsSize to kernTracks
     * then stays 0.
     */
    private int extMetricsOffset;
    /**
     * Offset of the per-character width table; 0 skips readExtentTable.
     */
    private int extentTable;
    private int originTable;
    /**
     * Offset of the kerning pair count and records; 0 skips readKernTable.
     */
    private int kernPairTable;
    private int trackKernTable;
    /**
     * File offset of a zero-terminated string read into postscriptName; 0 leaves postscriptName
     * null.
     */
    private int driverInfo;
    private int reserved;
    private short extTextMetricsSize;
    private short pointSize;
    private short orientation;
    private short masterHeight;
    private short minScale;
    private short maxScale;
    private short masterUnits;
    private short capHeight;
    private short xHeight;
    private short lowerCaseAscent;
    private short lowerCaseDescent;
    private short slant;
    private short superScript;
    private short subScript;
    private short superScriptSize;
    private short subScriptSize;
    private short underlineOffset;
    private short underlineWidth;
    private short doubleUpperUnderlineOffset;
    private short doubleLowerUnderlineOffset;
    private short doubleUpperUnderlineWidth;
    private short doubleLowerUnderlineWidth;
    private short strikeOutOffset;
    private short strikeOutWidth;
    private short kernPairs;
    private short kernTracks;
    private String deviceType;
    private String windowsName;
    private String postscriptName;
    /**
     * Maps a Short character code to a Short width; filled by readExtentTable.
     */
    private Hashtable charWidthTable = new Hashtable();
    /**
     * Maps an Integer first code to a Hashtable, which maps an Integer second code to an Integer
     * kerning amount.
     */
    private Hashtable kernTable = new Hashtable();
    /**
     * Stays 0 unless readExtentTable runs; that method starts it at maxWidth and lowers it to the
     * smallest width.
     */
    private short minWidth;

    /**
     * Returns whether the source was handled as PFM: true when the caller passed isPfm true or the
     * signature matches, and otherwise the caller's value, also for an empty source. skipPfb and
     * skipAfm switch off the sibling lookups, and name1 to name3 are only passed on to the AFM
     * handler.
     */
    final boolean a(RandomAccessSource streamReader, boolean skipPfb, boolean isPfm, boolean skipAfm, String name1, String name2, String name3) throws IOException {
        this.reader = streamReader;
        // The array length serves only the emptiness test below; for a zero-length source nothing
        // is parsed.
        byte[] content = new byte[(int)this.reader.length()];
        this.reader.length();
        if(content.length > 0) {
            this.reader.seek(0L);
            // Offset 0 holds the version word; if readShort returns 0x0001, the byte swap gives
            // 0x0100 = 256.
            int headerVersion = this.readUnsignedShort();
            this.reader.skipBytes(64);
            int marker = this.readUnsignedShort();
            // PFM signature check
            if(headerVersion == 256 && marker == 129) {
                // A match can only set the flag; a mismatch keeps the caller's value, so a caller
                // passing true forces parsing.
                isPfm = true;
            }

            if(isPfm) {
                // Sibling names drop the last four characters of this path, such as a dot and a
                // three-letter extension, and append each suffix in turn.
                String absoluteFilePath = this.reader.getAbsoluteFilePath();
                File candidate;
                String suffix;
                if(!skipPfb) {
                    // Slots are tried from characters 60–63 down to 32–35, and the loop stops at
                    // the first file that exists.
                    String[] suffixes = new String[]{textTable.substring(60, 64), textTable.substring(56, 60), textTable.substring(52, 56), textTable.substring(48, 52), textTable.substring(44, 48), textTable.substring(40, 44), textTable.substring(36, 40), textTable.substring(32, 36)};
                    int count = suffixes.length;

                    for(int index = 0; index < count; ++index) {
                        suffix = suffixes[index];
                        if((candidate = new File(absoluteFilePath.substring(0, absoluteFilePath.length() - 4) + suffix)).exists()) {
                            Type1pfbHandler pfbHandler = new Type1pfbHandler();
                            // The sibling is read by a local handler, and none of its results are
                            // kept in this object's fields.
                            pfbHandler.readPFBData(new FontFileReader(candidate, "r"));
                            (absoluteFilePath.substring(0, absoluteFilePath.length() - 4) + suffix).toString();
                            break;
                        }
                    }
                }

                if(!skipAfm) {
                    // AFM suffixes come from the lower half of the table, tried from characters
                    // 28–31 down to 0–3.
                    String[] suffixes = new String[]{textTable.substring(28, 32), textTable.substring(24, 28), textTable.substring(20, 24), textTable.substring(16, 20), textTable.substring(12, 16), textTable.substring(8, 12), textTable.substring(4, 8), textTable.substring(0, 4)};
                    int count = suffixes.length;

                    for(int i = 0; i < count; ++i) {
                        suffix = suffixes[i];
                        if((candidate = new File(absoluteFilePath.substring(0, absoluteFilePath.length() - 4) + suffix)).exists()) {
                            // The caller's flags and names are passed on unchanged to the AFM
                            // header check.
                            new Type1afmHandler().checkAfmHeader(new FontFileReader(candidate, "r"), skipPfb, isPfm, skipAfm, name1, name2, name3);
                            (absoluteFilePath.substring(0, absoluteFilePath.length() - 4) + suffix).toString();
                            break;
                        }
                    }
                }

                // Rewinds after the signature peek and the sibling lookups, because the field
                // offsets below count from the start of the file.
                this.reader.seek(0L);
                this.version = (short)this.readUnsignedShort();
                // Offsets 2 to 5, with the byte order reversed by readUnsignedInt.
                this.size = (int)this.readUnsignedInt();
                byte[] copyrightBytes = new byte[60];
                this.reader.read(copyrightBytes, 0, copyrightBytes.length);
                // Decoded with the platform default charset; padding bytes within the 60 are not
                // trimmed.
                this.copyright = new String(copyrightBytes);
                // Offset 66 is the same word that was tested against 129 in the signature check.
                this.type = (short)this.readUnsignedShort();
                this.point = (short)this.readUnsignedShort();
                this.vertRes = (short)this.readUnsignedShort();
                this.horizRes = (short)this.readUnsignedShort();
                this.ascent = (short)this.readUnsignedShort();
                this.internalLeading = (short)this.readUnsignedShort();
                this.externalLeading = (short)this.readUnsignedShort();
                // The single-byte fields from offset 80 onward put the following words at odd
                // offsets, for example weight at 83 to 84.
                this.italic = (byte)this.readUnsignedByte();
                this.underline = (byte)this.readUnsignedByte();
                this.strikeOut = (byte)this.readUnsignedByte();
                this.weight = (short)this.readUnsignedShort();
                this.charSet = (byte)this.readUnsignedByte();
                this.pixWidth = (short)this.readUnsignedShort();
                this.pixHeight = (short)this.readUnsignedShort();
                this.pitchAndFamily = (byte)this.readUnsignedByte();
                this.avgWidth = (short)this.readUnsignedShort();
                this.maxWidth = (short)this.readUnsignedShort();
                // Both values come from one byte each, but lastChar holds 0–255 while firstChar,
                // cast to byte, holds -128 to 127.
                this.firstChar = (byte)this.readUnsignedByte();
                this.lastChar = (short)this.readUnsignedByte();
                this.defaultChar = (byte)this.readUnsignedByte();
                this.breakChar = (byte)this.readUnsignedByte();
                this.widthBytes = (short)this.readUnsignedShort();
                // Offsets 101 to 116 hold four 32-bit fields; device and face are later used as
                // string offsets by readStrings.
                this.device = (int)this.readUnsignedInt();
                this.face = (int)this.readUnsignedInt();
                this.bitsPointer = (int)this.readUnsignedInt();
                this.bitsOffset = (int)this.readUnsignedInt();
                // bitsOffset ends exactly at 117, so this seek only pins the extension header to
                // its fixed position.
                this.reader.seek(117L);
                this.sizeFields = (short)this.readUnsignedShort();
                // Offsets 119 to 146 each locate a later section, and a value of 0 marks that
                // section as absent below.
                this.extMetricsOffset = (int)this.readUnsignedInt();
                this.extentTable = (int)this.readUnsignedInt();
                this.originTable = (int)this.readUnsignedInt();
                this.kernPairTable = (int)this.readUnsignedInt();
                this.trackKernTable = (int)this.readUnsignedInt();
                this.driverInfo = (int)this.readUnsignedInt();
                this.reserved = (int)this.readUnsignedInt();
                if(this.extMetricsOffset > 0) {
                    this.reader.seek((long)this.extMetricsOffset);
                    this.extTextMetricsSize = (short)this.readUnsignedShort();
                    this.pointSize = (short)this.readUnsignedShort();
                    this.orientation = (short)this.readUnsignedShort();
                    this.masterHeight = (short)this.readUnsignedShort();
                    this.minScale = (short)this.readUnsignedShort();
                    this.maxScale = (short)this.readUnsignedShort();
                    this.masterUnits = (short)this.readUnsignedShort();
                    this.capHeight = (short)this.readUnsignedShort();
                    this.xHeight = (short)this.readUnsignedShort();
                    this.lowerCaseAscent = (short)this.readUnsignedShort();
                    this.lowerCaseDescent = (short)this.readUnsignedShort();
                    this.slant = (short)this.readUnsignedShort();
                    this.superScript = (short)this.readUnsignedShort();
                    this.subScript = (short)this.readUnsignedShort();
                    this.superScriptSize = (short)this.readUnsignedShort();
                    this.subScriptSize = (short)this.readUnsignedShort();
                    this.underlineOffset = (short)this.readUnsignedShort();
                    this.underlineWidth = (short)this.readUnsignedShort();
                    this.doubleUpperUnderlineOffset = (short)this.readUnsignedShort();
                    this.doubleLowerUnderlineOffset = (short)this.readUnsignedShort();
                    this.doubleUpperUnderlineWidth = (short)this.readUnsignedShort();
                    this.doubleLowerUnderlineWidth = (short)this.readUnsignedShort();
                    this.strikeOutOffset = (short)this.readUnsignedShort();
                    this.strikeOutWidth = (short)this.readUnsignedShort();
                    // kernPairs is only stored here; readKernTable uses the count found at
                    // kernPairTable instead.
                    this.kernPairs = (short)this.readUnsignedShort();
                    this.kernTracks = (short)this.readUnsignedShort();
                }

                // Strings are read only after all offsets are known, because readStrings seeks to
                // device, face and driverInfo.
                this.readStrings();
                if(this.extentTable > 0) {
                    // This needs firstChar, lastChar and maxWidth from the fixed header, which
                    // were read above.
                    this.readExtentTable();
                }

                if(this.kernPairTable > 0) {
                    this.readKernTable();
                }
            }
        }

        return isPfm;
    }

    /**
     * Reads up to three zero-terminated byte strings, at device, face and driverInfo, each into
     * its own field; an offset of 0 skips that string.
     */
    private void readStrings() throws IOException {
        // One list serves all three loops, so each block clears it after building its string.
        ArrayList bytes = new ArrayList();
        if(this.device > 0) {
            this.reader.seek((long)this.device);

            int value;
            // Stops at the first zero byte, which is consumed but not kept; the bytes 41 42 00
            // give a two-character string.
            while((value = (int)this.readUnsignedByte()) != 0) {
                bytes.add(_Byte.valueOf((byte)value));
            }

            byte[] text = new byte[bytes.size()];

            for(int i = 0; i < bytes.size(); ++i) {
                text[i] = ((Byte)bytes.get(i)).byteValue();
            }

            this.deviceType = new String(text);
            // Without this clear, the face string would begin with the device bytes.
            bytes.clear();
        }

        if(this.face > 0) {
            this.reader.seek((long)this.face);

            int value;
            while((value = (int)this.readUnsignedByte()) != 0) {
                bytes.add(_Byte.valueOf((byte)value));
            }

            byte[] text = new byte[bytes.size()];

            for(int i = 0; i < bytes.size(); ++i) {
                text[i] = ((Byte)bytes.get(i)).byteValue();
            }

            // Decoded with the platform default charset, like the other two strings.
            this.windowsName = new String(text);
            bytes.clear();
        }

        if(this.driverInfo > 0) {
            this.reader.seek((long)this.driverInfo);

            int value;
            while((value = (int)this.readUnsignedByte()) != 0) {
                bytes.add(_Byte.valueOf((byte)value));
            }

            byte[] text = new byte[bytes.size()];

            for(int i = 0; i < bytes.size(); ++i) {
                text[i] = ((Byte)bytes.get(i)).byteValue();
            }

            this.postscriptName = new String(text);
            bytes.clear();
        }

    }

    /**
     * Reads a 16-bit count at kernPairTable, followed by that many 4-byte records: a first code
     * byte, a second code byte and a 16-bit amount.
     */
    private void readKernTable() throws IOException {
        this.reader.seek((long)this.kernPairTable);

        // The count is cast to short, so a stored count above 32767 becomes negative and the loop
        // does not run.
        for(short remaining = (short)this.readUnsignedShort(); remaining > 0; --remaining) {
            // Cast to byte, so codes 128–255 become negative keys; for example 0xC9 is stored as
            // -55.
            byte first = (byte)this.readUnsignedByte();
            byte second = (byte)this.readUnsignedByte();
            short amount;
            // The cast to short already makes the amount signed; a stored 0xFFF6 becomes -10.
            if((amount = (short)this.readUnsignedShort()) > 32768) {
                amount = (short)(-(65536 - amount));
            }

            // Fetches the existing inner table for this first code, or starts a new one.
            Hashtable pairs = (Hashtable)this.kernTable.get(_Integer.valueOf(first));
            if(pairs == null) {
                pairs = new Hashtable();
            }

            // For a repeated pair, the first amount read is kept and later ones are ignored.
            if(!pairs.containsKey(_Integer.valueOf(second))) {
                pairs.put(_Integer.valueOf(second), _Integer.valueOf(amount));
            }

            // A new inner table is stored once; an existing one was already updated in place
            // above.
            if(!this.kernTable.containsKey(_Integer.valueOf(first))) {
                this.kernTable.put(_Integer.valueOf(first), pairs);
            }
        }

    }

    /**
     * Repeats the parse that a performs after its signature test and sibling lookups, covering the
     * fixed header, extension header, extended metrics, strings, widths and kerning; this.reader
     * must already be set.
     */
    private void readAll() throws IOException {
        this.reader.seek(0L);
        this.version = (short)this.readUnsignedShort();
        this.size = (int)this.readUnsignedInt();
        byte[] copyrightBytes = new byte[60];
        this.reader.read(copyrightBytes, 0, copyrightBytes.length);
        this.copyright = new String(copyrightBytes);
        this.type = (short)this.readUnsignedShort();
        this.point = (short)this.readUnsignedShort();
        this.vertRes = (short)this.readUnsignedShort();
        this.horizRes = (short)this.readUnsignedShort();
        this.ascent = (short)this.readUnsignedShort();
        this.internalLeading = (short)this.readUnsignedShort();
        this.externalLeading = (short)this.readUnsignedShort();
        this.italic = (byte)this.readUnsignedByte();
        this.underline = (byte)this.readUnsignedByte();
        this.strikeOut = (byte)this.readUnsignedByte();
        this.weight = (short)this.readUnsignedShort();
        this.charSet = (byte)this.readUnsignedByte();
        this.pixWidth = (short)this.readUnsignedShort();
        this.pixHeight = (short)this.readUnsignedShort();
        this.pitchAndFamily = (byte)this.readUnsignedByte();
        this.avgWidth = (short)this.readUnsignedShort();
        this.maxWidth = (short)this.readUnsignedShort();
        this.firstChar = (byte)this.readUnsignedByte();
        this.lastChar = (short)this.readUnsignedByte();
        this.defaultChar = (byte)this.readUnsignedByte();
        this.breakChar = (byte)this.readUnsignedByte();
        this.widthBytes = (short)this.readUnsignedShort();
        this.device = (int)this.readUnsignedInt();
        this.face = (int)this.readUnsignedInt();
        this.bitsPointer = (int)this.readUnsignedInt();
        this.bitsOffset = (int)this.readUnsignedInt();
        this.reader.seek(117L);
        this.sizeFields = (short)this.readUnsignedShort();
        this.extMetricsOffset = (int)this.readUnsignedInt();
        this.extentTable = (int)this.readUnsignedInt();
        this.originTable = (int)this.readUnsignedInt();
        this.kernPairTable = (int)this.readUnsignedInt();
        this.trackKernTable = (int)this.readUnsignedInt();
        this.driverInfo = (int)this.readUnsignedInt();
        this.reserved = (int)this.readUnsignedInt();
        if(this.extMetricsOffset > 0) {
            this.reader.seek((long)this.extMetricsOffset);
            this.extTextMetricsSize = (short)this.readUnsignedShort();
            this.pointSize = (short)this.readUnsignedShort();
            this.orientation = (short)this.readUnsignedShort();
            this.masterHeight = (short)this.readUnsignedShort();
            this.minScale = (short)this.readUnsignedShort();
            this.maxScale = (short)this.readUnsignedShort();
            this.masterUnits = (short)this.readUnsignedShort();
            this.capHeight = (short)this.readUnsignedShort();
            this.xHeight = (short)this.readUnsignedShort();
            this.lowerCaseAscent = (short)this.readUnsignedShort();
            this.lowerCaseDescent = (short)this.readUnsignedShort();
            this.slant = (short)this.readUnsignedShort();
            this.superScript = (short)this.readUnsignedShort();
            this.subScript = (short)this.readUnsignedShort();
            this.superScriptSize = (short)this.readUnsignedShort();
            this.subScriptSize = (short)this.readUnsignedShort();
            this.underlineOffset = (short)this.readUnsignedShort();
            this.underlineWidth = (short)this.readUnsignedShort();
            this.doubleUpperUnderlineOffset = (short)this.readUnsignedShort();
            this.doubleLowerUnderlineOffset = (short)this.readUnsignedShort();
            this.doubleUpperUnderlineWidth = (short)this.readUnsignedShort();
            this.doubleLowerUnderlineWidth = (short)this.readUnsignedShort();
            this.strikeOutOffset = (short)this.readUnsignedShort();
            this.strikeOutWidth = (short)this.readUnsignedShort();
            this.kernPairs = (short)this.readUnsignedShort();
            this.kernTracks = (short)this.readUnsignedShort();
        }

        // On a second run, the tables are added to rather than rebuilt: each width is overwritten
        // per code, and existing kerning pairs keep their first amount.
        this.readStrings();
        if(this.extentTable > 0) {
            this.readExtentTable();
        }

        if(this.kernPairTable > 0) {
            this.readKernTable();
        }

    }

    /**
     * Reads one 16-bit width per code, in order from firstChar through lastChar, starting at
     * extentTable.
     */
    private void readExtentTable() throws IOException {
        this.reader.seek((long)this.extentTable);
        // Starting at maxWidth means the loop can only lower the value; widths 500, 278 and 333
        // with maxWidth 1000 leave minWidth at 278.
        this.minWidth = this.maxWidth;

        // With firstChar 32 and lastChar 255, the loop reads 224 widths, which is 448 bytes; code
        // is a short, so stepping past 255 reaches 256 and ends the loop.
        for(short code = (short)this.firstChar; code <= this.lastChar; ++code) {
            this.charWidthTable.put(_Short.valueOf(code), _Short.valueOf((short)this.readUnsignedShort()));
            // Reads back the width just stored, boxed as a Short, to compare it with the running
            // minimum.
            if(((Short)this.charWidthTable.get(_Short.valueOf(code))).shortValue() < this.minWidth) {
                this.minWidth = ((Short)this.charWidthTable.get(_Short.valueOf(code))).shortValue();
            }
        }

    }

    /**
     * Reads from the reader's current position, so the caller must seek first; each value read
     * becomes the char with that code, up to a zero byte, which is consumed and dropped.
     */
    public String readStringPFM() throws IOException {
        StringBuffer buffer = new StringBuffer();

        int read;
        for(read = this.reader.read(); read > 0; read = this.reader.read()) {
            buffer.append((char)read);
        }

        // A result of -1 means the data ended before a zero byte, so no partial string is
        // returned; the message comes from characters 64–95 of textTable.
        if(read == -1) {
            throw new EOFException(textTable.substring(64, 96));
        } else {
            return buffer.toString();
        }
    }

    /**
     * Parses only the fixed header, offsets 0 to 116, with the same fields and order as the first
     * part of a.
     */
    private void readHeader() throws IOException {
        this.reader.seek(0L);
        this.version = (short)this.readUnsignedShort();
        this.size = (int)this.readUnsignedInt();
        byte[] copyrightBytes = new byte[60];
        this.reader.read(copyrightBytes, 0, copyrightBytes.length);
        this.copyright = new String(copyrightBytes);
        this.type = (short)this.readUnsignedShort();
        this.point = (short)this.readUnsignedShort();
        this.vertRes = (short)this.readUnsignedShort();
        this.horizRes = (short)this.readUnsignedShort();
        this.ascent = (short)this.readUnsignedShort();
        this.internalLeading = (short)this.readUnsignedShort();
        this.externalLeading = (short)this.readUnsignedShort();
        this.italic = (byte)this.readUnsignedByte();
        this.underline = (byte)this.readUnsignedByte();
        this.strikeOut = (byte)this.readUnsignedByte();
        this.weight = (short)this.readUnsignedShort();
        this.charSet = (byte)this.readUnsignedByte();
        this.pixWidth = (short)this.readUnsignedShort();
        this.pixHeight = (short)this.readUnsignedShort();
        this.pitchAndFamily = (byte)this.readUnsignedByte();
        this.avgWidth = (short)this.readUnsignedShort();
        this.maxWidth = (short)this.readUnsignedShort();
        this.firstChar = (byte)this.readUnsignedByte();
        this.lastChar = (short)this.readUnsignedByte();
        this.defaultChar = (byte)this.readUnsignedByte();
        this.breakChar = (byte)this.readUnsignedByte();
        this.widthBytes = (short)this.readUnsignedShort();
        this.device = (int)this.readUnsignedInt();
        this.face = (int)this.readUnsignedInt();
        this.bitsPointer = (int)this.readUnsignedInt();
        this.bitsOffset = (int)this.readUnsignedInt();
    }

    /**
     * Parses only the extension header, offsets 117 to 146, whose values are the positions that
     * readExtMetrics, readStrings and the table readers seek to.
     */
    private void readExtHeader() throws IOException {
        this.reader.seek(117L);
        this.sizeFields = (short)this.readUnsignedShort();
        this.extMetricsOffset = (int)this.readUnsignedInt();
        this.extentTable = (int)this.readUnsignedInt();
        this.originTable = (int)this.readUnsignedInt();
        this.kernPairTable = (int)this.readUnsignedInt();
        this.trackKernTable = (int)this.readUnsignedInt();
        this.driverInfo = (int)this.readUnsignedInt();
        this.reserved = (int)this.readUnsignedInt();
    }

    /**
     * Reads the extended metrics as twenty-six consecutive 16-bit fields. It does not test
     * extMetricsOffset, so it relies on readExtHeader having run and the offset being non-zero; at
     * 0 it reads from the start of the file.
     */
    private void readExtMetrics() throws IOException {
        this.reader.seek((long)this.extMetricsOffset);
        this.extTextMetricsSize = (short)this.readUnsignedShort();
        this.pointSize = (short)this.readUnsignedShort();
        this.orientation = (short)this.readUnsignedShort();
        this.masterHeight = (short)this.readUnsignedShort();
        this.minScale = (short)this.readUnsignedShort();
        this.maxScale = (short)this.readUnsignedShort();
        this.masterUnits = (short)this.readUnsignedShort();
        this.capHeight = (short)this.readUnsignedShort();
        this.xHeight = (short)this.readUnsignedShort();
        this.lowerCaseAscent = (short)this.readUnsignedShort();
        this.lowerCaseDescent = (short)this.readUnsignedShort();
        this.slant = (short)this.readUnsignedShort();
        this.superScript = (short)this.readUnsignedShort();
        this.subScript = (short)this.readUnsignedShort();
        this.superScriptSize = (short)this.readUnsignedShort();
        this.subScriptSize = (short)this.readUnsignedShort();
        this.underlineOffset = (short)this.readUnsignedShort();
        this.underlineWidth = (short)this.readUnsignedShort();
        this.doubleUpperUnderlineOffset = (short)this.readUnsignedShort();
        this.doubleLowerUnderlineOffset = (short)this.readUnsignedShort();
        this.doubleUpperUnderlineWidth = (short)this.readUnsignedShort();
        this.doubleLowerUnderlineWidth = (short)this.readUnsignedShort();
        this.strikeOutOffset = (short)this.readUnsignedShort();
        this.strikeOutWidth = (short)this.readUnsignedShort();
        this.kernPairs = (short)this.readUnsignedShort();
        this.kernTracks = (short)this.readUnsignedShort();
    }

    public int getAscent() {
        return this.ascent;
    }

    public short getAvgWidth() {
        return this.avgWidth;
    }

    public int getBitsOffset() {
        return this.bitsOffset;
    }

    public int getBitsPointer() {
        return this.bitsPointer;
    }

    public byte getBreakChar() {
        return this.breakChar;
    }

    public short getCapHeight() {
        return this.capHeight;
    }

    public byte getCharSet() {
        return this.charSet;
    }

    /**
     * Returns the handler's own table, so changes made by a caller are seen here too.
     */
    public Hashtable getCharWidthTable() {
        return this.charWidthTable;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public byte getDefaultChar() {
        return this.defaultChar;
    }

    public int getDevice() {
        return this.device;
    }

    /**
     * null when device was 0.
     */
    public String getDeviceType() {
        return this.deviceType;
    }

    public short getDoubleLowerUnderlineOffset() {
        return this.doubleLowerUnderlineOffset;
    }

    public short getDoubleLowerUnderlineWidth() {
        return this.doubleLowerUnderlineWidth;
    }

    public short getDoubleUpperUnderlineOffset() {
        return this.doubleUpperUnderlineOffset;
    }

    public short getDoubleUpperUnderlineWidth() {
        return this.doubleUpperUnderlineWidth;
    }

    public int getDriverInfo() {
        return this.driverInfo;
    }

    public int getExtMetricsOffset() {
        return this.extMetricsOffset;
    }

    public short getExtTextMetricsSize() {
        return this.extTextMetricsSize;
    }

    public int getExtentTable() {
        return this.extentTable;
    }

    public short getExternalLeading() {
        return this.externalLeading;
    }

    public int getFace() {
        return this.face;
    }

    public byte getFirstChar() {
        return this.firstChar;
    }

    public short getHorizRes() {
        return this.horizRes;
    }

    public short getInternalLeading() {
        return this.internalLeading;
    }

    public byte getItalic() {
        return this.italic;
    }

    public short getKernPairs() {
        return this.kernPairs;
    }

    /**
     * Returns the handler's own nested table; first and second codes above 127 appear as negative
     * Integer keys.
     */
    public Hashtable getKernTable() {
        return this.kernTable;
    }

    public short getKernTracks() {
        return this.kernTracks;
    }

    public short getLastChar() {
        return this.lastChar;
    }

    public short getLowerCaseAscent() {
        return this.lowerCaseAscent;
    }

    public short getLowerCaseDescent() {
        return this.lowerCaseDescent;
    }

    public short getMasterHeight() {
        return this.masterHeight;
    }

    public short getMasterUnits() {
        return this.masterUnits;
    }

    public short getMaxScale() {
        return this.maxScale;
    }

    public short getMaxWidth() {
        return this.maxWidth;
    }

    public short getMinScale() {
        return this.minScale;
    }

    /**
     * 0 unless a width table was read.
     */
    public short getMinWidth() {
        return this.minWidth;
    }

    public short getOrientation() {
        return this.orientation;
    }

    public int getOriginTable() {
        return this.originTable;
    }

    public int getKernPairTable() {
        return this.kernPairTable;
    }

    public byte getPitchAndFamily() {
        return this.pitchAndFamily;
    }

    public short getPixHeight() {
        return this.pixHeight;
    }

    public short getPixWidth() {
        return this.pixWidth;
    }

    public short getPoint() {
        return this.point;
    }

    public short getPointSize() {
        return this.pointSize;
    }

    /**
     * null when driverInfo was 0.
     */
    public String getPostscriptName() {
        return this.postscriptName;
    }

    public int getPropertyCount() {
        // Always reports zero properties.
        return 0;
    }

    public FontPropertyInfo getPropertyInfo() {
        // Always null; no property info is provided.
        return null;
    }

    public int getReserved() {
        return this.reserved;
    }

    public int getSize() {
        return this.size;
    }

    public short getSizeFields() {
        return this.sizeFields;
    }

    public short getSlant() {
        return this.slant;
    }

    public byte getStrikeOut() {
        return this.strikeOut;
    }

    public short getStrikeOutOffset() {
        return this.strikeOutOffset;
    }

    public short getStrikeOutWidth() {
        return this.strikeOutWidth;
    }

    public short getSubScript() {
        return this.subScript;
    }

    public short getSubScriptSize() {
        return this.subScriptSize;
    }

    public short getSuperScript() {
        return this.superScript;
    }

    public short getSuperScriptSize() {
        return this.superScriptSize;
    }

    public int getTrackKernTable() {
        return this.trackKernTable;
    }

    public short getType() {
        return this.type;
    }

    public byte getUnderline() {
        return this.underline;
    }

    public short getUnderlineOffset() {
        return this.underlineOffset;
    }

    public short getUnderlineWidth() {
        return this.underlineWidth;
    }

    public short getVersion() {
        return this.version;
    }

    public short getVertRes() {
        return this.vertRes;
    }

    public short getWeight() {
        return this.weight;
    }

    public short getWidthBytes() {
        return this.widthBytes;
    }

    /**
     * null when face was 0.
     */
    public String getWindowsName() {
        return this.windowsName;
    }

    public short getXHeight() {
        return this.xHeight;
    }

    private short readUnsignedByte() throws IOException {
        short value = (short)this.reader.readByte();
        // Gives the byte as 0–255: readByte's -1 widens to 0xFFFF, and masking with 240 and 15
        // keeps 0xF0 + 0x0F = 255.
        return (short)(((value & 240) >>> 4 << 4) + (value & 15));
    }

    // little-endian 16-bit value
    private int readUnsignedShort() throws IOException {
        short value = this.reader.readShort();
        // Masking after the unsigned shift drops the sign extension of a negative short; 0xABCD
        // gives high = 0xAB, and the result is 0xCDAB = 52651.
        int high = value >>> 8 & 255;
        return ((value & 255) << 8) + high;
    }

    // little-endian 32-bit value
    private long readUnsignedInt() throws IOException {
        int value = this.reader.readInt();
        // Reverses the four bytes, so 0x11223344 becomes 0x44332211; the top byte uses an unsigned
        // shift, so sign bits do not spread into the low byte.
        return ((value & ~0xffffff) >>> 24) + ((value & 16711680) >>> 8) + ((value & 65280) << 8) + ((value & 255) << 24);
    }

    static {
        // Runs once when the class loads, before a or readStringPFM can take substrings, and XORs
        // each of the first 96 characters with 51.
        char[] chars = textTable.toCharArray();
        int length = 96;

        for(int i = 0; i < length; ++i) {
            chars[i] ^= 51;
        }

        textTable = String.copyValueOf(chars);
    }
}
