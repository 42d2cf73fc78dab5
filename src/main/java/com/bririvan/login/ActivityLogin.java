/*
 * Runs the login screen. onResume skips straight to ActivityMain whenever the stored nick and
 * password are not the "X" logged-out marker. A login tap validates the fields and sends nick and
 * password to the login query. A successful reply's index and certi are saved and then used to
 * fetch the full profile, which completeHandle loads into APPInfo before it saves the credentials
 * and moves on. The join button opens ActivityJoinID; returning from it resumes this screen, so a
 * completed sign-up is picked up by the onResume check.
 */
package com.bririvan.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.commonui.Define;
import com.bririvan.nyanko.c.ActivityMain;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.util.ArrayList;

public class ActivityLogin extends ActivityBase implements Define, View.OnClickListener {


	/** ID입력창*/
	private EditText mNickEdit;
	/** 비밀번호 입력창*/
	private EditText mPwEdit;
	/** 로그인 버튼*/
	private Button mLoginBtn;
	/** 가입하기 버튼*/
	private Button mJoinBtn;

	public Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(reStartApp(savedInstanceState)){return;}
		setContentView(R.layout.activity_start_login);
		mContext = this;
		mNickEdit = (EditText)findViewById(R.id.idEdit);
		mPwEdit = (EditText)findViewById(R.id.pwEdit);
		mLoginBtn = (Button) findViewById(R.id.loginBtn);
		mJoinBtn = (Button) findViewById(R.id.joinBtn);
		mLoginBtn.setOnClickListener(this);
		mJoinBtn.setOnClickListener(this);
	};

	@Override
	protected void onResume() {
		// The redirect is checked before super.onResume, so a stored login leaves this screen
		// every time it comes to the front, including right after ActivityJoinID finishes.
		if(!appInfo.user_nick.equals("X") && !appInfo.user_pw.equals("X"))// 로그인 상태, main 으로 이동
		{
			Intent intent = new Intent(this, ActivityMain.class);
			startActivity(intent);
			finish();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v){
		if(v.equals(mLoginBtn))
		{
			//1.유효성 검사
			//-ID존재 여부
			if(mNickEdit.getText().toString().length() == 0)
			{
				warningPopup(R.string.error_login_findid);
			}
			else if(mNickEdit.getText().toString().equals("X"))
			{
				warningPopup(R.string.error_login_findid);
			}
			//-PW존재 여부
			else if(mPwEdit.getText().toString().length() == 0)
			{
				warningPopup(R.string.error_insert_pw);
			}
			//2.로그인 실행
			else
			{
				isLogin();
			}
		}
		else if(v.equals(mJoinBtn))
		{
			//1.가입화면으로 이동
			startJoinView();
		}

	}/* EOF onClick */  

	/**
	 * 회원가입을 위한 화면으로 이동시키는 함수 
	 */
	private void startJoinView() 
	{
		Intent intent = new Intent(this, ActivityJoinID.class);
		startActivity(intent);
	}

	/**
	 * 매칭되는 정보가 있는지 확인 한 후 
	 * 로그인 처리를 하는 함수<br>
	 * send에 수집된 정보를 저장한다. 함수를 구분할 CMD값과 매개변수<br>
	 * send의 내용은 함수의 매개변수로 이용된다.<br>
	 * 1.query.queryLogin -> CMD = 5<br> 
	 * 2. 반환값이 0이 아니면 서버 접속와 매칭 성공<br>
	 *   *userIDx와 certi값에 할당된 값을 디비에 저장<br>
	 *   *userIdx와 certi로 send를 형성 . CMD = 1 <br>
	 *    >query로 처리를 맡긴 후 나온 결과를 이용하여 마이프로필(유저정보)를 등록한다<br>
	 *    >ActivityMain으로 화면이동.
	 **/
	private void isLogin()
	{

		send = new TCPSendData();


		ArrayList<String> data1 = new ArrayList<String>();
		data1.add(mNickEdit.getText().toString());
		data1.add(mPwEdit.getText().toString());
		send.setReceiveArray1Data(data1);

		//스레드 팝업 설정
		mThreadPopup = new ThreadDataExchange() {			
			@Override
			public void completeHandle(Object result) 
			{
				TCPReceiveData tmpdata = (TCPReceiveData)result;
				// The profile reply is accepted unless it is null or exactly RETURN_FAIL, which is
				// a looser test than the RETURN_SUCCESS match used in ActivityJoinID.
				if(tmpdata != null && tmpdata.getResultCmd() != RETURN_FAIL)
				{
					ArrayList<String> tmpArr = tmpdata.getReceiveArray1Data();
					if(tmpArr != null)
					{
						appInfo.setMyInfo(tmpArr);
						// Nick and password are written only after the profile loads. Index and
						// certi were already saved in functionCall, even if this step is never
						// reached.
						appInfo.localDB.setField("User", "push", CHECK_FALSE);
						appInfo.user_nick=mNickEdit.getText().toString();
						appInfo.user_pw=mPwEdit.getText().toString();
						appInfo.localDB.setField("User", "usernick", appInfo.user_nick);
						appInfo.localDB.setField("User", "userPw", appInfo.user_pw);
						startNextView();
					}
					else warningPopup(mContext.getResources().getString(R.string.error_login_fail));
				}
				else
				{
					warningPopup(mContext.getResources().getString(R.string.error_login_fail));
				}
			}

			@Override
			public Object functionCall() 
			{
				//로그인 CHECK
				TCPReceiveData tmpData = appInfo.queryLOGIN.queryLogin(appInfo.queryLOGIN.SUB_USER_LOGIN, send);
				if(tmpData != null && tmpData.getResultCmd() != RETURN_FAIL )
				{
					ArrayList<String> tmpArr = tmpData.getReceiveArray1Data();
					// A reply with no array ends the exchange with null, and completeHandle then
					// shows the login-fail popup.
					if(tmpArr == null) return null;
					//유저 IDX & CERTI
					appInfo.user_idx = tmpArr.get(0);
					appInfo.user_certi = tmpArr.get(1);
					
					appInfo.localDB.setField("User", "certi", appInfo.user_certi);
					appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);

					send = new TCPSendData();
					//데이터 이동
					ArrayList<String> data1 = new ArrayList<String>();
					data1.add(appInfo.user_idx);
					data1.add(appInfo.user_certi);
					send.setReceiveArray1Data(data1);

					//1.query 실행
					//1)처리를 담당하는 QUERY함수에 전달
					//->이후 함수에서는 CMD와 send 데이터를 이용하여 처리하고 
					//->처리 후 데이터를 반환 !
					tmpData = appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYINFO, send);
				}
				// a refused login is shown by completeHandle, on the main thread
				return tmpData;
			}
		};
	}
	/**
	 * 로그인 성공 후 다음 페이지로 넘어가는 함수<br>
	 * 현재는 메인 페이지로 넘어 감
	 **/
	private void startNextView() 
	{
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, ActivityMain.class);
		startActivity(intent);
		// finish removes the login screen from the back stack, so pressing back in ActivityMain
		// does not return here.
		finish();
	}

}/* EOF ActivityLogin */
