/*
 * Shows the terms screen. On creation it reads two text assets, the service terms and then the
 * privacy terms, and shows them joined by a blank line. The OK button only closes the screen, so
 * the agreement flag in ActivityJoinID stays as it was.
 */
package com.bririvan.login;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bririvan.commonui.ActivityBase;
import com.bririvan.nyanko.c.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 로그인 - 회원가입 - 이용약관 클래스<br>
 * 서비스 이용에 대한 정보를 전달한다.<br>
 */
public class ActivityTerms extends ActivityBase implements View.OnClickListener {

	public final static int ACTIVITY_JOIN = 1234;

	/** 이용약관 전달 텍스트 */
	private TextView mTerms;
	/** 확인 버튼  -> 클릭시 화면 종료 */
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(reStartApp(savedInstanceState)){return;}
		
		setContentView(R.layout.activity_start_terms);

		mTerms = (TextView)findViewById(R.id.Terms);
		mOkBtn = (Button)findViewById(R.id.okBtn);
		mOkBtn.setOnClickListener(this);
		setTerms();
	};

	/**
	 * 이용약관문구를 대입하는 함수 ..<br>
	 * serviceterms.txt와 infoterms.txt에 담긴 약관 파일을 읽어서<br>
	 * 텍스트화 한 후에  mTerms에 대입한다.
	 */ 
	public void setTerms()
	{
		AssetManager am = getAssets();
		InputStream is = null;
		String terms = "";
		try {
			//서비스 이용약관
			is = am.open("serviceterms.txt");
			terms = convertStreamToString(is);
			is.close();
			
			//개인정보 약관
			is = am.open("infoterms.txt");
			// The blank line keeps the two documents apart in the single TextView.
			terms += "\n\n";
			terms += convertStreamToString(is);
			is.close();
			// The text is set only when both files open and read; any IOException leaves the view
			// with its layout default.
			mTerms.setText(terms);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Input Stream을 읽어서 String으로 변환
	private String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();        

		// Read bytes from the input stream and store them in buffer        
		int data = is.read();  
		// Reads one byte at a time until read returns -1 at end of stream, so the whole asset is
		// buffered before decoding.
		while(data != -1) {
			os.write(data);
			data = is.read();          
		}      

		// Return a string created using the bytes in the buffer           
		String result = new String(os.toByteArray(),"ksc5601");

		return result;
	}


	@Override
	public void onClick(View v) {
		if(v.equals(mOkBtn))
		{
			finish();
		}
	}
}/* EOF ActivityTerms */
