/*
 * Base activity that runs background requests behind a progress popup and reports their results on
 * the UI thread. Building a ThreadDataExchange schedules a progress start and a 20-second timeout
 * on mProgressHandler. The start message shows the popup and starts the thread held in
 * mThreadPopup. That thread posts a completion message, and whichever of completion or timeout
 * arrives first cancels the other. Each child activity is started for a result, so a FINISH_APP
 * result closes the whole chain, and a certificate failure triggers a logout popup.
 */
package com.bririvan.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.bririvan.nyanko.c.ActivityStart;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.bririvan.util.PopupBase;
import com.bririvan.util.PopupProgress;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.text.NumberFormat;

public class ActivityBase extends Activity implements Define{

	protected String NETWORK_FAIL; // 네트워크 fail;
	protected String UNKOWN_ERROR; // 정의되지 않은 오류
	protected APPInfo appInfo;

	protected PopupBase mPopup;


	protected Context mContext;

	protected PopupProgress mProgress;
	protected Handler mProgressHandler;

	/* progress 사용시 남용방지용 */
	protected static long newDoubleClick = 100;
	/**
	 * Static, so the 300 ms gate in ThreadDataExchange is shared by every activity in the process;
	 * it holds the time of the last request that was allowed to schedule messages.
	 */
	protected static long oldDoubleClick = 0;

	protected final int HANDLER_START = 1;
	protected final int HANDLER_COMPLETE = 2;
	protected final int HANDLER_ERROR = 3;
	protected final int HANDLER_RELOAD = 4;
	protected final int HANDLER_LOGOUT = 5;
	protected final int FINISH_APP = 4842;

	/**
	 * Delay in ms before the progress popup appears and the thread starts; HANDLER_ERROR_WAIT_TIME
	 * is the 20-second limit after which the timeout case gives up.
	 */
	protected final int HANDLER_WAIT_TIME = 50;
	protected final int HANDLER_ERROR_WAIT_TIME = 20000;
	/**
	 * Must be assigned before HANDLER_START fires, about 50 ms after construction, since that case
	 * starts this field rather than the thread carried by any message.
	 */
	protected ThreadDataExchange mThreadPopup;
	protected Handler handler = null;

	public TCPSendData send=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 네트워크 Fail
		NETWORK_FAIL = getResources().getString(
				R.string.error_network_fail);

		// 정의되지 않은 오류
		UNKOWN_ERROR = getResources().getString(
				R.string.error_unknow_error);

		appInfo = APPInfo.getInstance(this);
		mContext = this;

