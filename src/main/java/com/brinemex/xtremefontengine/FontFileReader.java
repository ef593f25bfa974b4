/*
 * Wraps a RandomAccessFile and adds big-endian readers for font data: unsigned 8-, 16- and 32-bit
 * values, variable-width offsets, runs of bytes and strings ended by a control byte. Most other
 * methods pass straight through to the file. Every read shares the file's single pointer, so
 * callers position it with seek or setFilePointer and then read fields in the order they are laid
 * out. The constructors open the file in the given mode, and close releases it.
 */
package com.brinemex.xtremefontengine;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

class FontFileReader extends RandomAccessSource {

    RandomAccessFile file;
    String absolutePath;

    public int readCard8() throws IOException {
        return readUnsignedByte();
    }

    public int readCard16() throws IOException {
        return readUnsignedShort();
    }

    public int readSID() throws IOException {
        return readUnsignedShort();
    }

    public int readOffSize() throws IOException {
        return readUnsignedByte();
    }

    /**
     * Assembles four bytes, most significant first. Masking with 0xFFFFFFFFL turns the signed int
     * into an unsigned long, so bytes FF FF FF FE give 4294967294 rather than -2.
     */
    public long readUnsignedInt() throws IOException {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4)) & 0xFFFFFFFFL;
    }

    /**
     * Builds an offSize-byte big-endian value by shifting in one byte at a time. For example,
     * offSize 3 with bytes 01 02 03 gives 0x010203 = 66051. An offSize of 0 returns 0, and a
     * 4-byte value whose first byte is 0x80 or above comes out negative.
     */
    public int readOffset(int offSize) throws IOException {
        int offset = 0;
        for (int index = 0; index < offSize; index++)
            offset = (offset << 8) | readUnsignedByte();
        return offset;
    }

    /**
     * Drops at most one leading byte with a value of 31 or less. It then collects bytes above 31
     * as chars until the next such byte or end of file, so bytes 05 41 42 00 give "AB". Because
     * readByte is signed, any byte of 0x80 or above also ends the string. End of file during the
     * first two reads throws rather than returning.
     */
    public String readString() throws IOException {
        StringBuffer ret = new StringBuffer();
        int ch = -1;
        if ((ch = readByte()) <= 31)
            ch = readByte();
        while (ch > 31) {
            ret.append((char) ch);
            try {
                ch = readByte();
            } catch (EOFException ex) {
                return ret.toString();
            }
        }
        return ret.toString();
    }

    public final FileDescriptor getFD() throws IOException {
        return file.getFD();
    }

    /**
     * The delegated constructor stores the absolute path, and this line then overwrites it with
     * fileName exactly as given. A relative name therefore stays relative in getAbsoluteFilePath.
     */
    public FontFileReader(String fileName, String mode)
            throws FileNotFoundException {
        this(new File(fileName), mode);
        this.absolutePath = fileName;
    }

    public FontFileReader(File fileName, String mode)
            throws FileNotFoundException {
        this.absolutePath = fileName.getAbsolutePath();
        file = new RandomAccessFile(fileName, mode);
    }

    public byte[] readBytes(int n) throws IOException {
        byte[] values = new byte[n];
        for (int i = 0; i < n; i++) {
            values[i] = readByte();
        }
        return values;
    }

    /**
     * The mask keeps each value in 0..255. At end of file, read() returns -1, which the mask turns
     * into 255 rather than an error.
     */
    public int[] readUnsignedBytes(int n) throws IOException {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = read() & 0xFF;
        }
        return values;
    }

    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    public long length() throws IOException {
        return file.length();
    }

    public void close() throws IOException {
        file.close();
    }

    private void readInto(byte buffer[], int offset, int size)
            throws IOException {
        file.write(buffer, offset, size);
    }

    /**
     * This overload rewinds to the start of the file before filling b, while the three-argument
     * form reads from the current position.
     */
    public final void readFully(byte[] b) throws IOException {
        file.seek(0);
        file.readFully(b);
    }

    public final void readFully(byte[] b, int off, int len) throws IOException {
        file.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return file.skipBytes(n);
    }

    public final void writeBoolean(boolean v) throws IOException {
        file.writeBoolean(v);
    }

    public final void writeByte(int v) throws IOException {
        file.writeByte(v);
    }

    public final void writeShort(int v) throws IOException {
        file.writeShort(v);
    }

    public final void writeChar(int v) throws IOException {
        file.writeChar(v);
    }

    public final void writeInt(int v) throws IOException {
        file.writeInt(v);
    }

    public final void writeLong(long v) throws IOException {
        file.writeLong(v);
    }

    public final void writeFloat(float v) throws IOException {
        file.writeFloat(v);
    }

    public final void writeDouble(double v) throws IOException {
        file.writeDouble(v);
    }

    public final void writeBytes(String s) throws IOException {
        file.writeBytes(s);
    }

    public final void writeChars(String s) throws IOException {
        file.writeChars(s);
    }

    public final void writeUTF(String str) throws IOException {
        file.writeUTF(str);
    }

    public byte readByte() throws IOException {
        return file.readByte();
    }

    public int read() throws IOException {
        return file.read();
    }

    public final String readLine() throws IOException {
        return file.readLine();
    }

    public long getFilePointer() throws IOException {
        return file.getFilePointer();
    }

    public final float readFloat() throws IOException {

        return file.readFloat();
    }

    public boolean readBoolean() throws IOException {
        return file.readBoolean();
    }

    public final short readShort() throws IOException {
        return file.readShort();
    }

    public final char readChar() throws IOException {
        return file.readChar();
    }

    public final int readUnsignedShort() throws IOException {
        return file.readUnsignedShort();
    }

    public final String readUTF() throws IOException {
        return file.readUTF();
    }

    public final int readInt() throws IOException {
        return file.readInt();
    }

    public final long readLong() throws IOException {
        return file.readLong();
    }

    public final double readDouble() throws IOException {
        return file.readDouble();
    }

    public String getAbsoluteFilePath() {
        return absolutePath;
    }

    /**
     * True while the pointer is before the current length; both values are read from the file on
     * each call, so writes that grow the file extend the range.
     */
    public boolean hasRemaining() throws IOException {
        return ((getFilePointer() < length()) ? true : false);
    }

    public final int readUnsignedByte() throws IOException {
        return file.readUnsignedByte();
    }

    /**
     * Same effect as seek; it moves the pointer shared by all reads and writes.
     */
    public void setFilePointer(long newPosition) throws IOException {
        this.seek(newPosition);
    }

    public final FileChannel getChannel() {
        return file.getChannel();
    }

    public void setLength(long newLength) throws IOException {
        file.setLength(newLength);
    }

    public void write(int b) throws IOException {
        file.write(b);
    }

    public void write(byte[] b) throws IOException {
        file.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    public int read(byte[] b) throws IOException {
        return file.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

}
