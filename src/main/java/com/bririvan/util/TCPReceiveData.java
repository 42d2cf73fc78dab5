/*
 * Decodes one received message from a byte array into header commands, optional result text, an
 * optional string or raw-byte payload, and optional one- and two-level string lists. The
 * constructor walks the array once with the shared cursor nDataCount, reading each field in a
 * fixed order that the getters then expose. Every integer is four bytes big-endian, and every
 * string is UTF-8 preceded by its byte length. Parsing starts at offset 0 with the main command,
 * so the leading total-length word that TCPSendData.getSendData writes is not read here.
 */
package com.bririvan.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TCPReceiveData {
	static  final int FSI_NODATA_TYPE = 0;   //실제 데이터 없음
	static  final int FSI_STRING_TYPE = 1;   //문자열
	static  final int FSI_BYTE_TYPE = 2;     //byte 배열
	static  final int FSI_STRINGDATA_TYPE = 1;   //문자열 Array1
	static  final int FSI_ARRAY1DATA_TYPE = 2;   //문자열 Array1 사용
	static  final int FSI_ARRAY2DATA_TYPE = 4;   //문자열 Array2 사용
    private byte[] data;
	/**
	 * Read cursor shared by getbyte and the list loops; each read advances it past the bytes
	 * consumed.
	 */
	int nDataCount;

	private int mainCmd;
	private int subCmd;
	private int subDummy1Cmd;
	private int subDummy2Cmd;
	
	private int resultCmd;
	private String resultData;
	
	private int receiveStringType;
	private String receiveStringData1;
	private int receiveArray1Type;
	private ArrayList<String> receiveArray1Data;
	private int receiveArray2Type;
	private ArrayList<ArrayList<String>> receiveArray2Data;
	private byte[] receiveStringData2;
	
	/**
	 * A null array leaves every field at its default, so the getters return 0 or null. A result
	 * size word of zero skips the result text and leaves resultData null.
	 */
	public TCPReceiveData(byte[] _data) {
		if(_data != null) {
			data = _data;
			nDataCount = 0;
			mainCmd = byteToInt(getbyte(4));
			subCmd = byteToInt(getbyte(4));
			subDummy1Cmd = byteToInt(getbyte(4));
			subDummy2Cmd = byteToInt(getbyte(4));
			
			resultCmd = byteToInt(getbyte(4));
			int resultSize = byteToInt(getbyte(4));
			if(resultSize != 0) {
				resultData = byteToString(getbyte(resultSize), resultSize);
			}
			receiveStringType = byteToInt(getbyte(4));
			// The type word picks the payload form: 1 decodes UTF-8 text, 2 keeps raw bytes, and
			// any other value reads no size word at all.
			if(receiveStringType == FSI_STRING_TYPE) {
				int receiveStringSize = byteToInt(getbyte(4));
				receiveStringData1 = byteToString(getbyte(receiveStringSize), receiveStringSize);
			} else if(receiveStringType == FSI_BYTE_TYPE) {
				int receiveStringSize = byteToInt(getbyte(4));
				receiveStringData2 = getbyte(receiveStringSize);
			}
			
			receiveArray1Type = byteToInt(getbyte(4));
			// Any nonzero type means a count word follows, then for each item a length word and
			// that many UTF-8 bytes; a zero-length item yields an empty string.
			if(receiveArray1Type != FSI_NODATA_TYPE) {
				receiveArray1Data = new ArrayList<String>();
				int nArray1DataSize = byteToInt(getbyte(4));
				for(int i = 0; i < nArray1DataSize; i++) {
					int nArray1DataSizeData = byteToInt(getbyte(4));
					try {
						// Decodes straight from data at the cursor instead of going through
						// getbyte, so the cursor has to be advanced by hand just after.
						receiveArray1Data.add(i, new String(data, nDataCount, nArray1DataSizeData, "UTF-8"));
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					nDataCount += nArray1DataSizeData;
				}
			}
			
			receiveArray2Type = byteToInt(getbyte(4));
			// Two levels of counts: the number of rows, then each row's item count, then for each
			// item a length word and its bytes.
			if(receiveArray2Type != FSI_NODATA_TYPE) {
				receiveArray2Data = new ArrayList<ArrayList<String>>();
				int nArray2DataSize = byteToInt(getbyte(4));
				for(int i = 0; i < nArray2DataSize; i++) {
					int nArray2DataSizeSize = byteToInt(getbyte(4));
					ArrayList<String> tmpReceiveArray2Data = new ArrayList<String>();
					for(int j = 0; j < nArray2DataSizeSize; j++) {
						int nArray2DataSizeSizeData = byteToInt(getbyte(4));
						try {
							tmpReceiveArray2Data.add(j, new String(data, nDataCount, nArray2DataSizeSizeData, "UTF-8"));
						}catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						nDataCount += nArray2DataSizeSizeData;
					}
					receiveArray2Data.add(tmpReceiveArray2Data);
				}
			}
		}
	}
	public int getMainCmd() {
		return mainCmd;
	}
	
	public int getSubCmd() {
		return subCmd;
	}

	public int getSubDummy1Cmd() {
		return subDummy1Cmd;
	}

	public int getSubDummy2Cmd() {
		return subDummy2Cmd;
	}

	public int getResultCmd() {
		return resultCmd;
	}
	
	public String getResultData() {
		return resultData;
	}
	
	public int getReceiveStringType() {
		return receiveStringType;
	}
	
	/**
	 * Returns a String for type 1, a byte[] for type 2 and null otherwise, so callers check
	 * getReceiveStringType before casting.
	 */
	public Object getReceiveStringData() {
		if(receiveStringType == FSI_STRING_TYPE) {
			return receiveStringData1;
		} else if(receiveStringType == FSI_BYTE_TYPE) {
			return receiveStringData2;
			
		} else {
			return null;
		}
	}
	public ArrayList<String> getReceiveArray1Data() {
		if(receiveArray1Type != FSI_NODATA_TYPE) {
			return receiveArray1Data;
		} else {
			return null;
		}
	}
	
	public ArrayList<ArrayList<String>> getReceiveArray2Data() {
		if(receiveArray2Type != FSI_NODATA_TYPE) {
			return receiveArray2Data;
		} else {
			return null;
		}
	}
	/**
	 * Writes into data at the current cursor; after construction the cursor sits just past the
	 * last parsed field.
	 */
	public void setSenddata(byte[] senddata, int nSize) {
		for(int i = 0; i < nSize; i++) {
			data[nDataCount] = senddata[i];
			nDataCount ++;
		}
	}
	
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
	
	public static byte[] getIntToByte(int data) {
		byte[] result = new byte[4];
		result[0] = (byte) ((data >> 24) & 0xFF);
		result[1] = (byte) ((data >> 16) & 0xFF);
		result[2] = (byte) ((data >> 8) & 0xFF);
		result[3] = (byte) (data & 0xFF);
		return result;
	}
	
	/**
	 * Rebuilds a big-endian int; each mask drops the sign extension of a negative byte, so
	 * {0,0,0,(byte)0xFF} gives 255, not -1.
	 */
	public static int byteToInt(byte[] data) {
		int nValue = 0;
		nValue += (data[0] << 24) & 0xFF000000;
		nValue += (data[1] << 16) & 0x00FF0000;
		nValue += (data[2] << 8) & 0x0000FF00;
		nValue += (data[3]) & 0x000000FF;
		return nValue;
	}
	
	/**
	 * Decodes the whole array and does not use nSize; the two agree because getbyte already
	 * returned exactly nSize bytes.
	 */
	public String byteToString(byte[] data, int nSize) {
		if(data != null) {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
	/**
	 * Copies count bytes from the cursor and advances it; a size word larger than the remaining
	 * bytes ends in ArrayIndexOutOfBoundsException.
	 */
	private byte[] getbyte(int count) {
		byte[] tmpdata = new byte[count];
		for(int i = 0; i < count; i++) {
			tmpdata[i] = data[nDataCount];
			nDataCount ++;
		}
		return tmpdata;
	}
}
