/*
 * Maps content-stream operator tokens, such as "BT", "Tj" or "re", to small integer codes so
 * callers can switch on an int instead of comparing strings. Each operator has an int constant and
 * a matching string constant, and a static map built when the class loads ties each string to its
 * number. getOperatorVal is the only lookup: it takes a token, handles one prefixed spelling of
 * "BDC", and returns the code or -1 when the token is not in the table.
 */
package com.brinemex.pdfone;

import java.util.HashMap;

/**
 * Holds only static constants and one static lookup table. The map is filled once during class
 * initialisation and only read after that, so lookups share that single table.
 */
final class OperatorTable {
	/**
	 * Codes run without gaps from 1 to 73, one per operator. None is 0 or negative, so the -1
	 * returned by getOperatorVal for an unknown token cannot clash with a real code.
	 */
	public static final int CS_BX = 1;

	public static final int CS_BI = 2;

	public static final int CS_EMC = 3;

	public static final int CS_EX = 4;

	public static final int CS_ID = 5;

	public static final int CS_D0 = 6;

	public static final int CS_D1 = 7;

	public static final int CS_BMC = 8;

	public static final int CS_BDC = 9;

	public static final int CS_DP = 10;

	public static final int CS_EI = 11;

	public static final int CS_MP = 12;

	/**
	 * Codes 13 to 25 cover the text operators, from the begin and end markers through positioning,
	 * font, spacing and the show-text forms, including the two quote operators.
	 */
	public static final int CS_BeginText = 13;

	public static final int CS_EndText = 14;

	public static final int CS_TextPosition = 15;

	public static final int CS_TextPosition_TD = 16;

	public static final int CS_TextMatrix = 17;

	public static final int CS_TextLead = 18;

	public static final int CS_TransformationMatrix = 19;

	public static final int CS_TextRendering = 20;

	public static final int CS_TextFont = 21;

	public static final int CS_ShowText = 22;

	public static final int CS_ShowText_TJ = 23;

	public static final int CS_Single_Quote = 24;

	public static final int CS_Double_Quote = 25;

	/**
	 * Codes 26 to 34 cover the colour and colour-space operators. Lower-case and upper-case
	 * spellings get separate codes, for example 26 for "rg" and 27 for "RG".
	 */
	public static final int CS_rg = 26;

	public static final int CS_nRG = 27;

	public static final int CS_g = 28;

	public static final int CS_Glevel_G = 29;

	public static final int CS_Width = 30;

	public static final int CS_ColorSpace_Stroke = 31;

	public static final int CS_ColorSpace_cs = 32;

	public static final int CS_SetColorSpace_Stroke = 33;

	public static final int CS_SetColorSpace_Fill = 34;

	public static final int CS_SaveGS = 35;

	public static final int CS_RestoreGS = 36;

	public static final int CS_Rectangle = 37;

	public static final int CS_EndPath = 38;

	public static final int CS_ClosePath = 39;

	public static final int CS_FillPath = 40;

	public static final int CS_FillPath_F = 41;

	public static final int CS_FillPathEvenOdd = 42;

	public static final int CS_MovePoint = 43;

	public static final int CS_Line = 44;

	public static final int CS_InvokeXObj = 45;

	public static final int CS_FillStrokePath = 46;

	public static final int CS_FillStrokePath_b = 47;

	public static final int CS_CloseFillStrokePath_Even = 48;

	public static final int CS_FillStrokePath_Even = 49;

	public static final int CS_TextCharSpace_Tc = 50;

	public static final int CS_StrokePath = 51;

	public static final int CS_StrokePath_s = 52;

	public static final int CS_CurveTo_c = 53;

	public static final int CS_CurveTo_y = 54;

	public static final int CS_CurveTo_v = 55;

	public static final int CS_HorizontalScale_Tz = 56;

	public static final int CS_PenColor_K = 57;

	public static final int CS_BrushColor_k = 58;

	public static final int CS_StrokeColor_SCN = 59;

	public static final int CS_NonStrokeColor_scn = 60;

	public static final int CS_Transformation_TAsterix = 61;

	public static final int CS_WordSpace_Tw = 62;

	public static final int CS_LineJoin = 63;

	public static final int CS_LineCapStyle = 64;

	public static final int CS_ClippingWinding = 65;

	public static final int CS_ClippingAlternate = 66;

	public static final int CS_DashPattern = 67;

	public static final int CS_MeterLimit = 68;

