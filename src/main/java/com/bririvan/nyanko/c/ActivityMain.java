/*
 * Shows the title screen: the first creation inflates the layout, fills the text view from two
 * formatted string resources and wires the start button, whose click opens ActivityGame. Leaving
 * the app takes two back presses close together, timed through the finish field.
 */
package com.bririvan.nyanko.c;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.game.ActivityGame;

@SuppressLint("NewApi")
public class ActivityMain extends ActivityBase implements OnClickListener{
	private TextView mStartBtn,textText;
	private long finish = 0;
	private final long TIMER = 2300;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when reStartApp returns false for this bundle; otherwise the views are
		// never bound and mStartBtn stays null.
		if (!reStartApp(savedInstanceState)){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			// The no-title feature has to be requested before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_main);
			
			mStartBtn = (TextView)findViewById(R.id.startBtn);
			textText = (TextView)findViewById(R.id.textText);
			mStartBtn.setOnClickListener(this);
			textText.setText(String.format(getString(R.string.activity_main_text1), getString(R.string.activity_main_title))+" "+String.format(getString(R.string.activity_main_text2), getString(R.string.activity_main_title1)));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mStartBtn)){
			Intent i=new Intent(this,ActivityGame.class);
			startActivity(i);
		}
	}
	
	// a second back press within TIMER ms closes the app
	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms stores finish=10000. A press at 11500 gives 9200 < 10000
		// and exits. One at 12400 gives 10100, so it toasts again and restarts the window. While
		// finish is still 0 the first press always toasts.
		if (System.currentTimeMillis()-TIMER<finish){
			super.onBackPressed();
		}else{
			finish = System.currentTimeMillis();
			Toast.makeText(this, getResources().getString(R.string.msg_finish_app), Toast.LENGTH_SHORT).show();
		}
	}
}
