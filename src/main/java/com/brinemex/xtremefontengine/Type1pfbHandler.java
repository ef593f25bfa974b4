/*
 * Reads an Adobe Type 1 font and answers metric, property, glyph-id and outline queries from what
 * it parsed. checkFormat accepts a file that starts with the PFB segment bytes 128, 1, or whose
 * first line holds one of two header markers. readPFBData scans the cleartext lines into topDict
 * and privateDict. It then decrypts the eexec block and fills privateValues, subrs and charStrings
 * from it. Every key and marker is a slice of the shared strings table. Most later calls read the
 * encoding entry without a null check, so they assume readPFBData ran first; close empties the
 * collections.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Parsed state builds up in the fields below and only close empties it, so reading a second font
 * with the same instance mixes both fonts' entries.
 */
class Type1pfbHandler extends Type1Handler implements IType1PFB {
	/**
	 * Only checkFormat sets this field and only close uses it; readPFBData reads the stream it is
	 * given as an argument.
	 */
	private RandomAccessSource stream;
	private String name;
	/**
	 * Holds values from cleartext lines before the encrypted block, as String, Boolean, Double or
	 * Integer depending on the branch that parsed them; the typed getters cast to the same type,
	 * so changing a branch's parse type breaks its getter.
	 */
	private HashMap<String, Object> topDict = new HashMap<String, Object>();
	/**
	 * Also filled from cleartext lines: the encoding entry (the encodingNames array or a plain
	 * String), fontMatrix, fontBBox, and the cleartext unique-id and stroke-width values.
	 */
	private HashMap<String, Object> privateDict = new HashMap<String, Object>();
	/**
	 * Entries parsed from the decrypted eexec text; with topDict it forms the property list of
	 * getPropertyInfo, and it is handed to Type1Glyphs when outlines are built.
	 */
	private HashMap<String, Object> privateValues = new HashMap<String, Object>();
	/**
	 * Glyph name to charstring bytes with the charstring encryption removed; as a HashMap its
	 * iteration order is unspecified, which also fixes the order used for glyphNames.
	 */
	private Map<String, byte[]> charStrings = new HashMap<String, byte[]>();
	private List<String> glyphNames = new ArrayList<String>();
	/**
	 * In evaluation mode, the names whose outlines getOutlineForGlyphName replaces with a rotated
	 * text shape.
	 */
	private ArrayList<String> halfNames = new ArrayList<String>();
	/**
	 * Decrypted subroutines stored at the list position given by their number in the font, so the
	 * position doubles as the subroutine index.
	 */
	private ArrayList<byte[]> subrs = new ArrayList<byte[]>();
	/**
	 * One slot per character code 0 to 255, holding a glyph name or null where the font lists no
	 * entry.
	 */
	private String[] encodingNames = new String[256];
	/**
	 * Filled in place from a six-number bracketed list; the same array object is stored in
	 * privateDict and returned by getFontMatrix.
	 */
	private Double[] fontMatrix = new Double[6];
	/**
	 * Filled in place from a four-number list and shared with privateDict, so the four-entry
	 * length tests in getAscent and getDescent pass whenever the entry exists.
	 */
	private Double[] fontBBox = new Double[4];
	/**
	 * Loaded from a classpath properties resource; keys are character codes as text and values are
	 * glyph names.
	 */
	private Properties glyphMap;
	private FontType fontType;
	private int count;
	private Method[] methods;
	/**
	 * Shared string table: dictionary keys, line prefixes and suffixes are all substrings of it at
	 * fixed offsets, so those offsets must stay in step with its contents.
	 */
	static String strings;

	// The string table is stored XOR-masked
	static
	{
		char[] chars = "".toCharArray();
		int i = 0;
		while (true)
		{
			chars[i] ^= 0x33;
			i++;
			if (i >= 902)
			{
				strings = String.copyValueOf(chars);
				break;
			}
		}
	}
	
