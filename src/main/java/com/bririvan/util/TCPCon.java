package com.bririvan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 네트워크 접속관한 메소드를 호출하는 클래스
 * 
 */
public class TCPCon {
	private InputStream is;
	private OutputStream os;
	
	private String ip;
	private int port;
	private Socket socket;
	private int timeout = 0;
	
	/**
	 * 생성자
	 * 
	 * @param ip
	 *            서버측의 아이피
	 * @param port
	 *            서버측의 포트
	 */
	public TCPCon(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
	
	/**
	 * 생성자
	 * 
	 * @param ip
	 *            서버측의 아이피
	 * @param port
	 *            서버측의 포트
	 * @param timeout
	 *            접속 타임아웃(ms), 0 이하이면 기본값 사용
	 */
	public TCPCon(String ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	/**
	 * 네트웍 접속요청
	 * 
	 * @return 네트웍 접속 유무
	 */
	public boolean connection() {
		setIp();
		try {
			socket = new Socket();
	        SocketAddress addr = new InetSocketAddress(ip, port);
	        // A timeout of zero or less means the 50000 ms default; both values are in
	        // milliseconds.
	        if(timeout<=0) {
	            socket.connect(addr, 50000); // 접속 시도!!
	        }
	        else{
	        	socket.connect(addr, timeout); // 접속 시도!!
	        }
			
			is = socket.getInputStream();
			os = socket.getOutputStream();
			// is and os are set only on success. A failed connect leaves the earlier stream fields
			// unchanged.
			return true;		
		}catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 서버측 아이피 지정
	 * */
	public void setIp() {
		APPInfo appInfo = APPInfo.getInstance();
		if (appInfo != null) {
			ip = APPInfo.ip;
			port = APPInfo.port;
		}
	}

	/**
	 * 서버에 데이터 전송
	 * 
	 * @param data
	 *            서버에 전송시 데이타 바이트 배열
	 */
	public void senddata(byte[] data)  {
		try {
			// Any exception, including a null stream when never connected, is printed and
			// swallowed; the caller goes on to read.
			os.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 서버에서 데이타를 읽어 오는 메소드
	 * 
	 * @return 서버에 반응한 자료들
	 */
	public TCPReceiveData readdata() {
		TCPReceiveData data = null;
		byte[] SizeData = new byte[4]; // 읽어오는 자료의 크기(4Byte)
		byte[] ReadData = null; // 서버에서 받은 실제자료
		int ReadSize = 0; // 읽은자료의 크기: 4Byte SIZE data
		ByteArrayOutputStream received = null;
		try {
			// A frame is a 4-byte big-endian length followed by that many payload bytes.
			is.read(SizeData, 0, SizeData.length);				
			ReadSize = byteToInt(SizeData);
			// A length with the top bit set comes out negative and returns null.
			if (ReadSize < 0) return null;
			// Reads are capped at 8192 bytes. For example, a declared 20000 bytes arrives in reads
			// of at most 8192, 8192 and 3616.
			int chunkSize = Math.min(ReadSize, 8192);
			received = new ByteArrayOutputStream(chunkSize);
			byte[] chunk = new byte[chunkSize];
			int rSize=0;
	        while(rSize < ReadSize) {
                int readVal = is.read(chunk, 0, Math.min(chunk.length, ReadSize - rSize));
                // End of stream stops the loop, so the payload can be shorter than the declared
                // length.
                if (readVal<0) break;
                received.write(chunk, 0, readVal);
                rSize += readVal;
            }
		}catch(IOException e) {
			// After an I/O error with a nonzero length, the bytes received so far are returned.
			e.printStackTrace();
		}
		
		// A zero length, or an error before the length was read, returns null.
		if(ReadSize== 0) return null;
		
		ReadData = (received != null) ? received.toByteArray() : new byte[0];
		data =new TCPReceiveData(ReadData);
		return data;
	}

	/**
	 * 4byte의 SIZE 데이타(big-endian)를 int 값으로 변환하는 method
	 * 
	 * @param data
	 *            서버에서 읽어온 SIZE
	 * @return Size값의 실제 integer값
	 */
	public int byteToInt(byte[] data) {
		int nValue = 0;
		// The masks undo sign extension of Java's signed bytes: {0x00,0x00,0x01,0x02} gives 258,
		// and 0x80 in data[2] gives 0x8000, not a negative value.
		nValue += ((data[0] << 24) & 0xFF000000);
		nValue += ((data[1] << 16) & 0x00FF0000);
		nValue += ((data[2] << 8) & 0x0000FF00);
		nValue += (data[3] & 0x000000FF);
		return nValue;
	}

	/**
	 * 네트웍 접속종료
	 */
	public void close() {
		try {
			// The null checks allow close after a failed connect or when no connect was made.
			if (is != null) {
				is.close();
			}
			if (os !=  null){
				os.close();
			}	
			if (socket != null){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
