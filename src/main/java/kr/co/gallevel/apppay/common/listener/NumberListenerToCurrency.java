/*
 * Regroups an EditText's digits with commas as the user types and can pass the plain number to an
 * IOptionalNumberListenerToCurrency. beforeTextChanged remembers the old text, and onTextChanged
 * rewrites the field only when the text really changed.
 */
package kr.co.gallevel.apppay.common.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import kr.co.gallevel.common.string.DataFormat;

/**
 * editText가 변화가 생길때 콤마를 자동으로 붙여주는 listener<br/>
 * 사용예)editText_금액.addTextChangedListener(new NumberListenerToCurrency(editText_금액)); <br/>
 * 	-edit_text_금액에 입력이 생길때 마다 콤마가 붙어서 생성된다. (1000000) => (1,000,000)
 * 
 */

public class NumberListenerToCurrency implements TextWatcher {
	
	private EditText editText;
	private String 이전입력값;
	private IOptionalNumberListenerToCurrency listener;
	
	public NumberListenerToCurrency(EditText view){
		editText = view;
	}
	public NumberListenerToCurrency(EditText view, IOptionalNumberListenerToCurrency listener){
		this.editText = view;
		this.listener = listener;
	}
	
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Kept so onTextChanged can stop its own echo: after typing makes "1000", setText("1,000")
		// fires the watcher again, that pass writes "1,000" once more, and the next pass sees old
		// and new text equal and stops.
		이전입력값 = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int before) {
		 
		String 입력값 = s.toString();
		
		
		try {  
			
			if ( !입력값.equals(이전입력값) ) {  

				// Commas are removed first, so "1,0000" parses as 10000 and is regrouped as
				// "10,000".
				입력값 = 입력값.replaceAll(",", "");
				
				if(입력값.equals("")){
					editText.setText("");
					
					if(listener != null )
						listener.onCurrencyChanged(0);
				}
				else {
					double gap = Double.parseDouble(입력값);
					입력값 = DataFormat.format(gap, "###,###,###,###");
					editText.setText(입력값);

					if(listener != null )
						listener.onCurrencyChanged(gap);
				}
			}      

		}  catch (Exception e) {  
			
			editText.setText(s);
			
			if(s.equals("") && listener != null)
				listener.onCurrencyChanged(0);
		}
		
		 
		 // Moves the cursor to the end of the text after every change, including when the text was
		 // left as it was.
		 editText.setSelection(입력값.length());
		
	}

}
