package com.brinemex.pdfone;

import java.io.IOException;
import java.util.List;

/**
 * CIE L*a*b* color space (type 26): converts L*, a*, b* values to sRGB using the
 * space's white point.
 */
class TintTransform extends PdfColorSpace {

	/**
	 * Defaults used when the dictionary lacks a usable entry: the D65 white point, and a* and b*
	 * limited to -100..100.
	 */
	float[] whitePoint = { 0.9505f, 1.0f, 1.089f };
	float[] range = { -100, 100, -100, 100 };

	TintTransform(Object param, PdfContext context) throws IOException, PdfException {
		super(param, context);
		colorspaceType = 26;
		colorspaceId = 26;
		componentCount = 3;
		Object o = param;
		if (o instanceof PdfArray && ((PdfArray) o).getList().size() > 1)
			o = ((PdfArray) o).getList().get(1);
		if (o instanceof PdfObject && !(o instanceof PdfDict))
			o = context.getObject((PdfObject) o);
		// Arrays with fewer than three white point numbers or four range numbers leave the
		// defaults in place.
		if (o instanceof PdfDict) {
			float[] wp = readNumbers(context, (PdfDict) o, "WhitePoint");
			if (wp != null && wp.length >= 3)
				whitePoint = wp;
			float[] r = readNumbers(context, (PdfDict) o, "Range");
			if (r != null && r.length >= 4)
				range = r;
		}
	}

	/**
	 * Returns null when the key is absent or its value is not an array; each element is resolved
	 * and read as a number.
	 */
	private float[] readNumbers(PdfContext context, PdfDict dict, String key) throws IOException, PdfException {
		Object obj = dict.map.get(new PdfName(key));
		if (obj == null)
			return null;
		obj = context.getObject((PdfObject) obj);
		if (!(obj instanceof PdfArray))
			return null;
		List list = ((PdfArray) obj).getList();
		float[] values = new float[list.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = ((PdfNumber) context.getObject((PdfObject) list.get(i))).getFloat();
		return values;
	}

	private static float labInverse(float t) {
		// Inverse of the CIE Lab function: cubic above 6/29 and linear below it.
		return t > 6f / 29f ? t * t * t : 3 * (6f / 29f) * (6f / 29f) * (t - 4f / 29f);
	}

	private static float gamma(float c) {
		// Applies the sRGB transfer curve, then clamps the result to 0..1.
		c = c <= 0.0031308f ? 12.92f * c : (float) (1.055 * Math.pow(c, 1 / 2.4) - 0.055);
		return Math.max(0f, Math.min(1f, c));
	}

	/** Converts L* (0..100), a*, b* to sRGB components 0..1. */
	float[] labToRGB(float[] lab) {
		if (lab == null || lab.length < 3)
			return new float[] { 0, 0, 0 };
		float l = Math.max(0, Math.min(100, lab[0]));
		float a = Math.max(range[0], Math.min(range[1], lab[1]));
		float b = Math.max(range[2], Math.min(range[3], lab[2]));
		// Example: L* = 100 and a* = b* = 0 give m = 1, so X, Y and Z equal the white point, which
		// the matrix turns into about 1, 1, 1 (white).
		float m = (l + 16) / 116f;
		float x = whitePoint[0] * labInverse(m + a / 500f);
		float y = whitePoint[1] * labInverse(m);
		float z = whitePoint[2] * labInverse(m - b / 200f);
		// Standard conversion matrix from XYZ to linear sRGB.
		float r = 3.2406f * x - 1.5372f * y - 0.4986f * z;
		float g = -0.9689f * x + 1.8758f * y + 0.0415f * z;
		float bl = 0.0557f * x - 0.2040f * y + 1.0570f * z;
		return new float[] { gamma(r), gamma(g), gamma(bl) };
	}
}