	public static final int CS_Pathflatness = 69;

	public static final int CS_GrpahicalState_gs = 70;

	public static final int CS_TextRise_Ts = 71;

	public static final int CS_ShadingPattern_sh = 72;

	/**
	 * This is the highest code. A new operator would take 74 and needs a string constant and a put
	 * in initOperatorMap as well.
	 */
	public static final int CS_RI = 73;

	/**
	 * These strings are the exact tokens matched in lookups, and the match is case-sensitive. "f"
	 * and "F" are different keys that give 40 and 41, and "b" and "B" give 47 and 46.
	 */
	public static final String OPTR_CS_BX = "BX";

	public static final String OPTR_CS_BI = "BI";

	public static final String OPTR_CS_EMC = "EMC";

	public static final String OPTR_CS_EX = "EX";

	public static final String OPTR_CS_ID = "ID";

	public static final String OPTR_CS_D0 = "d0";

	public static final String OPTR_CS_D1 = "d1";

	public static final String OPTR_CS_BMC = "BMC";

	public static final String OPTR_CS_BDC = "BDC";

	public static final String OPTR_CS_DP = "DP";

	public static final String OPTR_CS_EI = "EI";

	public static final String OPTR_CS_MP = "MP";

	public static final String OPTR_CS_BeginText = "BT";

	public static final String OPTR_CS_EndText = "ET";

	public static final String OPTR_CS_TextPosition = "Td";

	public static final String OPTR_CS_TextPosition_TD = "TD";

	public static final String OPTR_CS_TextMatrix = "Tm";

	public static final String OPTR_CS_TextLead = "TL";

	public static final String OPTR_CS_TransformationMatrix = "cm";

	public static final String OPTR_CS_TextRendering = "Tr";

	public static final String OPTR_CS_TextFont = "Tf";

	public static final String OPTR_CS_ShowText = "Tj";

	public static final String OPTR_CS_ShowText_TJ = "TJ";

	/**
	 * The single-quote operator is a one-character token, so the key is just the apostrophe.
	 */
	public static final String OPTR_CS_Single_Quote = "'";

	/**
	 * The escape stands for one double-quote character, which is the whole operator token.
	 */
	public static final String OPTR_CS_Double_Quote = "\"";

	public static final String OPTR_CS_rg = "rg";

	public static final String OPTR_CS_nRG = "RG";

	public static final String OPTR_CS_g = "g";

	public static final String OPTR_CS_Glevel_G = "G";

	public static final String OPTR_CS_Width = "w";

	public static final String OPTR_CS_ColorSpace_Stroke = "CS";

	public static final String OPTR_CS_ColorSpace_cs = "cs";

	public static final String OPTR_CS_SetColorSpace_Stroke = "SC";

	public static final String OPTR_CS_SetColorSpace_Fill = "sc";

	public static final String OPTR_CS_SaveGS = "q";

	public static final String OPTR_CS_RestoreGS = "Q";

	public static final String OPTR_CS_Rectangle = "re";

	public static final String OPTR_CS_EndPath = "n";

	public static final String OPTR_CS_ClosePath = "h";

	public static final String OPTR_CS_FillPath = "f";

	public static final String OPTR_CS_FillPath_F = "F";

	/**
	 * A trailing asterisk makes a separate key, so "f" gives 40 while "f*" gives 42. The same
	 * holds for "W" (65) and "W*" (66).
	 */
	public static final String OPTR_CS_FillPathEvenOdd = "f*";

	public static final String OPTR_CS_MovePoint = "m";

	public static final String OPTR_CS_Line = "l";

	public static final String OPTR_CS_InvokeXObj = "Do";

	public static final String OPTR_CS_FillStrokePath = "B";

	public static final String OPTR_CS_FillStrokePath_b = "b";

	public static final String OPTR_CS_CloseFillStrokePath_Even = "b*";

	public static final String OPTR_CS_FillStrokePath_Even = "B*";

	public static final String OPTR_CS_TextCharSpace_Tc = "Tc";

	public static final String OPTR_CS_StrokePath = "S";

	public static final String OPTR_CS_StrokePath_s = "s";

	public static final String OPTR_CS_CurveTo_c = "c";

	public static final String OPTR_CS_CurveTo_y = "y";

	public static final String OPTR_CS_CurveTo_v = "v";

	public static final String OPTR_CS_HorizontalScale_Tz = "Tz";

	public static final String OPTR_CS_PenColor_K = "K";

