package com.bririvan.util;

import android.content.Context;

import com.bririvan.nyanko.c.R;

	/**
	 *  TCP를 이용해서 이미지를 다운받는다.
	 *
	 */
	public class QueryIMAGE extends Query {

		/** image 메인 커맨드 */
		public final int MAIN_IMAGE = 6;
		
		// //////////////////// IMAGE sub ////////////////////////////////
		
		/** 아이템 이미지 표시 */
		public final int SUB_DOWN_ITEM_IMAGE = 1; 
		/** 배너 이미지 받기 */
		public final int SUB_DOWN_BANNER_IMAGE = 2;
		/** 이벤트 이미지 받기 */
		public final int SUB_DOWN_EVENT_IMAGE = 3;
		/** 스토어 이미지 받기 */
		public final int SUB_DOWN_STORE_IMAGE = 4;
		
		
		public QueryIMAGE(Context context) {
			super(context);
		}
		/**
		 * 이미지 받아오는부분
		 * 
		 * @param SubCMD
		 *            서브커맨드
		 * @param send_data
		 *            send_data - TCP 통신용 데이터
		 * @return 수신 데이터
		 */
		public TCPReceiveData queryImage(int SubCMD, TCPSendData send_data) {

			// There is no null check here: a null send_data throws instead of returning null.
			send_data.setMainCmd(MAIN_IMAGE);
			send_data.setSubCmd(SubCMD);
			// app_cate must parse as an integer, or NumberFormatException is thrown.
			send_data.setSubDummy2Cmd(Integer.valueOf(mContext.getString(R.string.app_cate)));
			byte[] data = send_data.getSendData();
			// Uses the shared appInfo.tcpCon. Returns null when the connect fails or the reply
			// length is zero or negative.
			return ObjectReceiveDATA(data);
		}

	}
