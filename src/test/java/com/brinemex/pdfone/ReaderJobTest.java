package com.brinemex.pdfone;

import static org.junit.Assert.*;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;
import com.brinemex.pdfone.filters.PdfFlateFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.file.Files;
import java.util.*;

import org.junit.Test;

public class ReaderJobTest {

	static byte[] bytes(String s) {
		return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	// A PDF with a correct xref table; the content stream's data starts with a line break.
	static byte[] minimalPdf(String trailerExtra) {
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200.5 -1] /Contents 4 0 R >>",
				"<< /Length 8 >>\nstream\n\n0 0 m S\nendstream",
				"<< /Title <48692e> /Big 3000000000 /On true /No null >>" };
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f\r\n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n\r\n", sb.length()));
			sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = sb.length();
		sb.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R /Info 5 0 R ").append(trailerExtra)
				.append(">>\nstartxref\n").append(start).append("\n%%EOF\n");
		return bytes(sb.toString());
	}

	// What PdfStdDocument.read() runs first: header, startxref, xref section and trailer.
	static PdfReader openXRef(byte[] pdf) throws Exception {
		PdfReader reader = PdfReader.memoryReader(pdf);
		reader.readHeader();
		reader.readXRefSection(reader.locateStartXRef());
		reader.finishLoad();
		return reader;
	}

	static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	// What PdfReader.loadObject does past its stop: the object's bytes in the buffer, then readIndirect.
	static PdfObject readObject(PdfReader reader, byte[] pdf, int num) throws Exception {
		int start = (int) reader.xrefTable.offsets[num];
		set(reader, "buffer", Arrays.copyOfRange(pdf, start, pdf.length));
		set(reader, "bufferBase", Long.valueOf(start));
		Method readIndirect = PdfReader.class.getDeclaredMethod("readIndirect", int.class);
		readIndirect.setAccessible(true);
		return (PdfObject) readIndirect.invoke(reader, num);
	}

	@Test
	public void loadStopsAtObjectHeadAndParsesUpToThere() throws Exception {
		byte[] pdf = minimalPdf("");
		try {
			new PdfDocument(PdfReader.memoryReader(pdf));
			fail("loadObject reads object heads with a hidden charset");
		} catch (PdfBadFileException expected) { }
		PdfReader reader = openXRef(pdf);
		assertEquals(new PdfIndirectReference(1, 0), reader.catalog);
		assertEquals(new PdfIndirectReference(5, 0), reader.infoDict);
		try { reader.loadObject(1); fail(); } catch (IllegalCharsetNameException expected) { }
		PdfDict page = (PdfDict) readObject(reader, pdf, 3);
		assertEquals(new PdfIndirectReference(2, 0), page.getValue(new PdfName("Parent")));
		List box = ((PdfArray) page.getValue(new PdfName("MediaBox"))).getList();
		assertEquals(200.5, ((PdfNumber) box.get(2)).getVal(), 0);
		assertEquals(-1, ((PdfInteger) box.get(3)).getInt());
		// only the one EOL after the keyword belongs to it; the data keeps its own leading line break
		assertEquals("\n0 0 m S", new String(((PdfStream) readObject(reader, pdf, 4)).getBytes()));
		// a direct Encrypt dictionary before the encryption is set up: the stream is read as it stands, as a string is
		byte[] encrypted = minimalPdf("/Encrypt << /Filter /Standard >> ");
		assertEquals("\n0 0 m S", new String(((PdfStream) readObject(openXRef(encrypted), encrypted, 4)).getBytes()));
		PdfDict info = (PdfDict) readObject(reader, pdf, 5);
		assertEquals("Hi.", ((PdfString) info.getValue(new PdfName("Title"))).getString());
		assertEquals(3000000000L, ((PdfLong) info.getValue(new PdfName("Big"))).getLong());
		assertTrue(info.getValue(new PdfName("On")) instanceof PdfBoolean && PdfNull.isNull(info.getValue(new PdfName("No"))));
		// a file is opened with RandomAccessFile's hidden mode
		File file = File.createTempFile("t-io", ".pdf");
		file.deleteOnExit();
		Files.write(file.toPath(), pdf);
		try { PdfReader.fileReader(file); fail(); } catch (IllegalArgumentException expected) { }
		// a stream that hands its data over in pieces, as a network or piped stream does
		reader = PdfReader.fileStreamReader(new java.io.ByteArrayInputStream(pdf) {
			public synchronized int available() { return Math.min(100, super.available()); }
			public synchronized int read(byte[] b, int off, int len) { return super.read(b, off, Math.min(len, 100)); }
		});
		reader.readHeader();
		reader.readXRefSection(reader.locateStartXRef());
		reader.finishLoad();
		assertEquals(new PdfIndirectReference(5, 0), reader.infoDict);
	}

	@Test
	public void readsXRefStreamWithFlatePredictor() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(bytes("%PDF-1.5\n"));
		int off1 = out.size();
		out.write(bytes("1 0 obj\n<< /Type /Catalog >>\nendobj\n"));
		int off2 = out.size();
		out.write(bytes("2 0 obj\n[1 2]\nendobj\n"));
		int off3 = out.size();
		// rows (type, offset hi, offset lo, generation), PNG Up predicted
		int[][] rows = { { 0, 0, 0, 255 }, { 1, off1 >> 8, off1 & 0xFF, 0 }, { 1, off2 >> 8, off2 & 0xFF, 0 } };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int r = 0; r < rows.length; r++) {
			raw.write(2);
			for (int c = 0; c < 4; c++)
				raw.write(rows[r][c] - (r == 0 ? 0 : rows[r - 1][c]));
		}
		byte[] data = PdfFlateFilter.deflate(raw.toByteArray(), 9);
		out.write(bytes("3 0 obj\n<< /Type /XRef /Size 4 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode "
				+ "/DecodeParms << /Predictor 12 /Columns 4 >> /Length " + data.length + " >>\nstream\r\n"));
		out.write(data);
		out.write(bytes("\nendstream\nendobj\nstartxref\n" + off3 + "\n%%EOF\n"));
		PdfReader reader = openXRef(out.toByteArray());
		assertEquals(off1, reader.xrefTable.offsets[1]);
		assertEquals(off2, reader.xrefTable.offsets[2]);
		assertEquals(new PdfIndirectReference(1, 0), reader.catalog);
	}

	@Test
	public void writerCountsBytesAndXRefRoundTrips() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfWriter writer = PdfWriter.memoryWriter(out);
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Catalog"));
		map.put(new PdfName("A b#"), new PdfIndirectReference(2, 0));
		List items = Arrays.asList(new PdfInteger(-7), new PdfFloat(0.25), new PdfString("(x)", true), new PdfName("N"));
		PdfStream stream = new PdfStream();
		stream.setBuffer(ByteBuffer.wrap(bytes("\n\nBT ET")));
		PdfObject[] objs = { new PdfDict(map), new PdfArray(items), stream };
		long[] offsets = new long[4];
		long written = writer.writeHeader("1.4");
		for (int i = 0; i < objs.length; i++) {
			objs[i].setObjectNumber(i + 1);
			offsets[i + 1] = written;
			written += writer.writeIndirectObject(objs[i]);
		}
		CrossRefTable table = new CrossRefTable(offsets);
		table.set(4, 1, -1, -1, null);
		written += writer.writeXRef(table, written, false);
		writer.dispose();
		byte[] pdf = out.toByteArray();
		assertEquals(pdf.length, written);
		PdfReader reader = openXRef(pdf);
		assertArrayEquals(new long[] { -1, offsets[1], offsets[2], offsets[3] }, reader.xrefTable.offsets);
		assertEquals(new PdfIndirectReference(1, 0), reader.catalog);
		PdfDict dict = (PdfDict) readObject(reader, pdf, 1);
		assertEquals(new PdfIndirectReference(2, 0), dict.getValue(new PdfName("A b#")));
		List list = ((PdfArray) readObject(reader, pdf, 2)).getList();
		assertEquals(-7, ((PdfInteger) list.get(0)).getInt());
		assertEquals(0.25, ((PdfNumber) list.get(1)).getVal(), 0);
		assertEquals("(x)", ((PdfString) list.get(2)).getString());
		assertEquals(new PdfName("N"), list.get(3));
		PdfStream read = (PdfStream) readObject(reader, pdf, 3);
		PdfFilter.decompress(read);
		assertEquals("\n\nBT ET", new String(read.getBytes()));
	}

	private static String decode(String filter, byte[] data) throws Exception {
		PdfStream stream = new PdfStream(new PdfDict(Collections.singletonMap(new PdfName("Filter"), new PdfName(filter))),
				ByteBuffer.wrap(data));
		PdfFilter.decompress(stream);
		return new String(stream.getBytes(), "ISO-8859-1");
	}

	// 9-bit LZW codes in a stream whose DecodeParms are the name and number pairs given, decoded
	private static byte[] lzwPredicted(int[] codes, Object... parms) throws Exception {
		byte[] lzw = new byte[(codes.length * 9 + 7) / 8];
		for (int i = 0; i < codes.length * 9; i++)
			lzw[i / 8] |= (codes[i / 9] >> (8 - i % 9) & 1) << (7 - i % 8);
		HashMap parmMap = new HashMap(), dict = new HashMap();
		for (int i = 0; i < parms.length; i += 2)
			parmMap.put(new PdfName((String) parms[i]), new PdfInteger((Integer) parms[i + 1]));
		dict.put(new PdfName("Filter"), new PdfName("LZWDecode"));
		dict.put(new PdfName("DecodeParms"), new PdfDict(parmMap));
		PdfStream stream = new PdfStream(new PdfDict(dict), ByteBuffer.wrap(lzw));
		PdfFilter.decompress(stream);
		return stream.getBytes();
	}

	@Test
	public void filterDecoders() throws Exception {
		assertEquals("Man \0\0\0\0a", decode("ASCII85Decode", bytes("9jqo^z@/~>")));
		assertEquals("Man@", decode("ASCIIHexDecode", bytes("4D 61\n6E4>")));
		assertEquals("abcxxx", decode("RunLengthDecode", new byte[] { 2, 'a', 'b', 'c', (byte) 254, 'x', (byte) 128 }));
		assertEquals("-----A---B", decode("LZWDecode",
				new byte[] { (byte) 0x80, 0x0B, 0x60, 0x50, 0x22, 0x0C, 0x0C, (byte) 0x85, 0x01 }));
		// LZW with the PNG predictor, 3 columns: a row of filter None, then one of filter Up
		assertArrayEquals(new byte[] {1, 2, 3, 2, 3, 4},
				lzwPredicted(new int[] { 256, 0, 1, 2, 3, 2, 1, 1, 1, 257 }, "Predictor", 12, "Columns", 3));
		// LZW with the TIFF predictor, 16 columns of 1 bit: each bit is its difference to the bit on its left
		assertArrayEquals(new byte[] {-1, -1, 0x7F, (byte) 0xFE}, lzwPredicted(new int[] { 256, 0x80, 0, 0x40, 1, 257 },
				"Predictor", 2, "Columns", 16, "BitsPerComponent", 1));
		// filters chained in order, encoded by PdfFilter.encode (1 Flate then 2 ASCII85 then 5 ASCIIHex)
		PdfStream stream = new PdfStream();
		stream.setBuffer(ByteBuffer.wrap(bytes("chained data\n")));
		PdfFilter.encode(stream, new ArrayList(Arrays.asList(new PdfInteger(2), new PdfInteger(5))), true, 9);
		PdfFilter.decompress(stream);
		assertEquals("chained data\n", new String(stream.getBytes()));
		// 3 LZW: seven codes (the last for a byte above 0x7F) and the end code fill whole bytes, so no padding is asked for (its bit is hidden)
		stream.setBuffer(ByteBuffer.wrap(bytes("abcdef\u00e9")));
		PdfFilter.encode(stream, new ArrayList(Arrays.asList(new PdfInteger(3))), false, 9);
		assertEquals(9, stream.getBytes().length);
		PdfFilter.decompress(stream);
		assertArrayEquals(bytes("abcdef\u00e9"), stream.getBytes());
		// 4 RunLength: a repeated run is written as one count and its byte
		stream.setBuffer(ByteBuffer.wrap(bytes("aaaaaaaaab")));
		PdfFilter.encode(stream, new ArrayList(Arrays.asList(new PdfInteger(4))), false, 9);
		assertArrayEquals(new byte[] { (byte) 248, 'a', 0, 'b', (byte) 128 }, stream.getBytes());
		// CCITT G4, 8 columns: a black row (horizontal mode, white 0, black 8), then the same row (V0)
		PdfCCITTDecodeFilter ccitt = new PdfCCITTDecodeFilter(ByteBuffer.wrap(new byte[] { 0x26, (byte) 0xA2,
				(byte) 0xE0 }), -1, false, false, 8, 2, false, false);
		assertArrayEquals(new int[] { 0, 0, -1 }, new int[] { ccitt.getChar(), ccitt.getChar(), ccitt.getChar() });
	}
}
