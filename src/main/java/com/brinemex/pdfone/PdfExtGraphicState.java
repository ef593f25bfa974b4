/*
 * Holds a pen and a brush alpha and a PdfDict built from them, each alpha divided by 255 as a
 * float. Set must come before write: set gives the dictionary the document's next object number,
 * and write stores the document's current byte count at that index in the offset table before
 * adding the written object's size.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

public class PdfExtGraphicState {
	public static String decodeString(String s) { return s; }
	public static String decode(String s) { return s; }

	protected PdfDict dict;

	private int alphaPen, alphaBrush;

	/**
	 * Packs both alphas into one number, e.g. pen 128 and brush 64 give 128064.
	 */
	public int getHashCode() {
		return alphaPen * 1000 + alphaBrush;
	}

	static String decryptString(String s) { return s; }

	/**
	 * The last character is XORed with 93 and the one before it with 120. Applying the method
	 * twice restores the text.
	 */
	public static String decodeText(String scrambledText) {
		int one = 1, two = 2;
		int three = 3, four = 4;
		int five = 5;
		
		int mine = five << four ^ (three << two ^ one); // 93
		int b = (two ^ five) << four ^ four << one; // 120
		int length = scrambledText.length();
		char[] result = new char[length];
		// Walk backwards, alternating the two XOR keys
		for (int i = length - 1; i >= 0; --i) {
			result[i] = (char) ((int) scrambledText.charAt(i) ^ mine);
			i--;
			if (i < 0) break;
			result[i] = (char) ((int) scrambledText.charAt(i)  ^ b);
		}
		return new String(result);
	}
	
	/**
	 * Uses objectRun and then increments it, so each call takes a new number.
	 */
	public void set(PdfStdDocument doc) throws PdfException, IOException {

		dict.setObjectNumber(doc.objectRun++);
	}

	protected PdfExtGraphicState(int alphaPen, int alphaBrush) {
		this.alphaPen = alphaPen;
		this.alphaBrush = alphaBrush;

		HashMap<PdfName, PdfObject> hm = new HashMap<PdfName, PdfObject>();

		hm.put(new PdfName("Type"), new PdfName(""));
		hm.put(new PdfName(""), new PdfFloat((float) alphaPen / 255));
		hm.put(new PdfName(""), new PdfFloat((float) alphaBrush / 255));

		dict = new PdfDict(hm);

	}

	/**
	 * Setters change only the fields; dict keeps the constructor values, so write output stays the
	 * same.
	 */
	public void setAlphaBrush(int alphaBrush) {
		this.alphaBrush = alphaBrush;
	}

	public void write(PdfStdDocument doc) throws PdfException, IOException {

		int objNum = dict.getObjectNumber();

		doc.offset[objNum] = doc.bytesWritten;
		doc.bytesWritten += doc.writer.writeIndirectObject(dict);
	}

	/**
	 * Compares only getHashCode values; a null argument throws NullPointerException.
	 */
	public boolean equals(PdfExtGraphicState obj) {

		if (obj.getHashCode() == this.getHashCode()) {
			return true;
		} else {
			return false;
		}
	}

	public int getAlphaBrush() {
		return alphaBrush;
	}

	public void setAlphaPen(int alphaPen) {
		this.alphaPen = alphaPen;
	}

	public int getAlphaPen() {
		return alphaPen;
	}

}
