/*
 * Runs the sign-up screen. It checks the ID, password, confirmation, nickname and terms fields
 * locally, then sends ID, password, nickname and device ID to the server's join query. In
 * functionCall, a successful join first stores the returned user index and certi through
 * setMyprofile, then reuses them to fetch the full profile. completeHandle receives that result:
 * on success it loads the profile into APPInfo and closes the screen; on any failure it resets the
 * stored login to its logged-out markers and shows the server's message.
 */
package com.bririvan.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.commonui.Define;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.util.ArrayList;

/**
 * 로그인 최초 실행시 가입화면 클래스
 */
public class ActivityJoinID extends ActivityBase implements Define,View.OnClickListener {

	/**
	 * 약관체크
	 */
	private boolean mTerms=false;

	/** ID입력칸*/
	private EditText mIdEdit1;
	/** 비밀번호 입력칸*/
	private EditText mPasswordEdit;
	/** 비밀번호 확인입력칸*/
	private EditText mComfirmEdit;
	/**닉네임 입력창*/
	private EditText mUserNickEdit;

	/** 확인버튼*/
	private Button mOkBtn;
	/** 취소버튼*/
	private Button mCancelBtn;

	/** 약관버튼*/
	private TextView mTermsText;

	/**
	 * Activity Context
	 */
	public Context mContext;

	/**
	 * 화면 생성
	 * ID입력, PW입력, 확인입력, 확인버튼, 취소버튼 초기화<br>
	 * 약관버튼 초기화
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When reStartApp returns true, onCreate stops here, before any view is bound, so the
		// listeners below are never set.
		if(reStartApp(savedInstanceState)){return;}
		setContentView(R.layout.activity_start_join_id);
		mContext=this;
		//ID
		mIdEdit1 = (EditText)findViewById(R.id.idEdit1);
		mUserNickEdit = (EditText)findViewById(R.id.userNickEdit);
		//PW
		mPasswordEdit = (EditText)findViewById(R.id.passwordEdit);
		//CONFIRM
		mComfirmEdit = (EditText)findViewById(R.id.confirmEdit);
		//BUTTON
		mOkBtn = (Button)findViewById(R.id.okBtn);
		mCancelBtn = (Button)findViewById(R.id.cancelBtn);

		//TERMS
		mTermsText = (TextView)findViewById(R.id.termsText);
		// One listener serves all three views, and onClick tells them apart by comparing identity
		// with the stored fields.
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mTermsText.setOnClickListener(this);

	};

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if(v.equals(mOkBtn))
		{
			if(fieldCheck())
			{
				joinId();
			}
		}
		else if(v.equals(mCancelBtn))
		{
			finish();
		}
		else if(v.equals(mTermsText))
		{
			// Each tap flips the agreement flag. Turning it on also opens ActivityTerms, while
			// turning it off only swaps the background.
			mTerms = !mTerms;
			if(mTerms)
			{
				//이용약관 체크
				mTermsText.setBackgroundResource(R.drawable.activity_terms_on);
				Intent intent = new Intent(this, ActivityTerms.class);
				startActivity(intent);
			}
			else
			{
				//이용약관 해제
				mTermsText.setBackgroundResource(R.drawable.activity_terms_off);
			}
		}
	}

	/**
	 * 입력창에 적합한 값을 입력했는지 확인하는 함수 
	 * @return true : 가입조건 완료<br>false : 유요하지 않은 값 입력됨
	 */
	private boolean fieldCheck()
	{
		// Checks run in order and only the first failure shows a popup; result stays false unless
		// every check passes. For example, password "abc" fails at length 3 < 4 with
		// error_pw_length. If ID and nickname are both empty, they are equal, so error_nick_error2
		// is shown before the empty-ID check is reached.
		boolean result = false;

		//1.패스워드 조건 만족 ?
		//-패스워드 입력여부  
		if(mPasswordEdit.getText().toString().equals(""))
		{
			warningPopup(R.string.error_insert_pw);
		}
		//-패스워드 적합성(몇글자?)
		else if(mPasswordEdit.getText().toString().length() < 4)
		{
			//패스워드는 최소 4글자이상이여야합니다.
			warningPopup(R.string.error_pw_length);
		}
		//-패스워드 확인
		else if(!mPasswordEdit.getText().toString().equals(mComfirmEdit.getText().toString()))
		{
			warningPopup(R.string.error_insert_newpw2);
		}
		//-ID == NICK?
		else if(mIdEdit1.getText().toString().equals(mUserNickEdit.getText().toString()))
		{
			warningPopup(R.string.error_nick_error2);
		}
		//2.ID 조건만족?
		//-ID값 존재여부
		else if(mIdEdit1.getText().toString().length() == 0 || mIdEdit1.getText().toString().equals("X"))
		{
			// "X" is refused as an ID because logout and ActivityLogin.onResume use the nick "X"
			// to mean logged out.
			warningPopup(R.string.error_nick_error);
		}
		//-기호 검사 
		else if( mIdEdit1.getText().toString().contains("/") || mIdEdit1.getText().toString().contains("\\") || mIdEdit1.getText().toString().contains("'"))
		{
			// Only slash, backslash and single quote are rejected; every other character passes
			// this check.
			warningPopup(R.string.error_nick_error1);
		}
		//3.약관체크?
		else if(!mTerms)
		{
			//약관에 동의해 주십시오
			warningPopup(R.string.error_insert_terms);
		}

		else if(mIdEdit1.getText().toString().equals(mUserNickEdit.getText().toString()))
		{
			warningPopup(R.string.error_nick_error2);
		}
		else
		{
			//모든 처리가 완료되고 회원가입 유요하다면.
			result=true;
		}

		return result;
	}

