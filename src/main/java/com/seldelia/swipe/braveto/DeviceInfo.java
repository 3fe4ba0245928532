/*
 * Shows the stored device ID, password, tax type, card reader and printer from the shared
 * preferences file "AppPayUserPrefs", and opens the matching editor activity when one of four
 * buttons is pressed. onCreate binds the views and opens the preferences before calling reload,
 * which must run after both. Every editor is started with the same request code, and when any of
 * them returns, reload reads the preferences again and repaints all five values.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DeviceInfo extends Activity {

	private String deviceIDStr;
	private String passwordStr;

	private TextView deviceIDText;
	private TextView passwordText;
	
	private TextView tv부가세적용여부;
	private TextView tv카드리더기;
	private TextView tv프린터;
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	private SharedPreferences mUserSettings;
	
	
	/**
	 * Shared by all four editors, so onActivityResult cannot tell which one returned and simply
	 * reloads everything.
	 */
	private final int COMPLETED_MODIFY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deviceinfo);
		deviceIDText = (TextView)findViewById(R.id.textView1);
		passwordText = (TextView)findViewById(R.id.textView2);
		
		tv부가세적용여부 = (TextView)findViewById(R.id.부가세적용여부);
		tv카드리더기 = (TextView)findViewById(R.id.방식);
		tv프린터 = (TextView)findViewById(R.id.기종);
		
		
		mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
		
		reload();
	}

	public void modifyDeviceinfo(View v) {
		Intent intent = new Intent(this, ModifyDeviceInfo.class);
		startActivityForResult(intent, COMPLETED_MODIFY);
	}

	public void 부가세정보수정(View v) {
		Intent intent = new Intent(this, ModifyDeviceInfoTax.class);
		startActivityForResult(intent, COMPLETED_MODIFY);
	}
	
	public void 카드리더기설정(View v) {
		Intent intent = new Intent(this, ModifyDeviceInfoCardReader.class);
		startActivityForResult(intent, COMPLETED_MODIFY);
	}

	public void 프린터설정(View v) {
		Intent intent = new Intent(this, ModifyDeviceInfoPrinter.class);
		startActivityForResult(intent, COMPLETED_MODIFY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is ignored, so a cancelled edit also triggers a reload, which is harmless
		// because reload only reads.
		if(requestCode == COMPLETED_MODIFY){
			reload();
		}
	}
	
	private void reload()
	{
		deviceIDStr = mUserSettings.getString("Dpt_Id", "");
		passwordStr = mUserSettings.getString("passWord", "");
		
		// These defaults apply until an editor has saved a value, so a fresh install shows "과세", a
		// swipe reader and the "ZENRATO" printer label.
		String 세금종류 = mUserSettings.getString("세금종류", "과세");
		String 카드리더기 = mUserSettings.getString("카드리더기", "swipe");
		String 프린터 = mUserSettings.getString("print", "ZENRATO");
		
		deviceIDText.setText(deviceIDStr);
		passwordText.setText(passwordStr);
		
		tv부가세적용여부.setText(세금종류);
		// Any stored value other than "swipe" shows "빅솔론".
		tv카드리더기.setText(카드리더기.equals("swipe")?"스와이프":"빅솔론");
		
		// A printer value outside these three leaves the TextView with whatever text it already
		// had.
		if(프린터.equals("ZENRATO")){
			tv프린터.setText("우심");
		}else if(프린터.equals("SPP-R200")){
			tv프린터.setText("빅솔론");
		}else if(프린터.equals("SH2000")){
			tv프린터.setText("서로");
		}
	}

}
