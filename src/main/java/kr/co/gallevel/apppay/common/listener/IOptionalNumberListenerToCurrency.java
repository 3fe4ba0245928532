package kr.co.gallevel.apppay.common.listener;

/**
 * Optional callback; NumberListenerToCurrency also works without one.
 */
public interface IOptionalNumberListenerToCurrency {
	
	/** EditText에서의 변화를 감지하는 listener <br/>
	 * 	EditText에 NumberListenerToCurrency를 달아서 생성된 listener
	 * @param number 12345 같은 콤마가 제거된 순수한 숫자가 인자로 넘어온다 
	 */
	public void onCurrencyChanged(double number);

}
