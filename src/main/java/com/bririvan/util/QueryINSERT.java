package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

/** DB에 데이터를 입력한다. */
public class QueryINSERT extends Query {

	final String TAG = "QueryINSERT";

	/**
	 * A sub-command is read together with its main command. For example, 1 means QNA insert here
	 * but a version request under main command 1.
	 */
	public final int MAIN_INSERT                = 3; /** insert 메인 커맨드 */

	// //////////////////// INSERT sub ////////////////////////////////
	public final int SUB_QNA_INSERT          = 1; /** QNA 등록 */
	public final int SUB_INSERT_REWARD          = 2; /**보상 등록 */
	public final int SUB_USER_DROPOUT = 3; /** 유저 회원 탈퇴 */


	public QueryINSERT(Context context) {
		super(context);
	}

	/**
	 * DB 입력 , 수정시
	 * 
	 * @param SubCmd 서브 커맨드(삽입)
	 * @param senddata TCP/IP용 송신 데이터
	 * @return 수신 데이터
	 */
	public TCPReceiveData queryInsert(int SubCmd, TCPSendData senddata) {
		byte[] sendBytes = null;
		TCPReceiveData data = null;
		if(senddata != null){
			// Overwrites the header fields of the caller's TCPSendData.
			senddata.setMainCmd(MAIN_INSERT);
			senddata.setSubCmd(SubCmd);
			// app_cate must be an integer string, or NumberFormatException is thrown.
			senddata.setSubDummy2Cmd(Integer.valueOf(mContext
					.getString(R.string.app_cate)));
			sendBytes = senddata.getSendData();
		}
		else{
			return data;
		}
		data = ObjectReceiveDATA(sendBytes);
		return data;
	}
}
