/*
 * Selects the printer model and stores it under the print key of AppPayUserPrefs. There are three
 * choices: "ZENRATO", "SPP-R200" and "SH2000". onCreate maps the stored string, which defaults to
 * "ZENRATO", to a radio button. Back maps the checked button back to its string, saves it, shows a
 * toast and finishes.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ModifyDeviceInfoPrinter extends Activity implements TextView.OnEditorActionListener {

    private RadioGroup rg프린터선택그룹;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifydeviceinfoprinter);

        SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE); //설정 파일 없을시 새로만듬 or 기존 파일 오픈
        String 프린터 = mUserSettings.getString("print", "ZENRATO");

        //프린터 선택 그룹.
        rg프린터선택그룹 = (RadioGroup) findViewById(R.id.프린터선택그룹);
        // Any unknown stored string falls to the last branch and checks 서로, so saving afterwards
        // rewrites it as "SH2000".
        if (프린터.equals("ZENRATO")) {
            rg프린터선택그룹.check(R.id.우심);
        } else if (프린터.equals("SPP-R200")) {
            rg프린터선택그룹.check(R.id.빅솔론);
        } else {
            //SH2000 프린터.
            rg프린터선택그룹.check(R.id.서로);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //프린터 선택 정보를 저장한다.
            저장();
            finish();
            // Back finishes the activity itself and returns false; every other key returns true
            // and is consumed.
            return false;
        }
        return true;
    }

    private void 저장() {
        SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = mUserSettings.edit();
        int checkedId = rg프린터선택그룹.getCheckedRadioButtonId();

        // No selection (-1) also falls to the last branch and stores "SH2000".
        if (checkedId == R.id.우심) {
            editor.putString("print", "ZENRATO");
        } else if (checkedId == R.id.빅솔론) {
			//빅솔론 프린터.
			editor.putString("print", "SPP-R200");
        } else {
			//SH2000 프린터.
			editor.putString("print", "SH2000");
        }

        // commit writes synchronously, so the choice is stored before finish runs.
        editor.commit();

        Toast toast = Toast.makeText(this, "정보가 수정되었습니다.", Toast.LENGTH_SHORT);
        toast.show();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is reported as handled, and nothing else is done with it.
        return actionId == EditorInfo.IME_ACTION_DONE;
    }
}
