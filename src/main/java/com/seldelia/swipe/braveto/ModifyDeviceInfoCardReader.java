/*
 * Selects which card reader to use and stores the choice under the 카드리더기 key of AppPayUserPrefs.
 * onCreate checks the radio button that matches the stored value, which defaults to "swipe". Back
 * saves the selection and closes the screen. Any stored value other than "swipe" checks 빅솔론, and
 * saving writes either "swipe" or "SPP-R200".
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

public class ModifyDeviceInfoCardReader extends Activity implements TextView.OnEditorActionListener {

    private RadioGroup rg카드리더기선택그룹;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifydeviceinfocardreader);

        SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE); //설정 파일 없을시 새로만듬 or 기존 파일 오픈
        String 카드리더기 = mUserSettings.getString("카드리더기", "swipe");

        //카드리더기 선택 그룹.
        rg카드리더기선택그룹 = (RadioGroup) findViewById(R.id.카드리더기선택그룹);
        if (카드리더기.equals("swipe")) {
            rg카드리더기선택그룹.check(R.id.스와이프);
        } else {
			//기타 카드리더기.
            rg카드리더기선택그룹.check(R.id.빅솔론);
        }
    }

    //키 이벤트 처리.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			//카드리더기 선택 정보를 저장한다.
            저장();
            finish();
            // Back finishes the activity itself and returns false; every other key returns true
            // and is consumed without reaching the default handling.
            return false;
        }
        return true;
    }

    private void 저장() {
        SharedPreferences mUserSettings = getSharedPreferences("AppPayUserPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = mUserSettings.edit();
        // Anything other than the 스와이프 button, including no selection (-1), stores "SPP-R200".
        if (rg카드리더기선택그룹.getCheckedRadioButtonId() == R.id.스와이프) {
            editor.putString("카드리더기", "swipe");
        } else {
			//빅솔론 카드리더기.
			editor.putString("카드리더기", "SPP-R200");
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
