/*
 * Runs the launch sequence. onCreate checks connectivity and the RootingUtil results, then init
 * starts MainLoop on a worker thread. MainLoop asks the server for its address through
 * versionCheck, retries once on the fixed fallback, and then calls nextPage. nextPage logs in with
 * the stored credentials and opens ActivityMain on success or ActivityLogin otherwise, finishing
 * this activity either way. Failures reach the UI as message codes posted to handler, which shows
 * popups.
 */
package com.bririvan.nyanko.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.commonui.Define;
import com.bririvan.login.ActivityLogin;
import com.bririvan.util.APPInfo;
import com.bririvan.util.PopupBase;
import com.bririvan.util.RootingUtil;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;
import com.nextapps.naswall.NASWall;

import java.util.ArrayList;

public class ActivityStart extends ActivityBase implements Define{

	public static Context mContext = null;
	public PopupBase mWarningPopup,mfirstPopup;
	public static APPInfo appInfo = null;
	
	public final int NETWORK_CONNECTION_FAILED = 1;
	public final int SERVER_CONNECTION_FAILED = 2;
	public final int FIRST_MSG = 3;
	public final int NEW_VERSION_MSG = 4;
	public final int NEW_VERSION_URL = 5;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mContext = this;
		
		appInfo = APPInfo.getInstance(ActivityStart.this);
		// Created on the main thread, so handleMessage runs there even when MainLoop posts from
		// its worker thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case NETWORK_CONNECTION_FAILED:
					warningPopup(R.string.activity_start_network_error);
					break;
				case SERVER_CONNECTION_FAILED:
					warningPopup(R.string.activity_start_server_error);
					break;
				case FIRST_MSG:
					firstMsgStart();
					break;
				case NEW_VERSION_MSG:
					newVersionMSG();
					break;
				case NEW_VERSION_URL:
					newURLVersion();
					break;
				}
			}
		};
		
		boolean mobile = false;
		boolean wifi = false;
		// If the connectivity lookup throws, startup still continues to the device checks instead
		// of stopping.
		try {
			ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
			mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if (!mobile && !wifi){
				// The 50 ms delay only queues the popup; onCreate returns here, so neither the
				// checks nor init run.
				handler.sendEmptyMessageDelayed(NETWORK_CONNECTION_FAILED, 50);
				return ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both checks show the same warning and skip init, so the worker thread never starts.
		if (RootingUtil.checkVM(this)){
			warningPopup(getString(R.string.string_checkvm_error));
		}else if (RootingUtil.checkRooted(this)){
			warningPopup(getString(R.string.string_checkvm_error));
		}else{
			init(wifi);
		}
	}
	
	/**
	 * When the popup's cancelEvent fires, it opens the store page built from appInfo.newUrl and
	 * then ends the app through APPFINISH.
	 */
	private void  newURLVersion(){
		mfirstPopup = new PopupBase(ActivityStart.this){
			@Override
			public void cancelEvent() {
				mfirstPopup.dismiss();
				newUrlVersion();
				APPFINISH();
			}
		};
		mfirstPopup.setMessageText(getResources().getString(R.string.msg_newversion_msg)).show();
	}
	public void newUrlVersion() {
		Uri uri = Uri.parse(String.format(getString(R.string.google_play_new_url), appInfo.newUrl));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	/**
	 * Same flow as newURLVersion, but the store link is built from this app's own package name.
	 */
	public void newVersionMSG(){
		mfirstPopup = new PopupBase(ActivityStart.this){
			@Override
			public void cancelEvent() {
				mfirstPopup.dismiss();
				goNewVersion();
				APPFINISH();
			}
		};
		mfirstPopup.setMessageText(getResources().getString(R.string.msg_newversion_msg)).show();
	}
	
	public void goNewVersion() {
		Uri uri = Uri.parse(String.format(getString(R.string.google_play_new_url), getPackageName()));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	public void firstMsgStart(){
		mfirstPopup = new PopupBase(ActivityStart.this){
			@Override
			public void cancelEvent() {
				mfirstPopup.dismiss();
				nextPage();
			}
		};
		mfirstPopup.setMessageText(appInfo.firstMSG).show();
	}
	/**
	 * userLogin makes up to two blocking server queries; MainLoop calls this from its worker
	 * thread.
	 */
	public void nextPage(){
		if (userLogin()){
			mainTabStart();
		}else{
			activityStartLogin();
		}
	}
	
	private void init(boolean is_wifi){
		boolean testMode = false;
		NASWall.init(mContext, testMode);
		Thread mainLoop = new Thread(new MainLoop());
		mainLoop.start();
	}
	
	public class MainLoop implements Runnable{
		@Override
		public void run() {
			mainprogressStart();
			// The first attempt uses whatever APPInfo.ip and port already hold; a second failure
			// posts the server error and stops.
			if (!versionCheck()){
				// retry once against the fallback server
				APPInfo.ip = APPInfo.SERVER_IP;
				APPInfo.port = APPInfo.SERVER_PORT;
				if(!versionCheck()){
					handler.sendEmptyMessageDelayed(SERVER_CONNECTION_FAILED, 50);
					return ;
				}
			}
			try{
				nextPage();
			}catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessageDelayed(SERVER_CONNECTION_FAILED, 50);
			}
		}
	}
	
	private void mainTabStart(){
		Intent i = new Intent(ActivityStart.this,ActivityMain.class);
		startActivity(i);
		finish();
	}
	
	
	private void activityStartLogin(){
		Intent i = new Intent(ActivityStart.this,ActivityLogin.class);
		startActivity(i);
		finish();
	}
	
	private void mainprogressStart(){
		setProgressBarIndeterminateVisibility(true);
	}
	public boolean userLogin(){
		
		// A null credential, or one equal to "X" (the value logout writes), counts as logged out
		// without contacting the server.
		if (appInfo.user_nick == null || appInfo.user_pw == null){
			return false;
		}else if (appInfo.user_nick.equals("X") || appInfo.user_pw.equals("X")){
			return false;
		}else{
			
			TCPSendData send = new TCPSendData();
			ArrayList<String> data = new ArrayList<String>();
			data.add(appInfo.user_nick);
			data.add(appInfo.user_pw);
			
			send.setReceiveArray1Data(data);
			// Sends [nick, pw]. A null reply returns false and keeps the credentials, while
			// RETURN_FAIL or a missing array logs out.
			TCPReceiveData tmpdata = appInfo.queryLOGIN.queryLogin(appInfo.queryLOGIN.SUB_USER_LOGIN, send);
			if (tmpdata == null){
				return false;
			}
			ArrayList<String> resultData = tmpdata.getReceiveArray1Data();
			if (tmpdata.getResultCmd() == RETURN_FAIL || resultData == null){
				logout();
				return false;
			}else{
				// The reply holds the user index at 0 and the certificate at 1. Both are saved
				// locally before the profile query, so they persist even if that query fails.
				appInfo.user_idx = resultData.get(0);
				appInfo.user_certi = resultData.get(1);
				
				appInfo.localDB.setField("User", "certi", appInfo.user_certi);
				appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);
				send = new TCPSendData();
				data = new ArrayList<String>();
				data.add(appInfo.user_idx);
				data.add(appInfo.user_certi);
				
				send.setReceiveArray1Data(data);
				
				// Sends [idx, certi]. Only a non-fail reply with data returns true, after
				// setMyInfo stores it.
				tmpdata = appInfo.querySELECT.querySelect(appInfo.querySELECT.SUB_MYINFO,send);
				
				if (tmpdata == null){
					return false;
				}
				
				resultData = tmpdata.getReceiveArray1Data();
				
				if (tmpdata.getResultCmd() == RETURN_FAIL){
					logout();
					return false;
				}else{
					
					if (resultData == null){
						logout();
						return false;
					}else{
						appInfo.setMyInfo(resultData);
						return true;
					}
					
					
				}
				
			}
		}
		
	}
	
	/**
	 * Writes the "X" and "0" values that userLogin treats as logged out, both in memory and in the
	 * local User table, so the next launch goes to ActivityLogin.
	 */
	private void logout(){
		appInfo.user_nick = "X";
		appInfo.user_pw = "X";
		appInfo.user_certi = "0";
		appInfo.user_idx = "0";
		
		appInfo.localDB.setField("User", "usernick", appInfo.user_nick);
		appInfo.localDB.setField("User", "userPw", appInfo.user_pw);
		appInfo.localDB.setField("User", "certi", appInfo.user_certi);
		appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);
	}
	
	
	
	public boolean versionCheck(){
		
		TCPSendData send = new TCPSendData();
		// Sends SUB_IP_SET with an empty payload. On success setIP takes the reply and appInfo is
		// read again from APPInfo.getInstance.
		TCPReceiveData data = appInfo.queryLOGIN.queryLogin(appInfo.queryLOGIN.SUB_IP_SET, send);
		if (data == null || data.getResultCmd() == RETURN_FAIL){
			return false;
		}
		appInfo.setIP(data);
		appInfo = APPInfo.getInstance(mContext);
		return true;
		
	}
	

	
}