		// progressHandler
		mProgressHandler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// The handler is created on the UI thread in onCreate, so every case runs there
				// and may touch popups.
				switch (msg.what) {
				case HANDLER_START:
					try {
						progressShow();
						// If null, nothing starts: the popup still shows and is removed only by
						// the timeout or a later completion.
						if(mThreadPopup != null)
							mThreadPopup.start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HANDLER_COMPLETE:
					try {
						// msg.obj is the task that finished: its own timeout is cancelled and its own
						// completeHandle gets its result, even when a newer task is running.
						ThreadDataExchange task = (ThreadDataExchange) msg.obj;
						if (mProgressHandler != null)
							mProgressHandler.removeMessages(HANDLER_ERROR, task);

						if (mProgress != null && mProgress.isShowing())
							mProgress.dismiss();

						// A null result, from functionCall or from a failing checkCerti, is shown
						// as a network failure instead of reaching completeHandle.
						if (task.result != null){
								task.completeHandle(task.result);
						}else{
							warningPopup(NETWORK_FAIL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HANDLER_ERROR:
					try {
						// Timeout for the task in msg.obj: a late completion from that task is
						// dropped, so its completeHandle is never called, and the shared TCP
						// connection is closed.
						if (mProgressHandler != null)
							mProgressHandler.removeMessages(HANDLER_COMPLETE, msg.obj);

						if ((appInfo != null) && (appInfo.tcpCon != null)) {
							appInfo.tcpCon.close();
						}

						if ((mProgress != null) && mProgress.isShowing()) {
							mProgress.dismiss();

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HANDLER_LOGOUT:

					LogoutProgress();
					break;

				default:
					break;
				}
			}
		};
	}

	// ----- App 재실행 체크 (에러시 사용) -----//
	protected boolean reStartApp(Bundle savedInstanceState) {
		boolean result = false;
		// Only a restored instance whose appInfo is still unset counts as a restart; true is
		// returned after ActivityStart is launched, so the caller can skip its own setup.
		if (savedInstanceState != null && appInfo == null) {
			Intent intent = new Intent(this, ActivityStart.class);
			startActivity(intent);
			result = true;
		}
		return result;
	}

	// ----- ERROR시 ,App Finish, 적용 ------ //
	protected void finishApp() {
		// The parent's onActivityResult checks this code, so each ActivityBase in the stack
		// finishes in turn.
		setResult(FINISH_APP);
		finish();
	}

	@Override
	public void startActivity(Intent intent) {
		try {
			// Using FINISH_APP as the request code makes every child report back, which the finish
			// chain needs; a failed start is only logged.
			startActivityForResult(intent, FINISH_APP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as startActivity, but a failed start throws to the caller.
	 */
	public void startActivityTemp(Intent intent) {
		startActivityForResult(intent, FINISH_APP);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a child's FINISH_APP result on: this activity returns the same code and closes.
		if(resultCode == FINISH_APP){
			setResult(FINISH_APP);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Subclasses put blocking work in functionCall, which runs off the UI thread, and UI work in
	 * completeHandle, which runs on it.
	 */
	public abstract class ThreadDataExchange extends Thread{

		/** What functionCall gave, after checkCerti; handed to completeHandle. */
		private Object result;

		public ThreadDataExchange(){
			newDoubleClick = System.currentTimeMillis();

			// A request built within 300 ms of the last accepted one schedules neither start nor
			// timeout; for example, constructions at t=1000 and t=1200 schedule messages only for
			// the first.
			if(oldDoubleClick + 300 <= newDoubleClick)
			{
				mProgressHandler.sendEmptyMessageDelayed(HANDLER_START, HANDLER_WAIT_TIME);
				// The timeout message carries this instance so the completion case can cancel just
				// this task's timeout.
				mProgressHandler.sendMessageDelayed(mProgressHandler.obtainMessage(HANDLER_ERROR, this), HANDLER_ERROR_WAIT_TIME);
				oldDoubleClick = newDoubleClick;	
			}
		}

		public void run(){

			Object result = functionCall();

			// Only TCP replies are screened for certificate failure; other results pass through
			// unchanged.
			if(result instanceof TCPReceiveData){
				TCPReceiveData recvData = (TCPReceiveData)result;
				result = checkCerti(recvData);
			}

			this.result = result;
			Message msg = new Message();
			msg.obj = this;
			msg.what = HANDLER_COMPLETE;

			mProgressHandler.sendMessage(msg);
			super.run();
		}

		public Object checkCerti (TCPReceiveData data){
			try{
				// A CERTI_FAIL reply still returns its data, so completeHandle runs, and 100 ms
				// later the logout case clears the stored login.
				if(data != null && data.getResultCmd() == CERTI_FAIL){
					mProgressHandler.sendEmptyMessageDelayed(HANDLER_LOGOUT,100);
				}
				return data;
			}catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only if reading the reply throws; the completion case then shows the network
			// failure text.
			return null;
		}

		public abstract Object functionCall();
		public abstract void completeHandle(Object result);
	}

	protected void LogoutProgress() {
		try {
			// Overwrites the saved nickname, password, certificate and index with placeholder
			// values, then replaces any open popup with one that closes only by its button, which
			// finishes the app.
			appInfo.user_nick = "X";
			appInfo.localDB.setField("User", "usernick","X");
			appInfo.localDB.setField("User", "userPw","X");
			appInfo.localDB.setField("User", "certi","0");
			appInfo.localDB.setField("User", "userIdx","0");
			
			if(mPopup != null && mPopup.isShowing())
				mPopup.dismiss();
			
			mPopup = new PopupBase(ActivityBase.this){
				@Override
				public void cancelEvent() {
					mPopup.dismiss();
					finishApp();
					super.cancelEvent();
				}
			};

			mPopup.setMessageText(
					getResources().getString(
							R.string.error_certi_error))
							.setCancelText(getResources().getString(
									R.string.btn_ok))
									.setCancelable(false);
			mPopup.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void progressShow() {
		try {
			if ((mProgress != null) && mProgress.isShowing())
				mProgress.dismiss();

			// A new non-cancelable popup is made each time; any one already showing is dismissed
			// first, so only one is on screen.
			mProgress = new PopupProgress(this);
			mProgress.setCancelable(false);
			mProgress.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void warningPopup(int popupMsg) {
		try {
			mPopup = new PopupBase(this);
			mPopup.setMessageText(popupMsg).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void warningPopup(String message) {
		try {
			// A null message shows nothing.
			if(message != null){
				mPopup = new PopupBase(this);
				mPopup.setMessageText(message).show();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 정의되지 않은 오류
	public void errorMSGPopup(String[][] errorMSG) {
		try {
			// Uses the fourth column of the first row as the message when present, otherwise the
			// generic text; a null or empty array is caught and shows nothing.
			if (errorMSG[0].length > 3)
				warningPopup(errorMSG[0][3]);
			else
				warningPopup(UNKOWN_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void background() {
		// A new LayoutParams is applied, dimming whatever is behind this window to 40%.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.4f;
		getWindow().setAttributes(layoutParams);

	}

	public String numFormat(String num) {
		String number = "0";
		int value = 0;
		try {
			// Anything that does not parse as an int, including null or values past the int range,
			// returns "0"; for example, "1234567" becomes "1,234,567" in a locale that groups with
			// commas.
			value = Integer.valueOf(num);
		} catch (Exception e) {
			return number;
		}
		NumberFormat comma = NumberFormat.getNumberInstance();
		number = comma.format(value);

		return number;
	}

	@Override
	protected void onDestroy() {
		// Pending requests, timeouts and popups die with the screen, so none acts on its windows.
		mProgressHandler.removeCallbacksAndMessages(null);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	public void APPFINISH(){
		this.finish();
	}
}
