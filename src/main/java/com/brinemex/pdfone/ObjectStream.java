package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.arithmetic.CX;
import com.levigo.jbig2.util.cache.CacheFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/*
 * This class represents the PDF Object Stream object
 */

final class ObjectStream {
	static final PdfName typeKey = new PdfName("");
	
	static final PdfName objStmType = new PdfName("");
	static final PdfName countKey = new PdfName("");
	
	PdfByteOutputStream outputBuffer;
	
	int objectCount;
	
	int firstOffset;
	
	PdfStream stream;
	
	Hashtable offsetTable;
	
	ObjectStream() {
		stream = new PdfStream();
		outputBuffer = new PdfByteOutputStream();
	}
	
	ObjectStream(PdfDict dict, ByteBuffer buffer){
		stream = new PdfStream(dict, buffer);
		outputBuffer = new PdfByteOutputStream();
	}
	
	/**
	 * 
	 * @param pStream 읽어들일 오브젝트 스트림
	 * @param offset
	 *    스트림 안에서 첫 오브젝트가 시작되는 위치
	 */
	
	ObjectStream(PdfStream pStream, int offset) {
		
		stream = pStream;
		
    	firstOffset = offset;
    	outputBuffer = null;
    }
	
	/**
	 * 오브젝트 번호별 시작/끝 위치를 offsetTable에 넣어준다.
	 * @throws PdfBadFileException
	 */
	private void loadOffsets() throws PdfBadFileException {
		// 변수 선언
		byte[] data;
		int objNum = 0;
		int actualPos = 0;
		int dataLen = 0;
				
    	// 스트림의 처음 부터...
		stream.streamBuffer.position(0);
		
		// 스트림버퍼의 길이만큼 data byte배열 생성 
        data = new byte[stream.streamBuffer.limit()];        
        // 스트림을 data로 읽어들임  
        stream.streamBuffer.get(data);
        
        // firstOffset 앞부분의 (오브젝트 번호, 위치) 정수 쌍들을 tempInt[]에 분석 적재한다.
        int[] tempInt = parseIntegers(data, firstOffset);
		
        // offsetTable 할당
        offsetTable = new Hashtable();
       
        try {
        	
        	// 한 쌍씩 읽어서 offset table을 만든다.
        	for (int i = 0; i < tempInt.length; i += 2) {
        		objNum = tempInt[i];
        		actualPos = tempInt[i + 1];

        		if (i + 2 < tempInt.length) {
        			// 다음 오브젝트의 시작 위치가 이 오브젝트의 끝 위치가 된다.
        			dataLen = tempInt[i + 3];

        			offsetTable.put(new Integer(objNum), new int[] {actualPos + firstOffset, dataLen + firstOffset});
        		}
        		
        		// 마지막 오브젝트는 데이터 끝까지 읽는다.
        		else {
        			offsetTable.put(new Integer(objNum), new int[] {actualPos + firstOffset, data.length});
        		}
			}
        }
        catch (Exception e) { 
        	throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j(""))
        	      + CX.M("") + objNum + CacheFactory.j("")
        	      + PdfMessages.getString(CX.M("")));
        }
	}
	
	/**
	 * data의 처음 limit 바이트에서 공백으로 구분된 정수들을 읽는다.
	 */
    private int[] parseIntegers(byte[] data, int limit) {
    	// parse the data bytes to get the integers 
    	ArrayList list = new ArrayList();
                
        StringBuilder numsToStr = new StringBuilder();
        int dataPtr = 0;
                
        
        while(dataPtr < limit) {
        	// 현재 위치의 byte를 부호 없는 값(0 ~ 255)으로 읽는다.
            int curr = (data[dataPtr] + 0xFF + 1) & 0xFF;
            
            char c = (char) curr;
            
            // 공백을 만나면 지금까지 모은 숫자를 list에 넣는다.
            if (Character.isWhitespace(c)) {
                if (numsToStr.length() > 0) {
                    int num = Integer.parseInt(numsToStr.toString());
                    list.add(new Integer(num));
                    numsToStr.delete(0, numsToStr.length());
                }
            } else {
            	// c의 문자가 append 됨.
                numsToStr.append(c);
            }
            ++dataPtr;
        }
        // object list의 사이즈가 2의 배수가 아닐 경우도 있다. 컨펌해 줘야 한다.
        if ((list.size() % 2) != 0) {
            /* make sure the final number is mapped to the last object */
            int num = Integer.parseInt(numsToStr.toString());
            list.add(new Integer(num));
        }
        
        int[] ints = new int[list.size()];
        for (int intsPtr = 0; intsPtr < ints.length; ++intsPtr) {
            ints[intsPtr] = ((Integer) list.get(intsPtr)).intValue();
        }
        return ints;
    }
    
	/*
	 * Gets the object from the overall object stream
	 * 스트림에서 해당 오브젝트의 데이터만큼 읽어서 byte[]로 return하는 함수
	*/
    byte[] getObject(int objectNumber) throws PdfException {
        
        // offset table 이 할당되어 있지 않을경우 loadOffsets() 함수가 동작
        if (offsetTable == null || offsetTable.isEmpty()) {
            loadOffsets();
        }
        
        // 스트림을 처음부터 읽는다.
        stream.streamBuffer.position(0);
        
        // offset table에 값이 없으면 오류다.
        Object temp;
        if ((temp = offsetTable.get(new Integer(objectNumber))) == null) {
        	throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j("")) 
        	+ objectNumber 
        	+ PdfMessages.getString(CX.M("")));
        }
        
        try {  
	        int[] offAndDataLen = (int[]) temp;
	        int offset = offAndDataLen[0];   // 해당 오브젝트의 시작 위치
	        int dataLen = offAndDataLen[1];  // 해당 오브젝트의 끝 위치
	        if (offset < 0 || dataLen < offset || dataLen > stream.streamBuffer.limit()) {
	        	throw new IndexOutOfBoundsException();
	        }
	        byte[] data = new byte[dataLen - offset];
	        
	        stream.streamBuffer.position(offset);
	        stream.streamBuffer.get(data);
	        
	        return data;
        } catch (Exception e) {
        	throw new PdfBadFileException(PdfMessages.getString(CacheFactory.j(""))
        	          + CX.M("") + objectNumber + CacheFactory.j("")
        	          + PdfMessages.getString(CX.M("")));
        }
    }
    
    /**
     * Appends the given bytes to the object buffer and rebuilds the stream
     * dictionary and buffer from it.
     */
    synchronized void writeTo(ByteArrayOutputStream out) throws IOException, PdfException{
    	PdfDict dict;
        HashMap tempDict;
        
        /* set the attributes for the object stream */
        tempDict = new HashMap();
        
        tempDict.put(typeKey, objStmType);
        tempDict.put(BookmarkTree.FIRST_KEY, new PdfInteger(outputBuffer.size()));
        tempDict.put(countKey, new PdfInteger(objectCount));
        
        dict = new PdfDict(tempDict);
        
        stream.streamDict = dict;
        out.writeTo(outputBuffer);
        stream.streamBuffer = (ByteBuffer)(ByteBuffer.wrap(outputBuffer.getBuffer()).limit(outputBuffer.size())).slice();
    }
    
    
}
