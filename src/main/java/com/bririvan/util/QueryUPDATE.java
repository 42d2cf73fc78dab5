package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

/** DB의 데이터를 수정한다. */
public class QueryUPDATE extends Query {

	/**
	 * Update is main command 4. Sub-command values only have meaning under this main command.
	 */
	public final int MAIN_UPDATE                = 4; /** update 메인 커맨드 */

	// //////////////////// UPDATE sub ////////////////////////////////
	public final int SUB_PUSH_UPDATE          =1; /** push 메세지 정보 업데이트*/
	public final int SUB_SEND_MISSION1          =2; /** 미션 정보 전송 1 */

	public final int SUB_SEND_MISSION2           =3; /** 미션 정보 전송 2 */
	public final int SUB_SEND_MISSION3      = 4; /** 미션 정보 전송 3 */

	public final int SUB_SEND_MISSION4 = 5; /** 미션 정보 전송 4 */
	public final int SUB_SEND_MISSION5 = 6; /** 미션 정보 전송 5 */
	public final int SUB_SEND_MISSIONFAIL = 7; /** 미션 실패 정보 전송 */
	public final int SUB_SEND_MISSIONCOM= 8; /** 미션 완료 정보 전송 */

	public QueryUPDATE(Context mContext) {
		super(mContext);
	}

	/**
	 * DB 수정시
	 * 
	 * @param SubCmd
	 *            서브 커맨드
	 * @param senddata
	 *            TCP/IP 통신용 데이터
	 * @return TCPReceiveData
	 */
	public TCPReceiveData queryUpdate(int SubCmd, TCPSendData senddata) {
		byte[] sendBytes = null;
		TCPReceiveData data = null;
		// Null senddata returns null without connecting.
		if(senddata != null){
			senddata.setMainCmd(MAIN_UPDATE);
			senddata.setSubCmd(SubCmd);
			// app_cate must parse as an integer, or NumberFormatException is thrown before
			// sending.
			senddata.setSubDummy2Cmd(Integer.valueOf(mContext
					.getString(R.string.app_cate)));
			sendBytes = senddata.getSendData();
		}
		else{
			return data;
		}
		// Uses the shared appInfo.tcpCon, and null comes back on a failed connect or empty reply.
		data = ObjectReceiveDATA(sendBytes);
		return data;
	}
}
