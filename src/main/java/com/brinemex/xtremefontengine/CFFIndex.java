package com.brinemex.xtremefontengine;

import net.sf.retrotranslator.runtime.java.util._Arrays;

class CFFIndex {
	
    int count; // Count of number of tokens in this Index
    int offSize; // Offset size
    int[] offsets; // Offsets of CFF string/token information in data
    int[] data;

    // Packed labels used by toString(), stored XOR-encoded
    static String packedStrings;

    static {
        char[] chars = ""
                .toCharArray();
        for (int i = 0; i < 34; i++) {
            chars[i] ^= 0x33;
        }
        packedStrings = String.copyValueOf(chars);
    }
    
	// Returns the bytes of the entry at the given index; offsets are 1-based into data
    public byte[] getBytes(int index) {
    	byte[] returnData = new byte[offsets[index+1]-offsets[index]];
    	for (int i = 0; i < returnData.length; i++) {
			returnData[i] = (byte)(data[offsets[index]-1+i]);
		}
    	return returnData;
    }

    public int getCount(){
    	return this.count;
    }
    
    public String toString() {
    	return new StringBuffer().append(this.getClass().getName()).append(packedStrings.substring(27, 34)).append(count)
				.append(packedStrings.substring(17, 27)).append(offSize)
				.append(packedStrings.substring(8, 17)).append(_Arrays.toString(offsets))
		        .append(packedStrings.substring(1, 8)).append(_Arrays.toString(data))
    	        .append(packedStrings.substring(0, 1)).toString();
    }
}
