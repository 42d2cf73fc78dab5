/*
 * A full-screen, untitled busy dialog whose single view shows a looping frame animation built at
 * construction; show() starts the animation after the dialog appears and dismiss() stops it after
 * the dialog closes.
 */
package com.bririvan.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bririvan.nyanko.c.ActivityStart;
import com.bririvan.nyanko.c.R;

public class PopupProgress extends  Dialog {
	private TextView mViewImage;
	/**
	 * Frame count; frame[] below fills only index 0, so raising this needs the other entries
	 * filled too or addFrame receives null.
	 */
	private final int 	ani_size=1;
	private final int 	frame_time=250;	// 프레임당 표시 시간(ms)

	/**
	 * Each dialog builds its own, so an earlier dialog keeps animating and no view is held
	 * statically.
	 */
	private AnimationDrawable animation;

	/** 부모 */
	private Context context;

	protected APPInfo appInfo = ActivityStart.appInfo;
	public PopupProgress(Context context) {
		super(context, R.style.Theme_TransparentBackgoround);
		this.context = context;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popupprogress);
		mViewImage=(TextView)findViewById(R.id.viewImage);
		animation = getAnimation();
		mViewImage.setBackgroundDrawable(animation);
	}

	@Override
	public void show() {
		//애니메이션 시작
		super.show();
		animation.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		animation.stop();
	}


	private AnimationDrawable getAnimation() {

		AnimationDrawable ani=new AnimationDrawable();
		BitmapDrawable[] frame=new BitmapDrawable[ani_size];
		Drawable d= context.getResources().getDrawable(R.drawable.icon);
		// The cast throws ClassCastException if the icon resource is not a bitmap, for example a
		// vector or shape drawable.
		frame[0]=(BitmapDrawable)d;
		int x=0;
		while(x<ani_size) {
			ani.addFrame(frame[x], frame_time);
			x++;
		}
		// Not one-shot, so with one frame the icon is redrawn every 250 ms until dismiss() stops
		// the animation.
		ani.setOneShot(false);
		return ani;
	}
}
