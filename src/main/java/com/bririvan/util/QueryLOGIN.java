package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

/**
 * 어플리케이션 실행초기에 필요한 정보를 위한 패킷
 * 
 * 
 */
public class QueryLOGIN extends Query {

	/**
	 * Login is main command 1, written into the header by queryLogin.
	 */
	private final int MAIN_LOGIN = 1; /** login 메인 커맨드 */

	// //////////////////// LOGIN sub ////////////////////////////////
	/** 버전 정보 요청*/
	public final int SUB_VER_REQUEST          =1;

	/** ip set*/
	public final int SUB_IP_SET          =2;
	/** 공지사항 업데이트*/
	public final int SUB_ANNOUNCE_UPDATE         =3;
	/**FQA 업데이트*/
	public final int SUB_FQA_UPDATE         = 4;
	/**유저 로그인 정보 요청*/
	public final int SUB_USER_LOGIN         = 5;

	/**유저 회원 가입 정보 요청*/
	public final int SUB_JOIN_USER             = 6;

	/**메세지 보내기*/
	public final int SUB_SEND_PUSH             = 7;


	
	public QueryLOGIN(Context context) {
		super(context);

	}

	/**
	 * 로그인 관련 요청시
	 * 
	 * @param SubCMD 서브 커맨드
	 * @param send_data TCP/IP 통신용 데이터
	 * @return 수신 데이터
	 */
	public TCPReceiveData queryLogin(int SubCMD, TCPSendData send_data) {
		/** 전송되는 데이터 모임(Send Data) */

		byte[] sendBytes = null;
		TCPReceiveData data = null;
		// Null send_data returns null without connecting.
		if(send_data != null){
			send_data.setMainCmd(MAIN_LOGIN);
			send_data.setSubCmd(SubCMD);
			// app_cate must parse as an integer, or NumberFormatException is thrown before
			// sending.
			send_data.setSubDummy2Cmd(Integer.valueOf(mContext
					.getString(R.string.app_cate)));
			sendBytes = send_data.getSendData();
		}
		else{
			return data;
		}
		// Returns null if the connect fails or the reply length is zero or negative.
		data = ObjectReceiveDATA(sendBytes);
		return data;
	}
}
