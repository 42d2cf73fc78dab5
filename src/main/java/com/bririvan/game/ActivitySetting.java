/*
 * Settings menu with two buttons: one opens the dropout confirmation, the other closes this screen
 * and returns to whatever opened it.
 */
package com.bririvan.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.nyanko.c.R;

public class ActivitySetting extends ActivityBase implements View.OnClickListener
{
    private TextView mDropoutBtn;
    private TextView sendBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // reStartApp is checked after the base onCreate. When it returns true, the layout and
        // buttons below are never set up.
        super.onCreate(savedInstanceState);

        // 재실행
        if(reStartApp(savedInstanceState))
            return;

        setContentView(R.layout.activity_setting);

        mDropoutBtn = (TextView)findViewById(R.id.dropoutBtn);
        sendBtn = (TextView)findViewById(R.id.sendBtn);
        mDropoutBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // These are two independent ifs, but a click matches at most one of the buttons.
        if(v.equals(mDropoutBtn))
        {
            dropOut();
        }

        if(v.equals(sendBtn))
        {
            finish();
        }
    }

    private void dropOut()
    {
        Intent i = new Intent(this, ActivitySettingDropout.class);
        startActivity(i);
    }

}
