package kr.co.gallevel.common.driver.swipe;

import com.seldelia.handler.SwipeHandler.OnSwipeEventCallback;

/**
 * Reader events that SwipeDriver hands on besides the card data of OnSwipeEvent.
 */
public interface ISwipeListener extends OnSwipeEventCallback {
	/** The reader was plugged in (event 2). */
	void connectedDevice(SwipeDriver driver);

	/** The reader was unplugged (event 1). */
	void disconnectedDevice(SwipeDriver driver);

	/** The read failed; the card should be swiped again. */
	void retryRead(SwipeDriver driver);

	/** Battery level in percent. */
	void battLife(int battLife);
}
