/*
 * Wraps a card-reader library as one shared instance that passes its events to registered
 * listeners through an Android Handler. The library calls back into OnSwipeEvent, which posts a
 * message. handleMessage then reads the event code and, depending on it, shows a toast and calls
 * the matching ISwipeListener methods on each listener. Any listener that throws is dropped
 * through removeListener. addListener must come first: it sets the context the toasts use and
 * hooks the activity, and removing the last listener unhooks it.
 */
package kr.co.gallevel.common.driver.swipe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.seldelia.handler.SwipeHandler;
import com.seldelia.handler.SwipeHandler.OnSwipeEventCallback;
import com.seldelia.manager.SwipeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 사용방법
 * 
 *   SwipeDriver swipeDriver = SwipeDriver.getInstance(this);
 *   swipeDriver.addListener(listener, activity);
 *
 */

public class SwipeDriver implements OnSwipeEventCallback{

	private static SwipeDriver instance;
	
	/**
	 * Static, so all callers share the same manager and event handler; both are created in the
	 * constructor.
	 */
	public static SwipeManager swipemanager;
	public static SwipeHandler swipe;
	public Handler handler;
	/**
	 * Keyed by the listener itself, so adding the same listener twice keeps one entry; iteration
	 * order is not defined.
	 */
	private Map<OnSwipeEventCallback,OnSwipeEventCallback> map = null; 
	private boolean isConnected;
	/**
	 * Only the activity from the latest addListener is kept, and removeListener unhooks that one.
	 */
	private Activity activity;
	private Context context;
	/**
	 * When false, the toasts and debug logs are suppressed; listeners are still called.
	 */
	private boolean isViewMessage = true;
	
	private SwipeDriver(Context context){
		map = new HashMap<OnSwipeEventCallback, OnSwipeEventCallback>();
		// Built with no Looper argument, so messages run on the thread that constructed the
		// driver.
		handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
		
				
				// A snapshot, because removeListener inside the loops below changes the map while
				// it is being walked.
				List<OnSwipeEventCallback> mapList = new ArrayList<OnSwipeEventCallback>(map.values());
				 
				int rCode = 0;
				int rLength = 0; 
				String rString = "";
				// The code comes from the handler's getEvent, not from the posted message.
				rCode= swipe.getEvent();
				
				 
				switch(rCode){
					case 1: // 기기 연결 해제
					 
						
						if(isViewMessage) {Toast.makeText(SwipeDriver.this.context, "Swipe기기가 연결되어있지 않습니다.", Toast.LENGTH_SHORT).show();}
						for(OnSwipeEventCallback l : mapList){
							try{
							if(l instanceof ISwipeListener){
								ISwipeListener swipeListener = (ISwipeListener)l;
								swipeListener.disconnectedDevice(instance);
							}}catch(Exception e){
								removeListener(l);
							}
						}
						
			        	break;
		
					case 2: // 기기 연결
					
						if(isViewMessage) {Toast.makeText(SwipeDriver.this.context, "Swipe기기가 연결되었습니다.", Toast.LENGTH_SHORT).show();}
						for(OnSwipeEventCallback l : mapList){
							try{
							if(l instanceof ISwipeListener){
								ISwipeListener swipeListener= (ISwipeListener)l;
								swipeListener.connectedDevice(instance);
							}}catch(Exception e){
								removeListener(l);
							}
						}
						break;
						
					case 3: // 카드 데이터 수신
					case 5:
						rString = swipemanager.GetBarCodeData();
						if(rString == null) rString = "";
						rLength = rString.length();
						if (rString.equals("")) rLength=0; 
						
						// 유효성 검사 결과가 2가 아니면 재판독 요청
						if(swipe.GetResult() != 2 ){
							if(isViewMessage) {Toast.makeText(SwipeDriver.this.context, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();}
							if(isViewMessage) Log.d("SwipeApp", "Error !!!");
							for(OnSwipeEventCallback l : mapList){
								try{
								if(l instanceof ISwipeListener){
									ISwipeListener swipeListener = (ISwipeListener)l;
									swipeListener.retryRead(instance);
									swipeListener.battLife(swipemanager.GetBatteryLife());
								}}catch(Exception e){
									removeListener(l);
								}
							}
							break;
						}
						

			            // Valid read: each listener gets the battery level first, then the code,
			            // length and data; rLength is 0 when the data is null or empty.
			            for(OnSwipeEventCallback l : mapList){
			            	try{
			            	if(l instanceof ISwipeListener){
			            		ISwipeListener listener =(ISwipeListener)l;
			            		
			            		listener.battLife(swipemanager.GetBatteryLife());
			            		listener.OnSwipeEvent(rCode, rLength, rString);
			            	}
			            	}catch(Exception e){
			            		 Log.e("EXCEPTIOn", e.toString());
			            		removeListener(l);
			            	} 
			            }
			        	 	
						break;

					default:
						//Parity Error
						//Length Errror
						if ((rCode & 0x80) == 0x80){
							if(isViewMessage) {Toast.makeText(SwipeDriver.this.context, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();}
							if(isViewMessage) Log.d("SwipeApp", "Parity Error !!!");
						}
						if ((rCode & 0x40) == 0x40){
							if(isViewMessage) {Toast.makeText(SwipeDriver.this.context, "카드를 다시 읽어주십시오.", Toast.LENGTH_SHORT).show();}
							if(isViewMessage) Log.d("SwipeApp", "Length Error !!!");
						}
			            for(OnSwipeEventCallback l : mapList){
			            	try{
			            	if(l instanceof ISwipeListener){
			            		ISwipeListener listener = (ISwipeListener)l;
			            		listener.retryRead(instance);
			            		listener.OnSwipeEvent(rCode, rLength, rString);
			            	}}catch(Exception e){
			            		removeListener(l);
			            	}
			            }
						break;
				} 
			}
		};
		
		swipemanager = new SwipeManager(); //swipe카드리더기 작업을 쉽게 해 주는 Class 입니다.
		swipe = new SwipeHandler(context); //swipe카드리더기가 이벤트 감시 및  handling을 합니다. 
		// 디코드 타입 설정
		swipe.SetDecodeType(SwipeHandler.DECODE_BARCODE);
		swipe.setOnEventSwipeCallback(this);
		
	}
	
