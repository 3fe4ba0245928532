/*
 * Base settings screen that loads 세금종류, 부가세포함여부, 과세율 and 끝전처리 from the "AppPayUserPrefs"
 * preferences in onCreate. Pressing Back calls 저장, which runs the subclass hook 세금정보설정 and writes
 * the values back. Subclasses supply the views and the 세금종류선택 and 세금정보설정 handlers.
 */
package kr.co.gallevel.apppay.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 디바이스 정보 변경 화면 - 세금 설정
 *	
 */
public abstract class ModifyDeviceInfoTaxCommon extends Activity implements TextView.OnEditorActionListener{

	protected View v과세설정;
	protected TextView tv과세율;
	protected RadioGroup rg세금종류선택그룹;
	protected RadioGroup rg부가세포함선택그룹;
	protected RadioGroup rg끝전처리선택그룹;
	
	protected boolean 반올림여부, 과세여부;
	protected String 세금종류, 부가세포함여부, 끝전처리;
	protected float 과세율;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE);
		세금종류 		= mUserSettings.getString("세금종류"	, "과세");
		부가세포함여부 	= mUserSettings.getString("부가세포함여부" , "포함");
		// 과세율 may be stored as a float or an int; getFloat throws ClassCastException on an int
		// entry, so the fallback reads it with getInt and widens it.
		try {	
			과세율 			= mUserSettings.getFloat("과세율"	, 10);
		}
		catch (ClassCastException e) {
			과세율 			= mUserSettings.getInt("과세율"	, 10);
		}
		끝전처리		= mUserSettings.getString("끝전처리"	, "반올림");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		
		// Back saves first. If 저장 fails, the screen stays open and Back counts as handled.
		// Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (저장())
				finish();
		} else
			consumed = super.onKeyDown(keyCode, event);
		
		return consumed;
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		
		// Returning true for IME_ACTION_DONE stops the editor's default handling of that action;
		// other actions return false.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			consumed = true;
		}
		
		
		return consumed;
	}
	

	/** 과세, 면세 정보 변경 */
	public abstract void 세금종류선택(View v);
	
	
	private boolean 저장(){
		boolean result = false;
		
		// The hook runs before any field is read, so 과세여부, 부가세포함여부 and 반올림여부 hold whatever it
		// leaves there.
		세금정보설정();
		
		SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mUserSettings.edit();
		if (과세여부) {
			editor.putString("세금종류", "과세");
			
			// Any value other than "포함" is stored as "별도".
			if (부가세포함여부.equals("포함")) {
				editor.putString("부가세포함여부", "포함");
			}
			else {
				editor.putString("부가세포함여부", "별도");
			}
			
			float f과세율;
			String gap = tv과세율.getText().toString().trim();
			// Normalises the rate text before parsing: an empty field becomes "0" and ".5" becomes
			// "0.5".
			if (gap.equals("")) 
				gap = "0";
			else if (gap.startsWith("."))
				gap = "0" + gap;
			
			// A rate above 100 shows an alert and returns false before commit, so none of the
			// edits are saved; exactly 100 passes.
			if (Float.parseFloat(gap) > 100) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("과세율을 정확히 입력해 주십시오.");
				builder.setPositiveButton("확인", null);
				builder.show();
				
				return result;
			}
			f과세율 = Float.parseFloat(gap);
			// Always written with putFloat, so after one save the getFloat path in onCreate
			// succeeds.
			editor.putFloat("과세율", f과세율);
			
			if (반올림여부) 
				editor.putString("끝전처리", "반올림");
			else
				editor.putString("끝전처리", "절사");
		}
		else {
			// For 면세 only 세금종류 is written; the stored rate, 부가세포함여부 and 끝전처리 keep their previous
			// values.
			editor.putString("세금종류", "면세");
		}
		
		// commit writes synchronously, and only then do the toast and the true result let
		// onKeyDown finish the screen.
		editor.commit();
		Toast t = Toast.makeText(ModifyDeviceInfoTaxCommon.this, "정보가 수정되었습니다.", Toast.LENGTH_SHORT);
		t.show();
		result = true;

		
		return result;
	}
	
	protected abstract void 세금정보설정();
	

}
