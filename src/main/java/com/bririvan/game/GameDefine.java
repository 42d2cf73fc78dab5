/*
 * Defines the shared game constants: an invite count, a coin amount and string codes for each
 * mission stage, from "0" before the first mission up to "10" for completion and "100" for
 * failure. GAMEINFO copies the current user's mission progress and server date out of the APPInfo
 * singleton. It then builds one stage object per mission, plus fail and complete, and hands each
 * of them this GAMEINFO and the Context so they read the same copied state.
 */
package com.bririvan.game;

import android.content.Context;

import com.bririvan.util.APPInfo;

public interface GameDefine {


	/**
	 * Fields declared in an interface are implicitly public, static and final, so every
	 * implementing class sees these as shared constants.
	 */
	public int FRIEND_INVITE = 3;

	/* 미션2 코인 */
	public int MISSION2_COIN = 10;

	/**미션 실패*/
	String MISSIONFAIL = "100";
	/**미션 시작 전*/
	String MISSION0 = "0";
	/**미션1*/
	String MISSION1 = "1";
	/**미션2*/
	String MISSION2 = "2";
	/**미션3*/
	String MISSION3 = "3";
	/**미션4*/
	String MISSION4 = "4";
	/**미션5*/
	String MISSION5 = "5";
	/**미션 완료*/
	String MISSIONCOM = "10";

	class GAMEINFO{
		Context mContext;
		/** 앱 정보 */
		APPInfo appInfo;
		/** 현재 사용자의 미션 정보 */
		public String mission;
		public String mission1;
		public String mission2;
		/**
		 * The "0" defaults never survive construction, because the constructor always overwrites
		 * mission3 to mission5 from APPInfo.
		 */
		public String mission3 = "0";
		public String mission4 = "0";
		public String mission5 = "0";
		public String serverDate;

		/**미션1 상태*/
		public ActivityGameMission1 mMission1;
		/**미션2 상태*/
		public ActivityGameMission2 mMission2;
		/**미션3 상태*/
		public ActivityGameMission3 mMission3;
		/**미션4 상태*/
		public ActivityGameMission4 mMission4;
		/**미션5 상태*/
		public ActivityGameMission5 mMission5;
		/**미션 실패 상태*/
		public ActivityGameMissionFail mMissionFail;
		/**미션 완료 상태*/
		public ActivityGameMissionCom mMissionCom;

		public GAMEINFO(Context context){
			mContext=context;
			appInfo =APPInfo.getInstance(context);

			mission = appInfo.user_mission;
			mission1 = appInfo.user_mission1;
			mission2 = appInfo.user_mission2;
			mission3 = appInfo.user_mission3;
			mission4 = appInfo.user_mission4;
			mission5 = appInfo.user_mission5;
			serverDate = appInfo.user_serverDate;

			// The stage objects are created only after every mission field is copied, so any stage
			// that reads GAMEINFO while it is being built already sees the user's values.
			mMission1 = new ActivityGameMission1(this, context);
			mMission2 = new ActivityGameMission2(this, context);
			mMission3 = new ActivityGameMission3(this, context);
			mMission4 = new ActivityGameMission4(this, context);
			mMission5 = new ActivityGameMission5(this, context);
			mMissionFail = new ActivityGameMissionFail(this, context);
			mMissionCom = new ActivityGameMissionCom(this, context);
		}

	}



}
