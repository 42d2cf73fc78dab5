/*
 * Builds the first mission screen inside the game activity's layout container and sends mission 1
 * when its button is pressed. The context passed in has to be the ActivityGame that holds
 * R.id.layout, because start casts it to Activity and the click path casts it to ActivityGame.
 */
package com.bririvan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;

/**
 * 첫페이지 화면 엑티비티
 * @Class Name : ActivityGameMission1.java
 * @파일 기능 : 첫 실행화면
 *
 */
public class ActivityGameMission1 implements GameDefine ,View.OnClickListener{
	
	private LayoutInflater mInflater;
	private FrameLayout mLayout;
	private GAMEINFO mGameInfo;
	private Context mContext;
	private View mView;
	private TextView mSendBtn;
	private TextView textText;
	private APPInfo appInfo;
	
	public ActivityGameMission1(GAMEINFO mGAMEINFO , Context context) 
	{
		this.mContext = context;
		this.mGameInfo = mGAMEINFO;
		this.appInfo =APPInfo.getInstance(mContext);
	}
	
	public void start()
	{
		// start removes any views already in the container, so calling it again swaps in a fresh
		// copy of this screen.
		mLayout = (FrameLayout) ((Activity) mContext).findViewById(R.id.layout);
		mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.activity_game_mission1, null);
		mLayout.removeAllViews();
		mLayout.addView(mView);
		getView();
		dropout();
	}
	
	private void getView()
	{
		mSendBtn = (TextView)mView.findViewById(R.id.sendBtn);
		textText = (TextView)mView.findViewById(R.id.textText);
		mSendBtn.setOnClickListener(this);
		// The mission text is a format string filled in with the app title string.
		textText.setText( 
				String.format(
					mContext.getString(R.string.activity_main_mission1_1),
					mContext.getString(R.string.activity_main_title)
				)
			);
	}

	public void onResume() {
		
	}

	public void onDestroy() {
		
	}
	
	/**
	 * 탈퇴 버튼을 누르면 설정 화면을 연다
	 */
	private void dropout()
	{
		TextView dropout = (TextView)mView.findViewById(R.id.dropoutBtn);
		dropout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				Intent i = new Intent(mContext,ActivitySetting.class);
				mContext.startActivity(i);
			}
		});
	}

	public void onClick(View v) {
		// Only the send button is handled here; the dropout button has its own listener.
		if(v.equals(mSendBtn))
		{
			setMission1();
		}
	}
	
	private void setMission1()
	{
		((ActivityGame) mContext).setMission1();
		// Hidden once the request is set up; an invisible view takes no clicks, so the button
		// cannot be pressed again on this screen.
		mSendBtn.setVisibility(View.INVISIBLE);
	}
}