	/**
	 * Walks the font line by line until a line starts with the 11-character terminator slice. Each
	 * recognised line stores a value; a line ending in the eexec marker triggers decryption and a
	 * nested scan of the decrypted text. A NullPointerException anywhere ends the scan quietly and
	 * keeps what was stored. A NumberFormatException or NoSuchElementException from a bad value is
	 * not caught and leaves this method.
	 */
	public void readPFBData(RandomAccessSource stream) throws IOException
	{
		// Count of leading encrypted-block bytes left undecrypted: 6 when the file starts with
		// 128, 1, matching the six-byte PFB segment header (marker, type, four-byte length) in
		// front of the binary section; otherwise 0.
		int i = 0;
		stream.seek(0);
		if ((stream.read() == 128) && (stream.read() == 1))
			i = 6;
		// Rewinds after the two-byte probe so readLine starts at the first byte; in a PFB file the
		// first line therefore also contains the segment header bytes.
		stream.seek(0);
		String line = stream.readLine();
		try 
		{
			while (!line.startsWith(this.strings.substring(0, 11)))
			{
				if (line.contains(this.strings.substring(826, 836)) || line.contains(this.strings.substring(812, 826)))
				{
					StringTokenizer st = new StringTokenizer(line);
					st.nextToken();
					st.nextToken();
				}
				else if (line.startsWith(this.strings.substring(804, 812)) && line.endsWith(this.strings.substring(15, 18)))
				{
					String newLine = null;
					// A value may span lines: lines are joined with the one-character separator
					// until the text ends with the four-character end slice, so a value without
					// that slice keeps pulling in further lines.
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					// The value starts one character after the matched eight-character prefix. A
					// trailing 13-character slice is cut off if present, and then the 4-character
					// end slice if the rest still ends with it. The counts 13 and 4 equal the
					// lengths of those two table slices.
					String property = line.substring(9);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(797, 804), value);
				}
				else if (line.startsWith(this.strings.substring(790, 797)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(8);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(784, 790), value);
				}
				else if (line.startsWith(this.strings.substring(774, 784)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(11);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					st = new StringTokenizer(this.strings.substring(81, 82));
					this.topDict.put(this.strings.substring(765, 774), value);
				}
				else if (line.startsWith(this.strings.substring(756, 765)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(10);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(748, 756), value);
				}
				else if (line.startsWith(this.strings.substring(737, 748)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(12);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(727, 737), value);
				}
				else if (line.startsWith(this.strings.substring(720, 727)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(8);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(714, 720), value);
				}
				else if (line.startsWith(this.strings.substring(701, 714)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(14);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text, including leftover spaces, stores false.
					Boolean boolValue = Boolean.parseBoolean(value);
					this.topDict.put(this.strings.substring(691, 701), boolValue);
				}
				else if (line.startsWith(this.strings.substring(679, 691)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(13);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					// Double.parseDouble throws NumberFormatException on non-numeric text; only
					// NullPointerException is caught below, so a bad value ends readPFBData with
					// that exception.
					Double dValue = Double.parseDouble(value);
					this.topDict.put(this.strings.substring(668, 679), dValue);
				}
				else if (line.startsWith(this.strings.substring(650, 668)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(19);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					Double dValue = Double.parseDouble(value);
					this.topDict.put(this.strings.substring(633, 650), dValue);
				}
				else if (line.startsWith(this.strings.substring(614, 633)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(20);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					Double dValue = Double.parseDouble(value);
					this.topDict.put(this.strings.substring(596, 614), dValue);
				}
				else if (line.startsWith(this.strings.substring(587, 596)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(10);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					this.topDict.put(this.strings.substring(579, 587), value);
				}
				else if (line.startsWith(this.strings.substring(560, 569)))
				{
					String newLine = null;
					// The longer slice marks an explicit per-code encoding table, read line by
					// line into encodingNames; otherwise the encoding is a single named value.
					if (line.contains(this.strings.substring(560, 579)))
					{
						while (!line.endsWith(this.strings.substring(69, 81)))
						{
				    	// Only lines that start with the three-character entry slice and end with
				    	// the three-character closing slice are entries; other lines inside the
				    	// table are skipped.
				    	if (line.startsWith(this.strings.substring(23, 26)) && line.endsWith(this.strings.substring(557, 560)))
				    	{
				    		// Splits on the delimiter characters of the two-character slice; the
				    		// first token is dropped, the second is the code and the third the
				    		// glyph name.
				    		StringTokenizer st = new StringTokenizer(line, this.strings.substring(555, 557));
				    		if (st.countTokens() >= 3)
							{
				    			st.nextToken();
				    			String keyStr = st.nextToken();
				    			int encodingIndex;
				    			int ind = 0;
				    			// A code may use radix#digits form; for example "8#101" parses
				    			// "101" in base 8 and gives 65.
				    			if( (ind = keyStr.indexOf('#')) == -1)
				    				encodingIndex = Integer.parseInt(keyStr.trim());
				    			else
				    			{
				    				// radix#value notation
				    				String base = keyStr.substring(0, ind);
				    				String digits = keyStr.substring(ind + 1, keyStr.length());
				    				encodingIndex = Integer.parseInt(digits.trim(), Integer.parseInt(base.trim()));
				    			}
				    			String key = st.nextToken();
				    			// Codes below 0 or above 255 are dropped, so they can never index
				    			// past encodingNames.
				    			if (encodingIndex >= 0 && encodingIndex < this.encodingNames.length)
				    				this.encodingNames[encodingIndex] = key;
							}
				    	}
				    	// The table ends at a line ending with the 12-character slice; that slice
				    	// is the 13-character suffix from above without its first character.
				    	line = stream.readLine();
						}
						// Stores the encodingNames array itself, so getSupportedEncodings and the
						// glyph-id methods detect this form by getClass().isArray().
						this.privateDict.put(this.strings.substring(547, 555), this.encodingNames);		
					}
					else 
					{
						while (!line.endsWith(this.strings.substring(64, 68)))
						{
							newLine = line + this.strings.substring(81, 82);
							line = newLine + stream.readLine();
						}
						StringTokenizer st = null;
						String property = line.substring(10);
						String value = property;
					    if (property.endsWith(this.strings.substring(68, 81)))
					    	value = property.substring(0, property.length() - 13);
					    if (value.endsWith(this.strings.substring(64, 68)))
					    	value = value.substring(0, value.length() - 4);
						// The plain String form is what getSupportedEncodings and the glyph-id
						// methods compare against the 16-character slice.
						this.privateDict.put(this.strings.substring(547, 555), value);		
					}
				}
				else if (line.startsWith(this.strings.substring(537, 547)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(11);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					// trim() strips the space that stays between the number and the removed suffix
					// before parseInt.
					Integer iValue = Integer.parseInt(value.trim()); 
					this.topDict.put(this.strings.substring(528, 537), iValue);
				}
				else if (line.startsWith(this.strings.substring(519, 528)))
				{
					String newLine = null;
					while (!line.endsWith(this.strings.substring(64, 68)))
						{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
						}
					StringTokenizer st = null;
					String property = line.substring(10);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					Integer iValue = Integer.parseInt(value.trim()); 
					this.topDict.put(this.strings.substring(511, 519), iValue);
				}
				else if (line.startsWith(this.strings.substring(500, 511)))
				{
					String newLine = null;
					StringTokenizer st = null;
					String property = this.strings.substring(0, 0);
					int index = 0;
					// The numbers are the text between the first '[' and the first ']', or,
					// without brackets, between braces; with neither, the empty string is
					// tokenized.
					if ((index = line.indexOf('[')) != -1)
						property = line.substring(index + 1, line.indexOf(']'));
					else if ((index = line.indexOf('{')) != -1)
						property = line.substring(index + 1, line.indexOf('}'));
					String value = property;
					st = new StringTokenizer(value);
					// Exactly six numbers are read: more are ignored, and fewer make nextToken
					// throw NoSuchElementException, which is not caught.
					for (int i1 = 0; i1 < this.fontMatrix.length; i1++)
						this.fontMatrix[i1] = Double.parseDouble(st.nextToken());
					this.privateDict.put(this.strings.substring(490, 500), this.fontMatrix);				
				}
				else if (line.startsWith(this.strings.substring(481, 490)))
				{
					String newLine = null;
					StringTokenizer st = null;
					String property = this.strings.substring(0, 0);
					int index = 0;
					if ((index = line.indexOf('[')) != -1)
						property = line.substring(index + 1, line.indexOf(']'));
					else if ((index = line.indexOf('{')) != -1)
						property = line.substring(index + 1, line.indexOf('}'));
					String value = property;
					st = new StringTokenizer(value);
					// Four numbers are read; fewer throw NoSuchElementException, and more are
					// ignored.
					for (int i1 = 0; i1 < this.fontBBox.length; i1++)
						this.fontBBox[i1] = Double.parseDouble(st.nextToken());
					this.privateDict.put(this.strings.substring(473, 481), this.fontBBox);				
				}
				else if (line.startsWith(this.strings.substring(398, 407)))
				{ 
					String newLine = null;
					// Unlike the other branches, at most one continuation line is joined here.
					if (!line.endsWith(this.strings.substring(64, 68)))
					{
						newLine = line + this.strings.substring(81, 82);
						line = newLine + stream.readLine();
					}
					StringTokenizer st = null;
					String property = line.substring(10);
					String value = property;
				    // An Integer is stored only when one of the two suffix slices ends the text;
				    // otherwise nothing is stored for this key.
				    if (property.endsWith(this.strings.substring(68, 81)))
				    {
				    	String tmp = property.substring(0, property.length() - 13);
					value = tmp;
					Integer iValue = Integer.parseInt(value.trim());
					this.privateDict.put(this.strings.substring(390, 398), iValue);
				    }
				   else if (property.endsWith(this.strings.substring(64, 68)))
				    {
				    	String tmp = property.substring(0, property.length() - 4);
					value = tmp;
					Integer iValue = Integer.parseInt(value.trim());
					this.privateDict.put(this.strings.substring(390, 398), iValue);
				    }												
				}
				else if (line.startsWith(this.strings.substring(461, 473)))
				{
					String newLine = null;
					// Without the end slice, the next line replaces this one entirely, and the
					// value is taken from offset 12 of that new line.
					if (!line.endsWith(this.strings.substring(64, 68)))
					{
						line = stream.readLine();
					}
					StringTokenizer st = null;
					String property = line.substring(12);
					String value = property;
				    if (property.endsWith(this.strings.substring(68, 81)))
				    	value = property.substring(0, property.length() - 13);
				    if (value.endsWith(this.strings.substring(64, 68)))
				    	value = value.substring(0, value.length() - 4);
					Double dValue = Double.parseDouble(value); 
					this.privateDict.put(this.strings.substring(450, 461), dValue);
				}
				else if (line.endsWith(this.strings.substring(433, 450)))
				{
					String newLine = null;
					// Standard Type 1 constants: 55665 seeds the eexec key, 52845 is the key
					// multiplier, and 4330 later seeds each charstring and subroutine key.
					int pi = 0, mainKey = 55665, cipher = 52845, outputLen = 0;
					boolean result = true;
					long eexecStart = 0, eexecEnd = 0;
					newLine = line;
					// The encrypted block begins right after the eexec line that was just read.
					eexecStart = stream.getFilePointer();
					try
					{
					// Scans ahead to the terminator line; a null line makes startsWith throw, and
					// the catch clears result and keeps the current position as the block end.
					while (!newLine.startsWith(this.strings.substring(0, 11)))
					{
						newLine = stream.readLine();
					}
					}
					catch(NullPointerException e)
					{
						result = false;
						e.getMessage();
					}
					line = newLine;
				    long blockLen = 0;
					if (result)
					{
						blockLen = stream.getFilePointer();
						blockLen -= line.length();
					}
					// The end lies after the terminator line, so that line's bytes are decrypted
					// along with the block.
					eexecEnd = stream.getFilePointer();
					byte[] bytes = new byte[(int)(eexecEnd - eexecStart)];
					stream.seek(eexecStart);
					stream.read(bytes);
					int[] ibuffer = new int[bytes.length];
					byte[] decipheredBytes = new byte[bytes.length];
					// Rewinds and reads the block again one byte at a time, giving values 0 to 255
					// for the cipher arithmetic.
					stream.seek(eexecStart);
					for (int i1 = 0; i1 < (int)(eexecEnd - eexecStart); i1++) 
					{              	
						ibuffer[i1] = stream.read();          	
					}
	
					// eexec decryption, skipping the segment header when present
					int r = mainKey;
					int multiplier;
					multiplier = cipher;
					// eexec decryption: each byte is XORed with the key's high byte, and the key
					// then advances using the cipher byte, not the plain one. The first byte b
					// becomes b ^ (55665 >> 8) = b ^ 217, and r becomes ((b + 55665) * 52845 +
					// 22719) & 0xFFFF. Bytes before index i stay 0.
					for (int i2 = i; i2 < ibuffer.length; i2++) 
					{	
						decipheredBytes[i2] = (byte) (ibuffer[i2] ^ (r >> 8));
						r = ((ibuffer[i2] + r) * multiplier + 22719) & 0xFFFF;
					}
					// A DataInputStream over an in-memory array supports the mark and reset calls
					// used by the subroutine and charstring readers below.
					DataInputStream dit = new DataInputStream(new ByteArrayInputStream(decipheredBytes));
					// The outer line is restored once the decrypted section has been read
					String eexecLine = line;
					line = gtReadLine(dit);
					// Decrypted lines are handled until one ends with the 26-character slice; if
					// gtReadLine returns null first, endsWith throws and the outer catch ends the
					// whole parse.
					String endKey = this.strings.substring(407, 433);
					while (!line.endsWith(endKey))
					{
						if (line.startsWith(this.strings.substring(398, 407)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(10);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Integer iValue = Integer.parseInt(value.trim());
							this.privateValues.put(this.strings.substring(390, 398), iValue);			
						}
						else if (line.startsWith(this.strings.substring(379, 390)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							// The array is sized to the token count, so any length is accepted,
							// and an empty or missing list stores a zero-length array.
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(369, 379), values);				
						}
						else if (line.startsWith(this.strings.substring(358, 369)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(308, 318), values);				
						}
						else if (line.startsWith(this.strings.substring(346, 358)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(335, 346), values);				
						}
						else if (line.startsWith(this.strings.substring(318, 335)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(302, 318), values);				
						}
						else if (line.startsWith(this.strings.substring(292, 302)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(11);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Double dValue = Double.parseDouble(value);
							this.privateValues.put(this.strings.substring(283, 292), dValue);			
						}
						else if (line.startsWith(this.strings.substring(273, 283)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(11);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Double dValue = Double.parseDouble(value);
							this.privateValues.put(this.strings.substring(264, 273), dValue);			
						}
						else if (line.startsWith(this.strings.substring(255, 264)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(10);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Integer iValue = Integer.parseInt(value.trim());
							this.privateValues.put(this.strings.substring(247, 255), iValue);			
						}
						else if (line.startsWith(this.strings.substring(241, 247)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(236, 241), values);				
						}
						else if (line.startsWith(this.strings.substring(230, 236)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(225, 230), values);				
						}
						else if (line.startsWith(this.strings.substring(215, 225)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(206, 215), values);				
						}
						else if (line.startsWith(this.strings.substring(196, 206)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(187, 196), values);				
						}
						else if (line.startsWith(this.strings.substring(177, 187)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(11);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Boolean bValue = Boolean.parseBoolean(value);
							this.privateValues.put(this.strings.substring(168, 177), bValue);			
						}
						else if (line.startsWith(this.strings.substring(154, 168)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(15);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Integer iValue = Integer.parseInt(value.trim());
							this.privateValues.put(this.strings.substring(141, 154), iValue);			
						}
						else if (line.startsWith(this.strings.substring(132, 141)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(10);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Integer iValue = Integer.parseInt(value.trim());
							this.privateValues.put(this.strings.substring(124, 132), iValue);			
						}
						else if (line.startsWith(this.strings.substring(118, 124)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(7);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Integer iValue = Integer.parseInt(value.trim());
							this.privateValues.put(this.strings.substring(113, 118), iValue);			
						}
						else if (line.startsWith(this.strings.substring(102, 113)))
						{
							StringTokenizer st = null;
							String property = this.strings.substring(0, 0);
							int index = 0;
							if ((index = line.indexOf('[')) != -1)
								property = line.substring(index + 1, line.indexOf(']'));
							else if ((index = line.indexOf('{')) != -1)
								property = line.substring(index + 1, line.indexOf('}'));
							String value = property;
							st = new StringTokenizer(value);
							Double[] values = new Double[st.countTokens()];
							for (int i1 = 0; i1 < values.length; i1++)
								values[i1] = Double.parseDouble(st.nextToken());
							this.privateValues.put(this.strings.substring(92, 102), values);				
						}
						else if (line.startsWith(this.strings.substring(82, 92)))
						{
							newLine = null;
							while (!line.endsWith(this.strings.substring(64, 68)))
								{
								newLine = line + this.strings.substring(81, 82);
								line = newLine + stream.readLine();
								}
							StringTokenizer st = null;
							String property = line.substring(11);
							String value = property;
						    if (property.endsWith(this.strings.substring(68, 81)))
						    	value = property.substring(0, property.length() - 13);
						    if (value.endsWith(this.strings.substring(64, 68)))
						    	value = value.substring(0, value.length() - 4);
							Boolean bValue = Boolean.parseBoolean(value);
							this.privateValues.put(this.strings.substring(55, 64), bValue);			
						}
						else if (line.startsWith(this.strings.substring(32, 33)) && line.endsWith(this.strings.substring(15, 18)))
						{
							StringTokenizer st = new StringTokenizer(line);
							// Generic entries: a line with at most four tokens stores its first
							// token without the leading character as the key and its second token
							// as a String value; longer lines are skipped.
							if (st.countTokens() <= 4)
							{
								String key = st.nextElement().toString().substring(1);
								String value = st.nextElement().toString();
								this.privateValues.put(key, value);
							}
						}
						else if (line.startsWith(this.strings.substring(49, 55)) && line.trim().endsWith(this.strings.substring(44, 49)))
						{
							// Subrs entries: "dup <index> <length> RD <bytes> NP"
							while (true) 
							{
							  // Each pass handles one subroutine entry or one plain line, and
							  // stops at a "|-" or "ND" token, at a plain line without the entry
							  // slice, or at end of data.
							  int t = 0, leniv = 0;
							  // Skips only spaces (byte 32) before testing two characters, then
							  // resets; line breaks are not skipped here.
							  dit.mark(2);
							  t = dit.read();
							  while (t == 32)
							  {
							  t = dit.read();
							  }
							  int c = dit.read();
							  if (t == '|' & c == '-')
								  break;
							  dit.reset();
							  
							  dit.mark(2);
							  t = dit.read();
							  while (t == 32)
							  {
							  t = dit.read();
							  }
							  c = dit.read();
							  if (t == 'N' & c == 'D')
								  break;
							  dit.reset();
							  dit.mark(3);
							  // Uses & rather than &&, so all three bytes are read whichever one
							  // fails; the reset in the else branch undoes them.
							  if (dit.read() == 'd' & dit.read() == 'u' & dit.read() == 'p')
							  {
								int index = 0;
								dit.reset();
								// Re-reads "d", "u" and "p", then skips spaces so ch holds the
								// first digit of the subroutine number.
								dit.read();
								dit.read();
								int ch = dit.read();
								int size = 0;
								while ( (ch = dit.read()) == 32);
								int index2 = 0;
								int len = 0;
								StringBuffer sb = new StringBuffer();
								while (ch != 32) 
								{								
									sb.append((char)ch);                 
									ch = dit.read();
								}
								// For "dup 5 23 RD " followed by binary data, index2 is 5 and len
								// is 23; skip(3) then passes the two-character token and its
								// trailing space.
								index2 = Integer.parseInt(sb.toString().trim());
								sb.delete(0, sb.length());
								ch = dit.read();
								while (ch != 32) 
								{								
									sb.append((char)ch);                 
									ch = dit.read();
								}
								len = Integer.parseInt(sb.toString().trim());
								sb.delete(0, sb.length());
								dit.skip(3);
								// Rejects a length that is negative or larger than the remaining
								// decrypted bytes, so a corrupt count fails with IOException
								// instead of storing -1 end-of-data values.
								len = checkedLength(len, dit);
								int[] ibuffer1 = new int[len];
								for (int j = 0; j < len; j++) 
								{              	
									ibuffer1[j] = dit.read();          	
								}
								byte[] subrBytes = new byte[ibuffer1.length];
			
								// The charstring key restarts at 4330 for each entry, so the first
								// byte is XORed with 4330 >> 8 = 16; all len bytes, leading ones
								// included, are kept.
								mainKey = 4330;
					                 
								for (int j = 0; j < ibuffer1.length; j++) 
								{	
									subrBytes[j] = (byte) (ibuffer1[j] ^ (mainKey >> 8));
									mainKey = ((ibuffer1[j] + mainKey) * cipher + 22719) & 0xFFFF;	
								}
								// Consumes the rest of the line after the binary data, such as the
								// closing token.
								gtReadLine(dit);	
								// add(index, ...) needs index2 to be no larger than the current
								// size, so numbers must come in order 0, 1, 2; a gap throws
								// IndexOutOfBoundsException, which is not caught.
								subrs.add(index2, subrBytes);
							  }
							  else
							  {
							  // A non-entry line is consumed whole; if it lacks the
							  // three-character entry slice the table is taken as finished.
							  dit.reset();
							  String tempLine = gtReadLine(dit);
							  if (tempLine.indexOf(this.strings.substring(23, 26)) == -1)
								  break;
							  }
							}
						}
						else if (line.contains(this.strings.substring(32, 44)) && line.endsWith(this.strings.substring(18, 32)))
						{
							// CharStrings entries: "/<name> <length> RD <bytes> ND"
							int index = 0;
							while (true) 
							{
							  dit.mark(3);
							  // Reaching "end" finishes the table; && stops at the first mismatch,
							  // and the reset below undoes whatever was read.
							  if (dit.read() == 'e' && dit.read() == 'n' && dit.read() == 'd')
							  {
								// In evaluation mode the glyph names, in charStrings iteration
								// order, from index size/2 onward go to halfNames, except the one
								// name removed below; with 10 glyphs, indexes 5 to 9 are taken.
								if (XtremeFontEngine.isEvaluationVersion())
								{
									for (String name : charStrings.keySet())
									{
										glyphNames.add(name);
									}
									for (int i2 = (glyphNames.size()/2); i2 < glyphNames.size(); i2++)
									{
										halfNames.add(glyphNames.get(i2));
									}
									halfNames.remove(this.strings.substring(11, 18));
								}
								break;
							  }
							  dit.reset();
								index = 0;
							  StringBuffer sb = new StringBuffer();
							  int leniv = 0;
							  // Any byte other than '/' is consumed and ignored, so spaces and
							  // line breaks between entries are passed one byte per loop.
							  if (dit.read() == '/')
							  {
									int ch = dit.read();
									index = 0;
									while (ch != 32) 
									{								
										sb.append((char)ch);                 
										ch = dit.read();
									}
									// index is reused to hold the characters of the byte-length
									// digits that follow the glyph name.
									index = dit.read();
									String charString = sb.toString();
									sb.delete(0, sb.length());
									while (index != 32) 
									{
										sb.append((char)index);
										index = dit.read();
									}
									int length = Integer.parseInt(sb.toString().trim());
									dit.skip(3);
									// Same length guard as for subroutines, so a bad count raises
									// IOException before any allocation.
									length = checkedLength(length, dit);
									int[] ibuffer1 = new int[length];
									for (int j = 0; j < length; j++) 
									{              	
										ibuffer1[j] = dit.read();          	
									}
						
									byte[] bytes1 = new byte[ibuffer1.length];
									mainKey = 4330;
						 			
									for (int j = 0; j < ibuffer1.length; j++) 
									{	
										bytes1[j] = (byte) (ibuffer1[j] ^ (mainKey >> 8));
										mainKey = ((ibuffer1[j] + mainKey) * cipher + 22719) & 0xFFFF;
									}
									gtReadLine(dit);	
									// A repeated glyph name overwrites the earlier bytes, so the
									// last definition wins.
									charStrings.put(charString, bytes1);
							}			
						}
						}
						line = gtReadLine(dit);
					}
					// The saved line is the terminator line found before decryption, so the check
					// below ends the outer scan; the stream is already past that line.
					line = eexecLine;
				}
				
				// Ends the scan on a null line or on the terminator prefix; otherwise the next
				// cleartext line is read.
				if (line == null || line.startsWith(this.strings.substring(0, 11)))
					break;
				line = stream.readLine();
			}
		}
		catch (NullPointerException e)
		{
			
		}
	}
	
	/**
	 * Stores the stream for close, then accepts the file if it starts with the PFB bytes 128, 1,
	 * or if its first line contains either of the two header slices that readPFBData also tests.
	 */
	final boolean checkFormat(RandomAccessSource stream) throws IOException 
	{
		this.stream = stream;
		
		this.stream.seek(0);
		int b1 = this.stream.read();
		int b2 = this.stream.read();
		if ((b1 == 128) && (b2 == 1))
			return true;
		
		this.stream.seek(0);
		String line = this.stream.readLine();
		// A null first line makes indexOf throw NullPointerException, which this method does not
		// catch.
		if ((line.indexOf(this.strings.substring(812, 826)) == -1) && (line.indexOf(this.strings.substring(826, 836)) == -1))
			return false;
		return true;
	}
	
	/**
	 * For example, a length of 500 with 200 bytes left in the decrypted stream throws IOException.
	 */
	private static int checkedLength(int len, DataInputStream in) throws IOException
	{
		if (len < 0 || len > in.available())
			throw new IOException("Invalid encrypted data length: " + len);
		return len;
	}
	
	/**
	 * Reads one line and accepts "\n", "\r" or "\r\n" as the terminator, which is not returned;
	 * "abc\r\ndef" yields "abc" and then "def".
	 */
	public static String gtReadLine(DataInputStream in)
	throws IOException
	{
		StringBuffer sb = new StringBuffer();
		boolean eol = false;
		int ch = 0;
		while (!eol)
		{
			switch (ch = in.read())
			{
				case '\n':
					eol = true;
					break;
				case '\r':
					eol = true;

					// Marks before peeking, so a lone '\r' does not swallow the first byte of the
					// next line; this replaces any mark the caller had set.
					in.mark(1);

					if (in.read() != '\n')
					{
						in.reset();
					}
					break;
				case -1:
					eol = true;
					break;
				default:
					sb.append((char)ch);
					break;
			}
		}
		// null only at end of data with nothing read; an unterminated last line is still returned.
		if (ch == -1 && sb.length() == 0)
		{
			return null;
		}
		return sb.toString();
	}
	
	/**
	 * An array encoding maps to None and the matching string to Standard; any other string gives
	 * an empty list, and a missing entry throws NullPointerException.
	 */
	public List<EncodingType> getSupportedEncodings() 
	{
		ArrayList<EncodingType> list = new ArrayList<EncodingType>();
		if (this.privateDict.get(this.strings.substring(547, 555)).getClass().isArray())
			list.add(EncodingType.None);
		else if (this.privateDict.get(this.strings.substring(547, 555)).equals(this.strings.substring(863, 879)))
			list.add(EncodingType.Standard);
		return list;
	}
	
	/**
	 * Merges topDict then privateValues, so a key in both keeps the privateValues value and
	 * appears once. Indexes follow the HashMaps' iteration order, and a value outside the merged
	 * size throws IndexOutOfBoundsException.
	 */
	public FontPropertyInfo getPropertyInfo(int index) 
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.putAll(this.topDict);
		map.putAll(this.privateValues);
		
		Iterator<String> iter = map.keySet().iterator();
		
		ArrayList<String> keyList = new ArrayList<String>();
		while (iter.hasNext())
		{
			keyList.add((String)iter.next());
		}
		
		String key = keyList.get(index);
		Object object = map.get(key);
		// The reported type is the stored value's runtime class, such as Double[] for the
		// bracketed lists.
		return new FontPropertyInfo(key, object.getClass(), object, key);
	}
	
	public GeneralPath getOutlineForGlyphName(String name, float size, int resolution, EncodingType encoding)
		throws IOException, XFEException 
	{
		// In evaluation mode, names in halfNames get a replacement outline built from text in the
		// string table instead of the font's charstring.
		if (XtremeFontEngine.isEvaluationVersion())
		{
			if (halfNames.contains(name))
			{
				String str = this.strings.substring(899, 902);
				String fontName = this.strings.substring(894, 899);
				Font font = new Font(fontName, Font.PLAIN, (int)size); 
				AffineTransform at = new AffineTransform();
				// The text is squeezed to half width and 0.3 height, and its outline is then
				// rotated by 270 degrees about the origin.
				at.scale(0.5, 0.3);
				Font font2 = font.deriveFont(at);
				TextLayout tle = new TextLayout(str, font2, new FontRenderContext(new AffineTransform(), true, true));
				GeneralPath shape = (GeneralPath) tle.getOutline(null);
				double angle = Math.toRadians(270);
				AffineTransform rat = AffineTransform.getRotateInstance(angle);
				GeneralPath genPath = (GeneralPath) shape.createTransformedShape(rat);
				return genPath;
			}
		}
		Type1Glyphs glyph = new Type1Glyphs();
		ArrayList<Float> aList = new ArrayList<Float>();
		ArrayList<String> alist = new ArrayList<String>();
		// Fills aList and alist from the charstring and subroutines; getGeneralPath below consumes
		// them, and the returned count is not used.
		int count = getTwoArrLists(aList, alist, name);
		// Converts points to device pixels: a size of 12 at 96 dpi gives 12 * 96 / 72 = 16.
		GeneralPath genPath = glyph.getGeneralPath(name, size * resolution/72, aList, alist, getUnits_per_em());
		return genPath;
	}
	
	/**
	 * intValue truncates toward zero, so -12.7 becomes -12; if readPFBData stored no bounding box,
	 * dArray is null and the length access throws.
	 */
	public int[] getBBox() 
	{
		Double[] dArray = (Double[]) this.privateDict.get(this.strings.substring(473, 481));
		int[] iArray = new int[dArray.length];
		for (int i1 = 0; i1 < dArray.length; i1++)
		{
			iArray[i1] = dArray[i1].intValue();
		}
		return iArray;
	}
	
	/**
	 * The cleartext value in privateDict takes precedence over one found in the decrypted section.
	 */
	public Integer getUniqueID() 
	{
		Object uid = this.privateDict.get(this.strings.substring(390, 398));
		if (uid != null)
			     return (Integer) uid;
		Object uniId = this.privateValues.get(this.strings.substring(390, 398));
		if (uniId != null)
		     return (Integer) uniId;	
		
		return null;
	}
	
	/**
	 * Uses the fourth bounding-box value, which becomes the ascent after truncation toward zero.
	 */
	public int getAscent() 
	{
		Double[] dArray = (Double[]) this.privateDict.get(this.strings.substring(473, 481));
		if (dArray.length == 4)
			return dArray[3].intValue();
		else return 0;
		
	}
	
	/**
	 * Uses the second bounding-box value, which is usually negative for fonts that descend below
	 * the baseline.
	 */
	public int getDescent() 
	{
		Double[] dArray = (Double[]) this.privateDict.get(this.strings.substring(473, 481));
		if (dArray.length == 4)
		return dArray[1].intValue();
		else return 0;
	}
	
	public Integer getBlueFuzz() {
		Object bf = this.privateDict.get(this.strings.substring(247, 255));
		if (bf != null)
			     return (Integer) bf;
		return null;
	}
	
	public Double getBlueScale() {
		Object bs = this.privateValues.get(this.strings.substring(283, 292));
		if (bs != null)
			     return (Double) bs;
		return null;
	}
	
	public Double getBlueShift() {
		Object blue = this.privateValues.get(this.strings.substring(264, 273));
		if (blue != null)
			     return (Double) blue;
		return null;
	}
	
	/**
	 * Returns the stored array itself, so a caller's changes affect later results; the same holds
	 * for the other array getters.
	 */
	public Double[] getBlueValues() {
		Object blueVal = this.privateValues.get(this.strings.substring(369, 379));
		if (blueVal != null)
			     return (Double[]) blueVal;
		return null;
	}
	
	public Double[] getFamilyBlues() {
		Object blues = this.privateValues.get(this.strings.substring(335, 346));
		if (blues != null)
			     return (Double[]) blues;
		return null;
	}
	
	public Double[] getFamilyOtherBlues() {
		Object otherBlues = this.privateValues.get(this.strings.substring(302, 318));
		if (otherBlues != null)
			     return (Double[]) otherBlues;
		return null;
	}
	
	public Boolean getFixedPitch() {
		Object fixPitch = this.topDict.get(this.strings.substring(691, 701));
		if (fixPitch != null)
			     return (Boolean) fixPitch;
		return null;
	}
	
	/**
	 * Returns the shared fontMatrix field array, which getUnits_per_em also reads.
	 */
	public Double[] getFontMatrix() {
		Object fontMatrix = this.privateDict.get(this.strings.substring(490, 500));
		if (fontMatrix != null)
			     return (Double[]) fontMatrix;
		return null;
	}
	
	public Boolean getForceBold()
	{
		Object fb = this.privateValues.get(this.strings.substring(168, 177));
		if (fb != null)
			     return (Boolean) fb;
		return null;
	}
	
	public Double getItalicAngle() {
		Object iAng = this.topDict.get(this.strings.substring(668, 679));
		if (iAng != null)
			     return (Double) iAng;
		return null;
	}
	
	public Integer getLanguageGroup() {
		Object lg = this.privateValues.get(this.strings.substring(141, 154));
		if (lg != null)
			     return (Integer) lg;
		return null;
	}
	
	public Double[] getMinFeature() {
		Object minFeat = this.privateValues.get(this.strings.substring(92, 102));
		if (minFeat != null)
			     return (Double[]) minFeat;
		return null;
	}
	
	/**
	 * String values keep the form left by readPFBData, with the suffix slices removed but inner
	 * text untouched.
	 */
	public String getNotice() {
		Object notice = this.topDict.get(this.strings.substring(784, 790));
		if (notice != null)
			     return (String) notice;
		return null;
	}
	
	public Double[] getOtherBlues() {
		Object other = this.privateValues.get(this.strings.substring(308, 318));
		if (other != null)
			     return (Double[]) other;
		return null;
	}
	
	public Integer getPaintType() {
		Object painType = this.topDict.get(this.strings.substring(528, 537));
		if (painType != null)
			     return (Integer) painType;
		return null;
	}
	
	public Boolean getRndStemUp() {
		Object rndStemUp = this.privateValues.get(this.strings.substring(55, 64));
		if (rndStemUp != null)
			     return (Boolean) rndStemUp;
		return null;
	}
	
	public Double[] getStdHW() {
		Object stdHW = this.privateValues.get(this.strings.substring(236, 241));
		if (stdHW != null)
			     return (Double[]) stdHW;
		return null;
	}
	
	public Double[] getStdVW() {
		Object stdVW = this.privateValues.get(this.strings.substring(225, 230));
		if (stdVW != null)
			     return (Double[]) stdVW;
		return null;
	}
	
	public Double[] getStemSnapH() {
		Object stemSnapH = this.privateValues.get(this.strings.substring(206, 215));
		if (stemSnapH != null)
			     return (Double[]) stemSnapH;
		return null;
	}
	
	public Double[] getStemSnapV() {
		Object stemSnapV = this.privateValues.get(this.strings.substring(187, 196));
		if (stemSnapV != null)
			     return (Double[]) stemSnapV;
		return null;
	}
	
	public Double getStrokeWidth() {
		Object sWidth = this.privateDict.get(this.strings.substring(450, 461));
		if (sWidth != null)
			     return (Double) sWidth;
		return null;
	}
	
	public Double getUnderlinePosition() {
		Object uPosition = this.topDict.get(this.strings.substring(633, 650));
		if (uPosition != null)
			     return (Double) uPosition;
		return null;
	}
	
	public Double getUnderlineThickness() {
		Object uThickness = this.topDict.get(this.strings.substring(596, 614));
		if (uThickness != null)
			     return (Double) uThickness;
		return null;
	}
	
	public String getVersion() {
		Object version = this.topDict.get(this.strings.substring(797, 804));
		if (version != null)
			     return (String) version;
		return null;
	}
	
	public String getWeight() {
		Object weight = this.topDict.get(this.strings.substring(714, 720));
		if (weight != null)
			     return (String) weight;
		return null;
	}
	
	/**
	 * Only the decrypted section supplies this value; the charstring readers above do not use it.
	 */
	public Integer getLenIV() {
		Object leniv = this.privateValues.get(this.strings.substring(113, 118));
		if (leniv != null)
			     return (Integer) leniv;
		return null;
	}
	
	public Integer getPassword() {
		Object pword = this.privateValues.get(this.strings.substring(124, 132));
		if (pword != null)
			     return (Integer) pword;
		return null;
	}
	
	public Integer getFontTypeForPFB() {
		Object fontType = this.topDict.get(this.strings.substring(511, 519));
		if (fontType != null)
			     return (Integer) fontType;
		return null;
	}
	
	private ArrayList<byte[]> getSubrs() {
		return subrs;
	}

	private void setSubrs(ArrayList<byte[]> subrs) {
		this.subrs = subrs;
	}
	
	/**
	 * Can exceed the number of entries getPropertyInfo can reach when a key appears in both maps.
	 */
	public int getPropertyCount() {
		return this.topDict.size() + this.privateValues.size();
	}
	
	/**
	 * Hands charStrings, subrs and privateValues to a new Type1Glyphs, which fills the caller's
	 * two lists for the named glyph.
	 */
	public int getTwoArrLists(ArrayList<Float> aList, ArrayList<String> alist, String name) throws IOException, XFEException
	{
		Type1Glyphs glyph = new Type1Glyphs();
		
		int size = glyph.getTwoArrLists(aList, alist, name, charStrings, this.subrs, false, this.privateValues);
	    return size;
	}
	
	public int getNumberOfGlyphs() {
		return this.charStrings.size();
	}
	
	/**
	 * Returns the live map, so changes by the caller alter later outline and glyph-id results.
	 */
	public Map<String, byte[]> getCharStringsDict() {
		return this.charStrings;
	}
	
	/**
	 * Assigns ids to all glyphs: an encoded glyph gets its character code and the others get -1,
	 * -2 and so on. With an array encoding, codes come from encodingNames; with the named
	 * encoding, they come from the properties resource through getGlyphID. Any other encoding
	 * returns null.
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException 
	{
		TreeMap<Integer, String> gmap = new TreeMap<Integer, String>();
		
		Iterator<String> iter = (Iterator<String>) this.charStrings.keySet().iterator();
		if (this.privateDict.get(this.strings.substring(547, 555)).getClass().isArray())
		{
			while (iter.hasNext())
			{
				String charName = (String) iter.next();
				// Scans codes upward, and the containsValue check keeps only the lowest code for a
				// name listed in several slots.
				for (int count = 0; count < this.encodingNames.length; count++)
				{
					if (charName.equals(encodingNames[count]) && !gmap.containsValue(charName))
					{
							gmap.put(Integer.valueOf(count), encodingNames[count]);
					}
				}
				
			}
			// Glyphs without an encoding slot get negative ids
			for (String charName : this.charStrings.keySet())
			{
				// Only the first pass of this inner loop can insert, because afterwards the name
				// is already a value.
				for (int count = 0; count < this.encodingNames.length; count++)
				{
					if (!gmap.containsValue(charName))
					{
						int index = 0;
						if (gmap.isEmpty())
						   index = 0;
						else
						{
							// Math.min(0, firstKey) gives 0 until negative ids exist: an empty map
							// or a lowest key of 32 gives -1, and a lowest key of -1 gives -2.
							index = Math.min(0, gmap.firstKey());
						}
						gmap.put(Integer.valueOf(--index), charName);
					}
				}
				
			}
			return gmap;

		}
		else if (privateDict.get(this.strings.substring(547, 555)).equals(this.strings.substring(863, 879)))
		{
			if (this.glyphMap == null)
			{
				this.glyphMap = new Properties();
			}
			
			// The resource is loaded again on every call into the same Properties, so repeated
			// loads overwrite the same keys.
			InputStream aIn = getClass().getResourceAsStream(this.strings.substring(836, 863));			
			this.glyphMap.load(aIn);
			Set<Entry<Object, Object>> set = glyphMap.entrySet();
			Iterator<Entry<Object, Object>> iterate = set.iterator();
			while (iter.hasNext())
			{
				String charStr = iter.next();
				// A glyph name the resource does not list gets a negative id from the loop below
				// instead.
				if (this.glyphMap.containsValue(charStr.trim()))
					gmap.put(Integer.valueOf(getGlyphID(charStr.trim())), charStr);
			}
			for (String charStr : this.charStrings.keySet())
			{
				for (int i1 = 0; i1 < this.charStrings.size(); i1++)
				{
					if (!gmap.containsValue(charStr))
					{
						int index = 0;
						if (gmap.isEmpty())
						   index = 0;
						else
						{
							index = Math.min(0, gmap.firstKey());
						}
						gmap.put(Integer.valueOf(--index), charStr);
					}
				}
			}
			return gmap;
		}			
		return null;
	}
	
	public GeneralPath getOutlineForCharcode(int id, float size,
			int resolution, EncodingType encoding) throws IOException,
			XFEException 
	{
		return(getOutlineForGlyphName(getGlyphName(id), size, resolution, encoding));
	}
	
	public GeneralPath getOutlineForGlyphID(int id, float size, int resolution,
			EncodingType encoding) throws IOException, XFEException 
	{
		return(getOutlineForGlyphName(getGlyphName(id), size, resolution, encoding));
	}
	
	/**
	 * Returns the character code for a glyph name, or -1 when the name has no code or no
	 * charstring; a missing encoding entry throws NullPointerException.
	 */
	public int getGlyphID(String name) throws IOException 
	{
		if (this.privateDict.get(this.strings.substring(547, 555)).getClass().isArray())
		{
			for (int count = 0; count < this.encodingNames.length; count++)
			{
				// The lowest code listing the name wins.
				if (name.equals(encodingNames[count]))
					return count;
			}
		}
		else if (this.privateDict.get(this.strings.substring(547, 555)).equals(this.strings.substring(863, 879)))
		{
			if (!this.charStrings.containsKey(name))
				return -1;
			if (this.glyphMap == null)
			{
				this.glyphMap = new Properties();
			}
			InputStream aIn = getClass().getResourceAsStream(this.strings.substring(836, 863));
			try 
			{
				this.glyphMap.load(aIn);
			}
			finally
			{
				aIn.close();
			}

			Set<Entry<Object, Object>> set = this.glyphMap.entrySet();
			Iterator<Entry<Object, Object>> iter = set.iterator();

			// Properties iteration order is unspecified, so when a name sits under several codes,
			// any one of them may be returned.
			while (iter.hasNext())
			{
				Entry<Object, Object> entry = iter.next();
				if ((entry.getValue().toString().trim()).equals(name))
				{
					// Negative codes are decimal, the others octal
					int code = 0;
					String aCode = entry.getKey().toString().trim();
					if ((code = Integer.parseInt(aCode.trim())) < 0)
					{
						code = Integer.parseInt(aCode.trim());
						return code;
					}
					// For example, the key "101" gives 65 and the key "-3" gives -3.
					code = Integer.parseInt(aCode.trim(), 8);
					return code;
				}
			}
		}

		return -1;
	}
	
	/**
	 * Closes the stream stored by checkFormat and empties every collection, but not the
	 * fontMatrix, fontBBox and encodingNames arrays.
	 */
	public void close() throws IOException 
	{
	    if (stream != null)
	        stream.close();
	    if (topDict != null)
	    	this.topDict.clear();
	    if (privateDict != null)
	    	this.privateDict.clear();
	    if (privateValues != null)
	    	this.privateValues.clear();
	    if (charStrings != null)
	    	this.charStrings.clear();
	    if (glyphNames != null)
	    	this.glyphNames.clear();
	    if (halfNames != null)
	    	this.halfNames.clear();
	    if (subrs != null)
	    	this.subrs.clear();
	    if (glyphMap != null)
	    	this.glyphMap.clear();
	}

	/**
	 * Takes the fourth font-matrix entry as the scale and returns its reciprocal: 0.001 gives
	 * 1/0.001 = 1000. A missing matrix or any parse error falls back to 1000.
	 */
	public int getUnits_per_em() 
	{
		try
		{
		  Double upem = getFontMatrix()[3];
		  float unitsPerEm = 1/Float.parseFloat(BigDecimal.valueOf(upem.floatValue()).toPlainString());
		  return(int) Math.round(unitsPerEm);
		}
		catch(NullPointerException e)
		{
			return 1000;
		}
		catch(Exception e)
		{
			return 1000;
		}
	}

	/**
	 * Inverse of getGlyphID: with an array encoding, ids 0 to 255 index encodingNames and negative
	 * ids go through getGlyphIDNameMap. With the named encoding, the id is looked up in the
	 * properties resource. Otherwise null.
	 */
	public String getGlyphName(int id) throws IOException, XFEException 
	{
		String name;
		if (this.privateDict.get(this.strings.substring(547, 555)).getClass().isArray())
		{
					// An empty slot returns null, an id above 255 throws
					// ArrayIndexOutOfBoundsException, and each negative id rebuilds the whole id
					// map.
					name = id < 0 ? getGlyphIDNameMap().get(id) : this.encodingNames[id];
					return name;
		}
		else if (this.privateDict.get(this.strings.substring(547, 555)).equals(this.strings.substring(863, 879)))
		{
			if (this.glyphMap == null)
			{
				this.glyphMap = new Properties();
			}

			InputStream aIn = getClass().getResourceAsStream(this.strings.substring(836, 863));
			try
			{
				this.glyphMap.load(aIn);
			}
			finally
			{
				aIn.close();
			}
			String id1;
			// Keys are octal for codes and decimal for negative ids, so 65 looks up "101" and -3
			// looks up "-3".
			if (id < 0)
				id1 = Integer.toString(id);	
			else
			id1 = Integer.toString(id, 8);
			// XFEException when the code is absent from the resource or its glyph has no
			// charstring in this font.
			if ((name = (String) glyphMap.get(id1)) == null)
				throw new XFEException(ExceptionMessages.getString(this.strings.substring(879, 894)));
			else if ( ! this.charStrings.containsKey(name.trim()))
				throw new XFEException(ExceptionMessages.getString(this.strings.substring(879, 894)));
			return name;
		}
		return null;
	  }

}
