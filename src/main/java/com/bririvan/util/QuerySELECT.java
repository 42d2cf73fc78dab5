package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

/** DB에서 데이터를 검색한다. */
public class QuerySELECT extends Query {

	public final String TAG = "QuerySELECT";

	/**
	 * Select is main command 2. Sub-command values only have meaning under this main command.
	 */
	public final int MAIN_SELECT                = 2; /** select 메인 커맨드 */

	// //////////////////// SELECT sub ////////////////////////////////
	public final int SUB_MYINFO          =1; /** 내정보 / my코인*/
	public final int SUB_VIRAL_LIST         = 2; /** 바이럴 리스트 조회 */
	public final int SUB_MYAPP           =3; /** 내 앱 정보 조회 */
	public final int SUB_GET_COUPONLIST = 4; /** 쿠폰 리스트 조회 */

	
	
	
	public final int SUB_GET_MISSION3 = 5; /** 클리어 미션 정보 반환 조회 3 */

	public final int SUB_GET_MISSION4 = 6; /** 클리어 미션 정보 반환 조회 4 */

	public final int SUB_GET_MISSION5 = 7; /** 클리어 미션 정보 반환 조회 5 */



	public QuerySELECT(Context context) {
		super(context);
	}

	/**
	 * DB 검색시
	 * 
	 * @param SubCmd
	 *            서브 커맨드
	 * @param send_data
	 *            TCP/IP 통신용 데이터
	 * @return 수신 데이터
	 */
	public TCPReceiveData querySelect(int SubCmd, TCPSendData send_data) {
		byte[] sendBytes = null;
		TCPReceiveData data = null;
		// Null send_data returns null without connecting.
		if(send_data != null){
			send_data.setMainCmd(MAIN_SELECT);
			send_data.setSubCmd(SubCmd);
			// app_cate must parse as an integer, or NumberFormatException is thrown before
			// sending.
			send_data.setSubDummy2Cmd(Integer.valueOf(mContext
					.getString(R.string.app_cate)));
			sendBytes = send_data.getSendData();
		}
		else{
			return data;
		}
		// Uses the shared appInfo.tcpCon, and null comes back on a failed connect or empty reply.
		data = ObjectReceiveDATA(sendBytes);
		return data;
	}
}
