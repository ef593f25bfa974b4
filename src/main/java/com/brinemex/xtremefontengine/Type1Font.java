/*
 * Parses an Adobe Type 1 font into font-info, font-dictionary and private-dictionary maps plus
 * charstring and subroutine tables, and rebuilds subset font data for embedding. The input is
 * either PFB data, which starts with a 6-byte segment header beginning 128, 1, or plain text. In
 * this class only checkHeader assigns the source field, so it must run before
 * getStreamforEmbedding or close; readPFBData fills the maps from its own source, and every
 * getter, glyph lookup and outline method reads them. The encrypted part is undone with the Type 1
 * eexec cipher (key 55665, constants 52845 and 22719), and each charstring and subroutine is
 * further decrypted with key 4330 before CharStringDecoder builds outlines. Codes and glyph names
 * are linked either through a 256-slot name array parsed from the font or through a named encoding
 * loaded from a properties resource.
 */
package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.retrotranslator.runtime.java.lang._Boolean;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._String;
import net.sf.retrotranslator.runtime.java.math._BigDecimal;
import net.sf.retrotranslator.runtime.java.util.FormatterClosedException_;

/**
 * Keeps all parsed state of one font in package-visible fields. readPFBData fills the instance
 * once and close empties it; after close, getters find no entries and return null, a default or
 * throw.
 */
class Type1Font extends Type1Handler implements IType1PFB {

	/** Length of the clear text part of the type1 plus one */
	long clearTextLength;
	int fileFlags;
	
	
	/**
	 * Cached result of getUnits_per_em; only meaningful once unitsCached is true.
	 */
	private int unitsPerEm;
	/**
	 * Once true, the font matrix is not read again, even after close or a later parse.
	 */
	private boolean unitsCached;

	/** Font type, released on close */
	private FontType fontType2;

	/** Random access source to handle the file */
	private RandomAccessSource file;
	/** Length of the private part written for embedding, without a pfb header */
	long embedStreamLength;
	long embedStreamOffset;
	/** Map to store charstrings as value object(byte array) and glyph name as key */
	Map<String, byte[]> charStrings;
	/** Reflective methods, released on close */
	private Method[] methods ;
	/** BBox of a of Type 1 font */
	Double[] fontBBox; 
	/**
	 * Subroutine bytes as they stand after eexec decryption, so they are still
	 * charstring-encrypted; getStreamforEmbedding writes these back out unchanged.
	 */
	ArrayList<byte[]> subrs; 
	/**
	 * The same subroutines after the 4330-key decryption, indexed by subroutine number; outline
	 * decoding receives this list.
	 */
	ArrayList<byte[]> decryptedSubrs;
	/** fontName */
	String fontName;
	/** HashMap to store font info properties */
	HashMap<String, Object> fontInfo = new HashMap<String, Object>();
	
	/** HashMap to store the font dictionary entries */
	HashMap<String, Object> fontDict;
	/** HashMap to store all private dictionary properties. */
	HashMap<String, Object> privateDict;
	/** Glyph names array in a font dictionary */
	String[] glyphNames; 
	/** FontMatrix values of font */
	Double[] fontMatrixValues; 
	/** Encoding properties mapping character codes to glyph names */
	Properties encodingProps;
	/**
	 * Every charstring name, collected only in evaluation mode after the charstrings have been
	 * read.
	 */
	List<String> allGlyphNames;
	/**
	 * Glyph names whose outlines getOutlineForGlyphName replaces with a placeholder text shape in
	 * evaluation mode.
	 */
	ArrayList<String> subsetGlyphNames;
	
	/**
	 * Retrieves the FamilyOtherBlues property
	 * @return - property value
	 */
	public Double[] getFamilyOtherBlues() {
		// readPFBData stores private-dictionary arrays as Double[]. The stored array object is
		// returned, not a copy, and a missing key gives null.
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}


