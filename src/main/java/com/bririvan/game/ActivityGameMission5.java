/*
 * Runs a card-order mission: ten cards each receive a digit from a supplied string, and the player
 * must open them in ascending digit order starting from 0. start() swaps the layout into the
 * activity's frame, binds and resets the cards, then asks ActivityGame for the mission data, which
 * arrives through listStart() as the card digits. Each card reacts to its first click only. A card
 * matching the expected digit advances idx, and ten matches report completion. Any out-of-order
 * card reports failure to ActivityGame after a one-second delay.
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

public class ActivityGameMission5 implements GameDefine, View.OnClickListener
{
    /**
     * Must be the ActivityGame instance, since it is cast to both Activity and ActivityGame.
     */
    private Context mContext;
    private GAMEINFO mGameInfo;
    private APPInfo appInfo;

    private FrameLayout mLayout;
    private LayoutInflater mInflater;
    private View mView;

    private TextView mCard0;
    private TextView mCard1;
    private TextView mCard2;
    private TextView mCard3;
    private TextView mCard4;
    private TextView mCard5;
    private TextView mCard6;
    private TextView mCard7;
    private TextView mCard8;
    private TextView mCard9;

    /**
     * Next digit the player must open. It runs from 0 to 10, and reaching 10 means all ten cards
     * were opened in order.
     */
    private int idx = 0;
    /**
     * One flag per card, set on that card's first click so that later clicks on it are ignored.
     */
    private boolean bCard0, bCard1, bCard2, bCard3, bCard4;
    private boolean bCard5, bCard6, bCard7, bCard8, bCard9;

    public ActivityGameMission5(GAMEINFO mGameInfo, Context mContext)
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
        // The shared frame is emptied before this layout is added, so no earlier mission view
        // stays on screen.
        mView = mInflater.inflate(R.layout.activity_game_mission5, null);
        mLayout.removeAllViews();
        mLayout.addView(mView);

        getView();

        dropout();
    }

    private void dropout()
    {
        // 취소할 때 로직.
        TextView mDropoutBtn = (TextView)mView.findViewById(R.id.dropoutBtn);
        // Cancelling opens the settings screen on top without ending the round here.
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
        // Resets progress and every card's opened flag, so calling start again begins a fresh
        // round.
        idx = 0;
        mCard0 = (TextView)mView.findViewById(R.id.card0);
        mCard0.setOnClickListener(this);
        bCard0 = false;
        mCard1 = (TextView)mView.findViewById(R.id.card1);
        mCard1.setOnClickListener(this);
        bCard1 = false;
        mCard2 = (TextView)mView.findViewById(R.id.card2);
        mCard2.setOnClickListener(this);
        bCard2 = false;
        mCard3 = (TextView)mView.findViewById(R.id.card3);
        mCard3.setOnClickListener(this);
        bCard3 = false;
        mCard4 = (TextView)mView.findViewById(R.id.card4);
        mCard4.setOnClickListener(this);
        bCard4 = false;
        mCard5 = (TextView)mView.findViewById(R.id.card5);
        mCard5.setOnClickListener(this);
        bCard5 = false;
        mCard6 = (TextView)mView.findViewById(R.id.card6);
        mCard6.setOnClickListener(this);
        bCard6 = false;
        mCard7 = (TextView)mView.findViewById(R.id.card7);
        mCard7.setOnClickListener(this);
        bCard7 = false;
        mCard8 = (TextView)mView.findViewById(R.id.card8);
        mCard8.setOnClickListener(this);
        bCard8 = false;
        mCard9 = (TextView)mView.findViewById(R.id.card9);
        mCard9.setOnClickListener(this);
        bCard9 = false;

        try
        {
            // Pauses the calling thread for 300 ms before requesting the mission data. An
            // interruption only prints the stack trace and carries on.
            Thread.sleep(300);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        ((ActivityGame)mContext).getMission5();
    }

    public void onResume()
    {

    }

    public void onDestroy()
    {

    }

    @Override
    public void onClick(View v)
    {
        // A repeat click on any card returns before checkCard, so one card can neither advance idx
        // twice nor trigger a second failure.
        if(v.equals(mCard0))
        {
            if(bCard0)
                return;
            bCard0 = true;
        }
        else if(v.equals(mCard1))
        {
            if(bCard1)
                return;
            bCard1 = true;
        }
        else if(v.equals(mCard2))
        {
            if(bCard2)
                return;
            bCard2 = true;
        }
        else if(v.equals(mCard3))
        {
            if(bCard3)
                return;
            bCard3 = true;
        }
        else if(v.equals(mCard4))
        {
            if(bCard4)
                return;
            bCard4 = true;
        }
        else if(v.equals(mCard5))
        {
            if(bCard5)
                return;
            bCard5 = true;
        }
        else if(v.equals(mCard6))
        {
            if(bCard6)
                return;
            bCard6 = true;
        }
        else if(v.equals(mCard7))
        {
            if(bCard7)
                return;
            bCard7 = true;
        }
        else if(v.equals(mCard8))
        {
            if(bCard8)
                return;
            bCard8 = true;
        }
        else if(v.equals(mCard9))
        {
            if(bCard9)
                return;
            bCard9 = true;
        }

        checkCard((TextView)v);
    }

    private void checkCard(final TextView mCard)
    {
        // The tag is set by listStart. A click before listStart has run leaves the tag null, and
        // unboxing it to int throws.
        int num = (Integer)mCard.getTag();

        openCard(mCard);

        // A match advances idx. After the tenth match idx is 10 and the mission is reported
        // complete. Any other card fails the mission a second later, once the opened card shows.
        if(idx == num)
        {
            idx++;
            if(idx > 9)
                    ((ActivityGame)mContext).setMissionCom();
        }else
        {
            // Each wrong card posts its own callback, and clicks on other unopened cards are still
            // accepted during that second.
            mCard.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ((ActivityGame)mContext).setMissionFail();
                }
            }, 1000);
        }
    }

    private void openCard(TextView mCard)
    {
        // Maps the digit tag to the matching card face. A tag outside 0–9 matches no case and
        // leaves the card unchanged.
        int num = (Integer)mCard.getTag();

        switch (num)
        {
            case 0 :
                mCard.setBackgroundResource(R.drawable.card0);
                break;

            case 1 :
                mCard.setBackgroundResource(R.drawable.card1);
                break;

            case 2 :
                mCard.setBackgroundResource(R.drawable.card2);
                break;

            case 3 :
                mCard.setBackgroundResource(R.drawable.card3);
                break;

            case 4 :
                mCard.setBackgroundResource(R.drawable.card4);
                break;

            case 5 :
                mCard.setBackgroundResource(R.drawable.card5);
                break;

            case 6 :
                mCard.setBackgroundResource(R.drawable.card6);
                break;

            case 7 :
                mCard.setBackgroundResource(R.drawable.card7);
                break;

            case 8 :
                mCard.setBackgroundResource(R.drawable.card8);
                break;

            case 9 :
                mCard.setBackgroundResource(R.drawable.card9);
                break;
        }
    }

    public void listStart(String data)
    {
        // Character n of data becomes the tag of card n; for example, data starting "31" tags
        // card0 with 3 and card1 with 1. Data needs at least ten characters, each a decimal digit,
        // or substring or Integer.valueOf throws. Since each card counts at most once and idx must
        // climb from 0 to 9, completion needs exactly one card carrying each digit.
        mCard0.setTag(Integer.valueOf(data.substring(0,1)));
        mCard1.setTag(Integer.valueOf(data.substring(1,2)));
        mCard2.setTag(Integer.valueOf(data.substring(2,3)));
        mCard3.setTag(Integer.valueOf(data.substring(3,4)));
        mCard4.setTag(Integer.valueOf(data.substring(4,5)));
        mCard5.setTag(Integer.valueOf(data.substring(5,6)));
        mCard6.setTag(Integer.valueOf(data.substring(6,7)));
        mCard7.setTag(Integer.valueOf(data.substring(7,8)));
        mCard8.setTag(Integer.valueOf(data.substring(8,9)));
        mCard9.setTag(Integer.valueOf(data.substring(9,10)));
    }

    /// 미션 리스트
    private class ITEM
    {
        String nick;
        String title;
        String state;
        String date;

        private ITEM(ArrayList<String> temp)
        {
            this.nick = temp.get(0);
            this.title = temp.get(1);
            this.state = temp.get(2);
            this.date = temp.get(3);
        }
    }
}
