/*
 * Shows a multi-day mission screen that tracks, for each of a run of days, whether the user has
 * both a "saved" event and a "recommand" event. start() swaps this screen into the activity's
 * frame, binds the buttons and asks ActivityGame for the mission data. listStart() then receives a
 * list of day keys and two lists of numeric timestamps. Each day key is widened into an inclusive
 * numeric range and matched against the timestamps. The result either updates today's progress
 * text, reports the mission done, or reports failure to ActivityGame.
 */
package com.bririvan.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bririvan.nyanko.c.R;
import com.bririvan.util.APPInfo;
import com.bririvan.util.DateMaker;

import java.util.ArrayList;

public class ActivityGameMission4 implements GameDefine, View.OnClickListener
{
    /**
     * Must be the ActivityGame instance, since several methods cast it to both Activity and
     * ActivityGame.
     */
    private Context mContext;
    private GAMEINFO mGameInfo;
    private APPInfo appInfo;

    private FrameLayout mLayout;
    private LayoutInflater mInflater;
    private View mView;

    private TextView mDayText;
    private TextView mFriendText;
    private TextView mInstallText;
    private TextView mInstallBtn;

    private TextView mShareBtn;


    /**
     * Key for the current day, taken from the first entry of the time list and compared
     * numerically against the earlier day keys.
     */
    private String mCurTime;
    /**
     * Earlier day keys that are below mCurTime, at most seven of them, rebuilt on each listStart
     * call.
     */
    private ArrayList<String> mTime;

    /**
     * Timestamps from the second data row, searched per day by todaySaved.
     */
    private ArrayList<Long> mSaved;
    /**
     * Timestamps from the first data row, searched per day by todayRecommand.
     */
    private ArrayList<Long> mRecommand;

    public ActivityGameMission4(GAMEINFO mGameInfo, Context mContext)
    {
        this.mContext = mContext;
        this.mGameInfo = mGameInfo;

        appInfo = APPInfo.getInstance(mContext);
    }

    public void start()
    {
        // 레이아웃 추가.
        mLayout = (FrameLayout)((Activity) mContext).findViewById(R.id.layout);
        // The shared frame is emptied first, so afterwards only this mission's layout is visible
        // in it.
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.activity_game_mission4, null);
        mLayout.removeAllViews();
        mLayout.addView(mView);

        // Binds the text views that setTodayView writes to, so it must run before listStart.
        getView();

