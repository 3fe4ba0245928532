package kr.co.gallevel.common.driver.seoro;

/**
 * Callbacks from SeoroDriver, called directly on its connect worker thread.
 */
public abstract interface ISeoroListener {

	/**
	 * 블루투스 연결에 성공하였을 때 발생
	 */
	public void connectOk();

	/**
	 * 블루투스 연결에 실패하였을 때 발생
	 */
	public void connectFail();

}
