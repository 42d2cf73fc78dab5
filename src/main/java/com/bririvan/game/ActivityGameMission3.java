/*
 * Shows the third mission screen: a friend-invite count and a button that shares an invitation
 * text. start() inflates the layout, creates the UI-thread handler, binds the views and asks the
 * hosting ActivityGame for mission data. cntView writes mGameInfo.mission3 into the count, and
 * once it reaches FRIEND_INVITE it schedules CHECK_DATA one second later. That message reports
 * completion through setMission3. onDestroy removes any pending CHECK_DATA.
 */
package com.bririvan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

public class ActivityGameMission3 implements GameDefine, View.OnClickListener
{
	private Context mContext;
	private GAMEINFO mGameInfo;
	private APPInfo appInfo;

	private LayoutInflater mInflater;
	private FrameLayout mLayout;
	private View mView;

	//***************************
	private final int CHECK_DATA = 1002;
	private Handler handler = null;

	private TextView mFriendText;
	private TextView mSendBtn;

	//***************************
	// Constructor
	//***************************
	public ActivityGameMission3(GAMEINFO gameInfo, Context context)
	{
		mContext = context;
		mGameInfo = gameInfo;
		appInfo = APPInfo.getInstance(mContext);
	}

	//***************************
	// Game Start
	//***************************
	public void start()
	{
		mLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.layout);

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.activity_game_mission3, null);
		mLayout.removeAllViews();
		mLayout.addView(mView);

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case CHECK_DATA:
					checkdata();
					break;
				}
			}
		};

		// get View
		getView();

		dropout();
	}

	/**
	 * The views are bound before the host is asked for data, so mFriendText is already set by the
	 * time cntView can fill it.
	 */
	private void getView()
	{
		mFriendText = (TextView) mView.findViewById(R.id.friendText);
		mSendBtn = (TextView) mView.findViewById(R.id.sendBtn);
		mSendBtn.setOnClickListener(this);

		((ActivityGame) mContext).getMission3();
	}

	private void dropout()
	{
		TextView dropout = (TextView) mView.findViewById(R.id.dropoutBtn);
		dropout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, ActivitySetting.class);
				mContext.startActivity(i);
			}
		});
	}

	//***************************
	// Button Click
	//***************************
	@Override
	public void onClick(View v)
	{
		String str;
		if (v.equals(mSendBtn))
		{
			// The text is the app name in brackets, two resource lines (the second formatted with
			// the user's nick), then the store URL prefix joined to this package name.
			str = "[" + mContext.getString(R.string.app_name) + "]\n\n";
			str += mContext.getString(R.string.activity_main_mission3_1) + "\n";
			str += String.format(mContext.getString(R.string.activity_main_mission3_2), appInfo.user_nick) + "\n\n";
			str += mContext.getString(R.string.google_play_url) + mContext.getPackageName();

			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, str);
			sendIntent.setType("text/plain");
			mContext.startActivity(sendIntent);
		}
	}

	public void cntView()
	{
		// cntView called before start() has bound the views does nothing.
		if (mFriendText == null)
			return;

		mFriendText.setText(mGameInfo.mission3 + mContext.getString(R.string.string_friend_mission3));

		// Each call at or above the threshold queues its own delayed CHECK_DATA message. A
		// non-numeric mission3 makes Integer.valueOf throw.
		if (Integer.valueOf(mGameInfo.mission3) >= FRIEND_INVITE)
			handler.sendEmptyMessageDelayed(CHECK_DATA, 1000);
	}

	//***************************
	// 활동이 완료된 후 
	//***************************
	private void checkdata()
	{
		mission3();
	}

	private void mission3()
	{
		((ActivityGame) mContext).setMission3();
	}

	public void onResume()
	{

	}

	public void onDestroy()
	{
		// a pending CHECK_DATA would report the mission from a closed screen
		if (handler != null)
			handler.removeMessages(CHECK_DATA);
	}
}