	/**
	 * Only the first call builds the driver; later calls return that instance and ignore their
	 * context.
	 */
	public static SwipeDriver getInstance(Context context){
		if(instance == null){
			instance = new SwipeDriver(context);
		}
		
		return instance;
	}
	
	public void isViewMessage(boolean isViewMessage){
		this.isViewMessage = isViewMessage;
	}
	
	public boolean isConnected(){
		return isConnected;
	}
	
	public void 카드유효성체크(boolean 체크)	{
		swipe.setValidCheck(체크);
	}
	
	/**
	 * Each call hooks the activity and starts watching again, and replaces the context used for
	 * toasts.
	 */
	public void addListener(OnSwipeEventCallback mListener,Activity activity){
		this.context = activity;
		this.activity = activity;
		swipe.HookAction(activity);
		swipe.StartWatching();
		
		map.put(mListener,mListener);
	}

	/**
	 * Once the last listener is removed, unhooks the activity from the latest addListener. Any
	 * failure there is ignored.
	 */
	public void removeListener(OnSwipeEventCallback mListener){
		map.remove(mListener);
		if(map.isEmpty()){
			try{
			swipe.FreeAction(activity); // 이벤트 감시 해제
			}catch(Exception e){}
		}
	}
	
	public String getSwVer(){
		return swipemanager.GetSwVer();
	}
	
	public String getFwVer(){
		return swipemanager.GetFwVer();
	}
	
	public int getBatteryLife(){
		return swipemanager.GetBatteryLife();
	}
	
	/**
	 * @return 배터리의 현재 전압
	 */
	public int getBatteryVolt(){
		return swipemanager.GetBatteryVolt();
	}

	@Override
	public void OnSwipeEvent(int iEvent, int iLen, String sData) {
		// iLen is boxed as the message object and sData is not passed on; the message only moves
		// handling onto the handler's thread.
		Message msg = Message.obtain(handler,iEvent, iLen);
		handler.sendMessage(msg);
	}
	
    public boolean hookKeyEvent(KeyEvent event){
    	return swipe.HookKeyEvent(event);
    }
	
}
