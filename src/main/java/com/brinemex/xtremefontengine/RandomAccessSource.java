/*
 * Defines the read, write and positioning calls that font code uses on font data, with every body
 * doing nothing or returning zero, false or null. FontFactory passes ByteArrayFile, StreamFile and
 * FontFileReader objects to findFont as this type. findFont then calls length, seek(0) before each
 * font class's check, and close once no class matches. A subclass must override every method it
 * relies on, since the defaults here report no data.
 */
package com.brinemex.xtremefontengine;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Base class for access to the underlying font data; the methods
 * here do nothing and return default values.
 */
class RandomAccessSource {

	/**
	 * Returning 0 still passes the length() >= 0 test in findFont, so a source that keeps this
	 * default is still offered to each listed font class.
	 */
	public long length() throws IOException {
		return 0;
	}

	public long readUnsignedInt() throws IOException {
        return 0;
	}

    public int readOffSize() throws IOException {
        return 0;
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
    }

    public void writeChar(int i) throws IOException {
    }

	public byte readByte() throws IOException {
		return 0;
	}

    /**
     * Unlike the numeric methods, this default returns null, so callers that use the string must
     * handle null unless a subclass overrides it.
     */
    public String readString()  throws IOException {
        return null;
    }

	public char readChar() throws IOException {
        return 0;
	}

    public void writeByte(int i) throws IOException {
    }

	public int read(byte[] b) throws IOException {
        return 0;
	}

	public double readDouble() throws IOException {
        return 0;
	}

	public void setLength(long len) throws IOException {
	}

    /**
     * Returns null rather than an array of count elements, so callers that index the result need
     * an overriding subclass.
     */
    public int[] readUnsignedBytes(int count) throws IOException {
        return null;
    }

    public String getAbsoluteFilePath(){
        return null;
    }

    public void writeLong(long l) throws IOException {
    }

    public void setFilePointer(long offset) throws IOException{
    }

    public int readUnsignedShort() throws IOException {
        return 0;
    }

    public int readSID() throws IOException {
        return 0;
    }

    public void writeDouble(double v) throws IOException {
    }

    public FileChannel getChannel() {
        return null;  
    }

    public long readLong() throws IOException {
        return 0;
    }

    public float readFloat() throws IOException {
        return 0;
    }

    public int readCard8() throws IOException {
        return 0;
    }

    public FileDescriptor getFD() throws IOException {
	    return null;
    }

    public String readUTF() throws IOException {
	    return null;
    }

	private void readInto(byte[] b, int off, int len) throws IOException
	{
		
	}

	public byte[] readBytes(int amount) throws IOException{
            return  null;
        }

        public void writeUTF(String s) throws IOException{
     
        
        }
        
        public void readFully(byte[] b) throws IOException{
              
        }


    public void write(int b) throws IOException{

    }


    public int readUnsignedByte() throws IOException{
        return 0;
    }


    public int read() throws IOException{
        return 0;
    }


    /**
     * findFont calls this only after every listed font class has declined the source; a source
     * returned alongside a matching font is left open for that font to read.
     */
    public void close() throws IOException{
        
    }

    public int readOffset(int offSize) throws IOException{
        return 0;
    }


    public void writeInt(int v) throws IOException {
        
    }

    public void writeFloat(float v) throws IOException {

    }

    public void writeBytes(String s) throws IOException {
        
    }


    public int readCard16() throws IOException {
        return 0;
    }


    /**
     * findFont calls seek(0) before each font class's check so that every check starts from the
     * beginning of the data; in this base class the call moves nothing.
     */
    public void seek(long pos) throws IOException {
        
    }


    public String readLine() throws IOException {
        return null;
    }
    
    public void writeChars(String s) throws IOException {
   
    }
    
    public short readShort()  throws IOException {
        return 0;
    }


    public long getFilePointer() throws IOException {
        return 0;
    }


    public boolean readBoolean() throws IOException {
        return false;
    }


    public int read(byte[] b, int off, int len) throws IOException {
        return 0;
    }


    public void write(byte[] b) throws IOException {
        
    }


    public void writeShort(int s) throws IOException {
        
    }


    public int skipBytes(int n) throws IOException {
        return 0;
    }


    public void writeBoolean(boolean v) throws IOException {
        
    }


    public int readInt() throws IOException {
        return 0;
    }


    /**
     * Returns false by default, so a loop that reads while this is true stops before its first
     * pass.
     */
    public boolean hasRemaining() throws IOException {
        return false;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        
    }
}
