/*
 * Shows the mission-failed screen: start() replaces the activity frame's contents with the failure
 * layout and wires its one button. Unlike the other mission screens, it requests no data from
 * ActivityGame. Its button leads straight to the dropout confirmation rather than to the settings
 * menu.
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

public class ActivityGameMissionFail implements GameDefine, View.OnClickListener
{
    private Context mContext;
    private GAMEINFO mGameInfo;
    private APPInfo appInfo;

    private FrameLayout mLayout;
    private LayoutInflater mInflater;
    private View mView;

    public ActivityGameMissionFail(GAMEINFO mGameInfo, Context mContext)
    {
        this.mContext = mContext;
        this.mGameInfo = mGameInfo;

        appInfo = APPInfo.getInstance(mContext);
    }

    public void start()
    {
        // 레이아웃 추가.
        mLayout = (FrameLayout)((Activity) mContext).findViewById(R.id.layout);
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.activity_game_mission_fail, null);
        // The shared frame is cleared first so that only the failure view remains.
        mLayout.removeAllViews();
        mLayout.addView(mView);

        dropout();
    }

    private void dropout()
    {
        // 취소할 때 로직.
        TextView mDropoutBtn = (TextView)mView.findViewById(R.id.dropoutBtn);
        mDropoutBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the dropout confirmation on top; the game screen is not finished here.
                Intent i = new Intent(mContext, ActivitySettingDropout.class);
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    public void onResume()
    {

    }

    public void onDestroy()
    {

    }
}
