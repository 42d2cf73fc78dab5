package com.bririvan.util;

import android.content.Context;

import com.bririvan.commonui.Define;
import com.bririvan.nyanko.c.ActivityStart;

/**
 * Base for the command-specific queries. ObjectReceiveDATA uses the shared appInfo.tcpCon, while
 * the Thread methods use this instance's own tcpCon created by querySend.
 */
public class Query implements Define {

	/** 부모 */
	public Context mContext;

	/**
	 * Read once at construction; a later change to ActivityStart.appInfo is not seen by this
	 * instance.
	 */
	protected APPInfo appInfo = ActivityStart.appInfo;
	
	public TCPCon tcpCon;

	public final String RETURN_FAIL  = "fail";
	public final String RETURN_SUCCESS = "success";
	
	public Query(Context context){
		mContext = context;
	}
	
	/**
	 * 데이타 전송
	 * */
	public void senddata(byte[] data) {
		appInfo.tcpCon.senddata(data);
	}
	/**
	 * 데이타 수신
	 * */
	public TCPReceiveData readdata() {
		return appInfo.tcpCon.readdata();
	}
	
	/**
	 * 네트워크 접속
	 * */
	public boolean connection() {
		return appInfo.tcpCon.connection();	
	}

	/**
	 * 네트워크 연결 종료
	 * */
	public void close() {	
		appInfo.tcpCon.close();
	}
	/**
	 * 요청 데이타를 전송하고 수신한 결과를 TCPReceiveData 값으로 리턴합니다.
	 * */
	public TCPReceiveData ObjectReceiveDATA(byte[] msg) {
		
		TCPReceiveData data = null;
		// Send, read and close happen only after a successful connect. A failed connect returns
		// null without touching the streams.
		if (connection()){
			senddata(msg);
			data = readdata();	

			close();	
		}

        // 수신된 자료가 없는 경우 널을 반환한다
		return data;
	}
	/**
	 * DB처리시 받은 데이터를 판정합니다.
	 * */
	public boolean resultData(String data){
		// Anything other than the exact string "success" gives false. A null argument throws.
		if(data.equals(RETURN_FAIL)){ //실패시
			return false;
		}else if(data.equals(RETURN_SUCCESS)){ //성공시
			return true;
		}
		return false;
	}
	

	/**스레드로 데이터를 받아오는 부분 */
	/**
	 * TCP/IP 통신
	 * */
	public TCPReceiveData querySend(TCPSendData senddata) {
		// A new connection is made per call and kept in the field so the Thread methods use it.
		// Two overlapping calls on one Query replace each other's tcpCon. Calling a Thread method
		// before any querySend fails on a null tcpCon.
		tcpCon = new TCPCon(APPInfo.ip, APPInfo.port);
		TCPReceiveData data = null;
		byte[] sendBytes = null;
		// Null senddata returns null without connecting.
		if(senddata != null)
			sendBytes = senddata.getSendData();
		else
			return data;
		
		data = ObjectReceiveDATAThread(sendBytes);
		return data;
	}
	

	/**
	 * 데이타 전송
	 * */
	public void senddataThread(byte[] data) {
		tcpCon.senddata(data);
	}
	/**
	 * 데이타 수신
	 * */
	public TCPReceiveData readdataThread() {
		return tcpCon.readdata();
	}
	
	/**
	 * 네트워크 접속
	 * */
	public boolean connectionThread() {
		return tcpCon.connection();	
	}

	/**
	 * 네트워크 연결 종료
	 * */
	public void closeThread() {	
		tcpCon.close();
	}
	/**
	 * 요청 데이타를 전송하고 수신한 결과를 TCPReceiveData 값으로 리턴합니다.
	 * */
	public TCPReceiveData ObjectReceiveDATAThread(byte[] msg) {
		
		TCPReceiveData data = null;
		if (connectionThread()){
			senddataThread(msg);
			data = readdataThread();	

			closeThread();	
		}

        // 수신된 자료가 없는 경우 널을 반환한다
		return data;
	}
	
	

	/**스레드로 데이터를 받아오는 부분 */
	/**
	 * TCP/IP 통신
	 * */
	public TCPReceiveData querySend(TCPSendData senddata, String ip, int port) {
		tcpCon = new TCPCon(ip, port);
		TCPReceiveData data = null;
		byte[] sendBytes = null;
		if(senddata != null)
			sendBytes = senddata.getSendData();
		else
			return data;
		
		data = ObjectReceiveDATAThread(sendBytes);
		return data;
	}
	

	/**스레드로 데이터를 받아오는 부분 */
	/**
	 * TCP/IP 통신
	 * */
	public TCPReceiveData querySend(TCPSendData senddata, String ip, int port, int timeout) {
		// A timeout of zero or less falls back to 50000 ms in TCPCon.
		tcpCon = new TCPCon(ip, port, timeout);
		TCPReceiveData data = null;
		byte[] sendBytes = null;
		if(senddata != null)
			sendBytes = senddata.getSendData();
		else
			return data;
		
		data = ObjectReceiveDATAThread(sendBytes);
		return data;
	}
}