	/**
	 * 수집한 정보를 바탕으로 회원가입절차를 밣는 함수<br>
	 * send 에 수집된 정보 저장<br>
	 * query에 처리를 담당을 시키고 전달 . CMD = 6<br>
	 * 1.가입 결과가 1이 아닐 때<br>
	 *   *로그아웃 처리 후 팝업으로 에러 메세지 전달<br>
	 * 2.가입 결과가 1일 때<br>
	 *   *서버에서 생성된 userIdx와 certi 값을 디비에 저장한다.<br>
	 *   *가입과 동시에 로그인를 시키기 위하여 서버에서 전달된 userIdx와 certi 값을 이용.<br>
	 *    >query에 데이터 수집 . CMD = 1<br>
	 *   *받은 정보를 등록하고 화면 종료.
	 */
	private void joinId()
	{
		//A.수집된 정보 데이터 등록
		send = new TCPSendData();
		//mydata에 디바이스 아이디 등록
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		appInfo.deviceID = manager.getDeviceId();
		// A null or empty device ID is replaced by "0", so the fourth item of the join request is
		// always a non-empty string.
		if(appInfo.deviceID == null || appInfo.deviceID.equals(""))appInfo.deviceID = "0";

		String user_id = mIdEdit1.getText().toString();
		String user_pw = mPasswordEdit.getText().toString();
		String user_nick = mUserNickEdit.getText().toString();

		//데이터 이동
		ArrayList<String> data1 = new ArrayList<String>();
		// The order ID, password, nickname, device ID is the position order in which the values
		// are packed for the join query.
		data1.add(user_id);
		data1.add(user_pw);
		data1.add(user_nick);
		data1.add(appInfo.deviceID);
		send.setReceiveArray1Data(data1);

		//스레드 팝업 설정
		mThreadPopup = new ThreadDataExchange() {			
			@Override
			public void completeHandle(Object result) 
			{

				TCPReceiveData data = (TCPReceiveData)result;
				if(data != null)
				{
					// This branch also runs when the join succeeded but the follow-up profile
					// query did not return success. In that case the index and certi that
					// setMyprofile just saved are cleared again by logout.
					if(data.getResultCmd() != RETURN_SUCCESS)
					{
						logout();
						warningPopup(data.getResultData());
					}
					else
					{
						ArrayList<String> tmpData = data.getReceiveArray1Data();
						// On success with no array, nothing happens: no popup is shown and the
						// screen stays open. A null result is likewise ignored.
						if(tmpData != null)
						{
							appInfo.setMyInfo(tmpData);
							finish();
						}
					}
				}
			}

			@Override
			public Object functionCall() 
			{
				//1.query 실행
				//1)처리를 담당하는 QUERY함수에 전달
				//->이후 함수에서는 CMD와 send 데이터를 이용하여 처리하고 
				//->처리 후 데이터를 반환 !
				TCPReceiveData result = appInfo.queryLOGIN.queryLogin(appInfo.queryLOGIN.SUB_JOIN_USER, send);
				//서버응답 X -> null 반환
				if(result != null)
				{
					//가입 성공
					if (result.getResultCmd() == RETURN_SUCCESS) 
					{
						// The index and certi must be saved before the new send is built, because
						// the profile query below reads them back from appInfo.
						setMyprofile(result);
						send = new TCPSendData();
						//데이터 이동
						ArrayList<String> data1 = new ArrayList<String>();
						data1.add(appInfo.user_idx);
						data1.add(appInfo.user_certi);
						send.setReceiveArray1Data(data1);

						//2.query 실행 : 전체 정보 조회
						result = appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYINFO, send);
					}

				}
				// Returns the join reply when the join failed, the profile reply when it
				// succeeded, or null when the server did not answer.
				return result;

			}
		};
	}

	/**
	 * Writes the logged-out markers, "X" for nick and password and "0" for certi and index, to
	 * both APPInfo and the local "User" table, so the stored login stays cleared.
	 */
	private void logout()
	{
		appInfo.user_nick="X";
		appInfo.user_pw="X";
		appInfo.user_certi="0";
		appInfo.user_idx="0";
		appInfo.localDB.setField("User", "usernick", appInfo.user_nick);
		appInfo.localDB.setField("User", "userPw", appInfo.user_pw);
		appInfo.localDB.setField("User", "certi", appInfo.user_certi);
		appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);
	}
	/**
	 * 디비에 user의 개인정보를 담는 함수<br>
	 * 회원가입 성공을 확인한 후 수행되는 함수<br>
	 * @param info<br>
	 * 서버에서 받은 UserIdx 와 Certi<br>
	 */
	private void setMyprofile(TCPReceiveData info)
	{
		// user_nick is taken from the ID field, not from the nickname field; the nickname is only
		// sent to the server.
		appInfo.user_nick = mIdEdit1.getText().toString();
		appInfo.user_pw = mPasswordEdit.getText().toString(); 
		ArrayList<String> str_list = info.getReceiveArray1Data();
		// Expects the join reply's array to hold the user index at position 0 and the certi at
		// position 1. A null array or fewer than two entries throws here.
		appInfo.user_idx = str_list.get(0);
		appInfo.user_certi = str_list.get(1);		
		//디비 저장
		appInfo.localDB.setField("User", "usernick", appInfo.user_nick);
		appInfo.localDB.setField("User", "userPw", appInfo.user_pw);
		appInfo.localDB.setField("User", "certi", appInfo.user_certi);
		appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);

	}

}
