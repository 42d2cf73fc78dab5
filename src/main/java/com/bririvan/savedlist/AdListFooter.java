/*
 * Root view of the ad list footer layout; its only job is to put a given bitmap into the footer
 * image.
 */
package com.bririvan.savedlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririvan.nyanko.c.R;

/**
 * 광고 목록 하단 (ad_list_footer 의 최상위 뷰)
 */
public class AdListFooter extends LinearLayout {

	public AdListFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks the image child up on every call, so the layout must be inflated first or the lookup
	 * gives null and the call throws.
	 */
	public void setBitmap(Bitmap bitmap) {
		((ImageView) findViewById(R.id.footer_image_view)).setImageBitmap(bitmap);
	}
}
