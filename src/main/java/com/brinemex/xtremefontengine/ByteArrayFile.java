/*
 * Serves reads from an in-memory byte array through the RandomAccessSource methods, with a single
 * position field that every read, skip and seek moves. Single-byte access goes through read(),
 * which returns -1 when position is outside the array instead of throwing. The multi-byte readers
 * build big-endian values from successive read() calls. seek and setFilePointer accept any
 * position unchecked, and close drops the array, so later reads throw NullPointerException.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.IOException;

import net.sf.retrotranslator.runtime.java.util._Arrays;

/**
 * Reads from a byte array as if it were a file.
 */
class ByteArrayFile extends RandomAccessSource {
    /**
     * Index of the next byte; it can exceed data.length after a seek or a read past the end.
     */
    long position;
    byte[] data;
    /**
     * Shared by every readLong call on this instance.
     */
    private byte[] scratch = new byte[8];
    
    public byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    /**
     * Only the first byte keeps its sign, giving a signed big-endian 64-bit value.
     */
    public final long readLong() throws IOException {
        read(this.scratch, 0, 8);
        return ((long) this.scratch[0] << 56) + ((long) (this.scratch[1] & 0xFF) << 48) + ((long) (this.scratch[2] & 0xFF) << 40) + ((long) (this.scratch[3] & 0xFF) << 32) + ((long) (this.scratch[4] & 0xFF) << 24) + ((this.scratch[5] & 0xFF) << 16) + ((this.scratch[6] & 0xFF) << 8) + ((this.scratch[7] & 0xFF) << 0);
    }

    public long getFilePointer() throws IOException {
        return this.position;
    }
    
    public ByteArrayFile(byte[] data) {
        this.position = 0;
        this.data = data;
    }

    /**
     * Clamps at the end and returns how many bytes were actually skipped; e.g. length 10, position
     * 8, skip 5 returns 2 and leaves position at 10.
     */
    public int skipBytes(int numberOfBytes) throws IOException {
        if (this.position + numberOfBytes > this.data.length) {
            int skipped = (int) Math.max(0, this.data.length - this.position);
            this.position = this.data.length;
            return skipped;
        }
        this.position += numberOfBytes;
        return numberOfBytes;
    }

    public void setFilePointer(long pos) throws IOException {
        this.position = pos;
    }

