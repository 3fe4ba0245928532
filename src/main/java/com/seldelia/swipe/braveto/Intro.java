/*
 * Entry screen that checks for a newer app version and then routes the user onward. onCreate waits
 * 500 ms, then starts a VersionCheck that calls back into result. A differing version shows an
 * update prompt that can only end by leaving the app. Any other result runs nextProcess, which may
 * turn Bluetooth off for one card reader type. It then opens Login or Auth depending on the
 * "authDone" flag in the same "AppPayUserPrefs" file DeviceInfo uses.
 */
package com.seldelia.swipe.braveto;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import kr.co.gallevel.apppay.common.AppPay;
import kr.co.gallevel.apppay.common.AppPayActivity;
import kr.co.gallevel.common.android.IVersionCheckObserver;
import kr.co.gallevel.common.android.VersionCheck;

public class Intro extends AppPayActivity implements IVersionCheckObserver{


	private SharedPreferences mUserSettings;
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);
		// The check starts 500 ms after onCreate rather than inside it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				버전체크();
			}
		}, 500);
	}
	
	//최초실행시 버전체크
	private void 버전체크()
	{
		startLoadingDialog("버전체크중...");
		new VersionCheck(this, this).서버최신버전확인();
	}

	@Override
	public void printable() {
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		// Returning true for every key consumes all key presses here; only Back has an effect,
		// closing the intro.
		return true;
	}
	
	private void nextProcess(){
		
		//카드리더기가 SPP-R200일 때 블루투스가 켜져있다면 끈다.
		if(AppPay.getInstance(this).getTypeCardReader().equals("SPP-R200"))
			if(BluetoothAdapter.getDefaultAdapter() !=null)
				if(BluetoothAdapter.getDefaultAdapter().isEnabled())
					BluetoothAdapter.getDefaultAdapter().disable();//블루투스 끄기
		
		mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
		boolean authDone = mUserSettings.getBoolean("authDone", false);
		// The flag defaults to false, so a device that has never completed Auth is sent there
		// first.
		if( authDone == true )
		{
			startActivity(new Intent(Intro.this, Login.class));
		}
		else
		{
			startActivity(new Intent(Intro.this, Auth.class));
		}
		
		// Finishing removes the intro from the back stack, so Back from Login or Auth does not
		// return here.
		finish();
	}

	@Override
	public void result(VersionCheck.Result result, String version) {
		stopLoadingDialog();
		// Only a differing version stops the flow; every other result value goes straight on to
		// nextProcess.
		if(result == VersionCheck.Result.버전다름){
			//업데이트 안내
			handler.post(new Runnable() {
				@Override
				public void run() {
					

					AlertDialog.Builder ab = new AlertDialog.Builder(Intro.this);
					ab.setTitle("업데이트안내");
					ab.setMessage("최신버전으로 업데이트 하십시오.");
					ab.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent marketLaunch = new Intent(Intent.ACTION_VIEW); 
							// The market URI is built from this app's own package name, so it
							// opens this app's store page.
							marketLaunch.setData(Uri.parse("market://details?id="+getPackageName())); 
							startActivity(marketLaunch);
							finish();
						}
					});
					ab.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					});
					// With cancelling disabled, the dialog closes only through one of its two
					// buttons, and both finish this activity.
					ab.setCancelable(false);
					ab.show();
				}
			});
		}
		else
		{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					nextProcess();
				}
			});
		}
	}
}
