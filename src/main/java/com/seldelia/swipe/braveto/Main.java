/*
 * Hub screen reached after login. Its buttons open the card payment, cash payment, receipt, sales
 * and settings screens, or another app. Touching the ViewFlipper pages through its children: the X
 * of the press is compared with the X of the release. Back asks for confirmation before exiting.
 * Exiting closes the Bixolon driver unless the reader type is "swipe", then finishes; onDestroy
 * then kills the whole process.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import android.widget.ViewFlipper;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.common.driver.bixolon.BixolonDriver;

public class Main extends Activity implements View.OnTouchListener {
    ViewFlipper flipper;
    /**
     * xAtDown is set on ACTION_DOWN and kept between events so the later ACTION_UP can be compared
     * against it.
     */
    float xAtDown, xAtUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        flipper.setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Killing the process ends everything along with this activity, including driver
        // singletons and any activity still on the stack.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //카드결제
    public void cardPay(View v) {
        Intent i = new Intent(this, CardPay.class);
        startActivity(i);
    }

    //현금결제
    public void cashPay(View v) {
        Intent i = new Intent(this, CashPay.class);
        startActivity(i);
    }

    //개인정보관리
    public void gotoSetting(View v) {
        Intent i = new Intent(this, Setting.class);
        startActivity(i);
    }

    //영수증조회
    public void gotoReceipt(View v) {
        Intent i = new Intent(this, ReceiptQuery.class);
        startActivity(i);
    }

    //바로영수증
    public void gotoRecentReceipt(View v) {
        Intent i = new Intent(this, ReceiptQuery.class);
        // This differs from gotoReceipt only by the isRecent extra set to true.
        i.putExtra("isRecent", true);
        startActivity(i);
    }

    //매출관리
    public void gotoSales(View v) {
        Intent i = new Intent(this, SalesQuery.class);
        startActivity(i);
    }

    /**
     * Opens an installed app by package name; getPackageInfo throws NameNotFoundException when the
     * app is absent, and the store page opens instead.
     */
    public void 여신금융협회(View view) {
        try {
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo("kr.or.crefia.cardsales", PackageManager.GET_ACTIVITIES);
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("kr.or.crefia.cardsales");
            startActivity(launchIntent);
        } catch (PackageManager.NameNotFoundException e) { // 패키지가 없을 경우에는 예외 발생
            Toast.makeText(this, "앱이 설치되어있지 않아 스토어로 이동합니다.", Toast.LENGTH_LONG).show();
            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
            marketLaunch.setData(Uri.parse("market://details?id=kr.or.crefia.cardsales"));
            startActivity(marketLaunch);
        }
    }

    //어플리케이션 종료.
    public void goOut() {
        AlertDialog.Builder ab = new AlertDialog.Builder(Main.this);
        ab.setTitle("종료");
        ab.setMessage("종료하시겠습니까?");
        ab.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            // An empty listener means "아니오" only closes the dialog and the app keeps running.
            public void onClick(DialogInterface dialog, int whichButton) {}});
        ab.setPositiveButton("종료", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the Bluetooth reader holds a connection to close; the swipe driver is left
                // alone.
                if (!AppPay.getInstance(Main.this).getTypeCardReader().equals("swipe")) {
                    BixolonDriver.getInstance(Main.this).close();
                }
                finish();
            }});
        ab.show();
    }

    //키 이벤트 처리.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called for Back, so the default finish never runs; only the dialog's
            // "종료" button ends the activity.
            goOut();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v != flipper) {
            return false;
        }

        // Returning true for ACTION_DOWN below is what makes the flipper receive the matching
        // ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // Touch Up -> Touch Down
            xAtDown = event.getX(); // 터치 시작시점 X
        } else if (event.getAction() == MotionEvent.ACTION_UP) { // Touch Down -> Touch Up

            xAtUp = event.getX(); // 터치 endpoint X

            // For example, a press at x=300 released at x=120 moves to the next child. Equal X
            // values, as in a plain tap, flip nothing.
            if (xAtUp < xAtDown) // endpoint X 좌표가 터치 시작시점 X 좌표보다 작을시
            {
                // 오른쪽에서 왼쪽으로 밀어 다음으로 가는 액션 (Effect)
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in)); // FILPPER ViewList In에 애니메이션 적용
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out)); // FILPPER ViewList Out에 애니메이션 적용

                // showNext wraps from the last child back to the first.
                flipper.showNext(); // 다음 뷰로 이동

            } else if (xAtUp > xAtDown) // endpoint X 좌표가 터치 시작시점 X 좌표보다 클시
            {
                // 왼쪽에서 오른쪽으로 밀어 이전으로 가는 액션 (Effect)
                flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in)); // FILPPER ViewList In에 애니메이션 적용
                flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out)); // FILPPER ViewList Out에 애니메이션 적용

                // showPrevious wraps from the first child to the last.
                flipper.showPrevious(); // 하나씩 이전 뷰로 이동

            }
        }
        return true;
    }
}
