/*
 * Shows a company's name, number, representative, phone and address, read from the private
 * preferences file named by USER_PREFERENCES. onCreate binds the five text views and opens the
 * preferences before the first reload, because reload writes into both. The modify action starts
 * ModifyCompInfo for a result, and its return triggers another reload so the screen shows whatever
 * that screen saved.
 */
package com.seldelia.swipe.braveto;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CompInfo extends Activity {
	public static final String USER_PREFERENCES = "AppPayUserPrefs";
	private SharedPreferences mUserSettings;
	
	private TextView compNameText;
	private TextView compNOText;
	private TextView compOwnerText;
	private TextView compTelText;
	private TextView compAddressText;
	
	private String compNameStr;
	private String compNOStr;
	private String compOwnerStr;
	private String compTelStr;
	private String compAddressStr;
	
	/**
	 * Request code that tags the ModifyCompInfo launch so onActivityResult can recognise its
	 * return.
	 */
	private final int COMPLETED_MODIFY = 1;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compinfo);
		compNameText = (TextView) findViewById(R.id.textView1);
		compNOText = (TextView) findViewById(R.id.textView2);
		compOwnerText = (TextView) findViewById(R.id.textView3);
		compTelText = (TextView) findViewById(R.id.textView4);
		compAddressText = (TextView) findViewById(R.id.textView5);
		
		mUserSettings = getSharedPreferences(USER_PREFERENCES, MODE_PRIVATE);
		reload();
	}
	public void modifyCompinfo(View v) {
		Intent intent = new Intent(this, ModifyCompInfo.class);
        startActivityForResult(intent, COMPLETED_MODIFY);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // The result code is not checked, so the view reloads whether the edit was saved or
        // cancelled.
        switch (requestCode) 
        {
        case COMPLETED_MODIFY:
        	reload();
        	break;
        }
    }
	
	/**
	 * Missing keys fall back to an empty string, so an unset field shows as blank rather than
	 * failing.
	 */
	private void reload() {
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
}