	/**
	 * Retrieves the fixedPitch property
	 * @return - property value, false if not set 
	 */
	public Boolean getFixedPitch() {
		// A missing entry reads as false rather than null, unlike most getters here.
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Boolean)temp;
		}
		
		return (Boolean) false;
	}

	/**
	 * Gets the descent of the current font
	 * @return the descent of the current font
	 */
	public int getDescent() {
		// Throws NullPointerException when nothing is stored under this key. Any stored array
		// whose length is not 4 gives 0.
		Double[] temp = (Double[])fontDict.get("");
		if (temp.length == 4) {
			// Element 1 of the four numbers; intValue truncates toward zero, so -211.7 becomes
			// -211.
			return temp[1].intValue();			
		}
		
		return 0;
	}	

	/**
	 * Retrieves thes StdVW property
	 * @return - property value 
	 */
	public Double[] getStdVW() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}	

	/**
	 * Retrieves the underlinePosition property
	 * @return - property value 
	 */
	public Double getUnderlinePosition() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double)temp;
		}
		
		return null;
	}

	/**
	 * Gets the ascent of font.
	 * @return the ascent of font.
	 */
	public int getAscent() {
		Double[] temp = (Double[])fontDict.get("");
		if (temp.length == 4) {
			// Element 3 of the four numbers, truncated the same way; for stored values -168 -218
			// 1000 898 this returns 898.
			return temp[3].intValue();			
		}
		
		return 0;		
	}

	/**
	 * Retrieves the BlueScale property
	 * @return - property value 
	 */
	public Double getBlueScale() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double)temp;
		}
		
		return null;
	}	

	/**
	 * Retrieves the MinFeature property
	 * @return - property value 
	 */
	public Double[] getMinFeature() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}	

	/**
	 * Retrieves the BlueValues property of font.
	 * @return - property value 
	 */
	public Double[] getBlueValues() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	
	}

	
	/**
	 * Retrieves the glyphID from the glyphname
	 * @param glyphName - string of glyphname of required glyph
	 * @return - id of the glyph
	 * @throws IOException
	 */
	public int getGlyphID(String glyphName) throws IOException {
		// The runtime type of the stored entry chooses the lookup: an array means the name table
		// built by readPFBData, and anything else is compared with the recognised encoding name. A
		// missing entry throws NullPointerException, and a name with no charstring returns -1
		// without loading the resource.
		Class<? extends Object> encoding = fontDict.get("").getClass();
		if (encoding.isArray() == true) {
				// go through all glyph names and return the glyph id  
			for (int i = 0; i < glyphNames.length; i++) {
				// The search is linear and stops at the first slot, so a name placed at codes 65
				// and 97 yields 65.
				if (glyphName.equals(glyphNames[i])) {
					return i;
				}
			}
		}
		// otherwise the encoding is given by name
		else if (fontDict.get("").equals(FormatterClosedException_.M(""))) {
			// check for the glyph name in the charstrings
			if (charStrings.containsKey(glyphName)) {
				// load the encoding information from the resource
				if (encodingProps == null) {
					encodingProps = new Properties();
				}
				// The resource is loaded into the same Properties object on every call; load adds
				// or replaces entries, so repeated calls leave the same contents.
				InputStream in = getClass().getResourceAsStream(FormatterClosedException_.M(""));
		        try {
		            encodingProps.load(in);
		        } finally {
		            in.close();
		        }
		        // get the enumeration of the properties
				Iterator<Map.Entry<Object, Object>> it = encodingProps.entrySet().iterator();
		        // Properties iterates in hash order, so when a name appears under several codes,
		        // which code is returned is not fixed.
		        while(it.hasNext()) {
		            Map.Entry<Object, Object> pairs = it.next();
		            // if it contains the glyphname return 
		            if (pairs.getValue().toString().trim().equals(glyphName)) {
		            	String value = pairs.getKey().toString().trim();
		            	// Keys are octal strings and are parsed as decimal first only to test the
		            	// sign. Key 101 is not negative, so it is parsed again in base 8 and 65 is
		            	// returned; a key such as -1 is returned as a decimal value.
		            	Integer key = Integer.parseInt(value.trim());
		            	if (key < 0) {
		            		return Integer.parseInt(value.trim());
		            	}
		            	return Integer.parseInt(value.trim(), 8);
		            }
		        }
			}
		}
		
		// -1 means the name was not found, or the stored entry is neither an array nor the
		// recognised name.
		return -1;
	}

	/** Constructor initialize all Hashmap and array objects */
	Type1Font() {
		fontDict = new HashMap<String, Object>();
		privateDict = new HashMap<String, Object>();
		charStrings = new HashMap<String, byte[]>();
		allGlyphNames = new ArrayList<String>();
		subsetGlyphNames = new ArrayList<String>();
		decryptedSubrs = new ArrayList<byte[]>();
		subrs = new ArrayList<byte[]>();
		// The 256 slots cover codes 0-255. readPFBData drops codes outside that range, and unset
		// slots stay null.
		glyphNames = new String[256]; 
		fontMatrixValues = new Double[6]; 
		fontBBox = new Double[4]; 
	}
	/**
	 * Reteieves binary data for streams along with header for embedding and 
	 * for subsetting
	 * @param embeddedType not used
	 * @param listOfGlyphNames glyphnames for which data is required
	 * @return byte array containing data for the font specified 
	 * @throws XFEException exceptions related to XtremeFontEngine
	 * @throws IOException exceptions related to handling Input/Output operations
	 */
	public byte[] getStreamforEmbedding(boolean embeddedType, 
			List<String> listOfGlyphNames) throws XFEException, IOException {
		// Set when the data starts with the 128, 1 PFB header or its first line contains either
		// recognised marker. Otherwise the method returns null and builds nothing.
		boolean ispfb = false;

		long start =0 ;
		int clearStart=0;
		int first,second;
		// Holds the 6-byte PFB segment header when one is present; clearStart is then 6, and 0 for
		// plain text.
		byte[] header = new byte[6];
		byte[] firstBuffer;
		String line;

		// Reads the source stored by checkHeader, so that method must already have run on this
		// instance.
		file.seek(0);
		first = file.read();	
		second = file.read();
		// used to check if the given pfb file is valid or not
		if (first == 128 && second ==1) 
		{
			ispfb=true;
		}		
		file.seek(0);	
		line=file.readLine();

		if(line.indexOf(FormatterClosedException_.M(""))!=-1 || line.indexOf(FormatterClosedException_.M(""))!=-1)
		{
			ispfb=true;
		}

		if(ispfb==true)
		{

			file.seek(0);
			first = file.read();	
			second = file.read();

			// The binary header is checked again because ispfb may have been set by the first-line
			// test alone, and in that case there are no header bytes to skip.
			if(first == 128 && second == 1)
			{
				clearStart=6;
			}
			file.seek(0);

			if(clearStart>0)
			{	
				for (int i=0;i < header.length;i++)
				{
					header[i]=file.readByte();
				}

				file.seek(6);
			}

			// For PFB data, reading starts after the header. Lines are joined with a separator
			// until the accumulated text ends with the marker that closes the clear-text part.
			String cleartext = file.readLine();
			
			while(cleartext.endsWith(FormatterClosedException_.M("")) != true)
			{
				StringBuffer sbuf = new StringBuffer();
				sbuf.insert(0,cleartext);
				sbuf.insert(sbuf.length(),FormatterClosedException_.M(""));
				sbuf.insert(sbuf.length(),file.readLine());
				cleartext = sbuf.toString();
			}

			// Read the clear text part of type1
				byte[] ClearTextBuffer=cleartext.getBytes();
				firstBuffer = new byte[ClearTextBuffer.length+clearStart];
				for(int i=0;i<header.length;i++)
					firstBuffer[i]=header[i];
				for(int i=clearStart;i<ClearTextBuffer.length+clearStart;i++)
				{
					firstBuffer[i]=ClearTextBuffer[i-clearStart];
				}
				// Counts the clear text plus the newline written after it when the output is
				// assembled; a 1200-byte clear part gives 1201.
				clearTextLength=ClearTextBuffer.length+1;
			
			// Type 1 eexec constants. Each plain byte is cipher ^ (key >> 8), and the key then
			// becomes ((cipher + key) * 52845 + 22719) & 0xffff; 4330 is the starting key for
			// charstrings.
			int d = 55665;
			int c1 = 52845;
			int c2 = 22719;
			int file_key = 4330;
			
			boolean result = true;
			// mystart is the first byte after the clear text, where the eexec-encrypted part
			// begins.
			long mystart = file.getFilePointer();
			
			// Lines are read until one starts with the trailer marker. At end of data readLine
			// returns null and startsWith throws NullPointerException, which is caught here to
			// mean that no marker was found.
			try {
				// read line by line
				while(cleartext.startsWith(FormatterClosedException_.M("")) != true)
				{
					cleartext = file.readLine();
				}
			} catch (NullPointerException e) {
				e.getMessage();
				result = false;
			}
			// if the marker line was found, the encrypted part ends before the trailer
			if (result == true) {
				// With the marker found, start moves back over that line, its line break and a
				// further fixed 519 bytes. Without it, start is the end of the data and the
				// trailer holds only the last byte.
				start = file.getFilePointer() - (cleartext.length() + 1) - 519;
			}
			else {
				start = file.getFilePointer();
			}
			
			// read the trailer text of type1 
			byte[] trailBuffer = new byte[(int) (file.length() - start) + 1];
			// The trailer buffer is one byte longer than the tail because copying starts at
			// start-1. It is appended unchanged after the re-encrypted part.
			int count = 0;
			file.seek(start-1);
			for (int j = count; j < trailBuffer.length; j++, count = j) {
				trailBuffer[j] = file.readByte();
			}

			// The encrypted span runs from mystart up to start, so the trailer bytes are not
			// decrypted.
			byte[]encTextBuffer = new byte[(int) (start-mystart)];
			file.seek(mystart);
			file.read(encTextBuffer);
			// get the entire encrypted portion in temp
			int[] temp = new int[encTextBuffer.length];

			byte[] temp2 = new byte[encTextBuffer.length];

			file.seek(mystart);
			byte[]headerEncTextBuffer=new byte[6];
			for(int j=0;j<clearStart;j++)
			{
				headerEncTextBuffer[j]=file.readByte();
			}
			file.seek(mystart);

			// The span is read again byte by byte as unsigned values 0-255, which the cipher
			// arithmetic needs; the signed bytes in encTextBuffer are not used for it.
			for (int i = 0; i < temp.length; i++)
			{
				temp[i] = file.read();
			}

			d = 55665;
			
			// Bytes below clearStart stay 0 in temp2 and are skipped when read back. Example:
			// cipher byte 0 under key 55665 decrypts to 0 ^ 217 = 217, and the key becomes 56284.
			for (int j = clearStart; j < temp.length; j++) {				
				/* get the decrypted byte*/
				temp2[j] = (byte) ((temp[j]) ^ (d >> 8));
				/* update the encryption key for the next byte */
				d = ((temp[j] + d) * c1 + c2) & 0xffff;
			}
			
			// Wraps the decrypted private part as an in-memory random-access source, so the same
			// readLine, seek and read calls can walk it.
			RandomAccessSource temp3 = new ByteArrayFile(temp2);
			temp3.seek(0);	
			byte[] encryptBuf = new byte[clearStart];
			if(clearStart>0)
			{
				for(int j=0;j<encryptBuf.length;j++)
				{
					encryptBuf[j]=temp3.readByte();
				}
				temp3.seek(6);
			}
			
			// code to process the Decrypted data
			String line2=temp3.readLine();
						
			long temporary=0;			
			
			new ByteArrayOutputStream();
			
			// Lines are joined until the text contains one of two markers. line4 then holds the
			// private-dictionary text up to and including that line, and it is copied verbatim to
			// the output.
			while (_String.contains(line2, FormatterClosedException_.M("")) != true && _String.contains(line2, FormatterClosedException_.M("")) != true)
			{
				StringBuffer buff = new StringBuffer();
				buff.insert(0, line2);
				buff.insert(buff.length(), FormatterClosedException_.M(""));
				temporary=temp3.getFilePointer();
				buff.insert(buff.length(), temp3.readLine());
				line2 = buff.toString();
			}
			String line4=line2;			
			// Discards the next line; the subroutine entries are regenerated from subrs rather
			// than copied.
			temp3.readLine();
			ByteArrayOutputStream k = new ByteArrayOutputStream();
			
			//store Subrs to a bytearray
			
			if(_String.contains(line4, FormatterClosedException_.M("")))
			{
				// Each subroutine is written as 'dup index length RD ' followed by its bytes, '
				// NP' and a newline, with ND after the last one; subroutine 3 of 12 bytes starts
				// 'dup 3 12 RD '. The bytes stay charstring-encrypted because subrs holds them
				// before the 4330 decryption.
				for(int j=0;j<subrs.size();j++){
					k.write('d');
					k.write('u');
					k.write('p');
					k.write(' ');

					k.write(_Integer.valueOf(j).toString().getBytes());
					k.write(' ');

					k.write(_Integer.valueOf(subrs.get(j).length).toString().getBytes());

					k.write(' ');
					k.write('R');
					k.write('D');
					k.write(' ');

					for(int i=0;i<subrs.get(j).length;i++)
					{
						k.write(subrs.get(j)[i]);
					}
					k.write(' ');
					k.write('N');
					k.write('P');
					k.write('\n');
				}
				
				k.write('N');
				k.write('D');
			}

			
			byte[] buf = new byte[6];
			
			String seq = "";
			// Skips ahead to the line containing the marker. That line opens the section rebuilt
			// below and is kept in endSection.
			while (_String.contains(seq, FormatterClosedException_.M("")) != true)
			{
				seq = temp3.readLine();
			}
			String endSection = seq;
			
			// map123 gathers every charstring found, keyed by glyph name, as unsigned
			// eexec-decrypted bytes.
			Map<String, int[]> map123 = new HashMap<String, int[]>();
			Map<String, int[]> finalmap = new HashMap<String, int[]>();
			
			// read the charstring part of the file
			while(true)
			{
				// position marks the start of each entry, so the reader can return there after
				// testing for 'end'.
				long position = temp3.getFilePointer(); 
				// The bytes 'end' close the charstring section and start the assembly of the
				// output; this branch is the only return from the loop.
				if ((temp3.read() == 'e') && (temp3.read() == 'n') && (temp3.read() == 'd'))
				{

					// store all selected charstrings into a bytearray
				
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					
					// Glyphs are written in the order of listOfGlyphNames, as '/A 7 RD ', the 7
					// bytes, ' ND' and a newline. Names without a charstring are skipped, and a
					// name listed twice is written twice.
					for (int x = 0; x < listOfGlyphNames.size(); x++)
					{
						String gd = listOfGlyphNames.get(x);
						
						if (map123.containsKey(gd))
						{
							finalmap.put(gd, map123.get(gd));
							
							bo.write('/');
							bo.write(gd.getBytes());
	
							bo.write(' ');
	
							bo.write(Integer.toString(map123.get(gd).length).getBytes());
	
							bo.write(' ');
							
							bo.write('R');
							bo.write('D');
							bo.write(' ');
	
							for(int i=0;i<map123.get(gd).length;i++)
							{
								bo.write(map123.get(gd)[i]);
							}
							bo.write(' ');
							bo.write('N');
							bo.write('D');
							bo.write('\n');
						}	
					}
					
					
					bo.close();
					// Rewinds to the 'end' bytes, so everything from there to the end of the
					// decrypted data is copied unchanged.
					temp3.seek(position);
					byte[] temporar = new byte[(int) temp3.length() - (int) position];
					temp3.read(temporar);
				
					endSection+=FormatterClosedException_.M("");
					// Stages the plain private part in a temporary file: line4, the rebuilt
					// subroutines, endSection, the selected charstrings and the copied remainder.
					File temp4 = File.createTempFile(FormatterClosedException_.M(""), FormatterClosedException_.M(""));
					RandomAccessFile raf = new RandomAccessFile(temp4,FormatterClosedException_.M(""));
					raf.write(line4.getBytes());
					raf.write(new byte[]{'\n'});
					raf.write(k.toByteArray());
					raf.write(new byte[]{'\n'});
					raf.write(endSection.getBytes());
					raf.write(bo.toByteArray());
					raf.write(temporar);
					// For PFB input 6 is subtracted, so the value equals the number of bytes the
					// loop below encrypts and writes, since that loop starts at clearStart.
					embedStreamLength=raf.length();
					if(clearStart>=6)
						embedStreamLength-=6;
					
					int[] t = new int[(int) raf.length()];
					File f1 = File.createTempFile(FormatterClosedException_.M(""), FormatterClosedException_.M(""));
					RandomAccessFile raf1 = new RandomAccessFile(f1,FormatterClosedException_.M(""));	
					
					raf.seek(0);
					// The output is the clear text, a newline, the re-encrypted private part and
					// the trailer, with no PFB segment headers.
					raf1.write(ClearTextBuffer);
					raf1.write('\n');
					// Re-encryption starts again from key 55665 and feeds each output cipher byte
					// into the key update, the inverse of the decryption above.
					d = 55665;
					// encrypt the private part again
					for(int j=clearStart;j<raf.length();j++)
					{					
						// The cast to byte sign-extends values 128-255; the & 0xFF after the XOR
						// restores an unsigned byte before it is written.
						int read = (byte) raf.read();					
						t[j] = (read ^ (d >> 8)) & 0xFF;
						d = ((t[j] + d) * c1 + c2) & 0xffff;
						raf1.write(t[j]);
					
					}

					raf1.write(trailBuffer);
					raf1.close();
					raf.close();

					raf=new RandomAccessFile(f1,FormatterClosedException_.M(""));				

					raf.seek(0);
					byte[] myByteArray = new byte[ (int) raf.length() ];

					raf.read(myByteArray, 0, (int) raf.length());
					raf.close();

					return myByteArray;
					
				}	
					
				// Not at 'end', so the reader rewinds and tries to read one '/name length RD
				// bytes' entry.
				temp3.seek(position);
				int byteReceived = 0;
				StringBuffer sbuf = new StringBuffer();
				
				if (temp3.read() == '/')
				{
					byteReceived = temp3.read();
					
					// The glyph name runs up to the first space, and the length is the next
					// space-delimited token.
					while (byteReceived != ' ')
					{
						sbuf.append((char)byteReceived);						
						byteReceived = temp3.read();
					}
									
					byteReceived = temp3.read();
					String str = sbuf.toString();
					sbuf.delete(0, sbuf.length());
					
					while (byteReceived != ' ')
					{
						sbuf.append((char)byteReceived);
						byteReceived = temp3.read();
					}
					int tn = Integer.parseInt(sbuf.toString().trim());
					
					// Skips the three bytes after the length field, a two-character token and a
					// space, to reach the charstring bytes.
					temp3.seek(temp3.getFilePointer() + 3);
					
					// A negative length, or one larger than the remaining data, is rejected before
					// an array is allocated or read.
					if (tn < 0 || tn > temp3.length() - temp3.getFilePointer()) {
						throw new IOException("Invalid charstring length: " + tn);
					}
					
					// read the corresponding charstring
					int[] bcd = new int[tn];
					
					for (int i2 = 0; i2 < tn; i2++)
					{
						bcd[i2] = temp3.read();
					}

					// A repeated name overwrites the earlier charstring. A byte other than '/' at
					// an entry start leaves the position one byte further on, so bytes between
					// entries are passed over one at a time.
					map123.put(str, bcd);
				}
			}
		}
		// Reached only when the data is neither PFB nor starts with a recognised first line.
		return null;

	}

	/**
	 * Retrieves the weight property
	 * @return - property value 
	 */
	public String getWeight() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (String)temp;
		}
		
		return null;
	}

	/**
	 * Writes binary data for streams along with header for embedding and 
	 * for subsetting to a file
	 * @param embeddedType not used
	 * @param listOfGlyphNames glyphnames for which data is required
	 * @param outputFile file the data is written to
	 * @throws XFEException exceptions related to XtremeFontEngine
	 * @throws IOException exceptions related to handling Input/Output operations
	 */
	public void getStreamforEmbedding(boolean embeddedType, 
			List<String> listOfGlyphNames, File outputFile) throws XFEException, IOException {
		// A null target is rejected before any font data is built.
		if (outputFile == null) {
			throw new XFEException();
		}
		// The whole font is built in memory first, so if building throws, the target file is never
		// opened.
		byte[] array = getStreamforEmbedding(embeddedType, listOfGlyphNames);
		FileOutputStream fos = new FileOutputStream(outputFile);
		try {
			fos.write(array);
		} finally {
			fos.close();
		}
	}

	/**
	 * Retrieves the RndStemUp property.
	 * @return - true or false of private dict 
	 */	
	public Boolean getRndStemUp() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Boolean)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the embedded stream length
	 * @return - length 
	 */
	public long getEmbedStreamLength2() {
		// Set only by getStreamforEmbedding, so it stays 0 until that method has completed once.
		return embedStreamLength;
	}

	/**
	 * Gets the data line from the given datainputstream.
	 * @param dis - stream to read from
	 * @throws IOException
	 * @return - string or null if eof
	 */
	public static String gtReadLine(DataInputStream dis) throws IOException {
		// Reads one line ending in \n, \r or \r\n; for 'ab\r\ncd' it returns 'ab' and then 'cd'.
		// Each byte becomes one char directly, with no charset decoding.
		StringBuffer input = new StringBuffer();
		int c = -1;
		boolean eol = false;
		while (!eol) {
			switch ((c = dis.read())) {
			case -1 :
			case '\n' :
				eol = true;
				break;
			case '\r':
				eol = true;
				// mark and reset push back the byte after a lone \r so that it starts the next
				// line; this needs a stream that supports mark, as the ByteArrayInputStream
				// wrapped in readPFBData does.
				dis.mark(1);
				if (dis.read() != '\n') {
					dis.reset();
				}
				break;
			default :
				input.append((char) c);
				break;
			}
		}
		// Returns null only when end of data comes before any character; a last line without a
		// line break is still returned.
		if ((c == -1) && (input.length() == 0)) {
			return null;
		}
		return input.toString();
	}
	
	/**
	 * Gets the name of the glyph that appears when specified in the font for the given glyph index for this font.
	 * @param charcode 
	 * @return name of the Glyph that appears with the given glyph index
	 * @throws IOException
	 * @throws XFEException
	 */
	public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException {
		return getGlyphName(charcode);
	}

	/**
	 * Retrieves the italicAngle property
	 * @return - property value, 0 if not set 
	 */
	public Double getItalicAngle() {
		// 0.0 when absent, which makes getOutlineForGlyphName skip the shear.
		Object temp = fontInfo.get("");
		if (temp != null) {
			return (Double)temp;
		}
		return 0.0;
	}

	/**
	 * Retrieves the notice property
	 * @return - property value 
	 */
	public String getNotice() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (String)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the StrokeWidth property
	 * @return - property value 
	 */
	public Double getStrokeWidth() {
		Object temp = fontDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the FontPropertyInfo for a given property
	 * @param index - index of the property
	 * @return - info of the property
	 */
	public FontPropertyInfo getPropertyInfo(int index) {
		// Font-info entries go in first and private entries after, so a key found in both maps
		// keeps its font-info position but takes the private value. Index order follows the
		// HashMap iteration order of each map, not the order in the font.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.putAll(fontInfo);
		map.putAll(privateDict);
		Iterator<String> it = map.keySet().iterator();
		ArrayList<String> valuesAsString =  new ArrayList<String>();	
		while(it.hasNext())
		{
			String key = it.next(); 
			valuesAsString.add(key);	
		}
			// An index outside the merged map's size throws IndexOutOfBoundsException.
			String variableName = valuesAsString.get(index);		
			Object prop = map.get(variableName);
			return new FontPropertyInfo(variableName,
					prop.getClass(), prop, variableName);
	}

	/**
	 * Retrieves the LenIV property
	 * @return - property value 
	 */
	public Integer getLenIV() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the path of the glyph given the corresponding code 
	 * @param charCode - code of the glyph
	 * @param fontSize - size of the font
	 * @param resolution - resolution of the font
	 * @param enc - encoding type
	 * @return - path of the glpyh
	 */
	public GeneralPath getOutlineForCharcode(int charCode, float fontSize,
			int resolution, EncodingType enc) throws IOException, XFEException {
		// Resolves the code through getGlyphName, which throws XFEException for an unknown code
		// under the named encoding.
		return getOutlineForGlyphName(getGlyphName(charCode), fontSize, resolution, enc);
	}
	
	/**
	 * Retrieves the path of the glyph given its gliph name
	 * @param glyphName
	 * @param fontSize
	 * @param resolution
	 * @param enc
	 * @return - GeneralPath
	 * @throws IOException
	 * @throws XFEException -
	 */
	public GeneralPath getOutlineForGlyphName(String glyphName,
			float fontSize, int resolution, EncodingType enc) throws IOException, XFEException {
		boolean b = false;
		
		if ( XtremeFontEngine.isEvaluation() ) {
			if(subsetGlyphNames.contains(glyphName)) b = true;
		}
		
		// In evaluation mode, a glyph listed in subsetGlyphNames gets a placeholder: a fixed text
		// string in a fixed font family, scaled to half width and 0.3 height, then rotated by 270
		// degrees.
		if (b) {			
			String text = FormatterClosedException_.M("");
			Font font = null;
			font = new Font(FormatterClosedException_.M(""), Font.PLAIN, (int)fontSize);
			AffineTransform at = new AffineTransform();
			at.scale(.5,.3);
			font = font.deriveFont(at);
			Shape shape1;
			FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
			TextLayout tl = new TextLayout(text, font, frc);
			shape1 = tl.getOutline(null);
			GeneralPath path = (GeneralPath) shape1;
			AffineTransform at2 = AffineTransform.getRotateInstance(Math.toRadians(270));
			shape1 = path.createTransformedShape(at2);
			return (GeneralPath) shape1;
		}
		
		CharStringDecoder cd = new CharStringDecoder();
		ArrayList<Float> arrListCoordinates = new ArrayList<Float>();
		ArrayList<String> arrListCommands = new ArrayList<String>();
		// Fills the coordinate and command lists from the glyph's charstring and the decrypted
		// subroutines; the decoder then builds the path from these lists.
		getTwoArrLists(arrListCoordinates, arrListCommands, glyphName);
		//Italic Angles
		float fontSizeDPI = ((float)(fontSize * resolution))/72.0f;
		// fontSizeDPI converts points to device pixels: 12 points at 96 dpi gives 12 * 96 / 72 =
		// 16.
		Double italicAngle = getItalicAngle();
		
		// A non-zero italic angle shears the finished outline horizontally by a factor equal to
		// the angle in radians; -12 degrees gives about -0.209.
		if(italicAngle.doubleValue() != 0.0) {
			Shape outline = cd.getGeneralPath(glyphName, fontSizeDPI, arrListCoordinates, arrListCommands, getUnits_per_em());
			AffineTransform skewAt = AffineTransform.getShearInstance(Math.toRadians(italicAngle), 0.0);
			outline = ((GeneralPath)outline).createTransformedShape(skewAt);
			return (GeneralPath) outline;
		}
		return cd.getGeneralPath(glyphName, fontSizeDPI, arrListCoordinates, arrListCommands, getUnits_per_em());
	}
	
	/**
	 * Helper function for getOutlineForGlyphName
	 * @param arrListCoordinates
	 * @param arrListCommands
	 * @param glyphName
	 * @return -
	 * @throws IOException
	 * @throws XFEException
	 */
	public int getTwoArrLists(ArrayList<Float> arrListCoordinates, ArrayList<String> arrListCommands, String glyphName)  throws IOException, XFEException{
		CharStringDecoder csd = new CharStringDecoder();
		// Delegates to a new decoder with the charstring map, decrypted subroutines and private
		// dictionary, and passes its int result back unchanged.
		return csd.getTwoArrLists(arrListCoordinates, arrListCommands, glyphName, charStrings, decryptedSubrs,false, privateDict, null,null );
	}

	/**
	 * Retrieves the blueShift property
	 * @return - property value 
	 */
	public Double getBlueShift() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the StdHW property
	 * @return - property value 
	 */
	public Double[] getStdHW() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	/**
	 * Gets the units_per_em value of the current font.
	 * @return units_per_em value
	 */
	public int getUnits_per_em() {
		// The cached value is returned after the first call; close does not reset the flag.
		if (unitsCached) {
			return unitsPerEm;
		}
		try {
			Double[] fontmatrix = getFontMatrix();
			// Units per em is the rounded reciprocal of matrix element 3: 0.001 gives 1000, and
			// 0.00048828125 gives 2048. The float is turned into a plain decimal string and parsed
			// again before dividing.
			float upem = fontmatrix[3].floatValue();
			upem = Math.round(1.0f / Float.parseFloat(_BigDecimal.toPlainString(_BigDecimal.valueOf(upem))));
			unitsPerEm = (int) upem;
		} catch (NullPointerException npe) {
			// A missing matrix or element, or any parse failure, falls back to 1000.
			unitsPerEm = 1000;
		} catch (Exception e) {
			unitsPerEm = 1000;
		}
		
		unitsCached = true;
		
		return unitsPerEm;
	}

	/**
	 * Gets the embedStreamLength1 for LengthClear
	 * @return embedStreamLength1
	 */
	public long getEmbedStreamLength1() {
		// The clear-text length computed by getStreamforEmbedding, including its trailing newline;
		// 0 before that call.
		return clearTextLength;
	}
	
	/**
	 * Retrieves the Type of the Type1 font
	 * @return - Type of the glyph
	 */
	public Integer getFontTypeForPFB() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the PaintType property
	 * @return - property value 
	 */
	public Integer getPaintType() {
		Object temp = fontInfo.get("");
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the glyphname corresponding to the index value
	 * @param index - index of the required glyph
	 * @return - glyphname of the required index 
	 * @throws IOException - exceptions related to I/O operations
	 * @throws XFEException - exceptions related to XtremeFontEngine
	 */
	public String getGlyphName(int index) throws IOException, XFEException {
		// An array entry is indexed directly, so the index must lie in 0-255, and an unset slot
		// returns null.
		Class<? extends Object> encoding = fontDict.get("").getClass();
		if (encoding.isArray() == true) {
			return glyphNames[index];		
		}
		// named encoding: look the code up in the encoding resource
		else if (fontDict.get("").equals(FormatterClosedException_.M(""))) {
			
				if (encodingProps == null) {
					encodingProps = new Properties();
				}
				InputStream in = getClass().getResourceAsStream(FormatterClosedException_.M(""));
		        try {
		            encodingProps.load(in);
		        } finally {
		            in.close();
		        }
		        // Named-encoding keys are octal strings, so 65 becomes 101; negative indices are
		        // looked up in decimal, so -1 stays -1.
		        String key="";
		        if(index<0)
		         key=Integer.toString(index);
		        else
		        key=Integer.toString(index,8); // to get the octal value
		        String glyphname = (String)encodingProps.get(key);
		        // A code with no entry in the resource throws, and so does a name that the
		        // resource lists but charStrings lacks.
		        if (glyphname == null) {
		        	throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.M("")));
		        }
		        if (charStrings.containsKey(glyphname.trim())) {
		        	// The charstring check uses the trimmed name; the value returned is the
		        	// resource string as stored.
		        	return glyphname;
		        }
		        
		        throw new XFEException(ExceptionMessages.getString(FormatterClosedException_.M("")));
		        
			
		}
			// return null if encoding is neither array nor named encoding 
		return null;
	}
	
	/**
	 * Retrieves the languageGroup property
	 * @return - property value 
	 */
	public Integer getLanguageGroup() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the number of font info and private dictionary properties
	 * @return number of properties
	 */
	public int getPropertyCount() {
		// Counts the entries of both maps without merging them.
		return fontInfo.size() + privateDict.size();
	}

	/**
	 * Retrieves the underlineThickness property
	 * @return - property value 
	 */
	public Double getUnderlineThickness() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the StemSnapV property of font.
	 * @return - property value 
	 */
	public Double[] getStemSnapV() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the FamilyBlues property
	 * @return - property value 
	 */
	public Double[] getFamilyBlues() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the FontMatrix property of the font
	 * @return - property value 
	 */
	public Double[] getFontMatrix() {
		Object temp = fontDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the StemsnapH property
	 * @return - property value 
	 */
	public Double[] getStemSnapH() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the GeneralPath for a given glyph
	 * @param glyphID - id of the given glyph
	 * @param fontSize - size of the given font
	 * @param resolution - resoultion of the dfont
	 * @param ec - encoding type
	 * @throws IOException
	 * @throws XFEException
	 */
	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize,
			int resolution, EncodingType ec) throws IOException, XFEException {
		return getOutlineForGlyphName(getGlyphName(glyphID), fontSize, resolution, ec);
	}

	/**
	 * Retrieves the Password Property
	 * @return - property value 
	 */
	public Integer getPassword() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Retrieves the embedded stream length of the trailer
	 * @return - length 
	 */
	public long getEmbedStreamLength3() {
		// A fixed value that does not depend on the font.
		return 531;
	}

	/**
	 * Retrieves the EncodingType supported by this Type1Font
	 * @return - List of encoding ids and its type
	 */
	public List<EncodingType> getSupportedEncodings() {
		// A name array gives None alone, the recognised encoding name gives Standard, and any
		// other entry gives an empty list; a missing entry throws NullPointerException.
		ArrayList<EncodingType> list = new ArrayList<EncodingType>();
		// get the encoding type provided in the font
		Class<? extends Object> cl = fontDict.get("").getClass();
		if (cl.isArray() == true) {
			list.add(EncodingType.None);
			return list;
		}
		else if (fontDict.get("").equals(FormatterClosedException_.M(""))) {
			list.add(EncodingType.Standard);
		}
		
		return list;
	}

	/**
	 * Retrieves the map of all character Strings
	 * @return - map of glyph names to charstrings
	 */
	public Map<String, byte[]> getCharStringsDict() {
		// Returns the live map, so changes made by callers affect later outline building.
		return charStrings;
	}

	/**
	 * Retrieves the bounding box property of the font
	 * @return - coordinates 
	 */
	public int[] getBBox() {
		// Each value is truncated with intValue; the result is as long as the stored array, 4 when
		// readPFBData filled it.
		Double[] d = (Double[])fontDict.get("");
		int[] temp1 = new int[d.length];
		for (int i = 0; i < d.length; i++) {
			temp1[i] = d[i].intValue();
		}		
		return temp1;
	}

	/**
	 * Retrieves the BlueFuzz property
	 * @return - property value 
	 */
	public Integer getBlueFuzz() {
		Object temp = fontDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		
		return null;
	}

	/**
	 * Parses the font dictionary and the encrypted private dictionary <BR>
	 * of the PFB data and stores the values in HashMap objects. 
	 * @param pfb
	 * @throws IOException
	 */
	public void readPFBData(RandomAccessSource pfb) throws IOException {
		int first;
		int second;
		// 6 when the source starts with the 128, 1 PFB header; used only to skip those bytes
		// during eexec decryption.
		int clearStart=0;
		
		pfb.seek(0);
		first = pfb.read();	
		second = pfb.read();

		if(first == 128 && second == 1){
			clearStart=6;
		}
		pfb.seek(0);
		
		String line = pfb.readLine();

		// Each clear-text line is matched by its prefix. Most branches join continuation lines
		// until the expected terminator appears, cut off a fixed-length prefix and strip a closing
		// suffix before storing the value. At end of data readLine returns null and the next
		// string call throws NullPointerException, which the outer catch turns into a normal
		// finish that keeps everything stored so far.
		try {
			while(line.startsWith(FormatterClosedException_.M("")) != true)
			{
				// The font name is the second whitespace-separated token of a line that contains
				// either marker.
				if (_String.contains(line, FormatterClosedException_.M("")) || _String.contains(line, FormatterClosedException_.M(""))) {
					StringTokenizer strtok = new StringTokenizer(line);
					strtok.nextToken();
					fontName = strtok.nextToken();
				} else if (line.startsWith(FormatterClosedException_.M("")) && line.endsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String Notice = null;
					// Skips a fixed 9-character prefix before the value; the branches below repeat
					// this pattern with other prefix lengths.
					Notice = line.substring(9);
					if (Notice.endsWith(FormatterClosedException_.M(""))) {
						// Removes a 13-character terminator when present, then a 4-character one;
						// a value with neither keeps its trailing text.
						Notice = Notice.substring(0, Notice.length() - 13);
					}
					if (Notice.endsWith(FormatterClosedException_.M(""))) {
						Notice = Notice.substring(0, Notice.length() - 4);
					}
					fontInfo.put(FormatterClosedException_.M(""), Notice);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String Copyright = null;
					Copyright = line.substring(8);
					if (Copyright.endsWith(FormatterClosedException_.M(""))) {
						Copyright = Copyright.substring(0, Copyright.length() - 13);
					}
					if (Copyright.endsWith(FormatterClosedException_.M(""))) {
						Copyright = Copyright.substring(0, Copyright.length() - 4);
					}
					fontInfo.put(FormatterClosedException_.M(""), Copyright);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String fontName = null;
					fontName = line.substring(11);
					if (fontName.endsWith(FormatterClosedException_.M(""))) {
						fontName = fontName.substring(0, fontName.length() - 13);
					}
					if (fontName.endsWith(FormatterClosedException_.M(""))) {
						fontName = fontName.substring(0, fontName.length() - 4);
					}
					StringTokenizer strtok = new StringTokenizer(FormatterClosedException_.M(""));
					fontInfo.put(FormatterClosedException_.M(""), fontName);

				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String FamilyName = null;
					FamilyName = line.substring(10);
					if (FamilyName.endsWith(FormatterClosedException_.M(""))) {
						FamilyName = FamilyName.substring(0, FamilyName.length() - 13);
					}
					if (FamilyName.endsWith(FormatterClosedException_.M(""))) {
						FamilyName = FamilyName.substring(0, FamilyName.length() - 4);
					}
					fontInfo.put(FormatterClosedException_.M(""), FamilyName);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String FullName = null;
					FullName = line.substring(12);
					if (FullName.endsWith(FormatterClosedException_.M(""))) {
						FullName = FullName.substring(0, FullName.length() - 13);
					}
					if (FullName.endsWith(FormatterClosedException_.M(""))) {
						FullName = FullName.substring(0, FullName.length() - 4);
					}
					fontInfo.put(FormatterClosedException_.M(""), FullName);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String ps = null;
					ps = line.substring(8);
					if (ps.endsWith(FormatterClosedException_.M(""))) {
						ps = ps.substring(0, ps.length() - 13);
					}
					if (ps.endsWith(FormatterClosedException_.M(""))) {
						ps = ps.substring(0, ps.length() - 4);
					}
					fontInfo.put(FormatterClosedException_.M(""), ps);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String UniqueID = null;
					UniqueID = line.substring(14);
					if (UniqueID.endsWith(FormatterClosedException_.M(""))) {
						UniqueID = UniqueID.substring(0, UniqueID.length() - 13);
					}
					if (UniqueID.endsWith(FormatterClosedException_.M(""))) {
						UniqueID = UniqueID.substring(0, UniqueID.length() - 4);
					}
					Boolean isupid = _Boolean.parseBoolean(UniqueID);
					fontInfo.put(FormatterClosedException_.M(""), isupid);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String version = null;
					version = line.substring(13);
					if (version.endsWith(FormatterClosedException_.M(""))) {
						version = version.substring(0, version.length() - 13);
					}
					if (version.endsWith(FormatterClosedException_.M(""))) {
						version = version.substring(0, version.length() - 4);
					}
					// Non-numeric text throws NumberFormatException. That exception is not caught
					// here, so it ends readPFBData.
					Double d = _Double.valueOf(Double.parseDouble(version));
					fontInfo.put("", d);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String underlinePosition = null;
					underlinePosition = line.substring(19);
					if (underlinePosition.endsWith(FormatterClosedException_.M(""))) {
						underlinePosition = underlinePosition.substring(0, underlinePosition.length() - 13);
					}
					if (underlinePosition.endsWith(FormatterClosedException_.M(""))) {
						underlinePosition = underlinePosition.substring(0, underlinePosition.length() - 4);
					}
					Double underlPosition = _Double.valueOf(Double.parseDouble(underlinePosition));
					fontInfo.put(FormatterClosedException_.M(""), underlPosition);

				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String UnderlineThickness = null;
					UnderlineThickness = line.substring(20);
					if (UnderlineThickness.endsWith(FormatterClosedException_.M(""))) {
						UnderlineThickness = UnderlineThickness.substring(0, UnderlineThickness.length() - 13);
					}
					if (UnderlineThickness.endsWith(FormatterClosedException_.M(""))) {
						UnderlineThickness = UnderlineThickness.substring(0, UnderlineThickness.length() - 4);
					}
					Double underlineThickness = _Double.valueOf(Double.parseDouble(UnderlineThickness));
					fontInfo.put(FormatterClosedException_.M(""), underlineThickness);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					// This branch trims before testing for the terminator, so trailing spaces do
					// not make it keep reading lines.
					while (!linebuffer.toString().trim().endsWith(FormatterClosedException_.M(""))) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String wEITGHT = null;
					wEITGHT = line.substring(10).trim();
					if (wEITGHT.endsWith(FormatterClosedException_.M(""))) {
						wEITGHT = wEITGHT.substring(0, wEITGHT.length() - 13);
					}
					if (wEITGHT.endsWith(FormatterClosedException_.M(""))) {
						// Drops the first character as well as the 4-character terminator.
						wEITGHT = wEITGHT.substring(1, wEITGHT.length() - 4);
					}
					fontInfo.put("", wEITGHT);

				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					// An encoding line containing this marker starts a per-code table. Lines are
					// read until one ends with the closing marker, and each line that starts and
					// ends with the entry markers and has at least three tokens supplies a code
					// (second token) and a name (third token).
					if (_String.contains(line,	FormatterClosedException_.M(""))) {
						while (line.endsWith(FormatterClosedException_.M("")) != true) {
							if (line.startsWith(FormatterClosedException_.M("")) == true && line.endsWith(FormatterClosedException_.M("")) == true) {	
								StringTokenizer strtok = new StringTokenizer(line,	FormatterClosedException_.M(""));
								if (strtok.countTokens() >= 3) {
									strtok.nextToken();// Encoding element
									String temp = strtok.nextToken();
									// A code may be written as radix#value, so 8#101 is parsed as
									// 101 in base 8, giving 65; without '#' the code is decimal.
									int index = temp.indexOf('#');
									int id = 0;
									if (index == -1) {
										id = Integer.parseInt(temp.trim());
									} else {
										// radix#value notation
										String first1 = temp.substring(0, index);
										id = Integer.parseInt(temp.substring(index + 1, temp.length()).trim(), Integer
												.parseInt(first1.trim()));
									}
									String name = strtok.nextToken();
									// Codes outside 0-255 are dropped, so glyphNames never grows.
									if (id >= 0 && id < glyphNames.length) {
										glyphNames[id] = name;
									}
								}
							}
							line = pfb.readLine();
						}
						// The array object itself is stored, so getGlyphName and getGlyphID read
						// the same slots.
						fontDict.put("", glyphNames);
					} else {
						StringBuffer linebuffer = new StringBuffer();
						linebuffer.insert(0, line);
						while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
							linebuffer.append(FormatterClosedException_.M(""));
							linebuffer.append(pfb.readLine());
						}
						line = linebuffer.toString();
						String encoding = null;
						encoding = line.substring(10);
						if (encoding.endsWith(FormatterClosedException_.M(""))) {
							encoding = encoding.substring(0, encoding.length() - 13);
						}
						if (encoding.endsWith(FormatterClosedException_.M(""))) {
							encoding = encoding.substring(0, encoding.length() - 4);
						}
						// Otherwise the encoding is kept as a name string, which the lookup
						// methods compare with the recognised encoding name.
						fontDict.put("", encoding);
					}
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String painttype = null;
					painttype = line.substring(11);
					if (painttype.endsWith(FormatterClosedException_.M(""))) {
						painttype = painttype.substring(0, painttype.length() - 13);
					}
					if (painttype.endsWith(FormatterClosedException_.M(""))) {
						painttype = painttype.substring(0, painttype.length() - 4);
					}
					painttype = painttype.trim();
					Integer paint = _Integer.valueOf(Integer.parseInt(painttype));
					fontInfo.put("", paint);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					StringBuffer linebuffer = new StringBuffer();
					linebuffer.insert(0, line);
					while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
						linebuffer.append(FormatterClosedException_.M(""));
						linebuffer.append(pfb.readLine());
					}
					line = linebuffer.toString();
					String fontType = null;
					fontType = line.substring(10);
					if (fontType.endsWith(FormatterClosedException_.M(""))) {
						fontType = fontType.substring(0, fontType.length() - 13);
					}
					if (fontType.endsWith(FormatterClosedException_.M(""))) {
						fontType = fontType.substring(0, fontType.length() - 4);
					}
					fontType = fontType.trim();
					Integer fontt = _Integer.valueOf(Integer.parseInt(fontType));
					fontInfo.put(FormatterClosedException_.M(""), fontt);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					String string = "";
					// Values are taken between the first [ and ], or failing that { and }. Exactly
					// six numbers are read, and fewer make nextToken throw NoSuchElementException
					// out of readPFBData.
					if ((int) line.indexOf('[') != -1) {
						int indexofStart = line.indexOf('[');
						int indexofEnd = line.indexOf(']');
						string = line.substring(indexofStart + 1, indexofEnd);
					} else if ((int) line.indexOf('{') != -1) {
						int indexofStart = line.indexOf('{');
						int indexofEnd = line.indexOf('}');						
						string = line.substring(indexofStart + 1, indexofEnd);
					}
					StringTokenizer strtok = new StringTokenizer(string);
					for (int i = 0; i <6; i++) {
						fontMatrixValues[i] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
					}
					fontDict.put(FormatterClosedException_.M(""), fontMatrixValues);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					String string = "";
					if ((int) line.indexOf('[') != -1) {
						int indexofStart = line.indexOf('[');
						int indexofEnd = line.indexOf(']');
						string = line.substring(indexofStart + 1, indexofEnd);
					} else if ((int) line.indexOf('{') != -1) {
						int indexofStart = line.indexOf('{');
						int indexofEnd = line.indexOf('}');						
						string = line.substring(indexofStart + 1, indexofEnd);
					}
					StringTokenizer strtok = new StringTokenizer(string);
					// Exactly four numbers, written into the shared fontBBox array.
					for (int i = 0; i < 4; i++) {
						fontBBox[i] = _Double.valueOf(Double.parseDouble(strtok.nextToken()));
					}
					fontDict.put("", fontBBox);
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					// Joins at most one following line, unlike the other branches, which loop
					// until the terminator appears.
					if ((line.endsWith(FormatterClosedException_.M("")) == false)) {
						line = new StringBuffer().insert(0, line).append(FormatterClosedException_.M("")).toString(); 
						line = new StringBuffer().insert(0, line).append(pfb.readLine()).toString(); 
					}
					String fptrnumber = line.substring(10);
					// The value is stored only when one of the two terminators is found; otherwise
					// nothing is kept.
					if (fptrnumber.endsWith(FormatterClosedException_.M(""))) 
					{
						fptrnumber = fptrnumber.substring(0, fptrnumber.length() - 13);						 
						Integer integer = _Integer.valueOf(Integer.parseInt(fptrnumber.trim()));
						fontDict.put(FormatterClosedException_.M(""),integer);
					} 
					else if(fptrnumber.endsWith(FormatterClosedException_.M("")))
					{
						fptrnumber = fptrnumber.substring(0, fptrnumber.length() - 4);						 
						Integer integer = _Integer.valueOf(Integer.parseInt(fptrnumber.trim()));
						fontDict.put(FormatterClosedException_.M(""),integer);
					}
				} else if (line.startsWith(FormatterClosedException_.M(""))) {
					// If the line lacks the terminator, the next line replaces it rather than
					// being appended, and the prefix cut is applied to that next line.
					if ((line.endsWith(FormatterClosedException_.M("")) != true)) {
						line = pfb.readLine(); // read next line
					}
					String BlueFuzz = line.substring(12);
					if (BlueFuzz.endsWith(FormatterClosedException_.M(""))) {
						BlueFuzz = BlueFuzz.substring(0, BlueFuzz.length() - 13);
					}
					if (BlueFuzz.endsWith(FormatterClosedException_.M(""))) {
						BlueFuzz = BlueFuzz.substring(0, BlueFuzz.length() - 4);
					}
					Double d = _Double.valueOf(Double.parseDouble(BlueFuzz));
					fontDict.put(FormatterClosedException_.M(""), d);
				} else if (line.endsWith(FormatterClosedException_.M(""))) {
					long mystart = 0, start = 0;
					// enc key n hex for decyrption
					int d = 55665;
					int c1 = 52845;
					int c2 = 22719;
					int file_key = 4330; 
					boolean result = true;
					
					mystart = pfb.getFilePointer();
					// A NullPointerException from reading past the end means there is no marker
					// line, and the decrypted span then runs to the end of the data.
					try {
						// read line by line
						while(line.startsWith(FormatterClosedException_.M("")) != true)
						{
							line = pfb.readLine();
						}
					} catch (NullPointerException e) {
						e.getMessage();
						result = false;
					}
					long start2 = 0;
					if (result == true) {
						start2 = pfb.getFilePointer() - (line.length() + 1) - 519;
					}
					// start lies just after the marker line, so the bytes of that line are
					// decrypted too.
					start = pfb.getFilePointer();
					// read the encrypted text part of type1 to a byte array
					byte[]encTextBuffer = new byte[(int) (start-mystart)];
					pfb.seek(mystart);
					pfb.read(encTextBuffer);
					// get the entire encrypted portion in temp
					int[] temp = new int[encTextBuffer.length];

					byte[] temp2 = new byte[encTextBuffer.length];
					pfb.seek(mystart);
					for (int i = 0; i < (int) (start - mystart); i++) {
						temp[i] = pfb.read();
					}
					d = 55665;
					// The same eexec decryption as in getStreamforEmbedding, starting at
					// clearStart; bytes below it stay 0.
					for (int k = clearStart; k < temp.length; k++) {	
						/* get the decrypted byte*/
						temp2[k] = (byte) ((temp[k]) ^ (d >> 8));
						/* update the encryption key for the next byte */
						d = ((temp[k] + d) * c1 + c2) & 0xffff;
					}

					int eexec = 55665;
				
					// re-encrypted copy of the decrypted part 
					int[] temp4 = new int[encTextBuffer.length]; 
					
					for (int l = 0; l < temp2.length; l++) {
						temp4[l] = ((temp2[l]) ^ (eexec >> 8)) & 0xFF;
						eexec = ((temp4[l] + eexec) * c1 + c2) & 0xffff;
					}

					// stream to read the decrypted string
					DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(temp2));
					// The decrypted text is read line by line until a line ends with the closing
					// marker, and each branch matches one key by its prefix.
					String dictLine = gtReadLine(dataInputStream);
					while (dictLine.endsWith(FormatterClosedException_.M("")) != true) {
						if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							while (dictLine.endsWith(FormatterClosedException_.M("")) != true) {
								dictLine = new StringBuffer().insert(0, dictLine).append(FormatterClosedException_.M("")).toString();
								dictLine = new StringBuffer().insert(0, dictLine).append(gtReadLine(dataInputStream)).toString();
							}
							String subrcount = null;
							// Integer values are trimmed before parsing; a non-numeric value
							// throws NumberFormatException out of readPFBData.
							subrcount = dictLine.substring(10);
							if (subrcount.endsWith(FormatterClosedException_.M(""))) {
								subrcount = subrcount.substring(0, subrcount.length() - 13);
							}
							if (subrcount.endsWith(FormatterClosedException_.M(""))) {
								subrcount = subrcount.substring(0, subrcount.length() - 4);
							}
							subrcount = subrcount.trim();
							Integer subrscount = _Integer.valueOf(Integer.parseInt(subrcount));
							privateDict.put(FormatterClosedException_.M(""), subrscount);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							// Every token between the brackets or braces is parsed, so the array
							// is as long as the list written in the font, and empty when there are
							// no brackets or braces.
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}						
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String blueShift = null;
							blueShift = dictLine.substring(11);
							if (blueShift.endsWith(FormatterClosedException_.M(""))) {
								blueShift = blueShift.substring(0, blueShift.length() - 13);
							}
							if (blueShift.endsWith(FormatterClosedException_.M(""))) {
								blueShift = blueShift.substring(0, blueShift.length() - 4);
							}
							Double blueshift = _Double.valueOf(Double.parseDouble(blueShift));
							privateDict.put(FormatterClosedException_.M(""), blueshift);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String BlueScale = null;
							BlueScale = dictLine.substring(11);
							if (BlueScale.endsWith(FormatterClosedException_.M(""))) {
								BlueScale = BlueScale.substring(0, BlueScale.length() - 13);
							}
							if (BlueScale.endsWith(FormatterClosedException_.M(""))) {
								BlueScale = BlueScale.substring(0, BlueScale.length() - 4);
							}
							Double BlueSCALE = _Double.valueOf(Double.parseDouble(BlueScale));
							privateDict.put(FormatterClosedException_.M(""), BlueSCALE);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String password = null;
							password = dictLine.substring(10);
							if (password.endsWith(FormatterClosedException_.M(""))) {
								password = password.substring(0, password.length() - 13);
							}
							if (password.endsWith(FormatterClosedException_.M(""))) {
								password = password.substring(0, password.length() - 4);
							}
							password = password.trim(); 
							Integer pass = _Integer.valueOf(Integer.parseInt(password));
							privateDict.put(FormatterClosedException_.M(""), pass);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}
							StringTokenizer st = new StringTokenizer(string);
							int count = st.countTokens();
							Double[] dd = new Double[count];
							for (int l = 0; l < dd.length; l++) {
								dd[l] =  _Double.valueOf(Double.parseDouble(st.nextToken()));
							}
							privateDict.put(FormatterClosedException_.M(""), dd);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String ForceBold = null;
							ForceBold = dictLine.substring(11);
							if (ForceBold.endsWith(FormatterClosedException_.M(""))) {
								ForceBold = ForceBold.substring(0, ForceBold.length() - 13);
							}
							if (ForceBold.endsWith(FormatterClosedException_.M(""))) {
								ForceBold = ForceBold.substring(0, ForceBold.length() - 4);
							}
							Boolean forceBold = _Boolean.parseBoolean(ForceBold); 
							privateDict.put(FormatterClosedException_.M(""), forceBold);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String RndStemUp = null;
							RndStemUp = dictLine.substring(15);
							if (RndStemUp.endsWith(FormatterClosedException_.M(""))) {
								RndStemUp = RndStemUp.substring(0, RndStemUp.length() - 13);
							}
							if (RndStemUp.endsWith(FormatterClosedException_.M(""))) {
								RndStemUp = RndStemUp.substring(0, RndStemUp.length() - 4);
							}
							RndStemUp = RndStemUp.trim(); 
							Integer rndStemUp = _Integer.valueOf(Integer.parseInt(RndStemUp));
							privateDict.put(FormatterClosedException_.M(""), rndStemUp);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String lenBuffer = null;
							lenBuffer = dictLine.substring(10);
							if (lenBuffer.endsWith(FormatterClosedException_.M(""))) {
								lenBuffer = lenBuffer.substring(0, lenBuffer.length() - 13);
							}
							if (lenBuffer.endsWith(FormatterClosedException_.M(""))) {
								lenBuffer = lenBuffer.substring(0, lenBuffer.length() - 4);
							}
							lenBuffer = lenBuffer.trim(); 
							Integer lenbuffer = _Integer.valueOf(Integer.parseInt(lenBuffer));
							privateDict.put(FormatterClosedException_.M(""), lenbuffer);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String UniqueID1 = null;
							UniqueID1 = dictLine.substring(7);
							if (UniqueID1.endsWith(FormatterClosedException_.M(""))) {
								UniqueID1 = UniqueID1.substring(0, UniqueID1.length() - 13);
							}
							if (UniqueID1.endsWith(FormatterClosedException_.M(""))) {
								UniqueID1 = UniqueID1.substring(0, UniqueID1.length() - 4);
							}
							UniqueID1 = UniqueID1.trim(); 
							Integer uniqueID1 = _Integer.valueOf(Integer.parseInt(UniqueID1));
							privateDict.put(FormatterClosedException_.M(""), uniqueID1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							String string = "";
							if ((int) dictLine.indexOf('[') != -1) {
								int indexofStart = dictLine.indexOf('[');
								int indexofEnd = dictLine.indexOf(']');
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							} else if ((int) dictLine.indexOf('{') != -1) {
								int indexofStart = dictLine.indexOf('{');
								int indexofEnd = dictLine.indexOf('}');						
								string = dictLine.substring(indexofStart + 1, indexofEnd);
							}						
							StringTokenizer strtok = new StringTokenizer(string);
							int count = strtok.countTokens();
							Double[] d1 = new Double[count];
							for (int l = 0; l < d1.length; l++) {
								d1[l] =  _Double.valueOf(Double.parseDouble(strtok.nextToken()));
							}	
							privateDict.put(FormatterClosedException_.M(""), d1);
						} else if (dictLine.startsWith(FormatterClosedException_.M(""))) {
							StringBuffer linebuffer = new StringBuffer();
							linebuffer.insert(0, dictLine);
							while (linebuffer.toString().endsWith(FormatterClosedException_.M("")) != true) {
								linebuffer.append(FormatterClosedException_.M(""));
								linebuffer.append(pfb.readLine());
							}
							dictLine = linebuffer.toString();
							String ForceBold1 = null;
							ForceBold1 = dictLine.substring(11);
							if (ForceBold1.endsWith(FormatterClosedException_.M(""))) {
								ForceBold1 = ForceBold1.substring(0, ForceBold1.length() - 13);
							}
							if (ForceBold1.endsWith(FormatterClosedException_.M(""))) {
								ForceBold1 = ForceBold1.substring(0, ForceBold1.length() - 4);
							}
							Boolean forceBold1 = _Boolean.parseBoolean(ForceBold1); 
							privateDict.put(FormatterClosedException_.M(""), forceBold1);
						} else if (dictLine.startsWith(FormatterClosedException_.M("")) && dictLine.endsWith(FormatterClosedException_.M(""))) {
							// Any other simple entry that starts and ends with the markers and has
							// at most four tokens is stored under its first token without the
							// leading character, with the second token kept as a String.
							String key;
							String value;
							StringTokenizer tokens = new StringTokenizer(dictLine);
							if (tokens.countTokens() <= 4){
								key = tokens.nextElement().toString().substring(1);
								value = tokens.nextElement().toString();
								privateDict.put(key,value);
							}
						} else if (dictLine.startsWith(FormatterClosedException_.M("")) && dictLine.trim().endsWith(FormatterClosedException_.M(""))) { 
							// read the subroutines
							while (true) {
								// Subroutine entries are read until, after any spaces, a line
								// starts with '|-' or 'ND'; mark and reset return to the start of
								// the line after each peek.
								dataInputStream.mark(2);
								int ch = dataInputStream.read();
								while (ch == 32) { 
									ch = dataInputStream.read();
								}

								int ch2 = dataInputStream.read();
								if (ch == '|' & ch2 == '-') {
									break;
								} 
								dataInputStream.reset(); 
								dataInputStream.mark(2);
								ch = dataInputStream.read();
								while (ch == 32) { 
									ch = dataInputStream.read();
								}
								ch2 = dataInputStream.read();
								if (ch == 'N' & ch2 == 'D') {
									break;
								} 

								dataInputStream.reset();		
								dataInputStream.mark(3);
								ch = dataInputStream.read();
								ch2 = dataInputStream.read();
								// detect start of subrs
								int ch3 = dataInputStream.read();
								// 'dup' starts a subroutine. The three letters are consumed again
								// after reset and spaces are skipped; then the index and the
								// length are read as space-delimited decimal numbers.
								if (ch == 'd' & ch2 == 'u' & ch3 == 'p') {
									dataInputStream.reset();
									dataInputStream.read();
									dataInputStream.read();
									dataInputStream.read();
									int char_length = -1;
									int count1 = 0;
									while ((char_length = dataInputStream.read()) == 32) 
									{
									} 
									int read = -1;
									StringBuffer sbuf = new StringBuffer();

									read = char_length;
									while (read != 32)
									{
										sbuf.append((char) read);
										read = dataInputStream.read();
									}
									int subrIndex = Integer.parseInt(sbuf.toString().trim());
									sbuf.delete(0, sbuf.length());
									read = dataInputStream.read();
									while (read != 32)
									{
										sbuf.append((char) read);
										read = dataInputStream.read();
									}
									int i = Integer.parseInt(sbuf.toString().trim());

									sbuf.delete(0, sbuf.length());

									// Skips the 3-byte token after the length to reach the binary
									// data.
									dataInputStream.skip(3);

									// available() on the in-memory stream is exactly the number of
									// bytes left, so a length larger than that is rejected before
									// allocating.
									if (i < 0 || i > dataInputStream.available()) {
										throw new IOException("Invalid subroutine length: " + i);
									}

									int[] bcd = new int[i];

									for (count1 = 0; count1 < i; count1++) {
										bcd[count1] = dataInputStream.read();
									}

									byte[] test1 = new byte[i];
									for (int as = 0; as < bcd.length; as++){
										test1[as] = (byte)bcd[as];
									}								
									byte[] test2 = new byte[bcd.length];
									// Each subroutine is decrypted on its own from key 4330, so no
									// entry's bytes affect another entry's key.
									file_key = 4330;
									for (int as = 0; as < bcd.length; as++){				
										test2[as] = (byte) ((bcd[as]) ^ (file_key >> 8));
										file_key = ((bcd[as] + file_key) * c1 + c2) & 0xffff;
									}

									// Drops the rest of the entry line, its closing token and line
									// break.
									gtReadLine(dataInputStream);
									// add(index, ...) inserts at that position, so entries must
									// arrive as 0, 1, 2 and so on; an index larger than the list
									// size throws IndexOutOfBoundsException. subrs keeps the bytes
									// from before this decryption, decryptedSubrs those from
									// after.
									decryptedSubrs.add(subrIndex, test2);
									subrs.add(subrIndex, test1);
									continue;
								}
								dataInputStream.reset(); 	
								// A non-subroutine line without the marker ends the scan; a line
								// containing it is skipped and the scan goes on.
								String rest = gtReadLine(dataInputStream);
								if (rest.indexOf(FormatterClosedException_.M("")) == -1) {
									break;
								}
							}
						}
						else if (_String.contains(dictLine,	FormatterClosedException_.M("")) && dictLine.endsWith(FormatterClosedException_.M(""))) {
							// read the charstrings until "end"
							while (true) { 
								// Each '/name length RD bytes ND' entry is read until the bytes
								// 'end' appear at an entry start; three bytes are marked so that
								// test can be undone.
								dataInputStream.mark(3);
								if ((dataInputStream.read() != 'e') || (dataInputStream.read() != 'n')
										|| (dataInputStream.read() != 'd')) {
									dataInputStream.reset();
									int read = 0;
									StringBuffer sbuf = new StringBuffer();
									// A byte other than '/' at an entry start is consumed and
									// ignored, so stray bytes between entries are passed over one
									// at a time.
									if (dataInputStream.read() == '/') {
										read = dataInputStream.read();
										while (read != ' ') {
											sbuf.append((char) read);
											read = dataInputStream.read();
										}
										read = dataInputStream.read();
										String glyphName = sbuf.toString();
										sbuf.delete(0, sbuf.length());
										while (read != ' ') {
											sbuf.append((char) read);
											read = dataInputStream.read();
										}
										int length = Integer.parseInt(sbuf.toString().trim());
										dataInputStream.skip(3);
										if (length < 0 || length > dataInputStream.available()) {
											throw new IOException("Invalid charstring length: " + length);
										}
										int[] bcd = new int[length];
										for (int i2 = 0; i2 < length; i2++) {
											bcd[i2] = dataInputStream.read();
										}
										byte[] test2 = new byte[bcd.length];
										// Decrypts with key 4330 as for subroutines; a repeated
										// glyph name replaces the earlier charstring.
										file_key = 4330;
										for (int as = 0; as < bcd.length; as++) {
											test2[as] = (byte) ((bcd[as]) ^ (file_key >> 8));
											file_key = ((bcd[as] + file_key) * c1 + c2) & 0xffff;
										}
										gtReadLine(dataInputStream);
										charStrings.put(glyphName, test2);
									}
									continue;
								}
								// In evaluation mode, the glyph names in the second half of
								// charStrings' key order are marked for placeholders, except one
								// fixed name; with 10 glyphs, positions 5 to 9 are marked. That
								// order is HashMap order, so which glyphs fall in each half is not
								// fixed.
								if ( XtremeFontEngine.isEvaluation() ) {
									for(String s : charStrings.keySet()){	
										allGlyphNames.add(s);
									}
									int size = allGlyphNames.size() / 2;
									for(int temp5 = size; temp5 < allGlyphNames.size(); temp5++){
										subsetGlyphNames.add(allGlyphNames.get(temp5));
									}
									
									subsetGlyphNames.remove( FormatterClosedException_.M("") );
								}
								break;
							}
						}
						// When gtReadLine returns null at the end of the decrypted data, endsWith
						// throws, and readPFBData ends through the outer catch.
						dictLine=gtReadLine(dataInputStream);
					}
				}
				// A line that has reached the clear-text stop marker is not replaced, so the loop
				// test sees it and parsing ends.
				if (!line.startsWith(FormatterClosedException_.M(""))) {
					line = pfb.readLine(); //read again
				}
			}
		}
		catch (NullPointerException e) {
			// end of the data reached
		}
	}

	/**
	 * Replaces the list reference, so later outline building uses the caller's list; subrs is left
	 * unchanged.
	 */
	void setSubrs(ArrayList<byte[]> decryptedSubrs) {
		this.decryptedSubrs = decryptedSubrs;
	}

	/**
	 * Builds a map of glyph ids to glyph names for the charstrings of the font.
	 * Glyphs without an id get ids below the smallest id in the map.
	 * @return map of glyph ids to glyph names, or null for an unknown encoding
	 * @throws IOException
	 */
	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException {
		TreeMap<Integer, String> map = new TreeMap<Integer, String>();
		Iterator<String> it = charStrings.keySet().iterator();
		// For an array encoding, each charstring name is mapped to the first code holding it; the
		// containsValue check keeps a name that is encoded twice from being added again.
		if (fontDict.get("").getClass().isArray()) {
			while (it.hasNext()) {
				String name = it.next();
				for (int i = 0; i < glyphNames.length; i++) {
					if (name.equals(glyphNames[i]) && !map.containsValue(name)) {
						map.put(_Integer.valueOf(i), glyphNames[i]);
					}
				}
			}
			// Unencoded glyphs get ids counting down from the smallest key: with codes 32 and 65
			// in use, the first leftover name gets 31 and the next 30. An empty map starts at -1.
			// The inner loop repeats the test, but once the name has been added nothing more is
			// put.
			Iterator<String> it2 = charStrings.keySet().iterator();
			while (it2.hasNext()) {
				String name = it2.next();
				for (int i = 0; i < glyphNames.length; i++) {
					if (!map.containsValue(name)) {
						int id = 0;
						if (!map.isEmpty()) {
							id = map.firstKey();
						}
						map.put(_Integer.valueOf(id - 1), name);
					}
				}
			}
			return map;
		}
		// For the named encoding, each charstring name found among the resource's values is placed
		// at the code getGlyphID reports, and getGlyphID loads the resource again.
		if (fontDict.get("").equals(FormatterClosedException_.M(""))) {
			if (encodingProps == null) {
				encodingProps = new Properties();
			}
			InputStream in = getClass().getResourceAsStream(FormatterClosedException_.M(""));
			try {
				encodingProps.load(in);
			} finally {
				in.close();
			}
			while (it.hasNext()) {
				String name = it.next();
				if (encodingProps.containsValue(name.trim())) {
					// The lookup uses the trimmed name, while the map stores the name as it
					// appears in charStrings.
					map.put(_Integer.valueOf(getGlyphID(name.trim())), name);
				}
			}
			Iterator<String> it2 = charStrings.keySet().iterator();
			while (it2.hasNext()) {
				String name = it2.next();
				for (int i = 0; i < charStrings.size(); i++) {
					if (!map.containsValue(name)) {
						int id = 0;
						if (!map.isEmpty()) {
							id = map.firstKey();
						}
						map.put(_Integer.valueOf(id - 1), name);
					}
				}
			}
			return map;
		}
		// null when the entry is neither an array nor the recognised encoding name.
		return null;
	}

	/**
	 * Gets the number of charstrings of the font.
	 * @return number of glyphs
	 */
	public int getNumberOfGlyphs() {
		return charStrings.size();
	}

	/**
	 * Checks whether the source starts with a pfb header or with a recognised first line
	 * @return - true if the header data is there
	 * @throws IOException
	 */

	boolean checkHeader(RandomAccessSource pfb,boolean afmFlag,boolean mmStyle,boolean mmUnique,String afm_temp1,String afm_temp2,String afm_temp3) throws IOException 
	{

		int first;
		int second = afmFlag ? 1 : 0;
		String line;
		// Stores the source for getStreamforEmbedding and close, even when the check then fails.
		file = pfb;
		file.seek(0);
		first = file.read();	
		second = file.read();
		// The PFB header 128, 1 is accepted at once; otherwise the first text line must contain
		// one of two markers.
		if(first == 128 && second == 1){
			return true;
		}
		file.seek(0);
		line=file.readLine();
		if(line.indexOf(FormatterClosedException_.M(""))==-1 && line.indexOf(FormatterClosedException_.M(""))==-1){
			return false;
		}
		return true;
	} 

	
	/**
	 * Gets the font name property.
	 * @return font name
	 */
	public String getFontName() {
		return (String) fontInfo.get("");
	}

	/**
	 * Get version number as string.
	 * @return The variable for version number of type String
	 */
	public String getVersion() {
		Object temp = fontInfo.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (String)temp;
		}
		
		return null;
	}
	
	/**
	 * Returns the decrypted list, the one outline decoding uses, not the raw subrs.
	 */
	ArrayList<byte[]> getSubrs() {
		return decryptedSubrs;
	}

	/**
	 * Retrieves the UniqueId property
	 * @return - property value 
	 */
	public Integer getUniqueID() {
		
		// The font-dictionary entry wins over the private-dictionary one.
		Object fontDicUnique = fontDict.get(FormatterClosedException_.M(""));
		if (fontDicUnique != null) {
			return (Integer) fontDicUnique;
		}
		
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Integer)temp;
		}
		return null;
		 
	}

	/**
	 * Retrieves the ForceBold Property
	 * @return - property value 
	 */
	public Boolean getForceBold() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Boolean)temp;
		}
		
		return null;
	}

	/**
	 * Closes the file and clears the stored data 
	 * @throws IOException - exceptions related to Input/Output operations
	 */
	public void close() throws IOException {
		// Closes the source stored by checkHeader and empties the shared maps and lists; the
		// unitsPerEm cache and its flag are kept.
		if( fontType2 != null ) {
			fontType2 = null;
		}
		if( methods != null ) {
			methods = null;
		}
		if( file != null ) {
			file.close(); 
		}
		if( fontInfo != null) {
			fontInfo.clear();
		}
		if( fontDict != null) {
			fontDict.clear();
		}
		if( privateDict != null) {
			privateDict.clear();
		}
		if( charStrings != null) {
			charStrings.clear();
		}
		if( allGlyphNames != null) {
			allGlyphNames.clear();
		}
		if( subsetGlyphNames != null) {
			subsetGlyphNames.clear();
		}
		if( decryptedSubrs != null) {
			decryptedSubrs.clear();
		}
		
		if( encodingProps != null) {
			encodingProps.clear();
		}
		
	}

	/**
	 *  Retrieves the OtherBlues property
	 * @return - property value 
	 */
	public Double[] getOtherBlues() {
		Object temp = privateDict.get(FormatterClosedException_.M(""));
		if (temp != null) {
			return (Double[])temp;
		}
		
		return null;
	}

	
}