    /**
     * Returns an unsigned byte 0..255, or -1 outside the array; the increment runs before the
     * index check, so a failed read still moves position on.
     */
    public int read() throws IOException {
        int retval = 0;
        try {
            retval = this.data[(int) this.position++] & 0xff;
            return retval;
        } catch(ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * Big-endian unsigned value of offsetSize bytes, e.g. size 3 over 01 02 03 gives 66051; size 0
     * gives 0.
     */
    public int readOffset(int offsetSize) throws IOException {
        int offset = 0;
        for (int i = 0; i < offsetSize; i++) {
            offset <<= 8;
            offset |= readUnsignedByte();
        }

        return offset;
    }

    public int readCard16() throws IOException {
        return readUnsignedShort();
    }

    public boolean hasRemaining() {
        if (this.position < this.data.length) {
            return true;
        }
        return false;
    }
    
    public final int readUnsignedByte() throws IOException {
        return read();
    }
    
    public void seek(long location) throws IOException {
        this.position = location;
    }

    public int readCard8() throws IOException {
        return readUnsignedByte();
    }

    public int readOffSize() throws IOException {
        return readUnsignedByte();
    }
    
    public int readSID() throws IOException {
        return readUnsignedShort();
    }
    
    public int[] readUnsignedBytes(int size) throws IOException {
        int[] values = new int[size];
        for (int i = 0; i < size; i++)
            values[i] = read() & 0xFF;
        return values;
    }
    
    /**
     * Ends a line at \n, \r, \r\n or the end of data, without the terminator; after a lone \r the
     * look-ahead byte is given back by seeking. Returns null only when the data ends before any
     * character, and each byte becomes one char with no charset decoding.
     */
    public final String readLine() throws IOException {
        StringBuffer textInp = new StringBuffer();
        int c = -1;
        boolean eof = false;
        while (!eof) {
            switch (c = read()) {
                case -1 :
                case '\n' :
                    eof = true;
                    break;
                case '\r' :
                    eof = true;
                    long cur = getFilePointer();
                    try {
                        if ((read()) != '\n') {
                            seek(cur);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // a failed look-ahead still ends the line
                    }
                    break;
                default :
                    textInp.append((char) c);
                    break;
            }
        }
        if ((c == -1) && (textInp.length() == 0)) {
            return null;
        }
        return textInp.toString();
    }

    /**
     * Bytes past the end come back as (byte) -1 from readByte, with no error.
     */
    public byte[] readBytes(int length) throws IOException {
        byte readBytes[] = new byte[length];
        int i = 0;
        
        while (i < length) {
            readBytes[i++] = readByte();
        }
        return readBytes;
    }

    public int read(byte[] buff) throws IOException {
        int cnt = 0;
        try {
            for (int i = 0; i < buff.length; i++) {
                cnt = i + 1;
                buff[i] = this.data[(int) this.position++];
            }
        } catch(ArrayIndexOutOfBoundsException e) {
        }
        
        return cnt;
    }

    public long length() throws IOException {
        return this.data.length;
    }
    
    public final int readInt() throws IOException {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }
    
    /**
     * Loops until bytesCount bytes are copied; read returns -1 only when it copies nothing, which
     * becomes EOFException, so a short tail is copied before the exception.
     */
    public void readFully(byte[] searchBuf, int i, int bytesCount) throws IOException {
        int count = 0;
        do {
            int got = read(searchBuf, i + count, bytesCount - count);
            if (got < 0)
                throw new EOFException();
            count += got;
        } while (count < bytesCount);
    }

    public final int readUnsignedShort() throws IOException {
        int ch1 = read();
        int ch2 = read();
        return (ch1 << 8) + (ch2 << 0);
    }

    /**
     * Seeks to 0 first, so it always fills from the start of the data, whatever the current
     * position.
     */
    public void readFully(byte[] searchBuf) throws IOException {
        seek(0);
        readFully(searchBuf, 0, searchBuf.length);
    }

    /**
     * Any nonzero byte reads as true.
     */
    public boolean readBoolean() throws IOException {
        byte b = (byte) read();
        if (b == 0)
            return false;
        else
            return true;
    }

    /**
     * Decodes the whole array, ignoring position.
     */
    public String getString() throws IOException {
        return new String(this.data, _Arrays.M(""));
    }
    
    public void close() throws IOException {
        this.data = null;
    }

    /**
     * Skips one leading byte of 31 or below, then collects bytes above 31; a control byte, a byte
     * of 128 or more (negative after the byte cast) or the end of data stops it. E.g. 0A 41 42 00
     * gives AB.
     */
    public String readString() throws IOException {
        int b = -1;
        StringBuffer str = new StringBuffer();
        
        b = readByte();
        
        if (b <= 31)
            b = readByte();

        while (b > 31) {
            str.append((char) b);
            try {
                b = readByte();
            } catch(EOFException e) {
                break;
            }
        }
        
        return str.toString();
    }

    /**
     * The sign comes from the cast; e.g. FF FE gives -2.
     */
    public final short readShort() throws IOException {
        int ch1 = read();
        int ch2 = read();
        return (short) ((ch1 << 8) + (ch2 << 0));
    }
    /**
     * Copies up to bytesToSkip bytes into searchBuf at offsetInBuf, stopping at the end of data;
     * returns the count, or -1 when bytes were asked for and none were copied.
     */
    public final int read(byte[] searchBuf, int offsetInBuf, int bytesToSkip) throws IOException {
        int cnt = 0;
        try {
            for (int i = 0; i < bytesToSkip; i++) {
                int index = (int) this.position++;
                searchBuf[offsetInBuf + i] = this.data[index];
                cnt++;
            }
        } catch(ArrayIndexOutOfBoundsException e) {
        }
        return cnt == 0 && bytesToSkip > 0 ? -1 : cnt;
    }
    
    /**
     * The mask widens the result to an unsigned value, e.g. FF FF FF FE gives 4294967294.
     */
    public long readUnsignedInt() throws IOException {
        int b0 = read() << 24;
        int b1 = read() << 16;
        int b2 = read() << 8;
        int b3 = read();
        return (b0 | b1 | b2 | b3) & 0xFFFFFFFFl;
    }

    public final char readChar() throws IOException {
        int ch1 = read();
        int ch2 = read();
        return (char) ((ch1 << 8) + (ch2 << 0));
    }

    /**
     * Reinterprets the bits from readInt; readDouble does the same with readLong.
     */
    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }
}
