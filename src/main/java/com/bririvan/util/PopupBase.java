/*
 * A reusable full-screen, untitled dialog whose message text, edit fields and up to three buttons
 * are switched on by chained setters that each return the same dialog. Callers build it, call the
 * setters they need, then call show(). The OK and center buttons run listeners handed in by the
 * caller, while the cancel button alone is wired here to run cancelEvent() and then dismiss. Just
 * before display, show() relabels the cancel button with the OK string when the other two buttons
 * are gone, so a lone button reads as a confirmation.
 */
package com.bririvan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririvan.nyanko.c.ActivityStart;
import com.bririvan.nyanko.c.R;

public class PopupBase extends Dialog implements View.OnClickListener {

	/**메세지 표시 텍스트*/
	private TextView mPopupbaseMessageText;

	/**숫자 입력 에딧 */
	private EditText mPopupbaseNumberMessageEdit;
	/**텍스트 입력 에딧 */
	private EditText mPopupbaseTextMessageEdit;
	/**게임 아이디 에딧 */
	private EditText mPopupbaseTextGameIdEdit;
	/**게임 닉네임 에딧 */
	private EditText mPopupbaseTextGameNickEdit;

	/**확인 버튼*/
	public Button mPopupbaseOkBtn;

	public Button mPopupbaseCenterBtn;
	
	/**취소 버튼*/
	public Button mPopupbaseCancelBtn;

	protected APPInfo appInfo = ActivityStart.appInfo;
	//부모
	private Context context;
	
	public PopupBase(Context context) {
		super(context, R.style.Theme_TransparentBackgoround);
		this.context = context;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Title removal is requested before setContentView because Android rejects window feature
		// requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popupbase);

		mPopupbaseMessageText = (TextView) findViewById(R.id.popupbaseMessageText);
		mPopupbaseNumberMessageEdit = (EditText) findViewById(R.id.popupbaseNumberMessageEdit);
		mPopupbaseTextMessageEdit = (EditText) findViewById(R.id.popupbaseTextMessageEdit);
		
		mPopupbaseTextGameIdEdit = (EditText) findViewById(R.id.popupbaseTextGameIdEdit);
		mPopupbaseTextGameNickEdit = (EditText) findViewById(R.id.popupbaseTextGameNickEdit);

		
		mPopupbaseOkBtn = (Button) findViewById(R.id.popupbaseOkBtn);
		mPopupbaseCenterBtn = (Button) findViewById(R.id.popupbaseCenterBtn);
		mPopupbaseCancelBtn = (Button) findViewById(R.id.popupbaseCancelBtn);

		// Only the cancel button gets this class as listener; the OK and center buttons get no
		// listener here, and those passed to setOkButton or setCenterButton do not dismiss the
		// dialog by themselves.
		mPopupbaseCancelBtn.setOnClickListener(this);
		setFont();
	}

	@Override
	public void onClick(View v) {
		// Compares against the cancel button only, so a click from any other view routed here does
		// nothing.
		if (v.equals(mPopupbaseCancelBtn)) {
			// cancelEvent runs before dismiss and does nothing in this class, so overriding it is
			// how a subclass reacts to cancel while the dialog is still open.
			cancelEvent();
			dismiss();
		}
	}
	
	/** 확인버튼 이벤트 */
	public PopupBase setOkButton(View.OnClickListener listenser) {
		// Making the button visible here is what later stops show() from relabeling the cancel
		// button.
		mPopupbaseOkBtn.setVisibility(View.VISIBLE);
		mPopupbaseOkBtn.setOnClickListener(listenser);
		return this;
	}

	/** 중간 버튼 이벤트 */
	public PopupBase setCenterButton(View.OnClickListener listenser) {
		mPopupbaseCenterBtn.setVisibility(View.VISIBLE);
		mPopupbaseCenterBtn.setOnClickListener(listenser);
		return this;
	}

	/** 확인버튼 텍스트 */
	public PopupBase setOkText(String text) {
		mPopupbaseOkBtn.setText(text);
		return this;
	}

