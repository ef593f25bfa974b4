/*
 * Parses a PFM font metrics file whose multi-byte fields are little-endian, reading through a
 * RandomAccessSource that decodes big-endian and having readWord and readDWord swap the bytes.
 * loadMetrics checks the file signature, looks for sibling files that share its base name, and
 * then calls parseAll. parseAll reads the fixed header, then the extension header that follows it,
 * then each optional section whose stored offset is positive. Results go into fields exposed by
 * getters, plus a character width table keyed by character code and a nested kerning table keyed
 * first by the left and then by the right character. Every section is reached with stream.seek, so
 * the parse order follows data dependencies rather than file order.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.sf.retrotranslator.runtime.impl.WeakIdentityTable;
import net.sf.retrotranslator.runtime.java.lang._Byte;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Short;
import net.sf.retrotranslator.runtime.java.util._Arrays;

class Type1pfmReader extends Type1Handler implements IType1PFM {
	
	/**
	 * Set by loadMetrics and used by every parse step, so it must be set before any of them runs.
	 */
	RandomAccessSource stream;
	private Method[] methods;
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
	private short widthBytes;
	private int device;
	private int face;
	private int bitsOffset;
	private int size;
	private short version;
	private int bitsPointer;
	private byte firstChar;
	private short lastChar;
	private byte defaultChar;
	private byte breakChar;
	private short minScale;
	private short superScript;
	private short subScript;
	private short superScriptSize;
	private short subScriptSize;
	private short underlineOffset;
	private short underlineWidth;
	private short doubleUpperUnderlineOffset ;
	private short doubleLowerUnderlineOffset;
	private short doubleUpperUnderlineWidth ;
	private short doubleLowerUnderlineWidth ;
	private short strikeOutOffset ;
	private short strikeOutWidth;
	private short kernPairs;
	private short kernTracks;
	private int extentTable;
	private short capHeight;
	private short xHeight;
	
	/**
	 * Maps Short character codes to Short widths; loadCharWidths fills it and getCharWidthTable
	 * returns this same instance, so callers see and can change it.
	 */
	private Hashtable charWidths = new Hashtable();

	private void loadCharWidths() throws IOException 
	 {
		// The extent table holds one little-endian word for each character from firstChar to
		// lastChar inclusive, so it depends on readHeader having run first.
		stream.seek(extentTable);
	    	// minWidth starts at the header's maxWidth and only falls: widths 500, 420 and 610
	    	// leave it at 420, and it stays at maxWidth if every width is larger.
	    	minWidth = maxWidth;
	    	for(short i = (short)firstChar; i<=lastChar; i++)
	    	{
	    		charWidths.put(_Short.valueOf(i), _Short.valueOf((short)readWord()));
	    		if( ( ( Short ) charWidths.get( _Short.valueOf( i ) ) ).shortValue() < minWidth) {
	    			minWidth = ((Short)charWidths.get(_Short.valueOf(i ))).shortValue();
	    		}
	    	}			
	}
	
	public Hashtable getCharWidthTable( )
	{
		return charWidths;
	}
	
	
	private void readHeader() throws IOException 
	{
		stream.seek( 0 );
	    this.version = (short)readWord();
	    this.size = (int)readDWord();
	    byte[] b = new byte[60];
	    stream.read( b, 0, b.length );
	    this.copyright = new String( b );
	    this.type = (short)readWord();
	    this.point = (short)readWord();
	    this.vertRes = (short)readWord();
	    this.horizRes = (short)readWord();
	    this.ascent = (short)readWord();
	    this.internalLeading = (short)readWord();
	    this.externalLeading = (short)readWord();
	    this.italic = (byte)readPackedByte();
	    this.underline = (byte)readPackedByte();
	    this.strikeOut = (byte)readPackedByte();
	    this.weight = (short)readWord();
	    this.charSet = (byte)readPackedByte();
	    this.pixWidth = (short)readWord();
	    this.pixHeight = (short)readWord();
	    this.pitchAndFamily = (byte)readPackedByte();
	    this.avgWidth = (short)readWord();
	    this.maxWidth = (short)readWord();
	    // firstChar, lastChar and the earlier maxWidth bound and seed loadCharWidths.
	    this.firstChar = (byte)readPackedByte();
	    this.lastChar = (short)((readPackedByte()));
	    this.defaultChar = (byte)readPackedByte();
	    this.breakChar = (byte)readPackedByte();
	    this.widthBytes = (short)readWord();
	    this.device = (int)readDWord();
	    this.face = (int)readDWord(); 
	    this.bitsPointer = (int)readDWord();
	    this.bitsOffset = (int)readDWord();
	}

	// reads a little-endian 32-bit value
	private long readDWord() throws IOException
	{
		// Reversing the four bytes turns the big-endian readInt into little-endian: bytes 0x10
		// 0x00 0x00 0x00 read as 0x10000000 and come back as 16. The sum is an int, so a last byte
		// of 0x80 or more gives a negative long.
		int i1 = stream.readInt();
		int j = (i1 & 0xff000000) >>> 24;
		int k = (i1 & 0xff0000) >>> 8;
		int l = (i1 & 0xff00) << 8;
		int i2 = (i1 & 0xff) << 24;
		long val = i2 + k + l + j;	      
	    return val;
	}
	
	private short readPackedByte() throws IOException
	{
		Short byte1 = (short)stream.readByte();
		// Recombining the high and low nibbles equals byte1 & 0xFF, so the result is always 0 to
		// 255; byte 0xC8, read as -56, returns 200.
		byte1 = (short)((((byte1 & 0xf0) >>> 4) << 4) + (byte1 & 0x0f));
		
	
	    return (short)byte1;
	}
	
	// reads a little-endian 16-bit value
	private int readWord() throws IOException
	{
		Short i1 = stream.readShort();
		// Swaps the two bytes of the big-endian short: bytes 0x00 0x01 read as 1 and return 256.
		// The masks drop sign extension, so the result is 0 to 65535.
		int j = (i1 & 0xff00) >>> 8 ;
		int k = (i1 & 0x00ff) << 8;
		int sum = j + k;
	    return sum;
	}
	
	/**
	 * Returns true when the source carries the PFM signature, and otherwise returns the incoming
	 * pfmFound, including when the source is empty. The flag and file-name parameters are plain
	 * values, so changes made here are seen only by the rest of this call.
	 */
	boolean loadMetrics(RandomAccessSource ras, boolean pfbFound, boolean pfmFound, boolean afmFound, String var_pfbFile, String var_pfmFile, String var_afmFile) throws IOException
	{
		stream = ras;
		byte[] pfb = new byte[(int)stream.length()];
		// pfm is used only for its length, which equals stream.length(); a zero-length source
		// skips all parsing.
		byte[] pfm = new byte[(int)stream.length()];
		if(pfm != null && pfm.length > 0 )
		{
			stream.seek(0);
			int b1 = this.readWord();
			stream.skipBytes(64);
			int b2 = this.readWord();
			if(b1 == 256 && b2 == 129)
			{
				pfmFound = true;		
			}
			if(pfmFound)
			{
		
		
		var_pfmFile = stream.getAbsoluteFilePath();
		
		if(!pfbFound)
		{
			File f1;
			for(String s: new String[]{WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M("")})
			{
				  // Each candidate name drops the last four characters of the PFM path and appends
				  // a suffix from the list; the first file that exists is used and the loop stops.
				  f1 = new File(var_pfmFile.substring(0, var_pfmFile.length()-4) + s);
				  if(f1.exists())
				  {
					  Type1Font pfbFileHandler = new Type1Font();
					  // The sibling file's header is checked before pfbFound is set, so an
					  // exception from checkHeader leaves the flag false and ends loadMetrics.
					  pfbFileHandler.checkHeader(new FontFileReader(f1, "r"), pfbFound, pfmFound, afmFound, var_pfbFile, var_pfmFile, var_afmFile);					  
					  pfbFound = true;   
					  var_pfbFile = new StringBuffer().insert(0, var_pfmFile.substring( 0, var_pfmFile.length() - 4)).append(s).toString();
					  break;
				  }
			}			
		}
		if(!afmFound)
		{
			File f1;
			for(String s: new String[]{WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M(""), WeakIdentityTable.M(""), _Arrays.M("")})
			{
				  f1 = new File(var_pfmFile.substring(0, var_pfmFile.length()-4) + s); 
				  if(f1.exists())
				  {
					  Type1afmHandler pfmFileHandler = new Type1afmHandler();
					  pfmFileHandler.checkAfmHeader(new FontFileReader(f1, "r"), pfbFound, pfmFound, afmFound, var_pfbFile, var_pfmFile, var_afmFile);					  
					  afmFound = true;   
					  var_afmFile = new StringBuffer().append( var_pfmFile.subSequence( 0, var_pfmFile.length() - 4 ) ).append(s).toString();
					  break;
				  }
			}			
		}
		// Parsing runs only when the signature matched, and only after both sibling searches.
		parseAll();				
			}
		}
		return pfmFound;
	}
	
	private void readExtensionHeader() throws IOException 
	{
		// 117 is where readHeader's last field ends, so the extension header follows the header
		// with no gap; its word and seven dwords run to offset 147.
		stream.seek( 117 );
	    this.sizeFields = (short)readWord();
	    this.extMetricsOffset = (int)readDWord();
	    this.extentTable = (int)readDWord();
	    this.originTable = (int)readDWord();
	    this.kernPairTable = (int)readDWord();
	    this.trackKernTable = (int)readDWord();
	    this.driverInfo = (int)readDWord();
	    this.reserved = (int)readDWord();
	}
	
	/**
	 * Filled by readExtensionHeader; the offsets among them decide which optional sections
	 * parseAll reads.
	 */
	private short sizeFields;
	private int extMetricsOffset;
	private int originTable;
	private int kernPairTable;
	private int trackKernTable;
	private int driverInfo;
	private int reserved;
	
	private short pointSize;

	private short masterHeight;

	private short orientation;

	private short maxScale;

	private short slant;
	
	private short masterUnits;

	private short minWidth;
	

	/**
	 * The header comes first because loadCharWidths needs firstChar, lastChar and maxWidth and
	 * readStrings needs device and face; the extension header supplies the other offsets. An
	 * offset of zero or less skips its section, and that section's fields keep their default
	 * values.
	 */
	private void parseAll() throws IOException {
		readHeader();
		readExtensionHeader();
		if(this.extMetricsOffset > 0)
			readExtMetrics();
		readStrings();
	    if(extentTable > 0)
	    	loadCharWidths();
	    if(kernPairTable > 0)
	    	readKernPairs();
	}
	
	private void readKernPairs() throws IOException{
		stream.seek(kernPairTable);
		
		// The count is a little-endian word cast to short, so a stored value of 0x8000 or more
		// becomes negative and the loop reads no pairs.
		int num = (short) readWord();
		byte pair1;byte pair2;int kernAmount;
	    while (num-- > 0){
	    	// Each pair record is four bytes: the left code, the right code, then a little-endian
	    	// amount cast to short.
	    	pair1 = (byte)readPackedByte();
	    	pair2 = (byte)readPackedByte();
	    	kernAmount = (short)readWord();
	    	if (kernAmount > 32768)
	    		kernAmount = -(65536 - kernAmount);
	        Hashtable char_to_kern_hashtable;
	        if((char_to_kern_hashtable = (Hashtable) getKernTable().get(_Integer.valueOf(pair1))) == null)
	        	char_to_kern_hashtable = new Hashtable();
	        // Only the first amount seen for a given left and right pair is kept; later duplicates
	        // are ignored.
	        if(!char_to_kern_hashtable.containsKey(_Integer.valueOf(pair2)))
	        	char_to_kern_hashtable.put(_Integer.valueOf(pair2), _Integer.valueOf((int)kernAmount));
	        // A new inner table is stored only once; an existing one was fetched by reference, so
	        // the put above has already updated it inside kernTable.
	        if(!this.getKernTable().containsKey(_Integer.valueOf(pair1)))
	        	this.getKernTable().put( _Integer.valueOf(pair1), char_to_kern_hashtable);
	    }
	}
	
	/**
	 * Maps Integer left codes to Hashtables that map Integer right codes to Integer amounts; the
	 * byte casts turn codes above 127 into negative keys, so 200 is stored as -56.
	 */
	private Hashtable kernTable = new Hashtable();
	
	public Hashtable getKernTable( )
	{
		return kernTable;
	}

	private short extTextMetricsSize;

	private String windowsName;
	
	private String deviceType;
	
	private String postscriptName;
	
	public byte getCharSet() {return charSet;}
	public int getExtentTable() {
		return extentTable;
	}
	
	public int getFace() {
		return face;
	}
	
	public int getBitsOffset() {
		return bitsOffset;
	}
	public int getAscent() {	return ascent; }
	public short getType() { return type; }
	public short getWeight() {	return weight; }
	public byte getItalic() { return italic; }
	public short getMaxWidth(){return maxWidth;}
	public short getAvgWidth(){return avgWidth;}
	public short getSlant(){return slant;}	
		
	public short getPixWidth() { return pixWidth; }
	public short getVersion() {
		return version;
	}
	
	public int getBitsPointer() {
		return bitsPointer;
	}
	
	
	public byte getFirstChar() {
		return firstChar;
	}
	
	public short getLastChar() {
		return lastChar;
	}
	
	public byte getDefaultChar() {
		return defaultChar;
	}
	
	public byte getBreakChar() {
		return breakChar;
	}
	
	public short getSubScript() {
		return subScript;
	}
	
	public short getSuperScript() {
		return superScript;
	}
	
	public short getSuperScriptSize() {
		return superScriptSize;
	}
	
	public short getSubScriptSize() {
		return subScriptSize;
	}
	
	public short getStrikeOutOffset() {
		return strikeOutOffset;
	}

	public short getStrikeOutWidth() {
		return strikeOutWidth;
	}
	
	public short getKernPairs() {
		return kernPairs;
	}
	
	public short getKernTracks() {
		return kernTracks;
	}
	
	public byte getPitchAndFamily() {
	    return pitchAndFamily;
	}
	
	public short getWidthBytes() {
	    return widthBytes;
	}

	public String readStringPFM() throws IOException
	{
		StringBuffer s = new StringBuffer();
		int i = stream.read();
		// Collects bytes until it reads zero or -1. Zero ends the string normally, while -1 means
		// the stream ended first and raises EOFException; bytes 'A' 'B' 0 return "AB".
		for(int temp = i;temp > 0 ;temp = i)
		{
			s.append((char)temp);  		
			i = stream.read();		
		}
		if(i == -1)
		{
			throw new EOFException(WeakIdentityTable.M(""));
		}
		return s.toString();
	}
	
	private void readExtMetrics() throws IOException {
		stream.seek(extMetricsOffset);
		// Runs only when extMetricsOffset is positive; the 26 words follow each other from that
		// offset, so their order here must match the file.
		extTextMetricsSize = (short)readWord();
		pointSize = (short)readWord();
		orientation = (short)readWord();
		masterHeight = (short)readWord();
		minScale = (short)readWord();
		maxScale = (short)readWord();
		masterUnits = (short)readWord();
		capHeight = (short)readWord();
		xHeight = (short)readWord();
		lowerCaseAscent = (short)readWord();
		lowerCaseDescent = (short)readWord();
		slant = (short)readWord();
		superScript = (short)readWord();
		subScript = (short)readWord();
		superScriptSize = (short)readWord();
		subScriptSize = (short)readWord();
		underlineOffset = (short)readWord();
		underlineWidth = (short)readWord();
		doubleUpperUnderlineOffset = (short)readWord();
		doubleLowerUnderlineOffset = (short)readWord();
		doubleUpperUnderlineWidth = (short)readWord();
		doubleLowerUnderlineWidth = (short)readWord();
		strikeOutOffset = (short)readWord();
		strikeOutWidth =(short)readWord();
		kernPairs = (short)readWord();
		kernTracks = (short)readWord();
		
		
	}
	
	private void readStrings() throws IOException { 
		List nameLists = new ArrayList();
		
		int i = 0;
		byte[] cseqval;

		
		// Each of the three strings is read the same way: seek to its offset, collect bytes up to
		// a zero byte, then build a String with the platform default charset.
		if(device > 0)
		{
			stream.seek(device);
			int temp;
			byte val;
			// readPackedByte gives 0 to 255, and the cast back to byte restores the original bit
			// pattern for the String.
			while((temp = readPackedByte()) != 0)
			{
				val = (byte)temp;
				nameLists.add(_Byte.valueOf(val));
			}
			cseqval = new byte[nameLists.size()];
			while(i<nameLists.size()){
				val = (Byte)nameLists.get(i);
				cseqval[i] = val;
				i++;
			}
			deviceType = new String(cseqval);
			nameLists.clear();	
			// nameLists and i are reset so the next string starts empty at index 0.
			i = 0;
		}
		if(face > 0)
		{
			stream.seek(face);
			int temp;
			byte val;
			while((temp = readPackedByte()) != 0)
			{
				val = (byte)temp;
				nameLists.add(_Byte.valueOf(val));
			}
			cseqval = new byte[nameLists.size()];
			while(i<nameLists.size()){
				val = (Byte)nameLists.get(i);
				cseqval[i] = val;
				i++;
			}
		    windowsName =new String( cseqval);
		    nameLists.clear();
		    i = 0;
		}
		if(this.driverInfo > 0)
		{
			stream.seek(driverInfo);
			int temp;
			byte val;
			while((temp = readPackedByte()) != 0)
			{
				val = (byte)temp;
				nameLists.add(_Byte.valueOf(val));
			}
			cseqval = new byte[nameLists.size()];
			while(i<nameLists.size()){
				val = (Byte)nameLists.get(i);
				cseqval[i] = val;
				i++;
			}
		    postscriptName = new String(cseqval);
		    nameLists.clear();
		}
	}

	private short lowerCaseAscent;
	private short lowerCaseDescent;
	public short getCapHeight() {
		return capHeight;
	}
	public short getMinWidth() {
		return minWidth;
	}
	public int getOriginTable() {
		return originTable;
	}
	public short getPointSize() {
		return pointSize;
	}
	public short getMasterHeight() {
		return masterHeight;
	}
	public short getOrientation() {
		return orientation;
	}
	public short getMaxScale() {
		return maxScale;
	}
	public short getMasterUnits() {
		return masterUnits;
	}
	public int getTrackKernTable() {
		return trackKernTable;
	}
	public short getDoubleUpperUnderlineWidth() {
		return doubleUpperUnderlineWidth;
	}
	public short getDoubleLowerUnderlineWidth() {
		return doubleLowerUnderlineWidth;
	}
	public short getDoubleUpperUnderlineOffset() {
		return doubleUpperUnderlineOffset;
	}
	public short getDoubleLowerUnderlineOffset() {
		return doubleLowerUnderlineOffset;
	}
	public short getUnderlineOffset() {
		return underlineOffset;
	}
	public short getUnderlineWidth() {
		return underlineWidth;
	}
	
	public int getExtMetricsOffset() {
		return extMetricsOffset;
	}
	public short getVertRes() {
		return vertRes;
	}
	public short getHorizRes() {
		return horizRes;
	}
	public short getPoint() {
		return point;
	}
	public short getInternalLeading() {
		return internalLeading;
	}
	public short getExternalLeading() {
		return externalLeading;
	}
	public byte getUnderline() {
		return underline;
	}
	public byte getStrikeOut() {
		return strikeOut;
	}
	public short getPixHeight() {
		return pixHeight;
	}
	public String getCopyright() {
		return copyright;
	}
	public int getSize() {
		return size;
	}
	public int getReserved() {
		return reserved;
	}

	public short getSizeFields() {
		return sizeFields;
	}
	
	public int getDriverInfo() {
		return driverInfo;
	}
	
	public short getMinScale() {
		return minScale;
	}
	public int getKernPairTable() {
		return kernPairTable;
	}
	public short getLowerCaseAscent() {
		return lowerCaseAscent;
	}
	
	public short getXHeight() {
		return xHeight;
	}

	public short getLowerCaseDescent() {
		return lowerCaseDescent;
	}
	
	public int getDevice() {
		return device;
	}
	
	public String getDeviceType() { return deviceType; }
	
	/**
	 * No property info is produced here: this returns null, and getPropertyCount returns zero.
	 */
	public FontPropertyInfo getPropertyInfo() { return null; }
	
	public int getPropertyCount() { return 0; }

	public short getExtTextMetricsSize() {
		return extTextMetricsSize;
	}

	public String getWindowsName() {
	    return windowsName;
	    	    
	}

	public String getPostscriptName() {
	  return postscriptName;	    
	}
}
