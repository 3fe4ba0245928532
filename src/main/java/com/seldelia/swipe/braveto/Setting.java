/*
 * Static menu screen. Each public View handler starts one screen without finishing this one, so
 * Back returns here.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Settings menu opened from Main: its buttons open the company info and the device info screens.
 */
public class Setting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
	}

	//가맹점정보
	public void gotoCompInfo(View v) {
		Intent i = new Intent(this, CompInfo.class);
		startActivity(i);
	}

	//기기정보
	public void gotoDeviceInfo(View v) {
		Intent i = new Intent(this, DeviceInfo.class);
		startActivity(i);
	}
}