	public static final String OPTR_CS_BrushColor_k = "k";

	public static final String OPTR_CS_StrokeColor_SCN = "SCN";

	public static final String OPTR_CS_NonStrokeColor_scn = "scn";

	public static final String OPTR_CS_Transformation_TAsterix = "T*";

	public static final String OPTR_CS_WordSpace_Tw = "Tw";

	public static final String OPTR_CS_LineJoin = "j";

	public static final String OPTR_CS_LineCapStyle = "J";

	public static final String OPTR_CS_ClippingWinding = "W";

	public static final String OPTR_CS_ClippingAlternate = "W*";

	public static final String OPTR_CS_DashPattern = "d";

	public static final String OPTR_CS_MeterLimit = "M";

	public static final String OPTR_CS_Pathflatness = "i";

	public static final String OPTR_CS_GrpahicalState_gs = "gs";

	public static final String OPTR_CS_TextRise_Ts = "Ts";

	public static final String OPTR_CS_ShadingPattern_sh = "sh";

	public static final String OPTR_CS_RI = "ri";

	/**
	 * The map is declared with a raw type, so values come back as Object and must be cast to
	 * Integer when read. It stays null until the static block runs.
	 */
	private static HashMap operatorValues = null;

	static {
		// Runs once when the class is initialised, before any call to getOperatorVal can reach the
		// map, so the lookup never sees a null map.
		initOperatorMap();
	}

