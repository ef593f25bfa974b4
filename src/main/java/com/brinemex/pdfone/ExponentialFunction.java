/*
 * Reads C0, C1 and N from the function dictionary, resolving indirect entries. A missing entry, or
 * one of the wrong type, keeps the defaults C0 = [0], C1 = [1], N = 1. getAlternateColorValues
 * evaluates one input value, and getAltImageBytes applies it to each byte of an image.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.List;

/**
 * Type 2 (exponential interpolation) function: y[j] = C0[j] + x^N * (C1[j] - C0[j]).
 */
class ExponentialFunction extends PdfFunction {

	float[] c0 = { 0 };
	float[] c1 = { 1 };
	float n = 1;

	ExponentialFunction(PdfReader reader, PdfDict dict) throws IOException, PdfException {
		super(reader, dict);
		functionType = 2;
		float[] a = readArray(dict, "C0");
		if (a != null)
			c0 = a;
		a = readArray(dict, "C1");
		if (a != null)
			c1 = a;
		// N is dereferenced before the type check, so an indirect number is accepted, while any
		// non-number keeps n = 1.
		PdfObject exp = reader.dereference((PdfObject) dict.map.get(new PdfName("N")));
		if (exp instanceof PdfNumber)
			n = ((PdfNumber) exp).getFloat();
	}

	private float[] readArray(PdfDict dict, String key) throws IOException, PdfException {
		PdfObject obj = (PdfObject) dict.map.get(new PdfName(key));
		if (obj == null)
			return null;
		obj = reader.dereference(obj);
		if (!(obj instanceof PdfArray))
			return null;
		List list = ((PdfArray) obj).getList();
		float[] values = new float[list.size()];
		// Each element is cast to PdfNumber, so a non-numeric element throws ClassCastException.
		for (int i = 0; i < values.length; i++)
			values[i] = ((PdfNumber) reader.dereference((PdfObject) list.get(i))).getFloat();
		return values;
	}

	float[] getAlternateColorValues(float[] s) {
		float x = s.length > 0 ? s[0] : 0;
		// The input is clamped to the first Domain pair. With Domain [0 1], an input of 1.4
		// becomes 1.
		if (domain != null && domain.length >= 2)
			x = min(max(x, domain[0]), domain[1]);
		float xn = (float) Math.pow(x, n);
		// The output length is the shorter of C0 and C1, so extra entries of the longer array are
		// ignored.
		float[] out = new float[Math.min(c0.length, c1.length)];
		for (int j = 0; j < out.length; j++) {
			out[j] = c0[j] + xn * (c1[j] - c0[j]);
			// Range clamps output j only when it has a pair for j. Example: C0=[0], C1=[1], N=2,
			// x=0.5 gives 0.25.
			if (range != null && range.length >= 2 * j + 2)
				out[j] = min(max(out[j], range[2 * j]), range[2 * j + 1]);
		}
		return out;
	}

	protected byte[] getAltImageBytes(byte[] pixels) {
		int outCount = Math.min(c0.length, c1.length);
		// Each input byte yields one group of outputs, so a 100-byte image with three outputs
		// gives 300 bytes.
		byte[] altBytes = new byte[pixels.length * outCount];
		float[] input = new float[1];
		int k = 0;
		for (int i = 0; i < pixels.length; i++) {
			// & 0xFF reads the byte as unsigned, so 0x80 gives 128/255, about 0.502, rather than a
			// negative value.
			input[0] = (pixels[i] & 0xFF) / 255f;
			float[] out = getAlternateColorValues(input);
			for (int j = 0; j < outCount; j++)
				altBytes[k++] = (byte) (out[j] * 255f);
		}
		return altBytes;
	}
}
