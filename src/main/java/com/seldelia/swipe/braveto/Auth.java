/*
 * Collects three entries from editText1 to editText3 and, when the user presses Done on the third
 * with all three non-empty, shows a loading dialog and runs process on a new thread. process sends
 * the entries to BravetoVan.reqAuthentication; a Status of "0000" stores selected response fields
 * and the entered values in the AppPayUserPrefs preferences, then opens PWSet and finishes, while
 * any other result posts a failure dialog through handler. The back key is intercepted to ask for
 * confirmation before finishing.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Hashtable;

import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.common.van.braveto.BravetoVan;

public class Auth extends AppPayActivity {
	/**
	 * Name of the private preferences file that process writes on success.
	 */
	public static final String USER_PREFERENCES = "AppPayUserPrefs"; 

	private SharedPreferences mUserSettings;
	
	private String 지역번호;
	private String 사업장전화번호;
	private String 가맹점전화번호;
	private String 사업자명;
	private String 대표자명;
	private String 사업장주소;
	private String 사업자등록번호;
	private String 단말기ID;
	private String 대리점번호;
	/**
	 * Set on the worker thread before the failure Runnable is posted; that Runnable reads it when
	 * it runs through handler.
	 */
	private String message;
	
	Button button_01;
	Button button_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authid);
		
		EditText et3 = (EditText)findViewById(R.id.editText3);
		et3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				String chk1="", chk2="", chk3="";
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					chk1 = ((EditText)findViewById(R.id.editText1)).getText().toString().trim();
					chk2 = ((EditText)findViewById(R.id.editText2)).getText().toString().trim();
					chk3 = ((EditText)findViewById(R.id.editText3)).getText().toString().trim();
					
					// Values are trimmed first, so a field holding only spaces counts as empty and
					// only the warning dialog appears.
					if(chk1.equals("") || chk2.equals("") || chk3.equals("")){
						AlertDialog.Builder ab = new AlertDialog.Builder(Auth.this);
						ab.setTitle("인증");
						ab.setMessage("입력정보를 정확하게 작성해 주십시오.");
						ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						ab.show();
					}else{
						handled = true;
						startLoadingDialog("처리중...");
						// The authentication call runs on its own thread so the UI thread stays
						// free while the loading dialog shows.
						new Thread(){
							public void run() {
								process();
							};
						}.start();
						
					}
				}
				
				return handled;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	private void process() {
		사업자등록번호 = ((EditText)findViewById(R.id.editText1)).getText().toString().trim();
		단말기ID = ((EditText)findViewById(R.id.editText2)).getText().toString().trim();
		대리점번호 = ((EditText)findViewById(R.id.editText3)).getText().toString().trim();
		
		Hashtable<String, String> m_hash = BravetoVan.getInstance(Auth.this).reqAuthentication(단말기ID, 대리점번호, 사업자등록번호);
		
		// Closed before the result is checked, so the loading dialog goes away on success and
		// failure alike.
		stopLoadingDialog();
		
		Log.e("STAT",""+m_hash.get("Status"));
		
		// A missing Status or any value other than "0000" counts as failure.
		if (m_hash.get("Status")==null||!m_hash.get("Status").equals("0000")) {
			
			message = "인증정보를 얻어오지 못했습니다.\n입력정보를 확인해 주십시오.";
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder ab = new AlertDialog.Builder(Auth.this);
					ab.setTitle("인증실패!");
					ab.setMessage(message);
					ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					ab.show();
				}
			});	
		}else {
			// Response values are read by fixed keys; a key absent from the response gives null,
			// which putString treats as removing that preference.
			사업자명 = m_hash.get("1301");
			대표자명 = m_hash.get("1303");
			사업장전화번호 = m_hash.get("3304");
			사업장주소 = m_hash.get("1302");

			mUserSettings = this.getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE); 
			SharedPreferences.Editor editor = mUserSettings.edit();
			
			editor.putString("FranchiseID", 사업자명);	//가맹점아이디 == 사업자명
			editor.putString("FranchiseNum", 사업자등록번호);
			editor.putString("Representative", 대표자명);
			editor.putString("FranchiseTel", 사업장전화번호);
			editor.putString("FranchiseAddress", 사업장주소);
			
			editor.putString("Dpt_Id", 단말기ID);
			
			// commit writes synchronously, so the values are stored before PWSet starts.
			editor.commit();
			
			startActivity(new Intent(Auth.this, PWSet.class));
			// Finishing removes this screen, so going back from PWSet does not return here.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==event.KEYCODE_BACK) {
			goOut();
		}
	
		
		// Every key event is reported as handled, so the default back handling never runs and
		// leaving by back requires confirming in goOut.
		return true;
	}
	
	public void goOut() {
		AlertDialog.Builder ab = new AlertDialog.Builder(Auth.this);
		ab.setTitle("종료");
		ab.setMessage("설정이 끝나지 않았습니다.\n종료하시겠습니까?\n");
		ab.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ab.setPositiveButton("종료", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		ab.show();
	}

	@Override
	public void printable() {

	}

}
