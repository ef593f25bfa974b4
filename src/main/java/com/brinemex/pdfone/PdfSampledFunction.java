/*
 * Evaluates a function whose outputs come from a table of byte samples, and uses it to turn image
 * pixels into alternate color bytes. The constructor reads the size, bits per sample, order,
 * encode and decode entries from the stream dictionary, filling order, encode and decode with
 * defaults when absent. It then decompresses the stream and loads every byte as a float sample.
 * getAltImageBytes groups pixel bytes per input dimension and passes each group to
 * getAlternateColorValues, which maps inputs into table coordinates and interpolates neighboring
 * samples through interpolateSample.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.nio.ByteBuffer;

class PdfSampledFunction extends PdfFunction {

	/**
	 * Sample count per input dimension; encodeInput clips each encoded input to size - 1.
	 */
	int[] size;
	int bitsPerSample;
	int order;
	float[] samples;
	float[] encode;
	float[] decode;

	// clips the input to the domain, maps it through the encode range and
	// clips the result to the sample table
	private float encodeInput(float x, int dimension) {
		x = clipMin(x, domain[dimension * 2]);
		x = clipMax(x, domain[dimension * 2 + 1]);
		// With domain 0..1 and encode 0..15, an input of 0.5 becomes table position 7.5.
		x = interpolate(x, domain[dimension * 2], domain[dimension * 2 + 1], encode[dimension * 2], encode[dimension * 2 + 1]);
		x = clipMin(x, 0);
		x = clipMax(x, size[dimension] - 1);
		return x;
	}

	protected byte[] getAltImageBytes(byte[] pixels) {
		float[] input = new float[domain.length / 2];
		float[] alternateSample = new float[range.length / 2];
		// One output group per input group, e.g. 300 bytes with 3 inputs and 1 output give 100
		// bytes.
		byte[] altBytes = new byte[(pixels.length / input.length) * alternateSample.length];
		int altIndex = 0;
		for (int i = 0; i < pixels.length;) {
			// pick one image pixel(all its bytes) returns one alt pixel(all its
			// bytes)
			for (int j = 0; j < input.length; j++) {
				input[j] = ((float) (pixels[i++] & 0xFF) / 255f);
			}
			alternateSample = getAlternateColorValues(input);
			for (int j = 0; j < alternateSample.length; j++) {
				// The cast truncates, so 0.5 * 255 = 127.5 is stored as 127.
				altBytes[altIndex++] = (byte) (alternateSample[j] * 255f);
			}

		}
		return altBytes;
	}

	public PdfSampledFunction(PdfReader reader, PdfStream stream) {
		super(reader, stream.streamDict);
		functionType = 1;
		PdfArray sizeArray = (PdfArray) stream.streamDict.map.get(new PdfName(""));
		size = new int[sizeArray.getList().size()];
		for (int i = 0; i < sizeArray.getList().size(); i++) {
			size[i] = ((PdfNumber) sizeArray.getList().get(i)).getInt();
		}
		// Read without a presence check, so an absent entry makes the getInt call throw.
		bitsPerSample = ((PdfInteger) stream.streamDict.map.get(new PdfName(PdfSearchItem.decodeString(""))))
				.getInt();
		if (stream.streamDict.map.containsKey(new PdfName(PdfSearchItem.decodeString("")))) {
			order = ((PdfInteger) stream.streamDict.map.get(new PdfName(PdfSearchItem.decodeString("")))).getInt();
		} else {
			order = 1;
		}
		if (stream.streamDict.map.containsKey(new PdfName(PdfSearchItem.decodeString("")))) {
			PdfArray encodeArray = (PdfArray) stream.streamDict.map.get(new PdfName(PdfSearchItem.decodeString("")));
			encode = new float[encodeArray.getList().size()];
			for (int i = 0; i < encodeArray.getList().size(); i++) {
				encode[i] = ((PdfNumber) encodeArray.getList().get(i)).getFloat();
			}

		} else {
			// Default encode pairs 0 with size - 1 per dimension, e.g. size [4, 8] gives [0, 3, 0,
			// 7].
			encode = new float[size.length * 2];
			for (int i = 0, j = 0; i < encode.length; i++) {
				if (i % 2 == 0) {
					encode[i] = 0f;
				} else {
					encode[i] = size[j++] - 1;
				}
			}

		}
		if (stream.streamDict.map.containsKey(new PdfName(PdfSearchItem.decodeString("")))) {
			PdfArray decodeArray = (PdfArray) stream.streamDict.map.get(new PdfName(PdfSearchItem.decodeString("")));
			decode = new float[decodeArray.getList().size()];
			for (int i = 0; i < decodeArray.getList().size(); i++) {
				decode[i] = ((PdfNumber) decodeArray.getList().get(i)).getFloat();
			}
		} else {
			decode = new float[range.length];
			// Without a decode entry, the range array itself supplies the decode pairs.
			decode = range;
		}
		try {
			if (stream.streamDict.map.containsKey(new PdfName(""))) {
				PdfFilter.decompress(stream);
			}
		} catch (Exception e) {
			// a stream that fails to decompress is read as it is
		}
		ByteBuffer content = stream.getBuffer();
		samples = new float[content.limit()];
		content.position(0);
		for (int i = 0; i < content.limit();) {
			// Each byte is divided by 256, so samples lie in 0 to 255/256.
			samples[i++] = ((float) (content.get() & 0xFF) / 256f);
		}

	}

	protected float[] getAlternateColorValues(float[] a) {
		float[] r = new float[range.length / 2];
		int m = domain.length / 2;
		int n = range.length / 2;
		// With fewer outputs than inputs, the inputs are reversed before encoding.
		if (n < m) {
			int M = a.length;

			{
				float[] reversed = new float[M];
				for (int j = 0; j < M;) {
					reversed[M - j - 1] = a[j++];
				}
				a = reversed;
			}
		}
		// interpolate input samples - linear interpolation
		// input has m values
		float[] inputSamples = new float[2 * m];
		for (int i = 0; i < m; i++) {
			// Only even slots are filled, matching the 2 * k reads below.
			inputSamples[2 * i] = encodeInput(a[i], i);
		}

		for (int k = 0; k < m; k++) {

			if (n == m) {

				r[k] = interpolateSample(inputSamples[2 * k], k, n, 0);

			} else if (m < n) {

				// Each pass over k rewrites all n outputs, so the values from the last input are
				// returned.
				for (int j = 0; j < n; j++) {

					r[j] = interpolateSample(inputSamples[2 * k], j, n, j);
				}

			} else if (n < m) {

				for (int j = 0; j < n; j++) {

					r[j] = interpolateSample(inputSamples[2 * k], j, n, j);
				}
			}
		}
		return r;
	}

	private float interpolateSample(float x, int i, int n, int base) {
		int c = 0;
		// For non-negative x, f is the floor and c the ceiling: x = 2.25 gives f = 2, c = 3 and
		// weights 0.75 and 0.25; an integral x gives c == f with full weight on one sample.
		int f = (int) (x);
		if (((x) - (int) (x)) > 0)
			c = (int) x + 1;
		else
			c = (int) x;
		float fx = (c - x);
		float cx = 1 - fx;
		// Samples are read n per grid point, output base at index point * n + base.
		x = fx * sampleAt(f * n + base) + cx * sampleAt(c * n + base);
		// Maps the 0..1 sample onto the decode pair of output i, then clips to its range.
		x = interpolate(x, 0f, 1.0f, decode[2 * i], decode[2 * i + 1]);
		x = clipMin(x, range[i * 2]);
		x = clipMax(x, range[i * 2 + 1]);
		return x;
	}

	// returns the sample at the given index, or 0 when the index lies outside
	// the sample table
	private float sampleAt(int index) {
		if (index < 0 || index >= samples.length) {
			return 0f;
		}
		return samples[index];
	}
}
