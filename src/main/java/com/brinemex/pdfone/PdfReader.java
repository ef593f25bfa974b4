/*
 * Parses a PDF held in a file, a FileInputStream, an in-memory copy of an InputStream or a byte
 * array, and resolves its objects on demand. The static factories set the source type, input
 * stream, file channel, size and optional output target. readHeader sets headerOffset, by which
 * later offsets are shifted, and locateStartXRef returns the offset of the newest cross-reference
 * section. readXRefSection walks tables or xref streams back through Prev entries into
 * xrefEntries, freeObjects and compressedObjects, and finishLoad turns them into xrefTable, which
 * loadObject needs. getObject reads an object's byte span into buffer, and parseObject tokenizes
 * it from position, recursing for arrays, dictionaries and streams; buffer, bufferBase, position
 * and the current object and generation numbers are shared parse state, so nested loads that
 * replace it must save and restore it.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;
import com.levigo.jbig2.util.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfReader
{
	/**
	 * ASCII codes of the characters the tokenizer recognises, e.g. 37 is '%', 40 is '(' and 125 is
	 * '}'; the parsing methods compare against the same numbers written as literals.
	 */
	static final int RBRACE_CODE = 125;
	static final int LOWER_L_CODE = 108;
	static final int LOWER_O_CODE = 111;
	static final int LPAREN_CODE = 40;
	static final int LOWER_N_CODE = 110;
	static final int LT_CODE = 60;
	static final int LOWER_M_CODE = 109;
	static final int LBRACE_CODE = 123;
	static final int LOWER_D_CODE = 100;
	/**
	 * Source type for readers whose input is a ByteArrayInputStream built from a caller's stream;
	 * readBytes then reads through readAt by skipping from a mark.
	 */
	private static final int MODE_BYTES_SOURCE = 2;
	static final int RBRACKET_CODE = 93;
	static final int RPAREN_CODE = 41;
	static final int LOWER_B_CODE = 98;
	static final int LOWER_F_CODE = 102;
	static final int MODE_STREAM = 2;
	static final int GT_CODE = 62;
	static final int LOWER_A_CODE = 97;
	static final int LOWER_I_CODE = 105;
	static final int LOWER_S_CODE = 115;
	static final int LOWER_J_CODE = 106;
	static final int LPAREN_CODE2 = 40;
	/**
	 * Number of bytes fillBuffer appends when readByte, peekByte or byteAt run past the end of
	 * buffer outside an object stream.
	 */
	private static final int BUFFER_CHUNK_SIZE = 1000;
	/**
	 * Source type for readers backed by a FileChannel; readBytes then does positional channel
	 * reads. Byte-array readers use 0.
	 */
	private static final int MODE_FILE_SOURCE = 1;
	static final int LOWER_R_CODE = 114;
	static final int SLASH_CODE = 47;
	static final int LOWER_E_CODE = 101;
	static final int LOWER_T_CODE = 116;
	static final int LT_CODE2 = 60;
	static final int LOWER_X_CODE = 120;
	static final int PERCENT_CODE = 37;
	static final int LBRACKET_CODE = 91;
	static final int LOWER_U_CODE = 117;
	static final int MODE_INIT = 1;
	private static final int MODE_NONE = 0;

	/**
	 * Trailer keys read by loadTrailer: Size bounds the cross-reference vectors and Prev gives the
	 * offset of the previous section.
	 */
	private static final PdfName SIZE_KEY = new PdfName("Size");
	private static final PdfName PREV_KEY = new PdfName("Prev");

	/**
	 * False for readers built over a caller's stream, so dispose drops the input reference without
	 * closing it; the output stream and file channel are closed either way.
	 */
	private boolean closeStreamOnDispose = true;

	/**
	 * Set once any trailer carries Prev and never cleared; readXRefAt renumbers a first subsection
	 * to start at 0 only while this is false.
	 */
	private boolean hasPrevXRef;
	private int currentObjNum;
	/**
	 * Built by finishLoad from xrefEntries; offsets is indexed by object number, and objectLength
	 * searches xrefOffsets with Arrays.binarySearch, so xrefOffsets has to be in ascending order.
	 */
	XRefTable xrefTable;
	/**
	 * Bytes the tokenizer reads, indexed by position; when loadObject fills it, bufferBase is the
	 * file offset of element 0 and fillBuffer appends the bytes that follow from there.
	 */
	private byte[] buffer;
	private long bufferLength;
	PdfObject catalogRef;
	/**
	 * Decoded object streams keyed by their object number, filled by loadObjStream.
	 */
	private ObjectCache objectCache;
	/**
	 * ID entry of a trailer when it is an indirect reference; finishLoad resolves it once the
	 * table exists and takes documentId from its first string.
	 */
	private PdfObject trailerId;
	private boolean trailerLoaded;
	private long fileSize;
	private ObjectStream currentObjStream;
	/**
	 * Largest Prev offset followed; objectLength uses it as the end of the span for the object
	 * with the highest offset.
	 */
	private long maxXRefEnd;
	public PdfPasswordHandler onPasswordHandler;
	/**
	 * File offset, already shifted by headerOffset, taken from a trailer entry; readXRefAt parses
	 * an xref stream here when called with readXRefStream true.
	 */
	private long startXRefOffset;
	private int currentGenNumber;
	/**
	 * Object numbers marked free by a table or an xref stream; readXRefStream skips type 1 entries
	 * for numbers already listed here.
	 */
	private Vector freeObjects;
	PdfObject catalog;
	/**
	 * File offset per object number, -1 while unknown; with loadedObjects marking filled slots,
	 * the first section read keeps its offsets and later sections only fill gaps.
	 */
	private Vector xrefEntries;
	private InputStream inputStream;
	File inputFile;
	private String outFilePath;
	private long xrefOffset;
	XRefParser xrefParser;
	boolean decryptStrings;
	private int unusedCounter;
	PdfObject encryptDict;
	boolean headerSeen;
	private byte[] fileBytes = null;
	private int readerSourceType = -1;
	private FileChannel fileChannel;
	private OutputStream outputStream;
	/**
	 * Read cursor into buffer; readByte advances it, and parse paths step it back by one after
	 * reading a terminating byte so that byte starts the next token.
	 */
	private int position;
	/**
	 * Mode passed to the constructor: most factories pass 3, fileReaderFDF passes 0 and openReader
	 * passes its argument.
	 */
	int readerMode;
	private long bufferBase;
	/**
	 * Maps an object number to the number of the object stream holding it; loadObject consults it
	 * before the file offsets. It is created by the first xref stream read.
	 */
	private Hashtable compressedObjects;
	private long xrefStreamOffset;
	/**
	 * Count of bytes before the %PDF marker; offsets from trailers and the table are shifted by
	 * it, since they count from the header.
	 */
	private int headerOffset;
	/**
	 * True while buffer holds a slice of a decoded object stream: running past its end yields 127
	 * instead of reading the file, and parseString skips per-string decryption.
	 */
	private boolean inObjStream = false;
	String documentId;
	private Vector loadedObjects;
	private long trailerSize;
	PdfObject infoDict;
	/**
	 * When non-null together with encryptDict, parseObject and parseString decrypt stream and
	 * string data with it.
	 */
	PdfEncryption encryption;
	protected PdfPageReadHandler onPageReadHandler;

	// Marker returned by parseObject for keywords and closing delimiters.
	private static class Keyword extends PdfObject {
		static final int STARTXREF = 6;
		static final int ARRAY_END = 1;
		static final int ENDOBJ = 5;
		static final int STREAM = 3;
		/**
		 * One of the constants above; parseObject tests the numbers directly: 1 closes an array, 2
		 * closes a dictionary, and 3 or 5 are looked for after a dictionary.
		 */
		int kind;
		static final int DICT_END = 2;
		static final int OTHER = 4;

		Keyword(int kind) {
			this.kind = kind;
		}

		/**
		 * Writes nothing and reports zero bytes, as a Keyword is only a parse marker.
		 */
		protected int write(PdfWriter writer) throws IOException {
			return 0;
		}
	}

	/**
	 * Reads by copying from fileBytes (source type 0), while the ByteArrayInputStream over the
	 * same array is what rebuildXRef hands to XRefParser. Construction is serialized on the class,
	 * and a null array throws before any reader exists.
	 */
	public static PdfReader memoryReader(byte[] byteArray, OutputStream os) throws IOException, PdfException
	{
		if (byteArray == null) {
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.fileBytes = byteArray;
			reader.outputStream = os;
			reader.fileSize = reader.fileBytes.length;
		}
		return reader;
	}

	/**
	 * Accepts only an existing regular file, otherwise throws PdfException. Two handles are
	 * opened: a buffered stream, used when the table is rebuilt, and a RandomAccessFile channel
	 * that readBytes reads from and that gives fileSize.
	 */
	public static PdfReader fileReader(File inFile, OutputStream os) throws IOException, PdfException
	{
		if ((inFile != null) && (inFile.isFile())) {
			PdfReader reader;
			synchronized (PdfReader.class)
			{
				reader = new PdfReader(3);
				reader.readerSourceType = 1;
				reader.inputStream = new BufferedInputStream(new FileInputStream(inFile));
				reader.fileChannel = new RandomAccessFile(inFile, MouseActivityEvent.decodeString("")).getChannel();
				reader.inputFile = inFile;
				reader.outputStream = os;
				reader.fileSize = reader.fileChannel.size();
			}
			return reader;
		}
		throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
	}

	public void setOnPasswordHandler(PdfPasswordHandler onPasswordHandler)
	{
		this.onPasswordHandler = onPasswordHandler;
	}

	/**
	 * Creates or truncates the output file right away, before any parsing.
	 */
	public static PdfReader memoryReader(byte[] byteArray, String outFilePath) throws IOException, PdfException
	{
		if (byteArray == null) {
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.fileBytes = byteArray;
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = new String(outFilePath);
			reader.fileSize = reader.fileBytes.length;
		}
		return reader;
	}

	/**
	 * Reader in mode 0 with no existence check, so a missing file shows up as the
	 * FileNotFoundException from FileInputStream.
	 */
	public static PdfReader fileReaderFDF(File file) throws IOException
	{
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(0);
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(new FileInputStream(file));
			reader.fileChannel = new RandomAccessFile(file, MouseActivityEvent.decodeString("")).getChannel();
			reader.inputFile = file;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	public synchronized String getOutFilePath()
	{
		return this.outFilePath;
	}

	/**
	 * Does nothing once xrefParser reports the table reconstructed. Otherwise XRefParser scans
	 * inputStream into the cleared xrefEntries and finishLoad rebuilds xrefTable; any exception on
	 * the way becomes a PdfException.
	 */
	void rebuildXRef() throws PdfException, IOException
	{
		if (this.xrefParser == null) {
			this.xrefParser = new XRefParser(this.inputStream);
		}
		if (!this.xrefParser.isXRefTableReConstructed) {
			try
			{
				this.xrefEntries.clear();
				this.xrefParser.constructXRefTable(this.xrefEntries, new Vector());
				finishLoad();
			}
			catch (Exception e)
			{
				throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
			}
		}
	}

	/**
	 * NUL counts as whitespace here, as in the PDF lexical rules.
	 */
	private boolean isWhitespaceOrNul(char ch)
	{
		if ((Character.isWhitespace(ch)) || (ch == 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Decodes the 100 bytes starting at the header and returns the text after the first four
	 * characters of the pattern match, or an empty string when nothing matches or the prefix test
	 * fails. With a byte-array source the data must hold 100 bytes past the header or the copy
	 * throws.
	 */
	protected String readPDFVersion() throws IOException
	{
		String version = "";
		Pattern pattern = Pattern.compile(MouseActivityEvent.decodeString(""), Pattern.CASE_INSENSITIVE);
		ByteBuffer headerBytes = ByteBuffer.wrap(readBytes(this.headerOffset, 100L));
		Matcher matcher = pattern.matcher(Charset.forName(LoggerFactory.j("")).decode(headerBytes));
		String match;
		if (matcher.find() && (match = matcher.group()).toLowerCase().startsWith(MouseActivityEvent.decodeString(""))) {
			version = match.substring(4);
		}
		return version;
	}

	/**
	 * Random-access counterpart of readByte that leaves position alone; an index past the end
	 * pulls in one more chunk, so an index further beyond the buffer end than that still throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte byteAt(int index) throws IOException
	{
		if (index < this.buffer.length) {
			return this.buffer[index];
		}
		if (this.inObjStream) {
			return 127;
		}
		fillBuffer(BUFFER_CHUNK_SIZE);
		return this.buffer[index];
	}

	/**
	 * The PDF delimiters: % ( ) / < > [ ] { }.
	 */
	private boolean isDelimiter(int intCh)
	{
		switch (intCh)
		{
		case 37:
		case 40:
		case 41:
		case 47:
		case 60:
		case 62:
		case 91:
		case 93:
		case 123:
		case 125:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Integral values become PdfInteger, or PdfLong outside int range, and others PdfFloat: "12"
	 * gives 12, "4.0" gives PdfInteger 4, "3000000000" a PdfLong, "1.5" a float, and text Double
	 * rejects, such as "-" or ".", gives PdfInteger 0.
	 */
	private PdfObject parseNumber(String str)
	{
		try
		{
			double d = Double.parseDouble(str);
			long l = (long) d;
			if (d - l == 0.0D)
			{
				if (l > 2147483647L || l < -2147483648L) {
					return new PdfLong(l);
				}
				return new PdfInteger((int) l);
			}
			return new PdfFloat((float) d);
		}
		catch (NumberFormatException e)
		{
			return new PdfInteger(0);
		}
	}

	/**
	 * A failed first load triggers one rebuild of the table and a second attempt whose exceptions
	 * propagate; once the table has been reconstructed, failures are wrapped in PdfException
	 * instead.
	 */
	synchronized PdfObject getObject(int num) throws IOException, PdfException
	{
		try
		{
			return loadObject(num);
		}
		catch (Exception e)
		{
			if ((this.xrefParser != null) && (this.xrefParser.isXRefTableReConstructed)) {
				throw new PdfException("", e);
			}
			rebuildXRef();
			return loadObject(num);
		}
	}

	synchronized void finishLoad() throws IOException, PdfException
	{
		// xrefTable is assigned first because dereference below loads through it.
		this.xrefTable = new XRefTable(this.xrefEntries);
		if (this.trailerId != null) {
			this.trailerId = dereference(this.trailerId);
			if (this.trailerId instanceof PdfArray) {
				// The first element of the resolved ID array must be a string; anything else, or a
				// resolved value that is not an array, is a bad file.
				PdfObject obj = (PdfObject) ((PdfArray) this.trailerId).getList().get(0);
				if ((obj != null) && (obj instanceof PdfString)) {
					this.documentId = ((PdfString) obj).getString();
					return;
				}
				throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
			}
			throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
	}

	/**
	 * Returns the byte at position without consuming it, growing buffer the same way readByte
	 * does.
	 */
	private byte peekByte() throws IOException
	{
		if (this.position < this.buffer.length) {
			return this.buffer[this.position];
		}
		if (this.inObjStream) {
			return 127;
		}
		fillBuffer(BUFFER_CHUNK_SIZE);
		return this.buffer[this.position];
	}

	/**
	 * Returns the object for num either from its object stream or from its file span, replacing
	 * buffer, bufferBase and bufferLength as a side effect.
	 */
	synchronized PdfObject loadObject(int num) throws IOException, PdfException
	{
		Object objStrNum;
		if ((this.compressedObjects != null) && ((objStrNum = this.compressedObjects.get(new Integer(num))) != null))
		{
			// The object's slice becomes buffer and is parsed from 0 with inObjStream set, so the
			// end of the slice reads as 127 and strings are not decrypted one by one.
			loadObjStream(((Integer) objStrNum).intValue());
			this.buffer = this.currentObjStream.getObject(num);
			this.inObjStream = true;
			PdfObject object = parseObject(0);
			this.inObjStream = false;
			object.objNumber = num;
			object.originalObjNo = num;
			return object;
		}

		long len;
		// A free or unknown entry (offset -1), and a span objectLength cannot work out, give
		// PdfNull.
		if ((len = objectLength(num)) <= 0L) {
			return new PdfNull();
		}
		long offset = Math.max(0L, this.xrefTable.offsets[num]);
		long objStart = offset + this.headerOffset;
		// For num 12 a head of "12 0 obj <<" passes; only the leading characters are compared, so
		// "120 0 obj" passes as well, and a head shorter than the number gives PdfNull.
		if (objStart != 0L)
		{
			// The object must start with its own number
			ByteBuffer headBuffer = ByteBuffer.wrap(readBytes(objStart, (int) Math.min(20L, len)));
			String head = Charset.forName(LoggerFactory.j("")).decode(headBuffer).toString().trim();
			String numStr = String.valueOf(num);
			String prefix;
			try
			{
				prefix = head.substring(0, numStr.length());
			}
			catch (Exception e)
			{
				return new PdfNull();
			}
			if (!prefix.equals(numStr)) {
				return new PdfNull();
			}
		}
		long readStart = Math.max(0L, objStart);
		// The span is capped at the file size; bufferBase records where buffer starts so
		// fillBuffer can read on past it.
		long readLength = Math.min(len, this.fileSize);
		this.buffer = readBytes(readStart, readLength);
		this.bufferBase = readStart;
		this.bufferLength = readLength;
		PdfObject object;
		// An object whose body is just a reference, e.g. "5 0 obj 7 0 R endobj", is replaced by
		// object 7, following chains recursively.
		if ((object = readIndirect(num)) instanceof PdfIndirectReference)
		{
			object = getObject(((PdfIndirectReference) object).objNumber);
		}
		return object;
	}

	/**
	 * No isFile check: a missing path throws FileNotFoundException from the stream.
	 */
	public static PdfReader fileReader(String inFilePath) throws IOException
	{
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, MouseActivityEvent.decodeString("")).getChannel();
			reader.inputFile = new File(inFilePath);
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Returns a new array of len bytes from position, choosing the read by source type. A channel
	 * read near the end of file may fill fewer bytes and leaves the rest zero, while the
	 * byte-array copy throws when the range passes the end of fileBytes. len is cast to int, so a
	 * span must fit in an int.
	 */
	private byte[] readBytes(long position, long len) throws IOException
	{
		byte[] readBytes = new byte[(int) len];
		if (this.readerSourceType == MODE_FILE_SOURCE)
		{
			ByteBuffer bytes = ByteBuffer.wrap(readBytes);
			this.fileChannel.read(bytes, position);
			bytes.flip();
			return readBytes;
		}
		if (this.readerSourceType == MODE_BYTES_SOURCE)
		{
			readAt(readBytes, position);
			return readBytes;
		}
		if (this.readerSourceType == 0) {
			System.arraycopy(this.fileBytes, (int) position, readBytes, 0, (int) len);
		}
		return readBytes;
	}

	/**
	 * The output path and stream are exclusive: setting one clears the other. The replaced stream
	 * is not closed.
	 */
	public synchronized void setOutputStream(OutputStream outputStream)
	{
		this.outFilePath = null;
		this.outputStream = outputStream;
	}

	/**
	 * Opens the file at once, creating or truncating it.
	 */
	protected synchronized void setOutFile(File file) throws IOException
	{
		this.outputStream = new FileOutputStream(file);
		this.outFilePath = null;
	}

	/**
	 * The search covers the current buffer from its start, not from position, so the caller must
	 * have loaded buffer from the section's offset; the dictionary after the first "trailer" found
	 * is returned, and anything else there is a bad file.
	 */
	private PdfDict parseTrailer(long position) throws PdfException, IOException
	{
		long index = indexOfTrailerKeyword();
		if (index != -1L)
		{
			PdfObject trailer = parseObject((int) index);
			if (trailer instanceof PdfDict) {
				return (PdfDict) trailer;
			}
			throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
		}
		throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}

	private synchronized void loadTrailer(PdfDict trailerDict) throws IOException, PdfException
	{
		// Prev may be an int or a long and is shifted by headerOffset; when absent,
		// xrefStreamOffset keeps the -1 that readXRefSection set, which ends the chain.
		PdfObject remainingXRef = trailerDict.getValue(PREV_KEY);
		if (remainingXRef != null) {
			if (remainingXRef instanceof PdfInteger)
			{
				this.xrefStreamOffset = ((PdfInteger) remainingXRef).getLong();
				this.xrefStreamOffset += this.headerOffset;
			}
			else if (remainingXRef instanceof PdfLong)
			{
				this.xrefStreamOffset = ((PdfLong) remainingXRef).getLong();
				this.xrefStreamOffset += this.headerOffset;
			}
			else
			{
				throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
			}
		}
		if (this.xrefStreamOffset > -1L) {
			this.hasPrevXRef = true;
		}
		// A missing Size leaves trailerSize at -1, and then neither readXRefAt nor readXRefStream
		// allocates vectors.
		PdfObject oSize = trailerDict.getValue(SIZE_KEY);
		if (oSize == null) {
			this.trailerSize = -1L;
		} else {
			if (!(oSize instanceof PdfLong) && !(oSize instanceof PdfInteger)) {
				throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
			}
			if (oSize instanceof PdfInteger) {
				this.trailerSize = ((PdfInteger) oSize).getLong();
			} else {
				this.trailerSize = ((PdfLong) oSize).getLong();
			}
			// a file cannot hold more objects than it has bytes
			if (this.trailerSize > this.fileSize) {
				this.trailerSize = this.fileSize;
			}
		}
		// Catalog, Encrypt, Info and ID are taken only from the first trailer that supplies them;
		// the walk follows Prev from the section found first, so that section's values are kept.
		if (this.catalog == null)
		{
			PdfObject root = trailerDict.getValue(new PdfName("Root"));
			if (root != null) {
				// A reference is stored unresolved; a direct dictionary is wrapped in PdfCatalog.
				if (root instanceof PdfIndirectReference)
				{
					this.catalog = (PdfIndirectReference) root;
					this.catalogRef = this.catalog;
				}
				else if (root instanceof PdfDict)
				{
					this.catalog = new PdfCatalog((PdfDict) root);
					this.catalogRef = this.catalog;
				}
				else
				{
					throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
				}
			}
		}
		if (this.encryptDict == null)
		{
			PdfObject encrypt = trailerDict.getValue(new PdfName("Encrypt"));
			// A present Encrypt entry must be a dictionary or a reference; parseObject decrypts
			// streams only once it is a dictionary.
			if (!PdfNull.isNull(encrypt)) {
				if (encrypt instanceof PdfDict)
				{
					this.encryptDict = (PdfDict) encrypt;
				}
				else if (encrypt instanceof PdfIndirectReference)
				{
					this.encryptDict = (PdfIndirectReference) encrypt;
				}
				else
				{
					throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
				}
			}
		}
		if (this.infoDict == null)
		{
			PdfObject info = trailerDict.getValue(new PdfName("Info"));
			if (info != null) {
				if (info instanceof PdfDict)
				{
					this.infoDict = (PdfDict) info;
				}
				else if (info instanceof PdfIndirectReference)
				{
					this.infoDict = (PdfIndirectReference) info;
				}
				else
				{
					throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
				}
			}
		}
		if (this.documentId == null)
		{
			// A direct ID array yields documentId at once; an indirect one is kept in trailerId
			// for finishLoad.
			PdfObject id = trailerDict.getValue(new PdfName(""));
			if (id != null) {
				if (id instanceof PdfArray)
				{
					PdfObject obj = (PdfObject) ((PdfArray) id).getList().get(0);
					if ((obj != null) && (obj instanceof PdfString)) {
						this.documentId = ((PdfString) obj).getString();
					} else {
						throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
					}
				}
				else if (id instanceof PdfIndirectReference)
				{
					this.trailerId = (PdfIndirectReference) id;
				}
				else
				{
					throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
				}
			}
		}
		// A further integer entry, looked up by the name built here, becomes startXRefOffset after
		// the header shift.
		PdfObject xrefOffsetObj = trailerDict.getValue(new PdfName(""));
		if (xrefOffsetObj != null) {
			if (xrefOffsetObj instanceof PdfInteger)
			{
				this.startXRefOffset = ((PdfInteger) xrefOffsetObj).getLong();
				this.startXRefOffset += (long) this.headerOffset;
			}
			else if (xrefOffsetObj instanceof PdfLong)
			{
				this.startXRefOffset = ((PdfLong) xrefOffsetObj).getLong();
				this.startXRefOffset += (long) this.headerOffset;
			}
			else
			{
				throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
			}
		}
	}

	/**
	 * Borrows the channel of the caller's stream and leaves the stream open on dispose; inputFile
	 * stays null, so the file name getters return null.
	 */
	public static PdfReader fileStreamReader(FileInputStream fis, OutputStream os) throws IOException, PdfException
	{
		if (fis == null) {
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.closeStreamOnDispose = false;
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(fis);
			reader.fileChannel = fis.getChannel();
			reader.outputStream = os;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Loads the object stream through getObject, decodes it in place with PdfFilter and reads
	 * First, the offset of the first object in the decoded data. A non-stream object or a
	 * non-integer First becomes a PdfException.
	 */
	private ObjectStream readObjStream(int objNumber) throws IOException, PdfException
	{
		try
		{
			PdfStream objStream = (PdfStream) getObject(objNumber);
			PdfFilter.decompress(objStream);
			PdfObject ofirst = dereference(objStream.streamDict.getValue(new PdfName("First")));
			return new ObjectStream(objStream, ((PdfInteger) ofirst).getInt());
		}
		catch (ClassCastException e)
		{
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
	}

	private synchronized void readXRefStream(PdfStream xrefStream) throws IOException, PdfException
	{
		// Entries are read from the start of the decoded data.
		xrefStream.streamBuffer.position(0);
		// When the stream is the last object, Size shrinks by one and its own number falls outside
		// the loops below; with Size 20 and the stream as object 19, entries 0 to 18 are read.
		if (xrefStream.objNumber == this.trailerSize - 1L) {
			this.trailerSize -= 1L;
		}
		try
		{
			PdfObject oIndex = xrefStream.streamDict.getValue(new PdfName("Index"));
			int[] index;
			int indexLen;
			if (oIndex == null)
			{
				// Without Index, the whole range from 0 to Size is one subsection.
				index = new int[] { 0, (int) this.trailerSize };
				indexLen = 2;
			}
			else
			{
				Object[] indexEntries = ((ArrayList) ((PdfArray) oIndex).getList()).toArray();
				indexLen = indexEntries.length;
				index = new int[indexLen];
				for (int j = 0; j < indexLen; j++)
				{
					index[j] = ((PdfInteger) indexEntries[j]).getInt();
				}
			}
			// W gives the byte width of the three fields; with W [1 2 1] each entry is 4 bytes: a
			// type byte, a 2-byte offset or stream number, and a 1-byte third field.
			ArrayList oW = (ArrayList) ((PdfArray) xrefStream.streamDict.getValue(XRefKeys.FIELD_WIDTHS)).getList();
			int[] w = { ((PdfInteger) oW.get(0)).getInt(), ((PdfInteger) oW.get(1)).getInt(),
					((PdfInteger) oW.get(2)).getInt() };
			// The vectors are created only by the first section read and only when Size is
			// positive; each slot starts as not loaded with offset -1.
			if ((this.xrefEntries == null) && (this.trailerSize > 0L))
			{
				this.xrefEntries = new Vector((int) this.trailerSize);
				this.loadedObjects = new Vector((int) this.trailerSize);
				this.freeObjects = new Vector((int) this.trailerSize - 1);
				for (int i = 0; i < (int) this.trailerSize; i++)
				{
					this.loadedObjects.add(new Boolean(false));
					this.xrefEntries.add(new Long(-1L));
				}
			}
			if (this.compressedObjects == null)
			{
				this.compressedObjects = new Hashtable();
				this.objectCache = new ObjectCache();
			}
			// With Index [0 5 10 3] and Size 13, the first pair covers 0 to 4 and the second 10 to
			// 12, and since 12 equals Size-1 the loop ends.
			long objectNum = 0L;
			int i = -1;
			// Index holds (first object, count) pairs
			while ((objectNum < this.trailerSize - 1L) && (i < indexLen - 1))
			{
				i++;
				int start = index[(i++)];
				int range = index[i];
				objectNum = start + range - 1;
				int objNum = start;
				for (int x = 0; x < range; x++, objNum++)
				{
					// Object numbers at or beyond Size are not recorded.
					if (objNum < this.trailerSize)
					{
						int type;
						// A zero-width type field makes every entry type 1.
						if (w[0] == 0) {
							type = 1;
						} else {
							type = readField(w[0], xrefStream.streamBuffer);
						}
						switch (type)
						{
						// Type 0 marks the object free; its remaining fields are read so the next
						// entry starts where it should.
						case 0:
							this.freeObjects.add(new Integer(objNum));
							readField(w[1], xrefStream.streamBuffer);
							readField(w[2], xrefStream.streamBuffer);
							break;
						case 1:
						{
							// Type 1: the second field is the file offset, stored only if the
							// object is not free, not already loaded and not compressed, so the
							// first section read wins.
							long field2 = readField(w[1], xrefStream.streamBuffer);
							readField(w[2], xrefStream.streamBuffer);
							if ((this.freeObjects != null) && (!this.freeObjects.contains(new Integer(objNum)))
									&& (!((Boolean) this.loadedObjects.get(objNum)).booleanValue())
									&& (!this.compressedObjects.containsKey(new Integer(objNum))))
							{
								this.xrefEntries.set(objNum, new Long(field2));
								this.loadedObjects.set(objNum, new Boolean(true));
							}
							break;
						}
						case 2:
						{
							// Type 2: the second field is the object stream number, recorded only
							// when no plain offset is known for the object.
							if (((Long) this.xrefEntries.get(objNum)).longValue() == -1L)
							{
								int objStreamNumber = readField(w[1], xrefStream.streamBuffer);
								// For a duplicate, the new stream replaces the old one when its
								// number or its recorded offset is higher.
								if (this.compressedObjects.containsKey(new Integer(objNum)))
								{
									int objStreamNumber1 = ((Integer) this.compressedObjects.get(new Integer(objNum))).intValue();
									int objStreamNumber2 = objStreamNumber;
									long objStreamNumber1Pos = ((Long) this.xrefEntries.get(objStreamNumber1)).longValue();
									long objStreamNumber2Pos = ((Long) this.xrefEntries.get(objStreamNumber2)).longValue();
									if ((objStreamNumber2 > objStreamNumber1) || (objStreamNumber2Pos > objStreamNumber1Pos)) {
										this.compressedObjects.put(new Integer(objNum), new Integer(objStreamNumber));
									}
								}
								else
								{
									this.compressedObjects.put(new Integer(objNum), new Integer(objStreamNumber));
								}
								readField(w[2], xrefStream.streamBuffer);
								break;
							}
							readField(w[1], xrefStream.streamBuffer);
							readField(w[2], xrefStream.streamBuffer);
							break;
						}
						default:
							throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
						}
					}
				}
			}
			// A Prev in this stream's dictionary continues the walk at the older section, raising
			// maxXRefEnd when needed.
			if (this.xrefStreamOffset <= 0L) {
				return;
			}
			if (this.xrefStreamOffset > this.maxXRefEnd) {
				this.maxXRefEnd = this.xrefStreamOffset;
			}
			readXRefSection(this.xrefStreamOffset);
		}
		catch (ClassCastException e)
		{
			throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
		}
	}

	public long getFileSize()
	{
		return this.fileSize;
	}

	/**
	 * Parses the header at the start of buffer; when its object number matches, the body is parsed
	 * after "obj" with currentObjNum and currentGenNumber set, so strings and streams decrypt with
	 * this object's key. A mismatch gives PdfNull.
	 */
	private PdfObject readIndirect(int num) throws IOException, PdfException
	{
		int[] header;
		if ((header = parseObjHeader(num))[1] == num)
		{
			this.currentGenNumber = header[2];
			this.currentObjNum = num;
			PdfObject object = parseObject(header[0]);
			object.genNumber = this.currentGenNumber;
			object.objNumber = num;
			object.originalObjNo = num;
			return object;
		}
		return new PdfNull();
	}

	/**
	 * Estimates how many bytes belong to objNum as the distance from its offset to the next larger
	 * one in xrefOffsets; an offset missing from that array, or a number beyond the table, lands
	 * in the catch and gives -1.
	 */
	private long objectLength(int objNum) throws PdfException
	{
		if ((objNum < this.xrefTable.offsets.length) && (this.xrefTable.offsets[objNum] == -1L)) {
			return 0L;
		}
		try
		{
			int index = Arrays.binarySearch(this.xrefTable.xrefOffsets, this.xrefTable.offsets[objNum]);
			long xrefDiff = -1L;
			// For the highest offset the end is maxXRefEnd, or the file end when that lies before
			// it: offset 4000 with maxXRefEnd 0 and fileSize 4500 gives 500.
			if (index == this.xrefTable.xrefOffsets.length - 1)
			{
				xrefDiff = this.maxXRefEnd - this.xrefTable.xrefOffsets[index];
			}
			else if ((this.xrefTable.xrefOffsets[index] > 0L) && (this.xrefTable.xrefOffsets[(index + 1)] > 0L))
			{
				xrefDiff = this.xrefTable.xrefOffsets[(index + 1)] - this.xrefTable.xrefOffsets[index];
				int j = index + 2;
				while ((xrefDiff == 0L) && (j < this.xrefTable.xrefOffsets.length))
				{
					xrefDiff = this.xrefTable.xrefOffsets[j] - this.xrefTable.xrefOffsets[index];
					j++;
				}
			}
			if ((xrefDiff < 0L) && (index == this.xrefTable.xrefOffsets.length - 1)) {
				xrefDiff = this.fileSize - this.xrefTable.xrefOffsets[index];
			}
			return xrefDiff;
		}
		catch (IndexOutOfBoundsException e)
		{
			return -1L;
		}
	}

	/**
	 * Opens the output file at once, like the other factories that take an output path.
	 */
	public static PdfReader fileReader(File inFile, String outFilePath) throws IOException, PdfException
	{
		if ((inFile != null) && (inFile.isFile())) {
			PdfReader reader;
			synchronized (PdfReader.class)
			{
				reader = new PdfReader(3);
				reader.readerSourceType = 1;
				reader.inputStream = new BufferedInputStream(new FileInputStream(inFile));
				reader.fileChannel = new RandomAccessFile(inFile, LoggerFactory.j("")).getChannel();
				reader.inputFile = inFile;
				reader.outputStream = new FileOutputStream(outFilePath);
				reader.outFilePath = outFilePath;
				reader.fileSize = reader.fileChannel.size();
			}
			return reader;
		}
		throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}

	/**
	 * currentObjStream serves repeated lookups in the same stream; otherwise objectCache is
	 * checked before decoding. The very first load decodes without a cache lookup.
	 */
	private void loadObjStream(int objStrNum) throws IOException, PdfException
	{
		if (this.currentObjStream == null)
		{
			ObjectStream objStream1 = readObjStream(objStrNum);
			this.objectCache.put(new Integer(objStrNum), objStream1);
			this.currentObjStream = objStream1;
			return;
		}
		if (this.currentObjStream.stream.objNumber != objStrNum)
		{
			Object objCacheHit;
			if ((objCacheHit = this.objectCache.get(new Integer(objStrNum))) != null)
			{
				this.currentObjStream = (ObjectStream) objCacheHit;
				return;
			}
			ObjectStream objStream1 = readObjStream(objStrNum);
			this.objectCache.put(new Integer(objStrNum), objStream1);
			this.currentObjStream = objStream1;
		}
	}

	/**
	 * Scans from position for "endstream", growing buffer through byteAt, and stops 9 bytes before
	 * the end of file in file coordinates. Returns the index of the last data byte: a preceding
	 * LF, or CR LF, is stepped over, but a lone CR is not; for data, CR, LF, endstream with 'e' at
	 * 100, 97 is returned. Returns -1 when not found.
	 */
	private int findEndstreamOffset() throws IOException
	{
		for (int i = this.position; this.bufferBase + i < this.fileSize - 9L; i++) {
			if (((byteAt(i) & 0xFF) == 101) && ((byteAt(i + 1) & 0xFF) == 110) && ((byteAt(i + 2) & 0xFF) == 100) && ((byteAt(i + 3) & 0xFF) == 115) && ((byteAt(i + 4) & 0xFF) == 116) && ((byteAt(i + 5) & 0xFF) == 114) && ((byteAt(i + 6) & 0xFF) == 101) && ((byteAt(i + 7) & 0xFF) == 97) && ((byteAt(i + 8) & 0xFF) == 109))
			{
				i--;
				if ((byteAt(i) & 0xFF) == 10)
				{
					i--;
					if ((byteAt(i) & 0xFF) == 13) {
						i--;
					}
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same as the two-argument form, without an output target.
	 */
	public static PdfReader fileStreamReader(FileInputStream fis) throws IOException, PdfException
	{
		if (fis == null) {
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.closeStreamOnDispose = false;
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(fis);
			reader.fileChannel = fis.getChannel();
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	/**
	 * Probes the table by loading the objects found at three offsets: the first positive one from
	 * index 1, the last positive one, and one from the middle, each mapped back to the first
	 * object number holding it in xrefEntries. An exception from any probe triggers rebuildXRef;
	 * nothing is done after reconstruction or with a single offset.
	 */
	void loadFirstAndLastXRef() throws IOException, PdfException
	{
		if ((this.xrefParser != null) && (this.xrefParser.isXRefTableReConstructed)) {
			return;
		}
		if (this.xrefTable.xrefOffsets.length > 1) {
			try
			{
				int j = 1;
				long xrefOffset = this.xrefTable.xrefOffsets[(j++)];
				while ((xrefOffset <= 0L) && (j < this.xrefTable.xrefOffsets.length)) {
					xrefOffset = this.xrefTable.xrefOffsets[j];
					j++;
				}
				int index;
				if ((xrefOffset != 0L) && ((index = this.xrefEntries.indexOf(new Long(xrefOffset))) != -1)) {
					getObject(index);
				}
				j = this.xrefTable.xrefOffsets.length - 1;
				xrefOffset = this.xrefTable.xrefOffsets[(j--)];
				while ((xrefOffset <= 0L) && (j >= 0))
				{
					xrefOffset = this.xrefTable.xrefOffsets[j];
					j--;
				}
				if ((xrefOffset != 0L) && ((index = this.xrefEntries.indexOf(new Long(xrefOffset))) != -1)) {
					getObject(index);
				}
				// The middle probe needs at least 5 offsets: with length 4, j is 3, equal to
				// length-1, and the method returns; with length 5, j is 3 and probing starts
				// there.
				j = this.xrefTable.xrefOffsets.length / 2 + 1;
				if ((j <= 1) || (j >= this.xrefTable.xrefOffsets.length - 1)) {
					return;
				}
				xrefOffset = this.xrefTable.xrefOffsets[(j++)];
				while ((xrefOffset <= 0L) && (j < this.xrefTable.xrefOffsets.length))
				{
					xrefOffset = this.xrefTable.xrefOffsets[j];
					j++;
				}
				if ((xrefOffset == 0L) || ((index = this.xrefEntries.indexOf(new Long(xrefOffset))) == -1)) {
					return;
				}
				getObject(index);
			}
			catch (Exception e)
			{
				rebuildXRef();
			}
		}
	}

	private boolean hasHeaderAt(long offset) throws IOException
	{
		// True when up to 2048 bytes at offset begin, after whitespace, with "xref" or with an
		// object header; locateStartXRef uses it to check a startxref value.
		if ((offset >= 0L) && (offset <= this.fileSize)) {
			byte[] tmpBuffer = readBytes(offset, Math.min(2048, (int) (this.fileSize - offset)));
			if (startsWithXref(tmpBuffer)) {
				return true;
			}
			if (isObjHeader(tmpBuffer)) {
				return true;
			}
			return false;
		}
		return false;
	}

	private synchronized void readXRefAt(long offset, boolean readXRefStream) throws PdfException, IOException
	{
		// The trailer in buffer is applied first, so hasPrevXRef, trailerSize and the offsets
		// below reflect this section.
		loadXRefAt(offset);
		if ((this.xrefEntries == null) && (this.trailerSize > 0L))
		{
			this.xrefEntries = new Vector();
			this.loadedObjects = new Vector();
			this.freeObjects = new Vector();
			for (int i = 0; i < this.trailerSize; i++)
			{
				this.loadedObjects.add(new Boolean(false));
				this.xrefEntries.add(new Long(-1L));
			}
		}
		// Reads Size × 30 bytes, more than the 20 bytes each table entry takes, or up to the end
		// of file; Size 100 reads 3000 bytes.
		long bufferSizeToRead = this.trailerSize * 30L;
		if (this.fileSize - offset > bufferSizeToRead) {
			this.buffer = readBytes(offset, bufferSizeToRead);
		} else {
			this.buffer = readBytes(offset, this.fileSize - offset);
		}
		XRefNumberReader areader = new XRefNumberReader(this.buffer);
		boolean freeObjectPresent = false;
		long[] numbers;
		// A pair of numbers is a subsection header (first object, count); each entry that follows
		// comes as three numbers.
		while ((numbers = areader.getNextNumbers()).length == 2)
		{
			offset = numbers[0];
			long range = numbers[1];
			if (offset == 0L) {
				freeObjectPresent = true;
			}
			// In a file without Prev, a first subsection that does not start at 0 is read as if it
			// did: "1 5" becomes objects 0 to 4.
			if ((!this.hasPrevXRef) && (!freeObjectPresent) && (offset != 0L))
			{
				offset = 0L;
				freeObjectPresent = true;
			}
			long endObject = offset + range - 1L;
			int xrefIndex = (int) offset;
			// Grows the vectors to cover the subsection: with 10 slots and subsection "8 5", slots
			// 10 to 12 are appended.
			if (this.loadedObjects.size() < xrefIndex + endObject)
			{
				for (offset = this.loadedObjects.size(); offset < xrefIndex + range; offset += 1L)
				{
					this.loadedObjects.add(new Boolean(false));
					this.xrefEntries.add(new Long(-1L));
					this.freeObjects.add(new Integer(-1));
				}
			}
			for (int i = 0; i < range; i++, xrefIndex++)
			{
				long[] entry;
				// A third value of 1 records the offset unless one is already loaded; any other
				// value marks the object free.
				if ((entry = areader.getNextNumbers())[2] == 1L)
				{
					if (xrefIndex < this.loadedObjects.size())
					{
						if (!((Boolean) this.loadedObjects.get(xrefIndex)).booleanValue())
						{
							this.xrefEntries.set(xrefIndex, new Long(entry[0]));
							this.loadedObjects.set(xrefIndex, new Boolean(true));
						}
					}
					else
					{
						this.xrefEntries.add(xrefIndex, new Long(entry[0]));
						this.loadedObjects.add(xrefIndex, new Boolean(true));
					}
				}
				else
				{
					if (this.freeObjects == null) {
						this.freeObjects = new Vector();
					}
					this.freeObjects.add(new Integer(xrefIndex));
				}
			}
		}
		areader.close();
		// With readXRefStream set, the xref stream at startXRefOffset is parsed too, and its own
		// Prev handling takes over.
		if (readXRefStream)
		{
			int receivedBuffer = this.fileSize - this.startXRefOffset > (int) bufferSizeToRead ? (int) bufferSizeToRead
					: (int) (this.fileSize - this.startXRefOffset);
			this.buffer = readBytes(this.startXRefOffset, receivedBuffer);
			loadXRefStreams();
			return;
		}
		// Otherwise a Prev from this trailer continues the walk at the older section.
		if (this.xrefStreamOffset > 0L)
		{
			if (this.xrefStreamOffset > this.maxXRefEnd) {
				this.maxXRefEnd = this.xrefStreamOffset;
			}
			readXRefSection(this.xrefStreamOffset);
		}
	}

	/**
	 * Byte-array reader with no output target.
	 */
	public static PdfReader memoryReader(byte[] byteArray) throws IOException, PdfException
	{
		if (byteArray == null) {
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 0;
			reader.inputStream = new ByteArrayInputStream(byteArray);
			reader.fileBytes = byteArray;
			reader.fileSize = reader.fileBytes.length;
		}
		return reader;
	}

	/**
	 * Marks the current stream position with a limit of everything available, skips to
	 * startOffset, reads and resets, so each call counts offsets from the same mark. A short read
	 * leaves the tail of buffer zero.
	 */
	private void readAt(byte[] buffer, long startOffset) throws IOException
	{
		this.inputStream.mark(this.inputStream.available());
		long skipped = this.inputStream.skip(startOffset);
		while (skipped < startOffset)
		{
			startOffset -= skipped;
			skipped = this.inputStream.skip(startOffset);
		}
		this.inputStream.read(buffer);
		this.inputStream.reset();
	}

	/**
	 * Copies the whole stream into memory and reads from the copy (source type 2); fileSize is the
	 * copy's available count, which for a ByteArrayInputStream is its full length. The caller's
	 * stream is read to its end but not closed.
	 */
	public static PdfReader fileStreamReader(InputStream is) throws IOException, PdfException
	{
		if (is == null) {
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.closeStreamOnDispose = false;
			reader.readerSourceType = 2;
			reader.inputStream = new ByteArrayInputStream(is.readAllBytes());
			reader.fileSize = reader.inputStream.available();
		}
		return reader;
	}

	private synchronized void loadXRefStreams() throws IOException, PdfException
	{
		// buffer must start with the xref stream's "N G obj" header: parseObject(0) reads N,
		// because the look-ahead for "N G R" fails on "obj" and returns the first number. The
		// stream dictionary is applied as a trailer before decoding, since readXRefStream relies
		// on the Size and Prev it sets.
		PdfObject obj = readIndirect(((PdfInteger) parseObject(0)).getInt());
		if (obj instanceof PdfStream)
		{
			PdfStream xrefs = (PdfStream) obj;
			loadTrailer(xrefs.streamDict);
			PdfFilter.decompress(xrefs);
			readXRefStream(xrefs);
			return;
		}
		throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
	}

	/**
	 * Reads one cross-reference section at offset, already shifted by headerOffset.
	 * xrefStreamOffset is reset so that only a Prev in this section's trailer continues the chain.
	 * Up to 512 bytes are peeked to tell a table from an xref stream, and buffer then holds
	 * everything from offset to the end of file. Older sections are read recursively before
	 * trailerLoaded is set.
	 */
	synchronized void readXRefSection(long offset) throws IOException, PdfException
	{
		if (this.xrefStreamOffset != -1L) {
			this.xrefStreamOffset = -1L;
		}
		int start = (int) Math.max(0L, offset);
		int receivedPreLoadBuffer = (int) Math.min(512L, this.fileSize - offset);
		this.xrefOffset = offset;
		boolean isXref = startsWithXref(readBytes((long) start, (long) receivedPreLoadBuffer));
		long bufferSize = Math.min(this.fileSize, this.fileSize - start);
		if (isXref)
		{
			this.buffer = readBytes(start, bufferSize);
			readXRefAt(start, false);
		}
		else
		{
			this.buffer = readBytes(start, bufferSize);
			loadXRefStreams();
		}
		this.trailerLoaded = true;
	}

	/**
	 * Same precondition as parseTrailer: buffer must already hold the section.
	 */
	public PdfDict parseTrailerFdf(long offSet) throws IOException, PdfException
	{
		return parseTrailer(offSet);
	}

	/**
	 * Searches backwards for "xref" with whitespace or NUL on each side present in the array, and
	 * returns the index of its 'x'. The one inside "startxref" is rejected because 't' precedes
	 * it.
	 */
	private long indexOfXref(byte[] bufTemp)
	{
		for (int i = bufTemp.length - 1; i >= 3; i--) {
			if (((bufTemp[i] & 0xFF) == 102) && ((bufTemp[(i - 1)] & 0xFF) == 101) && ((bufTemp[(i - 2)] & 0xFF) == 114) && ((bufTemp[(i - 3)] & 0xFF) == 120))
			{
				if ((i - 4 >= 0) && (i + 1 < bufTemp.length))
				{
					char ch = (char) (bufTemp[(i - 4)] & 0xFF);
					char next = (char) (bufTemp[(i + 1)] & 0xFF);
					if ((isWhitespaceOrNul(ch)) && (isWhitespaceOrNul(next))) {
						return i - 3;
					}
				}
				else if (i - 4 >= 0)
				{
					char ch = (char) (bufTemp[(i - 4)] & 0xFF);
					if (isWhitespaceOrNul(ch)) {
						return i - 3;
					}
				}
				else
				{
					if (i + 1 >= bufTemp.length) {
						return i - 3;
					}
					char ch = (char) (bufTemp[(i + 1)] & 0xFF);
					if (isWhitespaceOrNul(ch)) {
						return i - 3;
					}
				}
			}
		}
		return -1L;
	}

	/**
	 * Tells whether "endstream" follows streamLen bytes after streamStart, skipping whitespace;
	 * parseObject trusts Length only then. At least 10 bytes must remain after the whitespace.
	 */
	private boolean isEndobjAt(int streamStart, int streamLen)
	{
		streamStart += streamLen;
		for (; streamStart < this.buffer.length; streamStart++) {
			if (!Character.isWhitespace((char) (this.buffer[streamStart] & 0xFF))) {
				break;
			}
		}
		if ((streamStart < this.buffer.length - 9) && ((this.buffer[streamStart] & 0xFF) == 101) && ((this.buffer[(streamStart + 1)] & 0xFF) == 110) && ((this.buffer[(streamStart + 2)] & 0xFF) == 100) && ((this.buffer[(streamStart + 3)] & 0xFF) == 115) && ((this.buffer[(streamStart + 4)] & 0xFF) == 116) && ((this.buffer[(streamStart + 5)] & 0xFF) == 114) && ((this.buffer[(streamStart + 6)] & 0xFF) == 101) && ((this.buffer[(streamStart + 7)] & 0xFF) == 97) && ((this.buffer[(streamStart + 8)] & 0xFF) == 109)) {
			return true;
		}
		return false;
	}

	/**
	 * The replaced stream is not closed.
	 */
	public synchronized void setOutFilePath(String outFilePath)
	{
		this.outputStream = null;
		this.outFilePath = outFilePath;
	}

	public void setOnPageReadHandler(PdfPageReadHandler onPageReadHandler)
	{
		this.onPageReadHandler = onPageReadHandler;
	}

	/**
	 * Accepts only an existing regular file; otherwise throws PdfException.
	 */
	public static PdfReader fileReader(File inFile) throws IOException, PdfException
	{
		if ((inFile != null) && (inFile.isFile())) {
			PdfReader reader;
			synchronized (PdfReader.class)
			{
				reader = new PdfReader(3);
				reader.readerSourceType = 1;
				reader.inputStream = new BufferedInputStream(new FileInputStream(inFile));
				reader.fileChannel = new RandomAccessFile(inFile, LoggerFactory.j("")).getChannel();
				reader.inputFile = inFile;
				reader.fileSize = reader.fileChannel.size();
			}
			return reader;
		}
		throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
	}

	/**
	 * Appends up to amountToRead bytes from the file offset right after buffer, bufferBase +
	 * buffer.length, clamped at end of file: bufferBase 5000, length 200 and fileSize 5600 read
	 * 400 bytes from 5200. With nothing left, buffer is unchanged and the caller's index then
	 * fails.
	 */
	private void fillBuffer(int amountToRead) throws IOException
	{
		long expectedBufferLen = this.bufferBase + this.buffer.length;
		amountToRead = (int) Math.min(amountToRead, this.fileSize - expectedBufferLen);
		byte[] bufferTmp;
		if ((bufferTmp = readBytes(expectedBufferLen, amountToRead)).length > 0)
		{
			byte[] newBuffer = new byte[this.buffer.length + bufferTmp.length];
			System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
			System.arraycopy(bufferTmp, 0, newBuffer, this.buffer.length, bufferTmp.length);
			this.buffer = newBuffer;
		}
	}

	/**
	 * Public wrapper over getObject, including its retry after rebuilding.
	 */
	public PdfObject dereferObjectFDF(int objNo) throws PdfException, IOException
	{
		return getObject(objNo);
	}

	/**
	 * Returns the directory containing the input file, not the file's own path; null for readers
	 * without a File or for a File with no parent.
	 */
	public String getInputFilepath()
	{
		if (this.inputFile == null) {
			return null;
		}
		if (this.inputFile.getParentFile() == null) {
			return null;
		}
		return this.inputFile.getParentFile().getAbsolutePath();
	}

	/**
	 * Resolves one level; loadObject follows chains of references itself. Loading replaces buffer
	 * and position, so a caller in the middle of parsing must save and restore them, as the stream
	 * branch of parseObject does.
	 */
	PdfObject dereference(PdfObject tmp) throws IOException, PdfException
	{
		PdfObject object = tmp;
		if (tmp instanceof PdfIndirectReference) {
			object = getObject(tmp.objNumber);
		}
		return object;
	}

	/**
	 * Searches buffer backwards for "startxref" and parses the digits after the whitespace that
	 * follows: "startxref LF 4521 LF %%EOF" gives 4521. -1 means no keyword, -2 the keyword
	 * without digits.
	 */
	private long findStartXRefNumber()
	{
		boolean found = false;
		int i = this.buffer.length - 1;
		while (i >= 8)
		{
			if (((this.buffer[i] & 0xFF) == 102) && ((this.buffer[(i - 1)] & 0xFF) == 101) && ((this.buffer[(i - 2)] & 0xFF) == 114) && ((this.buffer[(i - 3)] & 0xFF) == 120) && ((this.buffer[(i - 4)] & 0xFF) == 116) && ((this.buffer[(i - 5)] & 0xFF) == 114) && ((this.buffer[(i - 6)] & 0xFF) == 97) && ((this.buffer[(i - 7)] & 0xFF) == 116) && ((this.buffer[(i - 8)] & 0xFF) == 115))
			{
				found = true;
				i++;
				break;
			}
			i--;
		}
		if (!found) {
			return -1L;
		}
		while ((i < this.buffer.length) && (Character.isWhitespace((char) (this.buffer[i] & 0xFF)))) {
			i++;
		}
		StringBuilder numberBuff = new StringBuilder();
		char ch = (char) (this.buffer[i] & 0xFF);
		i++;
		while (Character.isDigit(ch))
		{
			numberBuff.append(ch);
			if (i >= this.buffer.length) {
				break;
			}
			ch = (char) (this.buffer[i] & 0xFF);
			i++;
		}
		String num = numberBuff.toString();
		numberBuff.delete(0, numberBuff.length());
		long number = -2L;
		try
		{
			number = Long.parseLong(num);
			return number;
		}
		catch (NumberFormatException e)
		{
			return number;
		}
	}

	public synchronized OutputStream getOutputStream()
	{
		return this.outputStream;
	}

	public String getInputFileName()
	{
		if (this.inputFile == null) {
			return null;
		}
		return this.inputFile.getName();
	}

	/**
	 * Releases input, output and channel, then clears caches. The input stream is closed only when
	 * owned, but the output stream is closed even if a caller supplied it. A second call finds the
	 * references null and the channel closed.
	 */
	public void dispose() throws IOException
	{
		if (this.inputStream != null)
		{
			if (closeStreamOnDispose) {
				this.inputStream.close();
			}
			this.inputStream = null;
		}
		if (this.outputStream != null)
		{
			this.outputStream.close();
			this.outputStream = null;
		}
		if ((this.fileChannel != null) && (this.fileChannel.isOpen())) {
			this.fileChannel.close();
		}
		if (this.objectCache != null) {
			this.objectCache.clear();
		}
		if (this.compressedObjects != null) {
			this.compressedObjects.clear();
		}
		if (this.currentObjStream != null) {
			try
			{
				// Clearing resets the ByteBuffer's position and limit before the stream is
				// dropped.
				this.currentObjStream.stream.streamBuffer.clear();
				this.currentObjStream = null;
			}
			catch (Exception e)
			{
				// cleanup failures are ignored
			}
		}
	}

	public static PdfReader fileReader(String inFilePath, String outFilePath) throws IOException
	{
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, MouseActivityEvent.decodeString("")).getChannel();
			reader.inputFile = new File(inFilePath);
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = outFilePath;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	void readHeader() throws IOException
	{
		// Leading whitespace and NUL are skipped before the %PDF search; a file starting with two
		// spaces and then %PDF gives headerOffset 2. An empty file leaves 0.
		if (this.fileSize == 0L) {
			return;
		}
		byte[] tmpBuf = readBytes(0L, Math.min(2048L, this.fileSize));
		int i = 0;
		while ((i < tmpBuf.length) && (isWhitespaceOrNul((char) (tmpBuf[i] & 0xFF)))) {
			i++;
		}
		// Look for the "%PDF" marker
		while (i < tmpBuf.length)
		{
			if ((i + 3 < tmpBuf.length) && ((tmpBuf[i] & 0xFF) == 37) && ((tmpBuf[(i + 1)] & 0xFF) == 80) && ((tmpBuf[(i + 2)] & 0xFF) == 68) && ((tmpBuf[(i + 3)] & 0xFF) == 70)) {
				break;
			}
			i++;
		}
		this.headerOffset = i;
	}

	protected PdfReader(int readerMode)
	{
		// -1 in trailerSize, xrefStreamOffset and startXRefOffset means not read yet; the xref
		// vectors stay null until the first section sizes them.
		this.headerSeen = false;
		this.bufferBase = -1L;
		this.inputFile = null;
		this.headerOffset = 0;
		this.fileChannel = null;
		this.catalog = null;
		this.encryptDict = null;
		this.infoDict = null;
		this.trailerSize = -1L;
		this.xrefStreamOffset = -1L;
		this.startXRefOffset = -1L;
		this.unusedCounter = 0;
		this.maxXRefEnd = 0L;
		this.readerMode = readerMode;
		this.documentId = null;
		this.xrefEntries = null;
		this.freeObjects = null;
		this.xrefTable = null;
		this.objectCache = new ObjectCache();
	}

	/**
	 * Borrowed-stream reader that also creates or truncates the output file.
	 */
	public static PdfReader fileStreamReader(FileInputStream fis, String outFilePath) throws IOException, PdfException
	{
		if (fis == null) {
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.closeStreamOnDispose = false;
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(fis);
			reader.fileChannel = fis.getChannel();
			reader.outputStream = new FileOutputStream(outFilePath);
			reader.outFilePath = outFilePath;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	// Parses "<num> <gen> obj"; returns the position after it, the object and generation numbers.
	private int[] parseObjHeader(int objNumber) throws PdfException, IOException
	{
		// Reads from buffer index 0 through byteAt; "12 0 obj<<" returns {8, 12, 0}, 8 being the
		// index just past 'j'. Missing digits make Integer.parseInt throw NumberFormatException,
		// and a word other than obj throws PdfException naming objNumber.
		int i = 0;
		char ch = (char) (byteAt(i) & 0xFF);
		i++;
		StringBuilder numberBuff = new StringBuilder();
		while (isWhitespaceOrNul(ch))
		{
			ch = (char) (byteAt(i) & 0xFF);
			i++;
		}
		while (Character.isDigit(ch))
		{
			numberBuff.append(ch);
			ch = (char) (byteAt(i) & 0xFF);
			i++;
		}
		String objNumberValue = numberBuff.toString();
		numberBuff.delete(0, numberBuff.length());
		while (isWhitespaceOrNul(ch))
		{
			ch = (char) (byteAt(i) & 0xFF);
			i++;
		}
		while (Character.isDigit(ch))
		{
			numberBuff.append(ch);
			ch = (char) (byteAt(i) & 0xFF);
			i++;
		}
		String genNumberString = numberBuff.toString();
		numberBuff.delete(0, numberBuff.length());
		while (isWhitespaceOrNul(ch))
		{
			ch = (char) (byteAt(i) & 0xFF);
			i++;
		}
		char ch1 = ch;
		char ch2 = (char) (byteAt(i) & 0xFF);
		i++;
		char ch3 = (char) (byteAt(i) & 0xFF);
		i++;
		if ((ch1 == 'o') && (ch2 == 'b') && (ch3 == 'j'))
		{
			int objNumberValue2 = Integer.parseInt(objNumberValue);
			int genNumberValue = Integer.parseInt(genNumberString);
			return new int[] { i, objNumberValue2, genNumberValue };
		}
		throw new PdfException(new StringBuffer().insert(0, PdfMessages.getString(MouseActivityEvent.decodeString("")))
				.append(LoggerFactory.j("")).append(objNumber).toString());
	}

	/**
	 * Parses one object or marker starting at offset and leaves position just past it; closing
	 * delimiters and keywords come back as Keyword, and bytes that start nothing known come back
	 * as null.
	 */
	private synchronized PdfObject parseObject(int offset) throws PdfException, IOException
	{
		this.position = offset;
		int c = readByte() & 0xFF;
		char ch = (char) c;
		// Whitespace and comments are skipped; a comment is consumed through its line break and
		// any CR or LF bytes after it.
		while ((ch == '%') || (isWhitespaceOrNul(ch)))
		{
			if (ch == '%')
			{
				// skip the comment up to the end of line
				c = readByte() & 0xFF;
				while ((c != 10) && (c != 13)) {
					c = readByte() & 0xFF;
				}
				while (((peekByte() & 0xFF) == 10) || ((peekByte() & 0xFF) == 13)) {
					this.position += 1;
				}
			}
			c = readByte() & 0xFF;
			ch = (char) c;
		}
		// Elements are parsed until the ']' marker; any other marker inside the array throws.
		if (c == 91)
		{
			ArrayList array = new ArrayList();
			PdfObject o = null;
			int arrayEnd = 0;
			while (arrayEnd == 0) {
				if ((o = parseObject(this.position)) instanceof Keyword)
				{
					Keyword t = (Keyword) o;
					if (t.kind != 1) {
						throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
					}
					arrayEnd = 1;
				}
				else
				{
					array.add(o);
				}
			}
			return new PdfArray(array);
		}
		if (c == 93) {
			return new Keyword(1);
		}
		// '<' followed by '<' opens a dictionary; a single '<' is a hex string, handled further
		// down.
		if ((c == 60) && ((peekByte() & 0xFF) == 60))
		{
			this.position += 1;
			Hashtable dict = new Hashtable();
			while (true)
			{
				PdfObject o = parseObject(this.position);
				// Reaching '>>' ends the dictionary; one more token is read to see whether a
				// stream follows.
				if (o instanceof Keyword)
				{
					Keyword t = (Keyword) o;
					if (t.kind != 2) {
						throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
					}
					int afterDict = this.position;
					Keyword kw = null;
					PdfObject next = parseObject(this.position);
					if (next instanceof Keyword) {
						kw = (Keyword) next;
					}
					// Anything but the stream keyword rewinds position to just after '>>', leaving
					// the next token for the caller.
					if (kw != null)
					{
						if (kw.kind == 3)
						{
							// The line break after stream is skipped: CR LF, a lone CR, or LF.
							if (peekByte() == 13)
							{
								this.position += 1;
								if (peekByte() == 10) {
									this.position += 1;
								}
							}
							else if (peekByte() == 10)
							{
								this.position += 1;
							}
							int streamStart = this.position;
							int streamEnd = -1;
							boolean isLenFetchedByObj = false;
							// The decryption key is captured before Length is resolved, because
							// loading another object through readIndirect overwrites currentObjNum
							// and currentGenNumber.
							int objNumToDecrypt = this.currentObjNum;
							int genNumToDecrypt = this.currentGenNumber;
							// resolving /Length may load another object, so the parse state is restored afterwards
							byte[] bufferTmp = this.buffer;
							int positionTmp = this.position;
							long bufferBaseTmp = this.bufferBase;
							long bufferLengthTmp = this.bufferLength;
							PdfObject pdfLen = dereference((PdfObject) dict.get(new PdfName("Length")));
							this.buffer = bufferTmp;
							this.position = positionTmp;
							this.bufferBase = bufferBaseTmp;
							this.bufferLength = bufferLengthTmp;
							// Length is used only when endstream actually follows that many bytes:
							// start 40 with Length 100 expects endstream after 140 and gives
							// streamEnd 139. Otherwise endstream is searched for from position,
							// which equals streamStart here.
							if (pdfLen != null)
							{
								int streamLen = ((PdfInteger) pdfLen).getInt();
								if ((isLenFetchedByObj = isEndobjAt(streamStart, streamLen))) {
									streamEnd = streamStart + streamLen - 1;
								}
							}
							if (!isLenFetchedByObj) {
								streamEnd = findEndstreamOffset();
							}
							if ((streamEnd == -1) && (streamEnd == -1)) {
								throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
							}
							// The end is inclusive, so 40 to 139 is 100 bytes; an end before the
							// start, with endstream right after the line break, gives an empty
							// stream.
							int streamLenFinal = streamEnd - streamStart + 1;
							if (streamEnd < streamStart) {
								streamLenFinal = 0;
							}
							if (streamLenFinal < 0) {
								throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
							}
							int preStreamCrLenToSkip = 0;
							byte[] strmBuffTmp = new byte[streamLenFinal - preStreamCrLenToSkip];
							System.arraycopy(this.buffer, streamStart + preStreamCrLenToSkip, strmBuffTmp, 0,
									streamLenFinal - preStreamCrLenToSkip);
							// When DecodeParms is absent, a second key is tried.
							PdfObject pdfFilters = (PdfObject) dict.get(new PdfName("Filter"));
							PdfObject pdfParams = (PdfObject) dict.get(new PdfName("DecodeParms"));
							if (pdfParams == null) {
								pdfParams = (PdfObject) dict.get(new PdfName(""));
							}
							byte[] strmBytes;
							// Stream bytes are decrypted only when non-empty, encryption is set up
							// and encryptDict is already a direct dictionary: level 2 or 3 goes
							// through aesCrypto, other levels use RC4 with a key set for this
							// object and generation.
							if ((streamLenFinal > 0) && (this.encryptDict != null) && (this.encryption != null) && (!(this.encryptDict instanceof PdfIndirectReference)))
							{
								if ((this.encryption.getLevel() == 2) || (this.encryption.getLevel() == 3)) {
									strmBytes = this.encryption.aesCrypto.decrypt(strmBuffTmp, objNumToDecrypt, genNumToDecrypt, false,
											false, false);
								} else {
									this.encryption.setHashKey(objNumToDecrypt, genNumToDecrypt);
									this.encryption.setKey();
									PdfEncryption.decryptRC4(strmBuffTmp, 0, strmBuffTmp.length, this.encryption);
									strmBytes = strmBuffTmp;
								}
							}
							else
							{
								strmBytes = strmBuffTmp;
							}
							// The data stays filtered; Filter and DecodeParms are resolved, and
							// their array elements too, so later decoding finds direct objects.
							// Array DecodeParms are resolved only when a filter is present.
							ByteBuffer strmBuffer = ByteBuffer.wrap(strmBytes);
							PdfStream strm = new PdfStream(new PdfDict(dict), strmBuffer);
							strm.filters = dereference(pdfFilters);
							strm.decodeParms = dereference(pdfParams);
							if (strm.filters != null)
							{
								if (strm.filters instanceof PdfArray)
								{
									ArrayList filterList = (ArrayList) ((PdfArray) strm.filters).getList();
									for (int j = 0; j < filterList.size(); j++)
									{
										filterList.set(j, dereference((PdfObject) filterList.get(j)));
									}
								}
								if ((strm.decodeParms != null) && (strm.decodeParms instanceof PdfArray))
								{
									ArrayList decParameterList = (ArrayList) ((PdfArray) strm.decodeParms).getList();
									for (int j = 0; j < decParameterList.size(); j++)
									{
										decParameterList.set(j, dereference((PdfObject) decParameterList.get(j)));
									}
								}
							}
							return strm;
						}
						// endobj and other keywords end the dictionary the same way.
						if (kw.kind == 5)
						{
							this.position = afterDict;
							return new PdfDict(dict);
						}
						this.position = afterDict;
						return new PdfDict(dict);
					}
					this.position = afterDict;
					return new PdfDict(dict);
				}
				// A non-name token in key position is dropped and the loop reads the next one.
				if (!(o instanceof PdfName)) {
					continue;
				}
				PdfName name = (PdfName) o;
				PdfObject obj = parseObject(this.position);
				dict.put(name, obj);
			}
		}
		// '>>' is returned as the dictionary end marker.
		if ((c == 62) && ((peekByte() & 0xFF) == 62))
		{
			this.position += 1;
			return new Keyword(2);
		}
		// A name runs until whitespace, NUL or a delimiter; position steps back so that byte
		// starts the next token.
		if (c == 47)
		{
			StringBuilder builder = new StringBuilder();
			c = readByte() & 0xFF;
			char nameCh = (char) c;
			while ((!isWhitespaceOrNul(nameCh)) && (!isDelimiter(c)))
			{
				builder.append(nameCh);
				c = readByte() & 0xFF;
				nameCh = (char) c;
			}
			this.position -= 1;
			return new PdfName(PdfName.parse(builder.toString().trim()));
		}
		// true, false and null are matched letter by letter; the same first letter followed by
		// other letters throws.
		if (c == 116)
		{
			int c1 = readByte() & 0xFF;
			int c2 = readByte() & 0xFF;
			int c3 = readByte() & 0xFF;
			if ((c1 == 114) && (c2 == 117) && (c3 == 101)) {
				return new PdfBoolean(true);
			}
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		if (c == 102)
		{
			int c1 = readByte() & 0xFF;
			int c2 = readByte() & 0xFF;
			int c3 = readByte() & 0xFF;
			int c4 = readByte() & 0xFF;
			if ((c1 == 97) && (c2 == 108) && (c3 == 115) && (c4 == 101)) {
				return new PdfBoolean(false);
			}
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		if (c == 110)
		{
			int c1 = readByte() & 0xFF;
			int c2 = readByte() & 0xFF;
			int c3 = readByte() & 0xFF;
			if ((c1 == 117) && (c2 == 108) && (c3 == 108)) {
				return new PdfNull();
			}
			throw new PdfException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		// After 's', "stream" gives the stream marker and "startxref" the startxref marker, with
		// the last three bytes peeked rather than consumed; anything else gives null.
		if (c == 115)
		{
			int c1 = readByte() & 0xFF;
			int c2 = readByte() & 0xFF;
			int c3 = readByte() & 0xFF;
			int c4 = readByte() & 0xFF;
			int c5 = readByte() & 0xFF;
			if ((c1 == 116) && (c2 == 114) && (c3 == 101) && (c4 == 97) && (c5 == 109)) {
				return new Keyword(3);
			}
			if ((c1 == 116) && (c2 == 97) && (c3 == 114) && (c4 == 116) && (c5 == 120) && ((peekByte() & 0xFF) == 114) && ((byteAt(this.position + 1) & 0xFF) == 101) && ((byteAt(this.position + 2) & 0xFF) == 102)) {
				return new Keyword(6);
			}
			return null;
		}
		// A token starting with 'e' must be endobj.
		if (ch == 'e')
		{
			int c1 = readByte() & 0xFF;
			int c2 = readByte() & 0xFF;
			int c3 = readByte() & 0xFF;
			int c4 = readByte() & 0xFF;
			int c5 = readByte() & 0xFF;
			if ((c1 == 110) && (c2 == 100) && (c3 == 111) && (c4 == 98) && (c5 == 106)) {
				return new Keyword(5);
			}
			throw new PdfException(PdfMessages.getString(LoggerFactory.j("")));
		}
		// Literal strings start at '(' and hex strings at a '<' not followed by another '<'.
		if (c == 40)
		{
			PdfString s = parseString(false);
			return s;
		}
		if (c == 60)
		{
			PdfString s = parseString(true);
			return s;
		}
		// Numbers, and indirect references of the form "N G R", which need look-ahead past the
		// first number.
		if ((Character.isDigit(ch)) || (ch == '-') || (ch == '+') || (ch == '.'))
		{
			StringBuilder builder = new StringBuilder();
			if ((ch != '-') && (ch != '+'))
			{
				while (Character.isDigit(ch))
				{
					builder.append(ch);
					c = readByte() & 0xFF;
					ch = (char) c;
				}
				// Reaching the end of buffer after the digits returns the number, stepping back
				// over the last byte read.
				if (this.position >= this.buffer.length)
				{
					this.position -= 1;
					return parseNumber(builder.toString());
				}
				// A decimal point continues the number, as in "3.25" or ".5", and yields a float.
				if (ch == '.')
				{
					do
					{
						builder.append(ch);
						c = readByte() & 0xFF;
						ch = (char) c;
					} while (Character.isDigit(ch));
					this.position -= 1;
					return parseNumber(builder.toString());
				}
				if (isDelimiter(c))
				{
					this.position -= 1;
					return parseNumber(builder.toString());
				}
				if (isWhitespaceOrNul(ch))
				{
					// may be the start of an indirect reference "<num> <gen> R"
					String prevString = builder.toString();
					builder.delete(0, builder.length());
					while (isWhitespaceOrNul(ch))
					{
						c = readByte() & 0xFF;
						ch = (char) c;
					}
					if (this.position >= this.buffer.length)
					{
						this.position -= 1;
						return parseNumber(prevString);
					}
					if (isDelimiter(c))
					{
						this.position -= 1;
						return parseNumber(prevString);
					}
					// A second integer may be a generation number; if 'R' does not follow,
					// position returns to prevPosition, the start of that integer, and only the
					// first number is returned, so in "[1 2 3]" the 1 comes back and 2 is parsed
					// next.
					if (Character.isDigit(ch))
					{
						int prevPosition = this.position - 1;
						while (Character.isDigit(ch))
						{
							builder.append(ch);
							c = readByte() & 0xFF;
							ch = (char) c;
						}
						if (this.position >= this.buffer.length)
						{
							this.position = prevPosition;
							return parseNumber(prevString);
						}
						String genNumberString = builder.toString();
						builder.delete(0, builder.length());
						while (isWhitespaceOrNul(ch))
						{
							c = readByte() & 0xFF;
							ch = (char) c;
						}
						if (this.position >= this.buffer.length)
						{
							this.position = prevPosition;
							return parseNumber(prevString);
						}
						if (isDelimiter(c))
						{
							this.position = prevPosition;
							return parseNumber(prevString);
						}
						if (ch == 'R')
						{
							c = peekByte() & 0xFF;
							char nextCh = (char) c;
							// 'R' needs whitespace before it and whitespace or a delimiter after
							// it: "5 0 R" is a reference, while "5 0R" gives just 5.
							char backChar = (char) (byteAt(this.position - 2) & 0xFF);
							boolean backCheck = isWhitespaceOrNul(backChar);
							boolean afterCheck = (isWhitespaceOrNul(nextCh)) || (isDelimiter(c));
							if ((ch == 'R') && (backCheck) && (afterCheck))
							{
								int objectNumber = (int) ((PdfNumber) parseNumber(prevString)).getVal();
								int genNumber = (int) ((PdfNumber) parseNumber(genNumberString)).getVal();
								PdfIndirectReference ref = new PdfIndirectReference(objectNumber, genNumber);
								ref.originalObjNo = objectNumber;
								ref.genNumber = genNumber;
								return ref;
							}
							this.position = prevPosition;
							return parseNumber(prevString);
						}
						this.position = prevPosition;
						return parseNumber(prevString);
					}
					this.position -= 1;
					return parseNumber(prevString);
				}
				this.position -= 1;
				return parseNumber(builder.toString());
			}
			// A leading sign reads up to whitespace or a delimiter; "-3.5" is a float and a bare
			// "-" becomes 0.
			while ((!isWhitespaceOrNul(ch)) && (!isDelimiter(c)))
			{
				builder.append(ch);
				c = readByte() & 0xFF;
				ch = (char) c;
			}
			this.position -= 1;
			return parseNumber(builder.toString());
		}
		// Any other byte starts nothing known.
		return null;
	}

	private PdfString parseString(boolean isHexString) throws IOException, PdfException
	{
		CharBuffer charBuffer;
		// Reads a string whose opening delimiter parseObject has already consumed, and leaves
		// position after its closing one.
		if (isHexString)
		{
			StringBuilder builder = new StringBuilder();
			try
			{
				// Hex text runs to the next '>'; it is wrapped in angle brackets again and three
				// replace calls strip sequences from it before PdfString parses it. No '>' before
				// the end of buffer is a bad file.
				while ((this.buffer[this.position] & 0xFF) != 62)
				{
					builder.append((char) (this.buffer[this.position] & 0xFF));
					this.position += 1;
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
			}
			this.position += 1;
			builder.insert(0, '<');
			builder.append('>');
			String hexString = builder.toString().replace(LoggerFactory.j(""), "")
					.replace(MouseActivityEvent.decodeString(""), "").replace(LoggerFactory.j(""), "");
			charBuffer = CharBuffer.wrap(hexString);
		}
		else
		{
			// Parentheses nest: depth rises on '(' and falls on ')', and a backslash before \, (
			// or ) skips that byte so escaped parentheses do not count; in (a(b)c) the string ends
			// after the second ')'.
			int innerParenCount = 1;
			int end = this.position;
			do
			{
				try
				{
					char ch = (char) (this.buffer[end] & 0xFF);
					if (ch == '\\')
					{
						if (((char) (this.buffer[(end + 1)] & 0xFF) == '\\') || ((char) (this.buffer[(end + 1)] & 0xFF) == '(') || ((char) (this.buffer[(end + 1)] & 0xFF) == ')')) {
							end++;
						}
					}
					else if (ch == '(') {
						innerParenCount++;
					} else if (ch == ')') {
						innerParenCount--;
					}
					end++;
				}
				catch (IndexOutOfBoundsException e)
				{
					throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
				}
			} while (innerParenCount > 0);
			// The content excludes the closing ')': with position 10 at the 'a' of "abc)", end is
			// 14 and 3 bytes are copied.
			byte[] samp1 = new byte[end - 1 - this.position];
			for (int i = 0; i < samp1.length; i++)
			{
				samp1[i] = this.buffer[(this.position++)];
			}
			this.position = end;
			String literal = new String(samp1, LoggerFactory.j(""));
			charBuffer = CharBuffer.wrap(new StringBuffer().insert(0, MouseActivityEvent.decodeString("")).append(literal)
					.append(LoggerFactory.j("")).toString());
		}
		PdfString pdfStr = new PdfString();
		// Strings are decrypted per object with currentObjNum and currentGenNumber, except inside
		// object streams: level 2 or 3 through aesCrypto, other levels by PdfString.parse with the
		// key set here.
		if ((!this.inObjStream) && (this.encryptDict != null) && (this.encryption != null))
		{
			if ((this.encryption.getLevel() != 2) && (this.encryption.getLevel() != 3))
			{
				this.encryption.setHashKey(this.currentObjNum, this.currentGenNumber);
				this.encryption.setKey();
				return pdfStr.parse(charBuffer, this.encryption);
			}
			return pdfStr.byteArrayToPdfString(this.encryption.aesCrypto.decrypt(pdfStr.charBufferToByteArray(charBuffer),
					this.currentObjNum, this.currentGenNumber, false, false, true));
		}
		// Without encryption, decryptStrings selects the other parse overload.
		if (this.decryptStrings) {
			return pdfStr.parse(charBuffer, this.decryptStrings);
		}
		return pdfStr.parse(charBuffer);
	}

	/**
	 * Path reader writing to a caller's stream, with no isFile check.
	 */
	public static PdfReader fileReader(String inFilePath, OutputStream os) throws IOException
	{
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(3);
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(new FileInputStream(inFilePath));
			reader.fileChannel = new RandomAccessFile(inFilePath, MouseActivityEvent.decodeString("")).getChannel();
			reader.inputFile = new File(inFilePath);
			reader.outputStream = os;
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	// Scans the file backwards for an "xref" keyword preceded by whitespace.
	private long findStartXRef() throws IOException
	{
		// Windows of 1034 bytes move back 1024 at a time, so consecutive windows share 10 bytes
		// and an "xref" across a boundary is still seen. A hit must be at offset 0 or follow
		// whitespace or NUL; -1 means none was found down to the start of the file.
		long startOffset = -1L;
		int bufferSize = 1024;
		int startXrefLen = 10;
		long beginOffset = this.fileSize - bufferSize - startXrefLen;
		long endOffset = this.fileSize - 1L;
		for (;;)
		{
			if (beginOffset < 0L) {
				beginOffset = 0L;
			}
			if (endOffset < startXrefLen) {
				return startOffset;
			}
			byte[] tmpBuffer = readBytes(beginOffset, endOffset - beginOffset + 1L);
			long pos = indexOfXref(tmpBuffer);
			if (pos != -1L)
			{
				long found = beginOffset + pos;
				if (found == 0L) {
					return found;
				}
				if ((found > 0L) && (isWhitespaceOrNul((char) (readBytes(found - 1L, 1L)[0] & 0xFF)))) {
					return found;
				}
			}
			endOffset = beginOffset - 1L + startXrefLen;
			beginOffset -= bufferSize;
		}
	}

	private long indexOfTrailerKeyword()
	{
		// Returns the index just past the first "trailer" in buffer, or -1.
		for (int i = 0; i < this.buffer.length - 7; i++) {
			if (((this.buffer[i] & 0xFF) == 116) && ((this.buffer[(i + 1)] & 0xFF) == 114) && ((this.buffer[(i + 2)] & 0xFF) == 97) && ((this.buffer[(i + 3)] & 0xFF) == 105) && ((this.buffer[(i + 4)] & 0xFF) == 108) && ((this.buffer[(i + 5)] & 0xFF) == 101) && ((this.buffer[(i + 6)] & 0xFF) == 114)) {
				return i + 7;
			}
		}
		return -1L;
	}

	private boolean startsWithXref(byte[] contents)
	{
		// After leading whitespace, the array must start with "xref".
		int j = 0;
		while ((j < contents.length) && (Character.isWhitespace((char) (contents[j] & 0xFF)))) {
			j++;
		}
		if (((contents[j] & 0xFF) == 120) && ((contents[(j + 1)] & 0xFF) == 114) && ((contents[(j + 2)] & 0xFF) == 101) && ((contents[(j + 3)] & 0xFF) == 102)) {
			return true;
		}
		return false;
	}

	synchronized long locateStartXRef() throws PdfBadFileException, IOException
	{
		// Returns the file offset of the newest cross-reference section. The last 1024 bytes, or
		// the whole smaller file, are searched for startxref; failing that, earlier windows of
		// 1034 bytes starting 1024×k bytes from the end, k = 2, 3 and so on, are tried. With
		// fileSize 5000 the first window is 3976 to 4999 and the next 2952 to 3985.
		if (this.fileSize < 1024L) {
			this.buffer = readBytes(0L, this.fileSize);
		} else {
			this.buffer = readBytes(this.fileSize - 1024L, 1024L);
		}
		long startOffset = findStartXRefNumber();
		int multiplier = 2;
		while (startOffset == -1L)
		{
			if (1024 * multiplier <= this.fileSize)
			{
				long readFrom = this.fileSize - 1024 * multiplier;
				if (this.fileSize - 1024 * multiplier >= 1024L)
				{
					this.buffer = readBytes(readFrom, 1034);
					ByteBuffer bytes = ByteBuffer.wrap(this.buffer);
					Charset.forName(LoggerFactory.j("")).decode(bytes).length();
					multiplier++;
					startOffset = findStartXRefNumber();
					continue;
				}
				int receivedBuffer = (int) (this.fileSize - 1024 * multiplier);
				receivedBuffer += 10;
				byte[] tmpBuffer = readBytes(readFrom, receivedBuffer);
				multiplier++;
				this.buffer = tmpBuffer;
				startOffset = findStartXRefNumber();
				continue;
			}
			if ((this.fileSize - 1024 * multiplier >= 1024L) || (this.fileSize - 1024 * multiplier <= 0L)) {
				break;
			}
			int receivedBuffer = (int) (this.fileSize - 1024 * multiplier);
			byte[] tmpBuffer = readBytes(0L, receivedBuffer + (int) Math.min(10L, this.fileSize - receivedBuffer));
			multiplier++;
			this.buffer = tmpBuffer;
			startOffset = findStartXRefNumber();
		}
		// The startxref value, shifted by headerOffset, is used only if positive and it leads to
		// xref or an object header; otherwise the file is scanned backwards for the xref keyword.
		if (startOffset > 0L)
		{
			long offset = startOffset + this.headerOffset;
			if (hasHeaderAt(offset)) {
				return offset;
			}
		}
		long offset;
		if ((offset = findStartXRef()) > 0L) {
			return offset;
		}
		if (offset == -2L) {
			throw new PdfBadFileException(PdfMessages.getString(MouseActivityEvent.decodeString("")));
		}
		throw new PdfBadFileException(PdfMessages.getString(LoggerFactory.j("")));
	}

	/**
	 * Path reader with a caller-chosen mode and no output target.
	 */
	static PdfReader openReader(String filePath, int readerMode) throws IOException
	{
		PdfReader reader;
		synchronized (PdfReader.class)
		{
			reader = new PdfReader(readerMode);
			reader.readerSourceType = 1;
			reader.inputStream = new BufferedInputStream(new FileInputStream(filePath));
			reader.fileChannel = new RandomAccessFile(filePath, MouseActivityEvent.decodeString("")).getChannel();
			reader.inputFile = new File(filePath);
			reader.fileSize = reader.fileChannel.size();
		}
		return reader;
	}

	private byte readByte() throws IOException
	{
		// Consumes one byte; past the buffer end it appends one chunk from the file, or returns
		// 127 inside an object stream.
		if (this.position < this.buffer.length) {
			return this.buffer[(this.position++)];
		}
		if (this.inObjStream) {
			return 127;
		}
		fillBuffer(BUFFER_CHUNK_SIZE);
		return this.buffer[(this.position++)];
	}

	// Reads a big-endian field of fieldLen bytes from a cross-reference stream.
	private int readField(int fieldLen, ByteBuffer xrefBuffer)
	{
		// Big-endian: width 2 with bytes 0x01 0x2C gives 300. Width 0 gives 0, and widths above 4
		// give -1.
		if (fieldLen <= 0) {
			return 0;
		}
		int field1;
		switch (fieldLen)
		{
		case 1:
			field1 = xrefBuffer.get() & 0xFF;
			break;
		case 2:
			field1 = xrefBuffer.get() << 8 & 0xFFFF;
			field1 |= xrefBuffer.get() & 0xFF;
			break;
		case 3:
			field1 = xrefBuffer.get() << 16 & 0xFFFFFF;
			field1 |= xrefBuffer.get() << 8 & 0xFFFF;
			field1 |= xrefBuffer.get() & 0xFF;
			break;
		case 4:
			field1 = xrefBuffer.get() << 24 & 0xFFFFFFFF;
			field1 |= xrefBuffer.get() << 16 & 0xFFFFFF;
			field1 |= xrefBuffer.get() << 8 & 0xFFFF;
			field1 |= xrefBuffer.get() & 0xFF;
			break;
		default:
			field1 = -1;
		}
		return field1;
	}

	private synchronized void loadXRefAt(long offset) throws IOException, PdfException
	{
		// The trailer is found by searching buffer, which must already hold the section.
		loadTrailer(parseTrailer(offset));
	}

	private boolean isObjHeader(byte[] firstTwoKB1)
	{
		// Lenient test that the bytes begin with "N G obj" after whitespace; 7 bytes is the
		// shortest possible form, "0 0 obj".
		if (firstTwoKB1.length < 7) {
			return false;
		}
		int i = 0;
		char ch = (char) (firstTwoKB1[i] & 0xFF);
		i++;
		StringBuilder numberBuff = new StringBuilder();
		while ((i < firstTwoKB1.length) && (isWhitespaceOrNul(ch)))
		{
			ch = (char) (firstTwoKB1[i] & 0xFF);
			i++;
		}
		while ((i < firstTwoKB1.length) && (Character.isDigit(ch)))
		{
			numberBuff.append(ch);
			ch = (char) (firstTwoKB1[i] & 0xFF);
			i++;
		}
		String objNumber = numberBuff.toString();
		numberBuff.delete(0, numberBuff.length());
		if (objNumber.length() == 0) {
			return false;
		}
		while ((i < firstTwoKB1.length) && (isWhitespaceOrNul(ch)))
		{
			ch = (char) (firstTwoKB1[i] & 0xFF);
			i++;
		}
		while ((i < firstTwoKB1.length) && (Character.isDigit(ch)))
		{
			numberBuff.append(ch);
			ch = (char) (firstTwoKB1[i] & 0xFF);
			i++;
		}
		String genNumber = numberBuff.toString();
		numberBuff.delete(0, numberBuff.length());
		if (genNumber.length() == 0) {
			return false;
		}
		while ((i < firstTwoKB1.length) && (isWhitespaceOrNul(ch)))
		{
			ch = (char) (firstTwoKB1[i] & 0xFF);
			i++;
		}
		if (i + 1 >= firstTwoKB1.length) {
			return false;
		}
		char ch1 = ch;
		char ch2 = (char) (firstTwoKB1[i] & 0xFF);
		i++;
		char ch3 = (char) (firstTwoKB1[i] & 0xFF);
		i++;
		if ((ch1 == 'o') && (ch2 == 'b') && (ch3 == 'j')) {
			return true;
		}
		return false;
	}
}
