/*
 * Lets the user set a password by typing it twice. When the trimmed entries match, it saves the
 * password and an authDone flag to the private AppPayUserPrefs preferences, then opens Login and
 * closes itself. A mismatch shows a dialog that clears both fields, and Back asks for confirmation
 * instead of leaving directly.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PWSet extends Activity {
	private EditText pwEdit1;
	private EditText pwEdit2;
	private String pw1Str;
	private String pw2Str;
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	private SharedPreferences mUserSettings;
	private static final int DIALOG_WRONG_PW=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwset);
		pwEdit1 = (EditText) findViewById(R.id.editText1);
		pwEdit2 = (EditText) findViewById(R.id.editText2);
		// Pressing Done on the second field runs the same check as the button. The listener
		// returns true for every action, so none reach the default handling.
		pwEdit2.setOnEditorActionListener(new TextView.OnEditorActionListener() {//엔터키 누를 시
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					pwCheck(null);
				}
				return true;
			}
		});				
	}	
	/**
	 * Returns true for every key, so Back only opens the goOut dialog and all other keys are
	 * consumed too.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){//뒤로 가기 키가 눌러졌을 경우
			goOut();
		}
		return true;
	}
	public void goOut(){
		AlertDialog.Builder ab=new AlertDialog.Builder(this);
		ab.setTitle("종료");
		ab.setMessage("설정이 끝나지 않았습니다.\n종료하시겠습니까?\n(인증정보를 다시 입력해야 합니다.)");
		// The empty listener just lets the dialog close, leaving the user on this screen.
		ab.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		ab.setPositiveButton("종료",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ab.show();
	}
	public void pwCheck(View v){
		pw1Str = pwEdit1.getText().toString().trim();
		pw2Str = pwEdit2.getText().toString().trim();		
		if(pw1Str.equals(pw2Str)){
			// commit writes synchronously, so the saved values are in place before Login starts.
			mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = mUserSettings.edit();
			editor.putBoolean("authDone", true);
			editor.putString("passWord",pw1Str);
			editor.commit();			
			Toast toast=Toast.makeText(this, "설정이 완료되었습니다. 로그인해 주십시오.", 2000);
			toast.show();			
			startActivity(new Intent(this, Login.class));
			finish();
		}
		else{
			showDialog(DIALOG_WRONG_PW);
		}
	}	
	/**
	 * showDialog builds this dialog once and reuses it. Its OK button empties both fields and
	 * refocuses the first, so both must be typed again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_WRONG_PW:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("설정");
			builder.setMessage("비밀번호가 일치하지 않습니다.\n다시 입력해 주십시오.")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					pwEdit1.setText("");					
					pwEdit2.setText("");					
					pwEdit1.requestFocus();
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		
		return dialog;
	}	
}
