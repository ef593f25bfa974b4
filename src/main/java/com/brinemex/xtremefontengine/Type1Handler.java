package com.brinemex.xtremefontengine;

import java.awt.Font;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class Type1Handler implements IType1Font{

	/**
	 * Set by check when the CID-keyed probe accepts the source; delegating methods use it only
	 * when pfbFont is null.
	 */
	IType1CIDKeyed cidKeyedFont ;
	IType1PFB pfbFont ;
	/**
	 * Set only when the AFM probe accepts; read by getAscent and getFontName, where it takes
	 * precedence over every other part.
	 */
	IType1AFM afmFont;
	/**
	 * Set only when the PFM probe accepts; read by getAscent, getFontName and getCopyright, and
	 * returned as is, possibly null, by getPFM.
	 */
	IType1PFM pfm;

	/**
	 * pfbFound and cidFound are only ever set to true, while afmFound and pfmFound are overwritten
	 * by the result of their probe each time it runs.
	 */
	private boolean pfbFound;
	private boolean pfmFound;
	private boolean afmFound;
	private boolean cidFound;
	/**
	 * Passed to the header probes; Java passes the references by value, so the probes cannot
	 * reassign these fields.
	 */
	private String afmFilePath = null;
	private String pfbFilePath = null;
	private String pfmFilePath = null;
	private FontType fontType;
	/**
	 * Source given to the most recent check call.
	 */
	private RandomAccessSource reader;


	public Type1Handler()
	{
		pfbFound =	 	pfmFound =	afmFound =	cidFound = false;
		// FontType is Type1 even before check, and check only ever assigns the same value.
		fontType			=	FontType.Type1;
		pfbFound 			=	pfmFound =	afmFound = cidFound	= false;			
		afmFilePath 		= 	pfbFilePath = pfmFilePath = null;	
	}


	public int getAFMPropertyCount()
	{
		return 0;
	}

	public String getAFMFilePath()
	{
		return null;
	}

	public FontPropertyInfo getAFMPropertyInfo(int nIndex)
	{
		return null;
	}


	public String getFamilyName()
	{
		return null;
	}

	public GeneralPath getOutlineForGlyphID(int glyphID, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException
	{

		// The PFB part wins when both are set; with neither, null is returned rather than an
		// exception.
		if(pfbFont != null)
			return pfbFont.getOutlineForGlyphID(glyphID, fontSize, dpi, encoding);
		else if(cidKeyedFont != null)
			return cidKeyedFont.getOutlineForGlyphID(glyphID, fontSize, dpi, encoding);
		else
			return null;
	}

	public String getFullName()
	{
		return null;
	}

	public int getGlyphID(String glyphName) throws IOException
	{
		if(pfbFont != null)
			return pfbFont.getGlyphID(glyphName);
		else if(cidKeyedFont != null)
			return cidKeyedFont.getGlyphID(glyphName);
		// Reached only when neither the PFB nor the CID part is loaded.
		return -1;
	}

	public boolean isForceBold()
	{
		// Only the PFB part is consulted; CID-keyed and metrics-only fonts report false.
		if(pfbFont != null)
			return pfbFont.getForceBold();
		return false;
	}

	public int[] getFontBBox()
	{
		// Tests the pfbFound flag rather than pfbFont; check sets both together, so this matches
		// getBBox except that there is no CID fallback here.
		if(pfbFound)
			return pfbFont.getBBox();
		else
			return null;
	}

	public int getAscent()
	{
		// Each branch below returns directly, so the first part found in the order AFM, PFM, PFB,
		// CID supplies the value even when that value is 0.
		int ascent = 0;

		if(afmFound)
		{
			// The cast to int drops any fraction toward zero, e.g. 718.9 becomes 718.
			ascent 	= (int)afmFont.getAscender();
			return ascent;
		}

		if(pfmFound && (ascent == 0))
		{
			ascent = pfm.getAscent();
			return ascent;
		}

		if(pfbFound && (ascent == 0))
		{
			ascent = pfbFont.getAscent();
			return ascent;
		}

		if(cidFound && (ascent == 0))
		{
			// Only the CID branch falls through to the final return.
			ascent = cidKeyedFont.getAscent();
		}

		return ascent;
	}


	public int getDescent()
	{
		// Unlike getAscent, AFM and PFM metrics are not consulted; with neither PFB nor CID loaded
		// the descent is 0.
		if(pfbFont != null)
			return pfbFont.getDescent();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getDescent();
		else
			return 0;
	}


	public List<EncodingType> getSupportedEncodings()
	{
		// Null, not an empty list, when no outline part is loaded.
		if(pfbFont != null)
			return pfbFont.getSupportedEncodings();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getSupportedEncodings();
		else
			return null;
	}

	public int[] getBBox(){
		if(pfbFont != null)
			return pfbFont.getBBox();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getBBox();
		else
			return null;
	}

	public String getFontName(){
		// Same precedence as getAscent: AFM font name, then PFM Windows name, then PFB, then CID;
		// null when check accepted nothing.
		if(afmFound)
		{
			return afmFont.getFontName();
		}

		else if(pfmFound)
		{
			String fontName = null;
			if(fontName == null)
				fontName = pfm.getWindowsName();
			return fontName;
		}

		else if(pfbFound)
		{
			String fontName = null;
			if(fontName == null)
				fontName = pfbFont.getFontName();
			return fontName;
		}

		else if(cidFound)
		{
			String fontName = null;
			if(fontName == null)
				fontName = cidKeyedFont.getFontName();
			return fontName;
		}
		else
			return null;
	}

	public void close() throws IOException
	{
		// PFB is closed before CID; if closing PFB throws, the exception leaves the method and the
		// CID part is not closed.
		if(pfbFont != null)
			pfbFont.close();
		if(cidKeyedFont != null)
			cidKeyedFont.close();
	}

	public GeneralPath getOutlineForCharcode(int charCode, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException
	{

		if(pfbFont != null)
			return pfbFont.getOutlineForCharcode(charCode, fontSize, dpi, encoding);
		else if(cidKeyedFont != null)
			return cidKeyedFont.getOutlineForCharcode(charCode, fontSize, dpi, encoding);
		else
			return null;
	}


	public float getAdvanceWidthX(int gid, int fontSize)
	{
		return 0.0f;
	}

	public GeneralPath getOutlineForGlyphName(String name, float fontSize, int dpi, EncodingType encoding) throws IOException, XFEException
	{
		if(pfbFont != null)
			return pfbFont.getOutlineForGlyphName(name, fontSize, dpi, encoding);
		else if(cidKeyedFont != null)
			return cidKeyedFont.getOutlineForGlyphName(name, fontSize, dpi, encoding);
		else
			return null;
	}

	public TreeMap<Integer, String> getGlyphIDNameMap() throws IOException
	{
		if(pfbFont != null)
			return pfbFont.getGlyphIDNameMap();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getGlyphIDNameMap();
		else
			return null;
	}

	public String getGlyphName(int glyphId) throws IOException, XFEException
	{
		if(pfbFont != null){

			return pfbFont.getGlyphName(glyphId);

		}
		else if(cidKeyedFont != null){

			return cidKeyedFont.getGlyphName(glyphId);

		}
		else{
			return null;
		}
	}

	public int getNumberOfGlyphs()
	{
		// Zero glyphs when nothing is loaded, so loops over glyph IDs run no times.
		if(pfbFont != null)
			return pfbFont.getNumberOfGlyphs();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getNumberOfGlyphs();
		else
			return 0;
	}

	public int getUnits_per_em()
	{
		// Callers dividing by units per em must handle the 0 returned when no part is loaded.
		if(pfbFont != null)
			return pfbFont.getUnits_per_em();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getUnits_per_em();
		else
			return 0;
	}

	public Double getItalicAngle()
	{
		// The boxed return type lets null stand for no loaded part.
		if(pfbFont != null)
			return pfbFont.getItalicAngle();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getItalicAngle();
		else
			return null;
	}

	public Boolean getFixedPitch()
	{
		// The CID part is asked through isFixedPitch, the PFB part through getFixedPitch; null
		// when neither is set.
		if(pfbFont != null)
			return pfbFont.getFixedPitch();
		else if(cidKeyedFont != null)
			return cidKeyedFont.isFixedPitch();
		else
			return null;
	}

	public String getGlyphNameForCharcode(int charcode) throws IOException, XFEException
	{
		// Mapping a character code to a glyph name comes only from the PFB part; CID-keyed fonts
		// get null.
		if(pfbFont != null)
			return pfbFont.getGlyphNameForCharcode(charcode);
		else
			return null;
	}



	public long getEmbedStreamLength1(){
		// All three embed lengths come from the PFB part and are 0 without it.
		return pfbFont == null ? 0 : pfbFont.getEmbedStreamLength1();
	}
	public long getEmbedStreamLength2(){
		return pfbFont == null ? 0 : pfbFont.getEmbedStreamLength2();
	}
	public long getEmbedStreamLength3(){
		return pfbFont == null ? 0 : pfbFont.getEmbedStreamLength3();
	}

	public byte[] getStreamforEmbedding(boolean includeGlyphNames, List<String> listOfGlyphs) throws IOException, XFEException{
		// Only the PFB part produces an embedding stream; every other case reaches the final
		// return of null.
		if(pfbFont != null)
			return	pfbFont.getStreamforEmbedding(includeGlyphNames, listOfGlyphs);
		else if(cidKeyedFont != null)
		{
		}


		return null;
	}

	public	int		getTwoArrLists(ArrayList<Float> coordinates,ArrayList<String> commands,String glyphName)	throws IOException, XFEException
	{
		// Passes the caller's coordinate and command lists straight to the delegate; returns 0
		// when no outline part is loaded.
		if(pfbFont != null)
			return	pfbFont.getTwoArrLists(coordinates, commands, glyphName);
		else if(cidKeyedFont != null)
			return	cidKeyedFont.getTwoArrLists(coordinates, commands, glyphName);
		else
			return 0;
	}

	public Font getJavaAWTFont(boolean registerInGraphicsEnvironment, boolean installInOSPvtFontCollection, boolean[] isFontInstalledInOS)
	{
		return null;
	}

	public IType1PFM getPFM()
	{
		// Null when check did not accept a PFM source.
		return pfm;
	}

	public String getCopyright()
	{
		String strCopyright = null;

		if(pfmFound && (strCopyright == null))
			strCopyright = pfm.getCopyright();

		return  strCopyright;
	}

	public FontPropertyInfo getPFBPropertyInfo(int nIndex)
	{
		return null;
	}

	public int getPFBPropertyCount()

	{
		return 0;
	}
	public String getPFBFilePath()
	{
		return null;

	}

	public FontPropertyInfo getPFMPropertyInfo(int nIndex)
	{
		return null;
	}

	public String getPFMFilePath()
	{
		return null;
	}

	public int getPFMPropertyCount()
	{
		return 0;
	}

	public boolean isAFMFound()
	{
		return false;

	}

	public boolean isPFBFound()
	{
		return false;
	}

	public boolean isPFMFound()
	{
		return false;

	}

	public FontType getFontType()
	{
		return fontType;
	}

	public FontPropertyInfo getPropertyInfo(int nIndex) throws XFEException
	{
		// Property access follows the same PFB-then-CID order as the outline methods.
		if(pfbFont != null)
			return pfbFont.getPropertyInfo(nIndex);
		else if(cidKeyedFont != null)
			return cidKeyedFont.getPropertyInfo(nIndex);
		else
			return null;
	}

	public int getPropertyCount() throws XFEException
	{
		if(pfbFont != null)
			return pfbFont.getPropertyCount();
		else if(cidKeyedFont != null)
			return cidKeyedFont.getPropertyCount();
		else
			return 0;
	}

	/**
	 * Probes in the fixed order CID-keyed, PFB header, AFM, PFM; once one accepts, the later
	 * probes do not run, so one call sets at most one part, though parts from earlier calls
	 * remain.
	 */
	public boolean check(RandomAccessSource gtStReader) throws IOException
	{
		// Stored before probing, so the source stays recorded even when every probe rejects it or
		// one throws.
		reader = gtStReader;
		boolean	isFontType1	= false;
		List cidData = new ArrayList<>();

		cidData = null;

		Type1CidKeyedFont cidFont;

		// A fresh CID reader must pass check before readCIDData consumes the source; the reader is
		// kept only on success.
		if(isFontType1		= 	(cidFont		=	new Type1CidKeyedFont()).check(reader) )
		{
			cidData 	= 	cidFont.readCIDData(reader);
			cidKeyedFont = cidFont;

			if(cidKeyedFont != null)
			{
				cidFound = true;
			}

			fontType		=	FontType.Type1;
			isFontType1		=	true;
		}else
		{

			Type1Font pfbReader;
			// The flags and paths are passed by value, so the probe sees their current values but
			// cannot change them; check alone updates the flags.
			if((isFontType1 = (pfbReader = new Type1Font()).checkHeader(reader, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath)))
			{
				fontType		=	FontType.Type1;
				// Data is read before pfbFont is assigned, so if readPFBData throws IOException no
				// PFB part is kept and pfbFound stays as it was.
				pfbReader.readPFBData(reader);
				pfbFont = pfbReader;

				if(pfbFont != null)
				{
					pfbFound = true;

				}
				isFontType1		=	true;
			}else
			{
				Type1afmHandler afmReader;
				// afmFound takes the probe result directly, so a rejected AFM probe resets it to
				// false even if an earlier check call had set it.
				afmFound = (afmReader = new Type1afmHandler()).checkAfmHeader(reader, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath);
				if(afmFound)
				{
					fontType		=	FontType.Type1;
					afmFont	=	afmReader;
					isFontType1		=	true;
				}else
				{
					Type1pfmReader pfmReader;
					// pfmFound is overwritten the same way; this probe runs only when the CID, PFB
					// and AFM probes have all rejected the source.
					if(pfmFound = (pfmReader = new Type1pfmReader()).loadMetrics(reader, pfbFound, pfmFound, afmFound, afmFilePath, pfbFilePath, pfmFilePath))
					{
						fontType		=	FontType.Type1;
						pfm	=	pfmReader;
						isFontType1		=	true;
					}
				}
			}
		}

		// False only when all four probes reject, in which case no part or fontType is changed.
		return isFontType1;
	}




}
