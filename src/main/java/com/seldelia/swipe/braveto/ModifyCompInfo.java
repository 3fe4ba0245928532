/*
 * Edits the business profile kept in AppPayUserPrefs. onResume fills the fields from stored
 * values, and pressing Back saves them. Saving needs the name, owner, phone and address fields to
 * be non-blank after trimming; otherwise a dialog warns and the screen stays open. The
 * FranchiseNum value is shown in a TextView but never written back.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ModifyCompInfo extends Activity {

    private EditText compNameText;
    private TextView compNOText;
    private EditText compOwnerText;
    private EditText compTelText;
    private EditText compAddressText;
    private String compNameStr;
    private String compNOStr;
    private String compOwnerStr;
    private String compTelStr;
    private String compAddressStr;

    public static final String USER_PREFERENCES = "AppPayUserPrefs"; // 설정 파일명
    private SharedPreferences mUserSettings; // SharedPreferences 객체

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifycompinfo);

        // The ids textView1 to textView5 map in order to name, number, owner, phone and address;
        // the second is read as a TextView and is not saved.
        compNameText = (EditText) findViewById(R.id.textView1);
        compNOText = (TextView) findViewById(R.id.textView2);
        compOwnerText = (EditText) findViewById(R.id.textView3);
        compTelText = (EditText) findViewById(R.id.textView4);
        compAddressText = (EditText) findViewById(R.id.textView5);

        mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE); //설정 파일 없을시 새로만듬 or 기존 파일 오픈
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Values load in onResume rather than onCreate, so they are read again each time the
        // screen returns; missing keys show as empty.
        compNameStr = mUserSettings.getString("FranchiseID", "");
        compNOStr = mUserSettings.getString("FranchiseNum", "");
        compOwnerStr = mUserSettings.getString("Representative", "");
        compTelStr = mUserSettings.getString("FranchiseTel", "");
        compAddressStr = mUserSettings.getString("FranchiseAddress", "");

        compNameText.setText(compNameStr);
        compNOText.setText(compNOStr);
        compOwnerText.setText(compOwnerStr);
        compTelText.setText(compTelStr);
        compAddressText.setText(compAddressStr);
    }

    //키 이벤트 처리.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Trimming makes whitespace-only input count as empty, and the trimmed text is what
            // gets stored.
            compNameStr = compNameText.getText().toString().trim();
            compOwnerStr = compOwnerText.getText().toString().trim();
            compTelStr = compTelText.getText().toString().trim();
            compAddressStr = compAddressText.getText().toString().trim();

            // compNOStr is not checked, so an empty number does not block saving.
            if (!compNameStr.equals("") && !compOwnerStr.equals("") && !compTelStr.equals("") && !compAddressStr.equals("")) {
                //입력된 사업자정보를 저장한다.
                SharedPreferences.Editor editor = mUserSettings.edit();
                editor.putString("FranchiseID", compNameStr);
                editor.putString("Representative", compOwnerStr);
                editor.putString("FranchiseTel", compTelStr);
                editor.putString("FranchiseAddress", compAddressStr);
                // commit writes synchronously, so the values are stored before the activity
                // finishes.
                editor.commit();

                Toast toast = Toast.makeText(this, "사업자정보가 수정되었습니다.", 2000);
                toast.show();

                finish();
                // Called right after finish so that the closing transition uses the push-down
                // animations.
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("내용확인");
                builder.setMessage("작성되지 않은 내용이 있습니다.");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
            // Back is consumed in both branches, so after a failed check the screen stays open
            // until every field is filled.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
