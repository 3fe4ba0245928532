/*
 * Builds a TaxCalculator from the settings saved in the AppPayUserPrefs preferences plus the given
 * 단가. Each stored string is mapped to its enum, and init receives all five values.
 */
package kr.co.gallevel.apppay.common;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.gallevel.common.tax.TaxCalculator;

public class SimpleTaxCalculator extends TaxCalculator {

	public SimpleTaxCalculator(Context context, double 단가) {
		SharedPreferences mUserSettings = context.getSharedPreferences("AppPayUserPrefs", Context.MODE_PRIVATE);		
		String 세금종류 = mUserSettings.getString("세금종류", "과세");
		float 과세율;
		
		// The rate may be stored as a float or an int. getFloat throws ClassCastException for an
		// int, so the value is then read as an int and widened.
		try{		
			과세율 = mUserSettings.getFloat("과세율", 10F);
		}catch(java.lang.ClassCastException cce){
			과세율 = mUserSettings.getInt("과세율", 10);
		}

		String 끝전처리 = mUserSettings.getString("끝전처리", "반올림");
		String 부가세포함여부 = mUserSettings.getString("부가세포함여부", "포함");

		// Any stored value other than the expected string picks the other option; for example, a
		// 세금종류 other than "과세" gives 면세.
		VatnGubn t과세여부;
		if (세금종류.equals("과세")) {
			t과세여부 = VatnGubn.과세;
		} else {
			t과세여부 = VatnGubn.면세;
		}

		VatnYsno t부가세포함여부;
		if (부가세포함여부.equals("포함")) {
			t부가세포함여부 = VatnYsno.부가세포함;
		} else {
			t부가세포함여부 = VatnYsno.부가세별도;
		}

		VatnComp t끝전처리;
		if (끝전처리.equals("반올림")) {
			t끝전처리 = VatnComp.반올림;
		} else {
			t끝전처리 = VatnComp.절사;
		}

		init(t과세여부, t부가세포함여부, t끝전처리, 과세율, 단가);		
	}

}
