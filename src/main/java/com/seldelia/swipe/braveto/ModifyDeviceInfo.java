/*
 * Shows the stored Dpt_Id and lets the user change the passWord value that Login checks. Both
 * password fields start with the stored password. Back validates them: both must be non-empty
 * after trimming and equal. If so, passWord is written and the screen closes; otherwise a dialog
 * explains the problem and the screen stays open.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

public class ModifyDeviceInfo extends Activity {

    private String deviceIDStr;
    private String passwordStr1;
    private String passwordStr2;

    private TextView deviceIDText;
    private TextView passwordText1;
    private TextView passwordText2;

    public static final String USER_PREFERENCES = "AppPayUserPrefs"; // 설정 파일명
    private SharedPreferences mUserSettings; // SharedPreferences 객체

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifydeviceinfo);

        deviceIDText = (TextView) findViewById(R.id.textView1);
        passwordText1 = (TextView) findViewById(R.id.textView2);
        passwordText2 = (TextView) findViewById(R.id.textView3);

        mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE); //설정 파일 없을시 새로만듬 or 기존 파일 오픈
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If nothing is stored, both password fields show 1234, and pressing Back without edits
        // would store it.
        deviceIDStr = mUserSettings.getString("Dpt_Id", "1234");
        passwordStr1 = mUserSettings.getString("passWord", "1234");
        // Filling the confirmation field with the same value lets Back save an unchanged password
        // without retyping.
        passwordStr2 = passwordStr1;

        // Dpt_Id is only displayed; the Back handler never saves it.
        deviceIDText.setText(deviceIDStr);
        passwordText1.setText(passwordStr1);
        passwordText2.setText(passwordStr2);
    }

    //키 이벤트 처리.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            passwordStr1 = passwordText1.getText().toString().trim();
            passwordStr2 = passwordText2.getText().toString().trim();

            if (!passwordStr1.equals("") && !passwordStr2.equals("")) {
                // For example, 1234 and 12345 both pass the empty check but differ, so the
                // mismatch dialog shows and nothing is saved.
                if (!passwordStr1.trim().equals(passwordStr2.trim())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("비밀번호확인");
                    builder.setMessage("비밀번호가 일치하지 않습니다.");
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    //재입력된 비밀번호를 저장한다.
                    SharedPreferences.Editor editor = mUserSettings.edit();
                    // Only passWord is written; commit stores it synchronously before finish.
                    editor.putString("passWord", passwordStr1);
                    editor.commit();

                    Toast toast = Toast.makeText(this, "비밀번호가 수정되었습니다.", 2000);
                    toast.show();


                    finish();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("비밀번호확인");
                builder.setMessage("비밀번호를 확인해 주십시오.");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            // Back is consumed on every branch, so a failed check keeps the screen open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
