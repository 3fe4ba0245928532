/*
 * Gates the app behind a stored password. On start it connects the configured card reader. The
 * value "swipe" only creates the SwipeDriver instance; any other value goes through Bluetooth,
 * which either connects the BixolonDriver at once or asks the user to enable Bluetooth and
 * connects in onActivityResult. It also shows a bottom banner dialog unless that banner was
 * suppressed today. gotoMain compares the typed password with the saved one and opens Main on a
 * match. The popup flag and the password both live in AppPayUserPrefs.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;
import kr.co.gallevel.common.driver.swipe.SwipeDriver;

public class Login extends Activity {

    private EditText pwEdit;
    private String pwStr;
    private String savedPwStr;

    public static final String USER_PREFERENCES = "AppPayUserPrefs"; // 설정 파일명
    private SharedPreferences mUserSettings; // SharedPreferences 객체
    /**
     * today is the current date as six digits, year first; popupState is the date the banner was
     * last suppressed, or empty if it never was.
     */
    String today, popupState;
    Dialog mDialog;

    /**
     * Request code that lets onActivityResult recognise the answer to the Bluetooth enable prompt.
     */
    private int REQUEST_ENABLE_BT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // 현재 날짜 . 6자리.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // Only the day is kept, so a suppression stored today stops matching once the date changes
        // and the banner returns.
        today = sdf.format(new Date());

        mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE); //설정 파일 없을시 새로만듬 or 기존 파일 오픈
        // The empty default never equals today, so on a first run the banner is always shown.
        popupState = mUserSettings.getString("popupState", "");

        //지정한 카드리더기에 연결한다
        if (AppPay.getInstance(this).getTypeCardReader().equals("swipe")) {
            // The swipe path only obtains the driver instance; unlike the Bluetooth path, no
            // connect call is made here.
            SwipeDriver.getInstance(this);
        } else {
            // A null default adapter means the device has no Bluetooth, so the reader cannot be
            // reached and only a toast is shown.
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                Toast toast = Toast.makeText(this, "블루투스를 지원하지 않는 기기입니다.", 2000);
                toast.show();
            } else if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BixolonDriver.getInstance(this).connect();
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Connecting is deferred until the user answers; onActivityResult connects only if
                // Bluetooth was turned on.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
        pwEdit = (EditText) findViewById(R.id.editText1);
        pwEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key submits like the button; gotoMain ignores its View
                // argument, so null is enough.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gotoMain(null);
                }
                return true;
            }
        });

        if (!popupState.equals(today)) {
            ShowPopup();
        }
    }

    private void ShowPopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View innerView = layoutInflater.inflate(R.layout.login_banner, null);

        // Kept in a field because PopupClose and 어플받기 dismiss it later, so they must only run
        // after ShowPopup has set it.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 사용하지 않음
        mDialog.setContentView(innerView);
        mDialog.setCancelable(true); // 취소 가능여부.
        mDialog.getWindow().setGravity(Gravity.BOTTOM); // 화면 하단에 배치시킴.
        mDialog.show();
    }

    /**
     * Every button closes the dialog, but only bt_close2 also stores today in popupState, hiding
     * the banner until the date changes.
     */
    public void PopupClose(View v) {
        switch (v.getId()) {
            case R.id.bt_close2:
                // 팝업 하루동안 보지 않기 처리.
                SharedPreferences.Editor editor = mUserSettings.edit();
                editor.putString("popupState", today);
                editor.commit();
                break;
        }
        // A button id the switch does not list just closes the dialog, and the banner returns on
        // the next launch.
        mDialog.dismiss();
    }

    public void 어플받기(View v) {
        Toast.makeText(this, "앱스토어로 이동합니다.", Toast.LENGTH_LONG).show();
        mDialog.dismiss();

        Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
        marketLaunch.setData(Uri.parse("market://details?id=com.example.paymentapp"));
        startActivity(marketLaunch);
    }

    public void 전화걸기(View v) {
        Intent callIntent = new Intent(Intent.ACTION_CALL); // 전화걸기 전용
        callIntent.setData(Uri.parse("tel:00000000"));
        startActivity(callIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // If the user refuses, no reader connection is made and only a warning is shown.
            if (resultCode == Activity.RESULT_OK) {
                //디바이스 활성화에 성공하면 블루투스 연결을 시도한다.
                BixolonDriver.getInstance(this).connect();
            } else {

                Toast toast = Toast.makeText(this, "블루투스를 활성화하는데 실패했습니다. 기기에 연결할 수 없습니다.", 2000);
                toast.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //키 이벤트 처리.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves the login screen without a password check; false is returned for every
            // key, so events are reported as unhandled.
            finish();
        }
        return false;
    }

    public void gotoMain(View v) {
        //3. 비밀번호 확인후 메인으로 이동.
        pwStr = pwEdit.getText().toString();
        // Preferences are read again on each attempt, so a password changed in the settings screen
        // is used at once; with nothing stored, an empty entry matches.
        mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
        savedPwStr = mUserSettings.getString("passWord", "");

        // The comparison is exact and case-sensitive, and the input is not trimmed, so a trailing
        // space fails.
        if ((pwStr.equals(savedPwStr))) {
            //3-1. 비밀번호 일치. 메인 화면으로 이동.
            Intent i = new Intent(this, Main.class);
            startActivity(i);
            finish();
        } else {
            //3-2. 비밀번호 틀림. 다시 입력 받음.
            Toast.makeText(this, "비밀번호가 틀립니다.\n다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
            // The field is cleared so the next attempt starts from empty.
            pwEdit.setText("");
        }
    }
}
