/*
 * Confirms and performs account dropout. The OK button builds a request from the stored user index
 * and certi values and hands it, through an inherited ThreadDataExchange field, to the
 * SUB_USER_DROPOUT insert query. On a success code the stored user fields are overwritten with
 * placeholder values, a toast confirms, and finishApp is called. Cancel just finishes this screen.
 */
package com.bririvan.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.nyanko.c.R;
import com.bririvan.util.TCPReceiveData;
import com.bririvan.util.TCPSendData;

import java.util.ArrayList;

public class ActivitySettingDropout extends ActivityBase implements View.OnClickListener
{
    private TextView mOkBtn;
    private TextView mCancelBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 재실행
        if(reStartApp(savedInstanceState))
            return;

        setContentView(R.layout.activity_setting_dropout);

        mOkBtn = (TextView)findViewById(R.id.okBtn);
        mCancelBtn = (TextView)findViewById(R.id.cancelBtn);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.equals(mOkBtn))
        {
            dropOut();
        }else if(v.equals(mCancelBtn))
        {
            finish();
        }
    }

    private void dropOut()
    {
        // send and mThreadPopup are inherited fields. The request row holds the user index, the
        // certi value and the literal "X", in that order.
        send = new TCPSendData();
        ArrayList<String> data1 = new ArrayList<String>();
        data1.add(appInfo.user_idx);
        data1.add(appInfo.user_certi);
        data1.add("X");
        send.setReceiveArray1Data(data1);

        mThreadPopup = new ThreadDataExchange()
        {
            @Override
            public Object functionCall()
            {
                return appInfo.queryINSERT.queryInsert(appInfo.queryINSERT.SUB_USER_DROPOUT, send);
            }

            @Override
            public void completeHandle(Object o)
            {
                TCPReceiveData dataObject = (TCPReceiveData) o;

                // A null result does nothing, so no popup appears for it; any result code other
                // than RETURN_SUCCESS shows the network failure warning.
                if (dataObject != null)
                {
                    if (dataObject.getResultCmd() == RETURN_SUCCESS)
                    {
                        finish_view();
                    }
                    else
                    {
                        warningPopup(R.string.error_network_fail);
                    }
                }
            }
        };
    }

    private void finish_view()
    {
        // Overwrites the in-memory user fields first, then copies the same values into the
        // matching fields of the local User table.
        appInfo.user_certi = "0";
        appInfo.user_idx = "0";
        appInfo.user_nick = "X";
        appInfo.user_pw = "X";
        appInfo.localDB.setField("User", "certi", appInfo.user_certi);
        appInfo.localDB.setField("User", "userIdx", appInfo.user_idx);
        appInfo.localDB.setField("User", "usernick", appInfo.user_nick);
        appInfo.localDB.setField("User", "userPw", appInfo.user_pw);

        Toast.makeText(this, getResources().getString(R.string.string_setting_dropout_com),Toast.LENGTH_LONG).show();

        finishApp();
    }
}