        dropout();
    }

    private void getView()
    {
        mDayText = (TextView)mView.findViewById(R.id.dayText);
        mFriendText = (TextView)mView.findViewById(R.id.friendText);
        mInstallText = (TextView)mView.findViewById(R.id.installText);
        mInstallBtn = (TextView)mView.findViewById(R.id.installBtn);
        mShareBtn = (TextView)mView.findViewById(R.id.shareBtn);

        // Both buttons route to this class's onClick, which tells them apart by identity.
        mInstallBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);

        ((ActivityGame)mContext).getMission4();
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
                // The settings screen opens on top and this screen is not finished here.
                Intent i = new Intent(mContext, ActivitySetting.class);
                mContext.startActivity(i);

            }
        });
    }

    @Override
    public void onClick(View v)
    {
        if(v.equals(mInstallBtn))
        {
            ((ActivityGame)mContext).getMyAPP();
        }else if(v.equals(mShareBtn))
        {
            // Share text is the app name in brackets, then two fixed lines with the user's nick
            // substituted into the second, then the store link formed by appending this package
            // name to the google_play_url string.
            String msg = "[" + mContext.getString(R.string.app_name) + "]\n\n"
                            + mContext.getString(R.string.activity_main_mission3_1) + "\n"
                            + String.format(mContext.getString(R.string.activity_main_mission3_2), appInfo.user_nick) + "\n\n"
                            + mContext.getString(R.string.google_play_url) + mContext.getPackageName();
            // An implicit ACTION_SEND with plain text lets the system offer any app that accepts
            // shared text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
            sendIntent.setType("text/plain");

            mContext.startActivity(sendIntent);
        }

    }


    private void mission4()
    {
        ((ActivityGame)mContext).setMission4();
    }

    private void missionFail()
    {
        ((ActivityGame)mContext).setMissionFail();
    }

    public void onResume()
    {

    }

    public void onDestroy()
    {

    }

    public void listStart(ArrayList<ArrayList<String>> data, ArrayList<String> time)
    {
        setTimeData(time);
        setMissionData(data);

        Log.e("DEV", "size : " + mTime.size());
        // Three cases by number of earlier days. None means the first day, so only today's
        // progress is shown. Seven or more means the run is over and is judged pass or fail. One
        // to six means every earlier day must already be complete, or the mission fails at once.
        if(mTime.size() == 0)
            setTodayView();
        else if(mTime.size() >= 7)
        {
            if(checkMission())
                mission4();
            else
                missionFail();
        }else
        {
            if(checkMission())
                setTodayView();
            else
                missionFail();
        }
    }

    private boolean checkMission()
    {
        boolean isChecked = true;
        // Stops at the first day that is missing either event. An empty mTime yields true, but
        // listStart handles that case before calling here.
        for(int i = 0; i < mTime.size(); i++)
        {
            String time = mTime.get(i);
            if(!todaySaved(time) || !todayRecommand(time))
            {
                isChecked = false;
                break;
            }
        }

        return isChecked;
    }

    private void setTodayView()
    {
        // The day number is one past the count of earlier days; for example, three earlier days
        // display "4" followed by the day suffix string.
        mDayText.setText((mTime.size() + 1) + mContext.getString(R.string.string_mission4_day));

        if(todaySaved(mCurTime))
            mInstallText.setText(R.string.string_mission4_saved_com);
        else
            mInstallText.setText(R.string.string_mission4_saved_ing);

        if(todayRecommand(mCurTime))
            mFriendText.setText(R.string.string_mission4_recommand_com);
        else
            mFriendText.setText(R.string.string_mission4_recommand_ing);
    }

    private boolean todaySaved(String time)
    {
        boolean saved = false;

        // The key K is padded to fourteen digits, giving the inclusive range K×1,000,000 through
        // K×1,000,000+240,000. A key that is not numeric throws NumberFormatException.
        long startTime = Long.valueOf(time + "000000");
        long endTime = Long.valueOf(time + "240000");

        for(int i = 0; i < mSaved.size(); i++)
        {
            if(startTime <= mSaved.get(i) &&
                    endTime >= mSaved.get(i))
            {
                saved = true;
                break;
            }
        }

        return saved;
    }

    private boolean todayRecommand(String time)
    {
        boolean recommand = false;

        // Same range test as todaySaved, applied to mRecommand instead.
        long startTime = Long.valueOf(time + "000000");
        long endTime = Long.valueOf(time + "240000");

        for(int i = 0; i < mRecommand.size(); i++)
        {
            if(startTime <= mRecommand.get(i) &&
                    endTime >= mRecommand.get(i))
            {
                recommand = true;
                break;
            }
        }

        return recommand;
    }

    private void setTimeData(ArrayList<String> time)
    {
        mTime = new ArrayList<String>();
        // The second time entry seeds DateMaker and the first is the current key, so the list
        // needs at least two entries.
        DateMaker dm = new DateMaker(time.get(1));

        mCurTime = time.get(0);

        // Offsets run from -7 up to -1 and each result is cut to eight characters. Only keys
        // numerically below mCurTime are kept; keys equal to or after it are dropped.
        for(int i = 7; i > 0; i--)
        {
            String date = dm.setAfterDay(i * (-1)).substring(0,8);

            if(Long.valueOf(mCurTime) > Long.valueOf(date))
                mTime.add(date);
        }
    }

    private void setMissionData(ArrayList<ArrayList<String>> data)
    {
        mSaved = new ArrayList<Long>();
        mRecommand = new ArrayList<Long>();

        ArrayList<String> temp;
        // Row 0 feeds mRecommand and row 1 feeds mSaved, and every entry must parse as a long.
        temp = data.get(0);
        for(int i = 0; i < temp.size(); i++)
        {
            mRecommand.add(Long.valueOf(temp.get(i)));
        }

        temp = data.get(1);
        for(int i = 0; i < temp.size(); i++)
        {
            mSaved.add(Long.valueOf(temp.get(i)));
        }
    }

}
