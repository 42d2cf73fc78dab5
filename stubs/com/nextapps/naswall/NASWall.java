/*
 * Stand-in for the NASWall ad SDK (com.nextapps.naswall.NASWall); the SDK's jar is not served.
 * It offers the ads its caller puts in ADS and answers through the listeners on the main
 * thread, after the call returns, as the SDK does. Joining an ad answers with its click URI,
 * an ad it does not offer with -10001 and an ad already joined with -20001.
 */
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class NASWall {
	/** The ads on offer; the tests and the start fill it. */
	public static final ArrayList<NASWallAdInfo> ADS = new ArrayList<NASWallAdInfo>();
	/** Ads joined so far. */
	public static final ArrayList<NASWallAdInfo> JOINED = new ArrayList<NASWallAdInfo>();
	/** What openCS opens: the SDK's customer service screen. */
	public static final String ACTION_CS = "com.nextapps.naswall.CS";

	public interface OnAdListListener {
		void OnSuccess(ArrayList<NASWallAdInfo> adList);
		void OnError(int status);
	}

	public interface OnJoinAdListener {
		void OnSuccess(NASWallAdInfo adInfo, String url);
		void OnError(NASWallAdInfo adInfo, int status);
		void OnComplete(NASWallAdInfo adInfo);
	}

	/** The stand-in keeps no session, so there is nothing to set up. */
	public static void init(Context context, boolean testMode) {
	}

	public static void getAdList(Context context, String userId, final OnAdListListener listener) {
		final ArrayList<NASWallAdInfo> list = new ArrayList<NASWallAdInfo>(ADS);
		post(new Runnable() {
			public void run() {
				listener.OnSuccess(list);
			}
		});
	}

	public static void joinAd(Context context, final NASWallAdInfo adInfo, final OnJoinAdListener listener) {
		post(new Runnable() {
			public void run() {
				if (!ADS.contains(adInfo)) {
					listener.OnError(adInfo, -10001);
				} else if (JOINED.contains(adInfo)) {
					listener.OnError(adInfo, -20001);
				} else {
					JOINED.add(adInfo);
					listener.OnSuccess(adInfo, adInfo.clickUri);
				}
			}
		});
	}

	public static void openCS(Activity activity) {
		activity.startActivity(new Intent(ACTION_CS));
	}

	/** A plain grey square stands for the SDK's customer service banner. */
	public static Bitmap getCSBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GRAY);
		return bitmap;
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
