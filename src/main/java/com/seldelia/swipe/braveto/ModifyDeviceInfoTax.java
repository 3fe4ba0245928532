/*
 * Shows the tax settings held in fields inherited from ModifyDeviceInfoTaxCommon as three radio
 * groups and a rate label, and writes the checked choices back into those fields. onCreate must
 * bind the views before 세금종류선택 or 세금정보설정 run, since both read the radio groups. The v과세설정 panel is
 * visible only while R.id.과세 is checked, both on load and after each change.
 */
package com.seldelia.swipe.braveto;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import kr.co.gallevel.apppay.common.activity.ModifyDeviceInfoTaxCommon;

public class ModifyDeviceInfoTax extends ModifyDeviceInfoTaxCommon{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifydeviceinfotax);
		v과세설정=findViewById(R.id.과세설정);
		rg세금종류선택그룹=(RadioGroup)findViewById(R.id.세금종류선택그룹);
		rg부가세포함선택그룹=(RadioGroup)findViewById(R.id.부가세포함선택그룹);
		rg끝전처리선택그룹=(RadioGroup)findViewById(R.id.끝전처리선택그룹);		
		tv과세율=(TextView)findViewById(R.id.과세율);
		// Any 세금종류 value other than "과세" checks R.id.면세 and hides the panel, and likewise any
		// other 끝전처리 value checks R.id.절사.
		if(세금종류.equals("과세")){
			v과세설정.setVisibility(View.VISIBLE);
			rg세금종류선택그룹.check(R.id.과세);
		}
		else{
			v과세설정.setVisibility(View.GONE);
			rg세금종류선택그룹.check(R.id.면세);
		}
		if(부가세포함여부.equals("포함")){
			rg부가세포함선택그룹.check(R.id.부가세포함);
		}
		else{
			rg부가세포함선택그룹.check(R.id.부가세별도);				
		}
		tv과세율.setText(""+과세율);
		if(끝전처리.equals("반올림")){
			rg끝전처리선택그룹.check(R.id.반올림);
		}
		else{
			rg끝전처리선택그룹.check(R.id.절사);				
		}
	}
	@Override
	public void 세금종류선택(View v){
		if(rg세금종류선택그룹.getCheckedRadioButtonId()==R.id.과세){
			v과세설정.setVisibility(View.VISIBLE);				
		}
		else{
			v과세설정.setVisibility(View.GONE);				
		}
	}
	/**
	 * Stores 과세여부 and 반올림여부 as booleans, but 부가세포함여부 back in the same "포함"/"별도" string form that
	 * onCreate compares against.
	 */
	@Override
	protected void 세금정보설정(){
		if(rg세금종류선택그룹.getCheckedRadioButtonId()==R.id.과세){
			과세여부=true;
		}
		else{
			과세여부=false;
		}
		if(rg끝전처리선택그룹.getCheckedRadioButtonId()==R.id.반올림){
			반올림여부=true;
		}
		else{
			반올림여부=false;
		}
		if(rg부가세포함선택그룹.getCheckedRadioButtonId()==R.id.부가세포함){
			부가세포함여부="포함";
		}
		else{
			부가세포함여부="별도";
		}				
	}	
}
