package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class InlineImageReader {
	String prefix = "";
	String tokenRegex = JBIG2Exception.M("") + prefix + PdfCCITT4DecodeFilter.decodeString("");
	Pattern objectPattern, hexStringPattern, keywordPattern, streamPattern;
	Matcher matcher;
	// Used in the context of PdfInlineImage
	String padding = "";
	// Inserted before the token pattern when matching the end of the image data
	String endStreamText;
	int offsetAdjust; 

	/**
	 * Returns TRUE if codePtCharacter is within the comment, 
	 * Else returns FALSE. 
	 */
	private synchronized boolean isInComment(CharBuffer charBufferBytes, 
			int codePtChar) {
		int tempCodePtChar = codePtChar;
		int codePtCharIndex = tempCodePtChar;
		int currDecodedChar = 0;		
		
		while((codePtCharIndex >= 0) 
			&&(currDecodedChar != 0x0A)
			&&(currDecodedChar != 0x0D)) {
			currDecodedChar = charBufferBytes.charAt(tempCodePtChar--);
			codePtCharIndex = tempCodePtChar;
			if(currDecodedChar == '%') {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Parses the bytes of an inline image and returns the PDF object
	 * they describe.
	 *  
	 * @param inlineImageBytes inline image data stream bytes of variable length
	 * @throws PdfException other pdf exceptions.
	 * @throws IOException IO error.
	 * 
	 * @return parsed object, or null if no bytes were given
	 */
	public PdfObject readInlineImage(byte inlineImageBytes[])
			throws IOException, PdfException {
		PdfObject inlineImgObj;

		if (inlineImageBytes == null) {
			return null;
		}
		
		/* Inputs, and variables to parse the inline image data structure */
		ByteBuffer textBytes = ByteBuffer.wrap(inlineImageBytes);
		CharBuffer text = Charset.forName(JBIG2Exception.M("")).decode(textBytes);		
		int startOffset = 2;
		
		/* Parsing the Inline image data */
		inlineImgObj = parseObject(textBytes, text, startOffset);

		return inlineImgObj;
	}

	/**
	 * Recursively parses one object of the inline image data stream,
	 * starting at the given offset.
	 * 
	 * @param textBytes inline image data stream (entire array of bytes)
	 * @param text Character buffer representation of the array of bytes.
	 * 			   Used to extract actuals in their character form.  
	 * @param startOffset offset from where actual parsing should begin
	 * @throws IOException IO error.
	 * @throws PdfException other pdf exceptions.
	 * 
	 * @return PdfObject, parsed representation of the inline image data stream
	 */
	private PdfObject parseObject(ByteBuffer textBytes, CharBuffer text, int startOffset) 
			throws IOException, PdfException
	{
		PdfObject value = null;

		matcher = objectPattern.matcher(text);
		
		if(matcher.find(startOffset)) {
			if(offsetAdjust > 0) {
				offsetAdjust = 0;
			}
			
			/* PDF array */
			if(matcher.group(1) != null) {
				ArrayList<PdfObject> rubbishObjects = new ArrayList<PdfObject>();
				while(true) {
					value = parseObject(textBytes, 
										text, matcher.end() + offsetAdjust);					
					if(value == null) {
						throw new PdfException(
								PdfMessages.getString(
										PdfCCITT4DecodeFilter.decodeString("")));
					}
					
					/* A marker ends the array */
					if(value instanceof InlineImageMarker) {					
						if(((InlineImageMarker)value).code != 1) {
							throw new PdfBadFileException(
									PdfMessages.getString(
											JBIG2Exception.M("")));
						}
						value = new PdfArray(rubbishObjects);
						break;
					}
					else {
						rubbishObjects.add(value);
					}
				}
			}
			else if(matcher.group(2) != null) {
				value = new InlineImageMarker
								(this, InlineImageMarker.INLINE_IMAGE_START);
			}
			/* Booleans */
			else if(matcher.group(3) != null) {
				if(matcher.group(4) != null) {
					value = PdfBoolean.TRUE;
				}
				else if(matcher.group(5) != null) {
					value = PdfBoolean.FALSE;
				}
			}
			/* Booleans end here! */
			/* PdfDict */
			else if(matcher.group(6) != null) {
				Map member = new HashMap();
				while(true) {
					value = parseObject(textBytes, 
							text, matcher.end() + offsetAdjust);					
					if(value == null) {
						throw new PdfException(
								PdfMessages.getString(
										PdfCCITT4DecodeFilter.decodeString("")));
					}
					
					/* Inside PdfDict [or PdfStream] - additional syntax checking */
					if(value instanceof InlineImageMarker) {
						if(((InlineImageMarker)value).code == 
									InlineImageMarker.INLINE_IMAGE_ATTR_END) {
							value = new PdfDict(member);
							break;
						}
						else if(((InlineImageMarker)value).code == 
									InlineImageMarker.IMAGE_DATA_START) {
							/* 
							 * Parsing inline image data,
							 * inside the PDF stream object 
							 */
							int offsetStart = matcher.end(25), offsetEnd = 0;					
							PdfByteOutputStream bufStream = 
								new PdfByteOutputStream();
							
							/* Need to skip the tab characters and
							 * CR, LF to get to the start of actual 
							 * inline image binary data 
							 */
							while(text.get(offsetStart) == '\t') {
								offsetStart++;
							}
							if(text.get(offsetStart) == 0x0D) offsetStart++;
							if(text.get(offsetStart) == 0x0A) offsetStart++;
							
							/* Try to match the end of the binary image data */
							Matcher endMatcher = streamPattern.matcher(text);
							if(endMatcher.find(offsetStart)) {
								offsetEnd = endMatcher.start(1);
							}
							else {
								throw new PdfException(
										PdfMessages.getString(
												JBIG2Exception.M("")));
							}

							int j = 0;
							for(int i = offsetStart; i < offsetStart + (offsetEnd - offsetStart); i++) {
								j = i;
								bufStream.write(text.get(j));
							}
							
							ByteBuffer streamBuffer = ((ByteBuffer) ByteBuffer
									.wrap(bufStream.getBuffer()).limit(
											bufStream.size())).slice();
							/*
							 * Create the PdfStream, after parsing
							 * inline image data
							 */
							PdfStream rubbishStream = new PdfStream(
									new PdfDict(member), 
									streamBuffer);
							
							/* Set the decode parameters from the dictionary, if present */
							if(member.containsKey(new PdfName(PdfCCITT4DecodeFilter.decodeString("")))) {
								rubbishStream.decodeParms = (PdfObject) member.get(
																new PdfName(JBIG2Exception.M("")));
							}
							else if(member.containsKey(new PdfName(""))) {
								rubbishStream.decodeParms = (PdfObject) member.get(
																new PdfName(""));
							}
							
							value = rubbishStream;
							break;
						}
					}
					/* Entry of the form key value */
					else if(!(value instanceof PdfName)) {
						continue;
					}

					PdfObject rubbishDictValue = 
						parseObject(textBytes, text, matcher.end());
					
					if(rubbishDictValue == null) {
						throw new PdfException(
								PdfMessages.getString(
										PdfCCITT4DecodeFilter.decodeString("")));
					}
					member.put(value, rubbishDictValue);		
				}
			}
			/* PdfDict ends here! */
			/* PdfString */
			else if(matcher.group(7) != null) {
				value = parseString(text, matcher.end() - 1);
			}
			/* PdfNumber types */
			/* PdfReference */
			else if(matcher.group(13) != null) {
				int objNum = 0, genNum = 0;

				try {					
					objNum = Integer.parseInt(matcher.group(14).trim());
					genNum = Integer.parseInt(matcher.group(15).trim());
				}
				catch(NumberFormatException ex) {
					throw new PdfBadFileException(
							PdfMessages.getString(
									JBIG2Exception.M("")));
				}

				PdfIndirectReference reference = new PdfIndirectReference(objNum, genNum);
				reference.originalObjNo = objNum;
				value = reference;
			}			
			/* PdfFloat */
			else if(matcher.group(17) != null) {
				String floatString;

				floatString = matcher.group(17);

				try {
					if(matcher.group(16) != null &&
							matcher.group(16).compareTo(
									PdfCCITT4DecodeFilter.decodeString("")) == 0) {						
						value = new PdfFloat(Float.parseFloat(
								JBIG2Exception.M("")+floatString.trim()));
					}
					else { /* Simple floating point number - No more processing */
						value = new PdfFloat(Float.parseFloat(floatString.trim()));
					}
				}
				catch(NumberFormatException e) {
					boolean inComment = isInComment(text, startOffset);

					/* Tolerate unparsable numbers inside a comment */
					if (inComment)
					{
						value = new PdfFloat(1.0F);
					}
					else
					{
						throw new PdfBadFileException(
								PdfMessages
										.getString(PdfCCITT4DecodeFilter.decodeString("")));
					}
				}
			}
			/* PdfInteger and more PdfNumber types */
			else if(matcher.group(21) != null) {
				String integerString;
				
				integerString = matcher.group(21);
				
				try {
					if(matcher.group(20) != null && 
							matcher.group(20).compareTo(JBIG2Exception.M("")) == 0) {
						value = new PdfInteger(Integer.parseInt(
								PdfCCITT4DecodeFilter.decodeString("")+integerString.trim()));
					}
					else { /* Default: consider it to be simple integer number */
						value = new PdfInteger(Integer.parseInt(integerString.trim()));
					}
				}
				/* PdfLong */
				catch(NumberFormatException e) {
					try {
						value = new PdfLong(Long.parseLong(integerString.trim()));
					} 
					catch(NumberFormatException e1) {
						boolean inComment = isInComment(text, startOffset);
						
						/* Tolerate unparsable numbers inside a comment */
						if (inComment)
						{
							value = new PdfInteger(1);
						}
						else
						{
							throw new PdfBadFileException(
								PdfMessages
										.getString(JBIG2Exception.M("")));
						}
					}
				}
			}
			/* PdfInteger ends here! */
			/* PdfName */
			else if(matcher.group(23) != null) {
				String name;
				
				name = matcher.group(23);
				value = new PdfName(PdfName.parse(name.trim()));
			}
			/* Markers for the caller */
			else if(matcher.group(24) != null) {
				/* Return a marker to indicate to the caller about PdfStream */
				if(matcher.group(25) != null) {
					value = new InlineImageMarker
									(this, InlineImageMarker.IMAGE_DATA_START);
				}
				else {
					value = new InlineImageMarker
									(this, InlineImageMarker.INLINE_IMAGE_ATTR_END);
				}
			}
			/* Null */
			else if(matcher.group(28) != null) {
				value = new PdfNull();
			}
		}
		else {/* Nothing could be parsed */
			throw new PdfBadFileException(
					PdfMessages.getString(
							PdfCCITT4DecodeFilter.decodeString("")));
		}

		return value;
	}

	/**
	 * This method parses and returns a PdfString that begins at the
	 * given offset.
	 * 
	 * @param text character buffer to read from
	 * @param startOffset offset of the opening character
	 * @return PdfString
	 */
	private PdfString parseString
					(CharBuffer text, int startOffset) 
							throws IOException, PdfException
	{
		PdfString s = null;
		CharBuffer stringBuf = null;
		
		/* Actual PdfString ('<' to '>') */
		if(text.get(startOffset) == '<') {
			Matcher hexMatcher = hexStringPattern.matcher(text);
			if(hexMatcher.find(startOffset) && hexMatcher.group(3) != null) {
				stringBuf = CharBuffer.wrap(
						text.subSequence(startOffset, 
								hexMatcher.end(3)));
				offsetAdjust = stringBuf.length() - 1;
			}
			else {
				throw new PdfBadFileException(
						PdfMessages.getString(
								JBIG2Exception.M("")));
			}
		}
		/* Special case where PdfString starts with '(' and ends with ')' */
		else if(text.get(startOffset) == '(') {
			int currDecodedChar = 0, 
					parenthesisLevel = 1, 
					currCodePtIndex = startOffset + 1;
			
			while(true) {
				try {
					currDecodedChar = text.get(currCodePtIndex);

					/* Skip escaped backslashes and parentheses;
					 * otherwise track the parenthesis level.
					 */
					if(currDecodedChar == '\\') {
						if(text.get(currCodePtIndex + 1) == '\\' || 
								text.get(currCodePtIndex + 1) == '(' || 
								text.get(currCodePtIndex + 1) == ')') {
							currCodePtIndex++;
						}
					}

					else if(currDecodedChar == '(') {
						parenthesisLevel++;
					}

					else if(currDecodedChar == ')') {
						parenthesisLevel--;
					}				

					currCodePtIndex++;
				}
				catch(IndexOutOfBoundsException e) {
					throw new PdfBadFileException(
							PdfMessages.getString(
									PdfCCITT4DecodeFilter.decodeString("")));
				}

				/* Keep parsing till closing parenthesis level(')') has been reached */
				if(parenthesisLevel <= 0) {
					break;
				}
			}
			
			stringBuf = CharBuffer.wrap(
					text.subSequence(startOffset, currCodePtIndex));
			offsetAdjust = stringBuf.length() - 1;
		}
		
		s = new PdfString().parse(stringBuf);
		
		return s;
	}

	/**
	 * Constructor for the InlineImageReader class
	 */
	public InlineImageReader() {
		endStreamText = "";

		/* Pattern matching regular definitions */		
		objectPattern = Pattern.compile(
				tokenRegex + JBIG2Exception.M("") + "[" +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("") + "]" + JBIG2Exception.M("") + tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + "" +
				PdfCCITT4DecodeFilter.decodeString("") + "" + JBIG2Exception.M("") + tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + "" +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("") + JBIG2Exception.M("") +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") +
				tokenRegex + PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") +
				tokenRegex + PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex +
				JBIG2Exception.M("") + tokenRegex + PdfCCITT4DecodeFilter.decodeString("") +
				tokenRegex + JBIG2Exception.M("") + tokenRegex + PdfCCITT4DecodeFilter.decodeString("") +
				JBIG2Exception.M("") +
				tokenRegex + PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + "" +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + padding +
				PdfCCITT4DecodeFilter.decodeString("") + JBIG2Exception.M("") +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex + JBIG2Exception.M("") + "" +
				PdfCCITT4DecodeFilter.decodeString("") + tokenRegex
			,
			Pattern.CASE_INSENSITIVE
		);
		
		
		hexStringPattern = Pattern.compile(
				JBIG2Exception.M("") +
				tokenRegex
		);
		
		
		/* Used in the context of PdfInlineImage */
		keywordPattern = Pattern.compile(
				tokenRegex +
				PdfCCITT4DecodeFilter.decodeString("")
			,
				Pattern.CASE_INSENSITIVE
		);
		
		streamPattern = Pattern.compile(
				JBIG2Exception.M("") + endStreamText +
				tokenRegex +
				PdfCCITT4DecodeFilter.decodeString(""),
						Pattern.CASE_INSENSITIVE
		);
	}	
}
