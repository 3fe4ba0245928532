package kr.co.gallevel.common.driver.bixolon;

/**
 * Callbacks from BixolonDriver, posted through the driver's Handler.
 */
public abstract interface IMsrListener {

	/**
	 * 블루투스 연결에 성공하였을 때 발생
	 */
	public void connectOk();

	/**
	 * 블루투스 연결에 실패하였을 때 발생
	 */
	public void connectFail();
	
	/**
	 * 응답이 왔을 때 반환한다.
	 */
	public void readMsr(String 읽은값);

}
