/*
 * Shows the mission-complete screen. start() swaps its layout into the activity's frame, wires the
 * cancel button to settings and asks ActivityGame for the result data, which arrives through
 * listStart(). The first row of that data is read as a four-field record. Its state decides
 * whether the title text shows a pending message or the record's own title.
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

import java.util.ArrayList;

public class ActivityGameMissionCom implements GameDefine
{
    private Context mContext;
    private GAMEINFO mGameInfo;
    private APPInfo appInfo;

    private FrameLayout mLayout;
    private LayoutInflater mInflater;
    private View mView;

    public ActivityGameMissionCom(GAMEINFO mGameInfo, Context mContext)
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
        mView = mInflater.inflate(R.layout.activity_game_mission_com, null);
        mLayout.removeAllViews();
        mLayout.addView(mView);

        getView();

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
                Intent i = new Intent(mContext, ActivitySetting.class);
                mContext.startActivity(i);
            }
        });
    }

    private void getView()
    {
        ((ActivityGame)mContext).getMissionCom();
    }

    public void onResume()
    {

    }

    public void onDestroy()
    {

    }

    /**
     * Only the first row is used, and it must hold at least four strings. The title view is looked
     * up on the whole activity, not within mView. A state of "0" shows the string_coupon_ing1
     * text; any other value shows the record's title.
     */
    public void listStart(ArrayList<ArrayList<String>> data)
    {
        ArrayList<String> temp =  data.get(0);
        ITEM mData =  new ITEM(temp);

        TextView sub_title = (TextView)((Activity) mContext).findViewById(R.id.textTitle);
        if(mData.state.equals("0"))
        {
            sub_title.setText(mContext.getString(R.string.string_coupon_ing1));
        }
        else
        {
            sub_title.setText(mData.title);
        }
    }

    /// 미션 리스트
    private class ITEM
    {
        String nick;
        String title;
        String state;
        String date;

        /**
         * Fields follow list positions 0 to 3: nick, title, state, date.
         */
        private ITEM(ArrayList<String> temp)
        {
            this.nick = temp.get(0);
            this.title = temp.get(1);
            this.state = temp.get(2);
            this.date = temp.get(3);
        }
    }
}
