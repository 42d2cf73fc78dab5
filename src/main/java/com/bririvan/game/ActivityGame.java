/*
 * Hosts the game screen: it shows whichever mission step GAMEINFO reports and carries out the
 * network requests those steps ask for. onCreate builds GAMEINFO, then starts the matching mission
 * object, or finishes when the value matches none. onResume and onDestroy forward to the object
 * picked by the current mission value. Each get or set method builds a payload of user index and
 * certificate, then assigns a ThreadDataExchange whose functionCall runs a select or update query
 * and whose completeHandle acts on the TCPReceiveData reply. A successful set call advances
 * appInfo.user_mission and mGameInfo.mission and starts the next mission object; a failed reply
 * goes to warningPopup.
 */
package com.bririvan.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.view.WindowManager;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.nyanko.c.R;
import com.bririvan.savedlist.ActivitySavedNas;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.util.ArrayList;

/**
 * 게임 진행 엑티비티
 * @Class Name : ActivityGame.java
 * @파일 기능 : 게임이 실행되는 액티비티
 *
 */
@SuppressLint("NewApi")
public class ActivityGame extends ActivityBase implements GameDefine {
	/**
	 * Holds the current mission value and one object per mission screen; it is created in onCreate
	 * after the restart check and read by every lifecycle dispatch below.
	 */
	private GAMEINFO mGameInfo;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When reStartApp reports true, onCreate stops here without building the screen or
		// GAMEINFO.
		if(reStartApp(savedInstanceState)) return;
		// permitAll lifts StrictMode's checks for the current thread, so disk and network calls
		// made on it are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to come before setContentView, which is why the title bar is
		// removed at this point and not later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game);
		// GAMEINFO is built from the context, and its mission value selects which of the seven
		// mission objects runs below.
		mGameInfo = new GAMEINFO(mContext);
		// Only the first matching value starts a screen: a mission equal to MISSION3 starts
		// mMission3 alone, and a value matching none of the seven closes the activity at finish().
		if(mGameInfo.mission.equals(MISSION1))
		{
			mGameInfo.mMission1.start();
		}
		else if(mGameInfo.mission.equals(MISSION2))
		{
			mGameInfo.mMission2.start();
		}
		else if(mGameInfo.mission.equals(MISSION3))
		{
			mGameInfo.mMission3.start();
		}
		else if(mGameInfo.mission.equals(MISSION4))
		{
			mGameInfo.mMission4.start();
		}
		else if(mGameInfo.mission.equals(MISSION5))
		{
			mGameInfo.mMission5.start();
		}
		else if(mGameInfo.mission.equals(MISSIONFAIL))
		{
			mGameInfo.mMissionFail.start();
		}
		else if(mGameInfo.mission.equals(MISSIONCOM))
		{
			mGameInfo.mMissionCom.start();
		}
		else finish();
	}

	public void setGameSelect()
	{
		
	}
	protected void onResume() {
		// Forwards to the handler of the mission that is current now. Once a set method has
		// advanced the mission, this can differ from the one onCreate started. A value matching
		// none forwards nothing, and super.onResume runs after the mission handler.
		if(mGameInfo.mission.equals(MISSION1))
		{
			mGameInfo.mMission1.onResume();
		}
		else if(mGameInfo.mission.equals(MISSION2))
		{
			mGameInfo.mMission2.onResume();
		}
		else if(mGameInfo.mission.equals(MISSION3))
		{
			mGameInfo.mMission3.onResume();
		}
		else if(mGameInfo.mission.equals(MISSION4))
		{
			mGameInfo.mMission4.onResume();
		}
		else if(mGameInfo.mission.equals(MISSION5))
		{
			mGameInfo.mMission5.onResume();
		}
		else if(mGameInfo.mission.equals(MISSIONFAIL))
		{
			mGameInfo.mMissionFail.onResume();
		}
		else if(mGameInfo.mission.equals(MISSIONCOM))
		{
			mGameInfo.mMissionCom.onResume();
		}
		super.onResume();
	}
	
	protected void onDestroy() {
		// Same dispatch as onResume, on the current mission value; super.onDestroy runs last,
		// after the mission handler.
		if(mGameInfo.mission.equals(MISSION1))
		{
			mGameInfo.mMission1.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSION2))
		{
			mGameInfo.mMission2.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSION3))
		{
			mGameInfo.mMission3.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSION4))
		{
			mGameInfo.mMission4.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSION5))
		{
			mGameInfo.mMission5.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSIONFAIL))
		{
			mGameInfo.mMissionFail.onDestroy();
		}
		else if(mGameInfo.mission.equals(MISSIONCOM))
		{
			mGameInfo.mMissionCom.onDestroy();
		}
		super.onDestroy();
	}
	
	
	//최초실행
	public void setMission1()
	{
		// Payload for the update: user index, then certificate. Every request in this class sends
		// the same two-item list in that order.
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				// Sends the mission 1 update; completeHandle casts its argument back to the
				// TCPReceiveData this call returns.
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSION1, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				// A null reply is ignored: no popup and no state change.
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						appInfo.user_mission = MISSION2;
						// On success user_mission is set to MISSION2, the store page for this
						// app's own package is opened through a market URI, and the game screen
						// closes. mGameInfo.mission is not advanced here.
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+mContext.getPackageName()));
						mContext.startActivity(intent);
						finish();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}

	public void getMission2()
	{
		try {
			// Waits 300 ms on the calling thread before building the request; an interrupt is only
			// printed, and the request still goes ahead.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				TCPReceiveData data = null;
				ArrayList<String> result = new ArrayList<String>();

				// The my-info query must return a result other than RETURN_FAIL and carry a
				// one-level list before the app-list query runs. Otherwise null is returned and
				// completeHandle does nothing.
				data = appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYINFO, send);
				if(data != null && data.getResultCmd() != RETURN_FAIL)
				{
					result = data.getReceiveArray1Data();
					if(result != null)// 내잇는 정보를 가져온다.
					{
						// The user info is stored before the second query, so it is kept even if
						// the app-list query then fails.
						appInfo.setMyInfo(result);
						data = appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYAPP, send);
					}
					else return null;
				}
				else return null;
				// Returns the SUB_MYAPP reply, whose two-level list is passed to mMission2 on
				// success.
				return data;
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						ArrayList<ArrayList<String>> myappData = data.getReceiveArray2Data();
						mGameInfo.mMission2.setMyApp(myappData);
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void setMission2()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSION2, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						appInfo.user_mission = MISSION3;
						// Both the app-wide and the screen mission values move to MISSION3 before
						// mMission3.start, so later onResume and onDestroy calls reach mMission3.
						mGameInfo.mission = MISSION3;
						mGameInfo.mMission3.start();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void getMission3()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_GET_MISSION3, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						mGameInfo.mission3 = data.getResultData();
						// The reply's result data is stored in mGameInfo.mission3 before cntView
						// is called.
						mGameInfo.mMission3.cntView();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void setMission3()
	{
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSION3, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						try {
							// Pauses 300 ms after a successful reply and before switching to
							// mission 4.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						appInfo.user_mission = MISSION4;
						mGameInfo.mission = MISSION4;
						mGameInfo.mMission4.start();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void getMission4()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_GET_MISSION4, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					// On success mMission4.listStart gets the two-level list first and the
					// one-level list second.
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						mGameInfo.mMission4.listStart(data.getReceiveArray2Data(), data.getReceiveArray1Data());
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void setMission4()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSION4, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						appInfo.user_mission = MISSION5;
						mGameInfo.mission = MISSION5;
						// The reply's result data is copied to both appInfo.user_mission5 and
						// mGameInfo.mission5 before mMission5.start runs.
						appInfo.user_mission5 = data.getResultData();
						mGameInfo.mission5 = data.getResultData();
						mGameInfo.mMission5.start();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
		
	}
	
	public void setMissionFail()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSIONFAIL, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Failure is recorded the same way as the other steps: user_mission and
						// mission both become MISSIONFAIL, and mMissionFail starts.
						appInfo.user_mission = MISSIONFAIL;
						mGameInfo.mission = MISSIONFAIL;
						mGameInfo.mMissionFail.start();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	public void getMission5()
	{
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_GET_MISSION5, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					// Mission 5 receives only the reply's result data, not either list.
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						mGameInfo.mMission5.listStart(data.getResultData());
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void setMissionCom()
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.queryUPDATE.queryUpdate(appInfo.queryUPDATE.SUB_SEND_MISSIONCOM, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						appInfo.user_mission = MISSIONCOM;
						mGameInfo.mission = MISSIONCOM;
						mGameInfo.mMissionCom.start();
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void getMissionCom()
	{
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_GET_COUPONLIST, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						//성공
						ArrayList<ArrayList<String>> temp = data.getReceiveArray2Data();
						// A successful reply with no two-level list leaves the coupon screen
						// unchanged and shows no popup.
						if(temp != null)
						{
							mGameInfo.mMissionCom.listStart(temp);
						}
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	
	public void getMyInfo()
	{
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYINFO, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						ArrayList<String> result = data.getReceiveArray1Data();
						if(result != null)// 내잇는 정보를 가져온다.
						{
							// Only appInfo's user info is refreshed; nothing on screen changes.
							appInfo.setMyInfo(result);
						}
					}
					else
					{
						warningPopup(data.getResultData());
					}
				}
			}
		};
	}
	
	public void getMyAPP()
	{
		send = new TCPSendData();
		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(appInfo.user_idx);
		data1.add(appInfo.user_certi);
		send.setReceiveArray1Data(data1);
		mThreadPopup = new ThreadDataExchange() {
			@Override
			public Object functionCall() {
				return appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYAPP, send);
			}
			@Override
			public void completeHandle(Object obj) {
				TCPReceiveData data = (TCPReceiveData)obj;
				if(data != null)
				{
					if(data.getResultCmd() == RETURN_SUCCESS)
					{
						// Unlike getMission2, this takes the user info from the one-level list of
						// the SUB_MYAPP reply and the app rows from its two-level list.
						ArrayList<String> result = data.getReceiveArray1Data();
						if(result != null)// 내잇는 정보를 가져온다.
						{
							appInfo.setMyInfo(result);
							ArrayList<ArrayList<String>> myappData = data.getReceiveArray2Data();
							goSavedActivity(myappData);
						}
					}
					else
					{
						// A non-success reply still opens ActivitySavedNas, but without the myapp
						// extra, and closes this screen. A successful reply whose one-level list
						// is null does neither.
						Intent intent = new Intent(mContext, ActivitySavedNas.class);
						mContext.startActivity(intent);
						finish();
					}
				}
			}
		};
	}
	/**
	 * 2차원 목록을 1차원으로 펼쳐서 저장 목록 액티비티로 넘김
	 * @param myappData 앱 목록
	 */
	private void goSavedActivity(ArrayList<ArrayList<String>> myappData)
	{
		// Flattens the rows in order: [[a, b], [c]] becomes [a, b, c]. Row boundaries are lost,
		// and a null argument gives an empty list.
		ArrayList<String> data = new ArrayList<String>();
		if (myappData != null) {
			int nSize = myappData.size();
			for (int i = 0; i < nSize; i++) {
				ArrayList<String> temp = myappData.get(i);
				int count = temp.size();
				for (int j = 0; j < count; j++) {
					data.add(temp.get(j));
				}
			}
		}
		Intent intent = new Intent(this, ActivitySavedNas.class);
		// The flattened list is sent as an ArrayList<String> extra under the key myapp; the
		// receiving side has to read that same key.
		intent.putExtra("myapp", data);
		startActivity(intent);
		// finish removes this screen, so back navigation from the saved list does not return to
		// it.
		finish();
	}
	
}