	/** 확인버튼 텍스트 */
	public PopupBase setOkText(int text) {
		mPopupbaseOkBtn.setText(text);
		return this;
	}

	/** 중간버튼 텍스트 */
	public PopupBase setCenterText(String text) {
		mPopupbaseCenterBtn.setText(text);
		return this;
	}	/** 중간버튼 텍스트 */
	public PopupBase setCenterText(int text) {
		mPopupbaseCenterBtn.setText(text);
		return this;
	}

	/** 취소버튼 텍스트 */
	public PopupBase setCancelText(String text) {
		mPopupbaseCancelBtn.setText(text);
		return this;
	}

	/** 취소버튼 텍스트 */
	public PopupBase setCancelText(int text) {
		mPopupbaseCancelBtn.setText(text);
		return this;
	}

	/** 취소버튼 클릭시 이벤트 */
	public void cancelEvent() {
		return;
	}

	/** 타이틀 텍스트 */
	public PopupBase setTitleText(String text) {
		return this;
	}

	/** 메세지 텍스트 */
	public PopupBase setMessageText(String text) {
		mPopupbaseMessageText.setVisibility(View.VISIBLE);
		mPopupbaseMessageText.setText(text);
		return this;
	}
	/** 메세지 텍스트 */
	public PopupBase setMessageText(int text) {
		mPopupbaseMessageText.setVisibility(View.VISIBLE);
		mPopupbaseMessageText.setText(text);
		return this;
	}
	/** 숫자 메세지 에딧  setter*/
	public PopupBase setNumberMessageEdit(String text) {
		// Passing text pre-fills the field, for example "10", which getNumberMessageEdit returns
		// unchanged unless the user edits it.
		mPopupbaseNumberMessageEdit.setText(text);
		mPopupbaseNumberMessageEdit.setVisibility(View.VISIBLE);
		return this;
	}
	/** 숫자 메세지 에딧  setter*/
	public PopupBase setNumberMessageEdit() {
		mPopupbaseNumberMessageEdit.setVisibility(View.VISIBLE);
		return this;
	}
	/** 숫자 메세지 에딧  getter*/
	public String getNumberMessageEdit() {
		return mPopupbaseNumberMessageEdit.getText().toString();
	}
	
	  /**텍스트 입력 에딧 */
	public PopupBase setTextMessageEdit() {
		mPopupbaseTextMessageEdit.setVisibility(View.VISIBLE);
		return this;
	}
	/* 게임 아이디 */
	public PopupBase setTextGameIdEdit() {
		mPopupbaseTextGameIdEdit.setVisibility(View.VISIBLE);
		return this;
	}
	
	public String getTextGameIdEdit() {
		return mPopupbaseTextGameIdEdit.getText().toString();
	}
	/* 게임 닉네임 */
	public PopupBase setTextGameNickEdit() {
		mPopupbaseTextGameNickEdit.setVisibility(View.VISIBLE);
		return this;
	}
	
	public String getTextGameNickEdit() {
		return mPopupbaseTextGameNickEdit.getText().toString();
	}
	
	/** 텍스트 메세지 에딧  setter*/
	public PopupBase setTextMessageEdit(String text) {
		mPopupbaseTextMessageEdit.setVisibility(View.VISIBLE);
		mPopupbaseTextMessageEdit.setText(text);
		return this;
	}
	/** 텍스트 메세지 에딧  getter*/
	public String getTextMessageEdit() {
		return mPopupbaseTextMessageEdit.getText().toString();
	}

	
	@Override
	public void show() {
		// Both buttons must be GONE; one left INVISIBLE keeps the cancel label as it is. For a
		// message-only popup, cancel then reads R.string.btn_ok and still dismisses through
		// onClick.
		if(mPopupbaseOkBtn.getVisibility() == View.GONE &&
				mPopupbaseCenterBtn.getVisibility() == View.GONE){
			mPopupbaseCancelBtn.setText(context.getResources().getString(R.string.btn_ok));
		}
		// super.show() comes after relabeling, so the button is never drawn with its old text.
		super.show();
	}

	/** 폰트 설정 */
	private void setFont() {
	}
}