	/**
	 * Each put pairs a string constant with the same number as its int constant. For example,
	 * OPTR_CS_SaveGS "q" is stored with 35, which equals CS_SaveGS. All 73 keys differ, so no put
	 * overwrites an earlier one, and the map ends with 73 entries.
	 */
	private static void initOperatorMap() {
		operatorValues = new HashMap();

		// Literal numbers are boxed here instead of reusing the int constants, so a change to a
		// constant must be made in both places to keep a lookup returning that constant.
		operatorValues.put(OPTR_CS_BX, new Integer(1));
		operatorValues.put(OPTR_CS_BI, new Integer(2));
		operatorValues.put(OPTR_CS_EMC, new Integer(3));
		operatorValues.put(OPTR_CS_EX, new Integer(4));
		operatorValues.put(OPTR_CS_ID, new Integer(5));
		operatorValues.put(OPTR_CS_D0, new Integer(6));
		operatorValues.put(OPTR_CS_D1, new Integer(7));
		operatorValues.put(OPTR_CS_BMC, new Integer(8));
		operatorValues.put(OPTR_CS_BDC, new Integer(9));
		operatorValues.put(OPTR_CS_DP, new Integer(10));
		operatorValues.put(OPTR_CS_EI, new Integer(11));
		operatorValues.put(OPTR_CS_MP, new Integer(12));
		operatorValues.put(OPTR_CS_BeginText, new Integer(13));
		operatorValues.put(OPTR_CS_EndText, new Integer(14));
		operatorValues.put(OPTR_CS_TextPosition, new Integer(15));
		operatorValues.put(OPTR_CS_TextPosition_TD, new Integer(16));
		operatorValues.put(OPTR_CS_TextMatrix, new Integer(17));
		operatorValues.put(OPTR_CS_TextLead, new Integer(18));
		operatorValues.put(OPTR_CS_TransformationMatrix, new Integer(19));
		operatorValues.put(OPTR_CS_TextRendering, new Integer(20));
		operatorValues.put(OPTR_CS_TextFont, new Integer(21));
		operatorValues.put(OPTR_CS_ShowText, new Integer(22));
		operatorValues.put(OPTR_CS_ShowText_TJ, new Integer(23));
		operatorValues.put(OPTR_CS_Single_Quote, new Integer(24));
		operatorValues.put(OPTR_CS_Double_Quote, new Integer(25));
		operatorValues.put(OPTR_CS_rg, new Integer(26));
		operatorValues.put(OPTR_CS_nRG, new Integer(27));
		operatorValues.put(OPTR_CS_g, new Integer(28));
		operatorValues.put(OPTR_CS_Glevel_G, new Integer(29));
		operatorValues.put(OPTR_CS_Width, new Integer(30));
		operatorValues.put(OPTR_CS_ColorSpace_Stroke, new Integer(31));
		operatorValues.put(OPTR_CS_ColorSpace_cs, new Integer(32));
		operatorValues.put(OPTR_CS_SetColorSpace_Stroke, new Integer(33));
		operatorValues.put(OPTR_CS_SetColorSpace_Fill, new Integer(34));
		operatorValues.put(OPTR_CS_SaveGS, new Integer(35));
		operatorValues.put(OPTR_CS_RestoreGS, new Integer(36));
		operatorValues.put(OPTR_CS_Rectangle, new Integer(37));
		operatorValues.put(OPTR_CS_EndPath, new Integer(38));
		operatorValues.put(OPTR_CS_ClosePath, new Integer(39));
		operatorValues.put(OPTR_CS_FillPath, new Integer(40));
		operatorValues.put(OPTR_CS_FillPath_F, new Integer(41));
		operatorValues.put(OPTR_CS_FillPathEvenOdd, new Integer(42));
		operatorValues.put(OPTR_CS_MovePoint, new Integer(43));
		operatorValues.put(OPTR_CS_Line, new Integer(44));
		operatorValues.put(OPTR_CS_InvokeXObj, new Integer(45));
		operatorValues.put(OPTR_CS_FillStrokePath, new Integer(46));
		operatorValues.put(OPTR_CS_FillStrokePath_b, new Integer(47));
		operatorValues.put(OPTR_CS_CloseFillStrokePath_Even, new Integer(48));
		operatorValues.put(OPTR_CS_FillStrokePath_Even, new Integer(49));
		operatorValues.put(OPTR_CS_TextCharSpace_Tc, new Integer(50));
		operatorValues.put(OPTR_CS_StrokePath, new Integer(51));
		operatorValues.put(OPTR_CS_StrokePath_s, new Integer(52));
		operatorValues.put(OPTR_CS_CurveTo_c, new Integer(53));
		operatorValues.put(OPTR_CS_CurveTo_y, new Integer(54));
		operatorValues.put(OPTR_CS_CurveTo_v, new Integer(55));
		operatorValues.put(OPTR_CS_HorizontalScale_Tz, new Integer(56));
		operatorValues.put(OPTR_CS_PenColor_K, new Integer(57));
		operatorValues.put(OPTR_CS_BrushColor_k, new Integer(58));
		operatorValues.put(OPTR_CS_StrokeColor_SCN, new Integer(59));
		operatorValues.put(OPTR_CS_NonStrokeColor_scn, new Integer(60));
		operatorValues.put(OPTR_CS_Transformation_TAsterix, new Integer(61));
		operatorValues.put(OPTR_CS_WordSpace_Tw, new Integer(62));
		operatorValues.put(OPTR_CS_LineJoin, new Integer(63));
		operatorValues.put(OPTR_CS_LineCapStyle, new Integer(64));
		operatorValues.put(OPTR_CS_ClippingWinding, new Integer(65));
		operatorValues.put(OPTR_CS_ClippingAlternate, new Integer(66));
		operatorValues.put(OPTR_CS_DashPattern, new Integer(67));
		operatorValues.put(OPTR_CS_MeterLimit, new Integer(68));
		operatorValues.put(OPTR_CS_Pathflatness, new Integer(69));
		operatorValues.put(OPTR_CS_GrpahicalState_gs, new Integer(70));
		operatorValues.put(OPTR_CS_TextRise_Ts, new Integer(71));
		operatorValues.put(OPTR_CS_ShadingPattern_sh, new Integer(72));
		operatorValues.put(OPTR_CS_RI, new Integer(73));
	}

	/**
	 * The private constructor prevents instances, because everything is reached through static
	 * members.
	 */
	private OperatorTable() {
	}

	/**
	 * Returns the int code for an operator token, or -1 when the token is not a key. Matching is
	 * exact and case-sensitive, and surrounding whitespace is not trimmed.
	 */
	public static int getOperatorVal(String token) {
		// The token's first character is dropped only when the rest is exactly "BDC". For example,
		// "/BDC" becomes "BDC" and returns 9, while "/EMC" is left as it is and returns -1. A
		// one-character token gives an empty remainder and is looked up unchanged. An empty token
		// makes substring(1) throw StringIndexOutOfBoundsException, and a null token throws
		// NullPointerException.
		if (token.substring(1).equals("BDC")) {
			token = token.substring(1);
		}
		Object value;
		// A missing key gives null, which becomes -1. For example, "Tj" finds 22, but "tj" and "Tj
		// " are not keys, so each returns -1.
		int result = (value = operatorValues.get(token)) == null ? -1
				: ((Integer) value).intValue();
		return result;
	}
}
