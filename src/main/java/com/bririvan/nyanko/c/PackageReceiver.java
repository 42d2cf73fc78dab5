/*
 * Handles package-install broadcasts. When the installed package matches a row in the local DB, it
 * reports the install to the server on a new thread. Once the reply is RETURN_SUCCESS, it adds the
 * reward to user_myapp and deletes the matching appInstall rows.
 */
package com.bririvan.nyanko.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririvan.util.APPInfo;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.util.ArrayList;

public class PackageReceiver extends BroadcastReceiver{

	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			final APPInfo appInfo = APPInfo.getInstance(context);
			// The intent data reads like package:com.example.app, so index 1 after splitting on
			// ':' is the package name.
			String packageName = intent.getData().toString().split(":")[1];
			final ArrayList<String> tnkData = appInfo.localDB.getDBFindByPackageName(packageName);
			// In the row, index 1 is the category, sent as the reward key and used for the delete;
			// index 2 is the package name, which must match exactly.
			if (tnkData == null || !packageName.equals(tnkData.get(2))){
				return ;
			}
		
			final TCPSendData send = new TCPSendData();
			ArrayList<String> data = new ArrayList<String>();
			data.add(appInfo.user_idx);
			data.add(appInfo.user_certi);
			data.add(tnkData.get(1));
			send.setReceiveArray1Data(data);
			// the server is asked off the main thread
			new Thread(){
				public void run(){
					TCPReceiveData dataObject = appInfo.queryINSERT.queryInsert(appInfo.queryINSERT.SUB_INSERT_REWARD, send);
					if (dataObject == null || dataObject.getResultCmd() != APPInfo.RETURN_SUCCESS){
						return ;
					}

					removePakage(appInfo,tnkData);
				}
			}.start();
		}
	
	}
	private void removePakage(APPInfo appInfo, ArrayList<String> tnkData) {
		// Element 1 is parsed as an integer; a non-numeric value throws NumberFormatException on
		// the worker thread before the delete runs.
		appInfo.user_myapp += Integer.valueOf(tnkData.get(1));
		String query = "delete from appInstall where category = '"+tnkData.get(1)+"';";
		appInfo.localDB.updateDB_DATA(query);
	}

}
