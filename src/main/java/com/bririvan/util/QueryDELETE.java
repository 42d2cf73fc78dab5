package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

/** DB에서 데이터를 삭제를 담당한다. */
public class QueryDELETE extends Query {

	public final String TAG = "QueryDELETE";

	/**
	 * Main commands per class: LOGIN 1, SELECT 2, INSERT 3, UPDATE 4, DELETE 5, IMAGE 6. These
	 * values must stay distinct.
	 */
	public final int MAIN_DELETE                = 5; /** delete 메인 커맨드 */

	// //////////////////// DELETE sub ////////////////////////////////
	public final int SUB_DELETE_COUPON          =1; /** 쿠폰 삭제 */
	public final int SUB_SELECT_STORE      = 2; /** 스토어 조회 */
	public final int SUB_BUY_STOREITEM      = 3; /** 스토어 아이템 구매 */

	
	public QueryDELETE(Context context) {
		super(context);
	}

	/**
	 * DB 삭제시
	 * 
	 * @param SubCmd 서브커맨드
	 * @param senddata TCP/IP 통신용 데이터
	 * @return 수신 데이터
	 */
	public TCPReceiveData queryDelete(int SubCmd, TCPSendData senddata) {
		byte[] sendBytes = null;
		TCPReceiveData data = null;
		if(senddata != null){
			// Writes into the caller's TCPSendData, so reusing it for another query carries these
			// values until they are overwritten.
			senddata.setMainCmd(MAIN_DELETE);
			senddata.setSubCmd(SubCmd);
			// app_cate must be a decimal integer string. Otherwise Integer.valueOf throws
			// NumberFormatException before anything is sent.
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
