/*
 * Builds the outgoing byte message whose layout TCPReceiveData parses. Setters store header
 * commands, optional result text, a string or byte payload, and one- or two-level string lists.
 * getSendData then makes two passes: it first measures every field to size the buffer exactly,
 * then writes the fields in the same order through the setSenddata helpers using the shared write
 * cursor nDataCount. Integers are four bytes big-endian and strings are UTF-8 with a leading
 * byte-length word. The whole message is prefixed by a length word that counts the bytes after it.
 */
package com.bririvan.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TCPSendData {
	static  final int FSI_NODATA_TYPE = 0;   //실제 데이터 없음
	static  final int FSI_STRING_TYPE = 1;   //문자열
	static  final int FSI_BYTE_TYPE = 2;     //byte 배열
	static  final int FSI_STRINGDATA_TYPE = 1;   //문자열 Array1
	static  final int FSI_ARRAY1DATA_TYPE = 2;   //문자열 Array1 사용
	static  final int FSI_ARRAY2DATA_TYPE = 4;   //문자열 Array2 사용
    private byte[] data = null;
	/**
	 * Write cursor into data, reset to 0 by each getSendData call.
	 */
	int nDataCount = 0;

	private int mainCmd = 0;
	private int subCmd = 0;
    private int subDummy1Cmd = 0;
    private int subDummy2Cmd = 0;
	private int resultCmd = 0;
	private String resultData = null;
    private int receiveStringType = FSI_NODATA_TYPE;
    private String receiveStringData1 = null;
    private byte[] receiveStringData2 = null;
    private int receiveArray1Type = FSI_NODATA_TYPE;
	private ArrayList<String> receiveArray1Data = null;
    private int receiveArray2Type = FSI_NODATA_TYPE;
	private ArrayList<ArrayList<String>> receiveArray2Data = null;
	
	public void setMainCmd(int cmd) {
		mainCmd = cmd;
	}
	public void setSubCmd(int cmd) {
		subCmd = cmd;
	}
    public void setSubDummy1Cmd(int cmd) {
        subDummy1Cmd = cmd;
    }
    public void setSubDummy2Cmd(int cmd) {
        subDummy2Cmd = cmd;
    }
	public void setResultCmd(int cmd) {
		resultCmd = cmd;
	}
    public void setResultData(String data) {
		resultData = data;
	}
    /**
     * Each overload also sets the type word, so the last one called decides whether text or bytes
     * are sent.
     */
    public void setReceiveStringData(String data) {
		receiveStringType = FSI_STRING_TYPE;
		receiveStringData1 = data;
	}
    	
    public void setReceiveStringData(byte[] data) {
		receiveStringType = FSI_BYTE_TYPE;
		receiveStringData2 = data;
	}
	/**
	 * Any nonzero type tells the receiver that a list follows; this setter writes 1.
	 */
	public void setReceiveArray1Data(ArrayList<String> data) {
		receiveArray1Type = 1;
		receiveArray1Data = data;
		
	}		
		
	public void setReceiveArray2Data(ArrayList<ArrayList<String>> data) {
		receiveArray2Type = 1;
		receiveArray2Data =data;
	}
    
    public byte[] getSendData() {
    	nDataCount = 0;
    	// Starts at 24 for the six fixed words after the length prefix: main, sub, the two dummy
    	// commands, result command and result size.
    	int nTotalSize = 24;
		
    	int nResultDataSize = 0;
    	if(resultData == null) {
    		nResultDataSize = 0;
    	} else {
    		try {
    			nResultDataSize = resultData.getBytes("UTF-8").length;
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
		nTotalSize += nResultDataSize;
    	
    	int nStringDataSize = 0;
    	// The string type word is always present; its size word is added only when a payload
    	// follows.
    	nTotalSize += 4;
    	
    	if(receiveStringType == FSI_STRINGDATA_TYPE) {
	    	nTotalSize += 4;
	    	try {
	    		nStringDataSize = receiveStringData1.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	} else if(receiveStringType == FSI_BYTE_TYPE) {
	    	nTotalSize += 4;
	    	nStringDataSize = receiveStringData2.length;
    	}
    	nTotalSize += nStringDataSize;
    		
    	int nArray1DataSize = 0;
    	int[] nArray1DataSizeData = null;
    	
    	// An absent list costs only its 4-byte type word. A present one adds type and count (8)
    	// plus 4 + UTF-8 length per item, so ["ab", ""] adds 8 + 6 + 4 = 18.
    	if(receiveArray1Type == FSI_NODATA_TYPE) {
        	nTotalSize += 4;
    	} else {
			try {
				nArray1DataSize = receiveArray1Data.size();
		    	nArray1DataSizeData  = new int[nArray1DataSize];
		    	nTotalSize += 8;
		    	for(int i =0; i < nArray1DataSize; i++) {
		    		nArray1DataSizeData[i] = receiveArray1Data.get(i).getBytes("UTF-8").length;
			    	nTotalSize += 4 + nArray1DataSizeData[i]; 
		    	}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	}
    	
    	int nArray2DataSize = 0;
    	int[] nArray2DataSizeSize = null;
    	int[][] nArray2DataSizeSizeData = null;
    	if(receiveArray2Type == FSI_NODATA_TYPE) {
        	nTotalSize += 4;
    	} else {
			nArray2DataSize = receiveArray2Data.size();
			nArray2DataSizeSize = new int[nArray2DataSize];
			nArray2DataSizeSizeData = new int[nArray2DataSize][];
	    	nTotalSize += 8;
	    	for(int i =0; i < nArray2DataSize; i++) {
    	    	nTotalSize += 4;
	    		nArray2DataSizeSize[i] = receiveArray2Data.get(i).size();
	    		nArray2DataSizeSizeData[i]  = new int[nArray2DataSizeSize[i]];
		    	for(int j = 0; j < nArray2DataSizeSize[i]; j++) {
		    		nTotalSize += 4;
		    		// A null item keeps its length at the array default of 0, and the String
		    		// writer skips null. It therefore goes out as a zero-length entry, which the
		    		// receiver decodes as an empty string.
		    		if(receiveArray2Data.get(i).get(j) != null) {
	    	    		try {
	    	    			nArray2DataSizeSizeData[i][j] = receiveArray2Data.get(i).get(j).getBytes("UTF-8").length;
				    	} catch (UnsupportedEncodingException e) {
				    		e.printStackTrace();
			    		}
		    			nTotalSize += nArray2DataSizeSizeData[i][j];
		    		}
		    	}
	    	}
    	}
    	// The extra 4 bytes hold the length prefix itself, which nTotalSize does not count. With
    	// no result, payload or lists, nTotalSize is 24 + 4 + 4 + 4 = 36 and the buffer is 40
    	// bytes.
    	data = new byte[nTotalSize + 4];
    	// The write order must match the measuring pass exactly, or the cursor ends short of the
    	// buffer end or runs past it.
    	setSenddata(getIntToByte(nTotalSize),4);
    	setSenddata(getIntToByte(mainCmd),4);
    	setSenddata(getIntToByte(subCmd),4);
    	setSenddata(getIntToByte(subDummy1Cmd),4);
    	setSenddata(getIntToByte(subDummy2Cmd),4);
    	setSenddata(getIntToByte(resultCmd),4);
    	setSenddata(getIntToByte(nResultDataSize), 4);
    	if(nResultDataSize != 0) {
    		setSenddata(resultData, nResultDataSize);
    	}
    	
    	setSenddata(getIntToByte(receiveStringType), 4);
    	if(receiveStringType == FSI_STRINGDATA_TYPE) {
	    	setSenddata(getIntToByte(nStringDataSize), 4);
	    	setSenddata(receiveStringData1, nStringDataSize);
    	} else if(receiveStringType == FSI_BYTE_TYPE) {
	    	setSenddata(getIntToByte(nStringDataSize), 4);
	    	setSenddata(receiveStringData2, nStringDataSize);
    	}
    	setSenddata(getIntToByte(receiveArray1Type),4);
    	if(receiveArray1Type != FSI_NODATA_TYPE) {
        	setSenddata(getIntToByte(nArray1DataSize),4);
    		for(int i =0; i < nArray1DataSize; i++) {
    	    	setSenddata(getIntToByte(nArray1DataSizeData[i]), 4);
    			setSenddata(receiveArray1Data.get(i), nArray1DataSizeData[i]);
			}
    	}
    	setSenddata(getIntToByte(receiveArray2Type),4);
    	if(receiveArray2Type != FSI_NODATA_TYPE) {
    		setSenddata(getIntToByte(nArray2DataSize),4);
	    	for(int i =0; i < nArray2DataSize; i++) {
	    		setSenddata(getIntToByte(nArray2DataSizeSize[i]),4);
		    	for(int j = 0; j < nArray2DataSizeSize[i]; j++) {
		    		setSenddata(getIntToByte(nArray2DataSizeSizeData[i][j]), 4);
		    		setSenddata(receiveArray2Data.get(i).get(j), nArray2DataSizeSizeData[i][j]);
		    	}
	    	}
    	}
    	return data;
    }
    
	public void setSenddata(byte[] senddata, int nSize) {
		for(int i =0; i < nSize; i++) {
			data[nDataCount] = senddata[i];
			nDataCount ++;
		}
	}
	
	/**
	 * Ignores nSize and writes the full UTF-8 encoding; callers pass the length measured from the
	 * same encoding, so the two agree.
	 */
	public void setSenddata(String senddata, int nSize) {
		try {
			if(senddata != null) {
				byte[] tmpdata = senddata.getBytes("UTF-8");
				int nLength = tmpdata.length;
				for(int i = 0; i < nLength; i++) {
					data[nDataCount] = tmpdata[i];
					nDataCount ++;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Uses the same big-endian decoding as TCPReceiveData.byteToInt, where the masks stop negative
     * bytes from sign-extending.
     */
    public static int getByteToInt(byte[] data) {
		int nValue = 0;
    	nValue += (data[0] << 24)&0xFF000000;
    	nValue += (data[1] << 16)&0x00FF0000;
    	nValue += (data[2] << 8)&0x0000FF00;
    	nValue += (data[3])&0x000000FF;
		return nValue;
    }
    /**
     * Splits an int into four big-endian bytes, so 258 becomes {0, 0, 1, 2}.
     */
    public static byte[] getIntToByte(int data) {
		byte[] result = new byte[4];
		result[0] = (byte) ((data >> 24) & 0xFF);
		result[1] = (byte) ((data >> 16) & 0xFF);
		result[2] = (byte) ((data >> 8) & 0xFF);
		result[3] = (byte) (data & 0xFF);
		return result;
	}
}
