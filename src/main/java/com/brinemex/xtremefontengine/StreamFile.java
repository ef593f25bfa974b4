/*
 * Gives forward-only InputStream data a random-access reading interface by wrapping it in a
 * BufferedInputStream marked at its start and a DataInputStream that does the big-endian decoding.
 * Each read method adds the bytes it consumes to position, which getFilePointer reports and length
 * adds to the stream's available count. seek rewinds to the mark and reads forward, so a seek in
 * either direction costs time in proportion to its target offset. Line, string and multi-byte
 * integer helpers are built from these reads, so position stays in step with the data.
 */
package com.brinemex.xtremefontengine;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class StreamFile extends RandomAccessSource{
	BufferedInputStream buffer;
	DataInputStream dataIn;
	long position;
	public StreamFile(InputStream is) throws IOException{
		buffer = new BufferedInputStream(is);
		dataIn = new DataInputStream(buffer);
		position = 0;
		// Marking with the largest read limit keeps every byte read so far in the buffer, which
		// lets seek call reset from any offset; the whole stream may end up held in memory.
		buffer.mark(Integer.MAX_VALUE);
	}

	 public boolean hasRemaining() {
		 try {
			if(getFilePointer() < length())
				 return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
    public long getFilePointer() throws IOException{
    	return position;
    }

    public void setFilePointer(long n) throws IOException{
        seek(n);
    }
	@Override
	public long length() throws IOException{
		// The total is the bytes consumed plus what available() reports as readable without
		// blocking; at position 10 with 90 available it returns 100.
		return position + dataIn.available();
	}
	

	@Override
	public boolean readBoolean() throws IOException {
		position += 1;
		return dataIn.readBoolean();
	}
	
	@Override
	public void close() throws IOException {
		dataIn.close();
	}


	@Override
	public final char readChar() throws IOException {
		position += 2;
		return dataIn.readChar();
	}


	@Override
	public final double readDouble() throws IOException {
		position += 8;
		return dataIn.readDouble();
	}


	@Override
	public final float readFloat() throws IOException {
		position += 4;
		return dataIn.readFloat();
	}


	@Override
	public final int readInt() throws IOException {
		position += 4;
		return dataIn.readInt();
	}

	@Override
	public final long readLong() throws IOException {
		position += 8;
		return dataIn.readLong();
	}

	@Override
	public final short readShort() throws IOException {
		position += 2;
		return dataIn.readShort();
	}

	@Override
	public final String readUTF() throws IOException {
		return dataIn.readUTF();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		position += 1;
		return dataIn.readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		position += 2;
		return dataIn.readUnsignedShort();
	}

	@Override
	public int skipBytes(int n) throws IOException {
		// Only the count actually skipped is added, which may be less than n near the end of the
		// stream.
		int skipped = dataIn.skipBytes(n);
		position += skipped;
		return skipped;
	}
	
	/**
	 * Splits a line the same way readLine does, but reads from the given source pf.
	 */
	private String readLineFrom(StreamFile pf) throws IOException
	{
		StringBuffer input = new StringBuffer();
	    int c = -1;
	    boolean eol = false;
	    while (!eol)
	    {
	        switch (c = pf.read()) 
	        {
	        case -1:
	        case '\n':
	          eol = true;
	          break;
	        case '\r':
	          eol = true;
	          long cur = this.getFilePointer();
	          if (pf.read() != '\n')
	            {
	            	pf.seek(cur);
	            }
	          break;
	        default:
	          input.append((char)c);
	          break;
	        }
	    }
	    if ((c == -1) && (input.length() == 0))
	    {
	    	return null;
	    }
	    return input.toString();
	}


	final public String readLine() throws IOException
	{
		StringBuffer input = new StringBuffer();
	    int c = -1;
	    boolean eol = false;
	    while (!eol)
	    {
	        switch (c = read()) 
	        {
	        case -1:
	        case '\n':
	          eol = true;
	          break;
	        // A carriage return ends the line, and the next byte is read to consume the newline of
	        // a CR LF pair; if it is anything else the pointer is sought back, so that byte starts
	        // the next line. For "ab\r\ncd" the first call returns "ab" and the next returns "cd".
	        case '\r':
	          eol = true;
	          long cur = this.getFilePointer();
	          if (this.read() != '\n')
	            {
	            	this.seek(cur);
	            }
	          break;
	        default:
	          // Each byte becomes one char with no charset decoding, so a multi-byte UTF-8
	          // sequence turns into several chars.
	          input.append((char)c);
	          break;
	        }
	    }
	    // Null comes back only when the stream ends before any character; an empty line between
	    // two newlines yields an empty string.
	    if ((c == -1) && (input.length() == 0))
	    {
	    	return null;
	    }
	    return input.toString();
	}
	
	public int read() throws IOException{
		position += 1;
		return dataIn.read();
	}
	public int read(byte[] b) throws IOException{
		int count = 0;
		count= dataIn.read(b);
		position+=count;
		return count;
	}
	
	@Override
	public final void readFully(byte[] b) throws IOException {
		// position advances only after readFully succeeds, so a failed read leaves it unchanged.
		dataIn.readFully(b);
		position+=b.length;
	}


	
	@Override
	public final void readFully(byte[] b, int off, int len) throws IOException {
		dataIn.readFully(b,off,len);
		position += len;
	}

	@Override
	public byte readByte() throws IOException {
		position += 1;
		return dataIn.readByte();
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count=0;
		count = dataIn.read(b,off,len);
		position+=count;
		return count;
	}

	@Override
	public long readUnsignedInt() throws IOException {
		int b0 = read();
	    int b1 = read(); 
	    int b2 = read();
	    int b3 = read(); 
	    // Bytes combine big-endian; for 0xFF 0x00 0x00 0x01 the int is negative, and the
	    // 0xFFFFFFFFL mask turns it into 4278190081 instead.
	    return  ( b0 << 24 | b1<< 16 | b2<< 8 | b3) & 0xFFFFFFFFL;
	}

	@Override
	public int[] readUnsignedBytes(int size) throws IOException {
		int[] byteCodes = new int[size];
		for(int i=0;i<size;i++)
			byteCodes[i] = read() & 0xff;
		return byteCodes;
	}

	// rewinds to the marked start and reads forward to the requested position
	@Override
	public void seek(long n) throws IOException {
		buffer.reset();
		position = 0;
			// Bytes are pulled and counted one at a time, so position equals n when the loop ends.
			while(position<n){
				dataIn.read();
				position++;
			}
	}
	
	
	public byte[] readBytes(int size)throws IOException{
		byte[] value = new byte[size];
		for(int i=0;i<size;i++)
		{
			value[i] = readByte();
		}
		return value;
	}

	/**
	 * The Card16 and SID reads both return an unsigned big-endian 16-bit value, while Card8 and
	 * OffSize return one unsigned byte.
	 */
	@Override
	public int readCard16() throws IOException {
		return readUnsignedShort();
	}

	@Override
	public int readCard8() throws IOException {
		return readUnsignedByte();
	}

	@Override
	public int readOffSize() throws IOException {
		return readUnsignedByte();
	}
	
	@Override
	public int readSID() throws IOException {
		return readUnsignedShort();
	}
	
	public int readOffset(int offSize) throws IOException {
		int value = 0;
		for(int i=0;i<offSize;i++)
			value = (value<<8) | readUnsignedByte();
		return value;
	}
	
	@Override
	public String readString() throws IOException
	 {
		int ch = -1;
		StringBuffer result = new StringBuffer();
		// One leading byte at or below 0x1F is skipped before collection starts.
		if((ch=readByte())<=0x1F) //filter for Dictionary Operands
			ch=readByte();
		// readByte is signed, so bytes 0x80 and up come back negative and end the string, as does
		// any control byte; end of stream also ends it without raising.
		while(ch>0x1F) //filter for Dictionary Operands
		{
			result.append((char)ch);//appending String elements
			try {
				ch=readByte();
			} catch (EOFException e) {
				break;
			}
		}
		return result.toString();
	 }
	
}
