/*
 * Drives a card reader on the headphone jack: native code turns each command into a packet that is
 * played as 16-bit stereo audio on atScan, and a background thread records the microphone and
 * passes the samples to native code for decoding. WatchCardReader forwards decoded events to the
 * registered callback, cancels AckTimer on a good ACK and ends dongle probing. Four
 * CountDownTimers share state with that loop and with the headset-plug receiver: AckTimer resends
 * commands that need an ACK, autoTimer steps through dongle modes, scanTimer frees startScan, and
 * plugTimer reports the jack state. Callers register with HookAction, pick a type with
 * SetDecodeType, call StartWatching, and finish with Destroy, which restores audio settings and
 * releases both players.
 */
package com.seldelia.handler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.seldelia.utils.Utils;

/**
 * Swipe Solution Library 안드로이드용 카드 드라이버
 */
public class SwipeHandler {


	public static final int 	DEFAULT_ITERATIONS = 32;

	/**
	 * SetDecodeType, Destroy, HookKeyEvent and the plug receiver branch on these: BARCODE, CHIP
	 * and PAYBAR force the music stream to maximum volume, while RSA only switches sound effects
	 * off.
	 */
	public final static byte DECODE_MSR 	= 0;
	public final static byte DECODE_BARCODE = 1;
	public final static byte DECODE_PAYBAR	= 2;
	public final static byte DECODE_CHIP 	= 3;
	public final static byte DECODE_RSA 	= 6;

	/** JNI 함수 */
	public native void setForce(int tx, int rx, int iter);
	public native void setValidCheck(boolean enabled);

	private static final int BATT_ADC = 539028;
	public native String	GetVersion();			// 버전 정보 리턴
	public native void		jniSetModel(String model);		// 단말 모델 명 SET
	public native void		jniSetDecodeType(byte type);	// 현재 디코딩 타입
	public native int		GetEvent();				// JNI에서 발생한 이벤트를 얻어온다.
	public native int		GetResult();			// JNI에서 발생한 결과값를 얻어온다.	
	public native void		SetDebugLevel(int lv); 	// 로그파일 생성시 로그레벨 정의 디버깅용
	public native int		ClearEvent();			// 이벤트 CLEAR
	public native void		SetRecClear();			// 녹음버퍼 CLEAR
	public native short[]	GetRecBuffer();			// 녹음버퍼에 데이터 가져옮
	public native short		getNoiseLevel();		// 전체 Noise Level 정보 리턴
	public native void		setNoiseLevel(int a);	// 전체 Noise Level 정보 변경
	public native void		setRecStart();			// 녹음 시작 디버깅용
	public native int		GetMicRate();			// 마이크 샘플레이트 리턴
	public native int		jniScanData(short[] a,int b);				// Recoder에서 얻어온 데이터를 전달하여 카드 리딩

	public native byte[]	jniGetSendData(byte cmd,byte[] data,int payLoadLen);				// 전송할 패킷 생성
	public native byte[]	MakeScanPacket();
	public native byte 		GetSwipeMode();
	public native byte 		GetEmvSlotStatus();
	public native int 		GetIcError();
	public native byte 		GetRetryCount();
	public native byte 		GetSwipeCount();
	public native int		GetConfCount();

	/**
	 * startScan sets SCAN_WAIT and sends nothing more until scanTimer expires, a new event is
	 * decoded, or the headset plug state changes; each of these sets SCAN_READY again.
	 */
	private final static byte SCAN_READY		= 0;
	private final static byte SCAN_WAIT 		= 1;

	public interface OnSwipeEventCallback{
		/**
		 * micState comes from the last plug broadcast and is passed as 0 for decoded events;
		 * result is "" for plug reports and null otherwise.
		 */
		void OnSwipeEvent(int event,int micState, String result);
	};

	SResult sResult = new SResult();
	SEvent sEvent = new SEvent();
	IcError icError = new IcError();
	MediaPlayer mp = new MediaPlayer();
	private OnSwipeEventCallback myCallback;
	private String LOG_TAG = "SwipeLib";
	private int MIC_SAMPLERATE		= 44100;
	private final static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private final static int RECORDER_CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	private AudioRecord 		recorder = null;
	private int 				bufferSize  = 0;
	private Thread 				swipeThread = null;
	private volatile boolean 	isWatching  = false;
	Context						gContext;
	AudioManager 				mAudioManager;				// 오디오 매니져
	private int 				headsetState = 0;			// 헤드셋 인식 상태
	private int 				micState = 0;				// 마이크단자 인식 상태
	private boolean				pollEarjack = false;		// 이어잭상태
	private int 				pollEarTime = 2000;			// 이어잭 인식 Polling 시간
	int 						volumeCurrent;				// 볼륨상태
	int 						volumeMax;					// 최대 볼륨
	private boolean 			isPlaying  = false;
	private byte 				decodeType = 0;
	private byte 				scanStatus = 0;
	private int 				soundEffect = 0;
	/**
	 * -1 means no dongle probe is running; values from 0 up to confCount-1 are the mode being
	 * tried.
	 */
	private int					dongleMode = -1;
	private byte 				retry_cmd;
	private byte[]				retry_data;
	/**
	 * Counts ACK timeouts in a row for retry_cmd; sendData keeps it when the same command is sent
	 * again, so resends add up toward RETRY_ACK_CNT.
	 */
	private int 				AckTimeoutCnt = 0;
	private int 				failReason = 0;
	private int 				confCount = 0;
	/**
	 * Both start at -1, and each decode compares the new native counters with these; an unchanged
	 * swipe count marks the decode as a repeat.
	 */
	private int 				swipeCount = -1;
	private int 				swipeRetry = -1;
	private final int 			RETRY_ACK_CNT	= 3;			// 확인요청 패킷에 대한 재시도 회수
	private final int 			PROBE_TIMEOUT 	= 2000;			// 다중체크 결과 응답시간
	private final int 			ACK_TIMEOUT 	= 2000;			// 확인요청 응답시간
	/**
	 * Sized once to bufferSize in the constructor; each read fills at most bufferSize samples.
	 */
	short[] data;

	public SwipeHandler(Context context) {
			
		// Both libraries must load before any native method is called, and the constructor calls
		// GetVersion, jniSetModel and GetMicRate just below.
		System.loadLibrary("SwipeNative");
		System.loadLibrary("SwipeHandler");

		Log.e(LOG_TAG, "MODEL=" +Build.MODEL);
		gContext 		= context;											// Context 저장
		Log.e(LOG_TAG, "JNI =" +GetVersion());	// 버전 정보 요청
		jniSetModel(Build.MODEL);											// 단말모델 JNI전달
		MIC_SAMPLERATE 	= GetMicRate();										// Get Mic Sample Rate
		mAudioManager	= (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);	// 오디오 매니져
		// bufferSize comes from the native sample rate; SetSampleRate later changes the rate but
		// not this size.
		bufferSize  = AudioRecord.getMinBufferSize(MIC_SAMPLERATE,RECORDER_CHANNELS,RECORDER_AUDIO_ENCODING);	// Get buffer size
		confCount	= GetConfCount();
		data = new short[bufferSize];
		// After pollEarTime (2000 ms) it reports headsetState to the callback; while unplugged it
		// restarts itself, so the report repeats every 2 s until a headset is plugged in.
		plugTimer  	= new CountDownTimer(pollEarTime, 1000) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				Log.d("Swipe", "plugTimer Finished !!!");
				if ( headsetState == 0 )
					plugTimer.start();
				if( myCallback != null){
					sEvent.setEvent(headsetState);
					myCallback.OnSwipeEvent(headsetState, micState,"");					// 이벤트를 메인 화면으로 전송	
				}
			}
		};
				// Frees the scan lock if no reply is decoded within 2 s of startScan.
				scanTimer  	= new CountDownTimer(pollEarTime, 1000) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						Log.e(LOG_TAG, "scanTimer Finished !!!");
						scanStatus = SCAN_READY;
					}
				};
				// Each 2 s expiry without event 24 tries the next mode. With confCount 3:
				// probeDongle sends mode 0; expiries send 1 and then 2; the third expiry reaches
				// 3, resets dongleMode to -1, sets failReason to 0x20 and reports event 160.
				autoTimer  	= new CountDownTimer(PROBE_TIMEOUT, PROBE_TIMEOUT) {
					public void onTick(long millisUntilFinished) {}
					public void onFinish() {
						Log.e(LOG_TAG, "autoTimer Finished !!!");
						dongleMode++;
						if ( dongleMode == confCount ) {
							cancel();
							dongleMode = -1;
							if( myCallback != null){
								failReason = 0x20;
								sEvent.setEvent(160);
								myCallback.OnSwipeEvent(sEvent.getEvent(), 0, null);		// 이벤트를 메인 화면으로 전송							
							}
						}else {
							sendData((byte) 0x20, Utils.toBytesR(dongleMode));		// 동글 검출 요청
							autoTimer.start();

						}
					}
				};
		// With RETRY_ACK_CNT 3: the first timeout (count 1) and the second (count 2) resend
		// retry_cmd, and sendData starts this timer again; the third (count 3) resets the count,
		// stores the command in failReason and reports event 160. That gives one send and two
		// resends.
		AckTimer	= new CountDownTimer(ACK_TIMEOUT, ACK_TIMEOUT) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				cancel();
				AckTimeoutCnt++;

				if ( AckTimeoutCnt < RETRY_ACK_CNT ) {
					Log.e(LOG_TAG, "AckTimer Retry " + AckTimeoutCnt);
					sendData(retry_cmd, retry_data);
				}
				else {
					Log.e(LOG_TAG, "AckTimer Finished !!!");
					AckTimeoutCnt = 0;
					failReason 	  = retry_cmd;

					sEvent.setEvent(160);
					if( myCallback != null){
						myCallback.OnSwipeEvent(sEvent.getEvent(), 0, null);		// 이벤트를 메인 화면으로 전송							
					}
				}
			}
		};

	}

	/** 지원 가능한 최대 마이크 샘플레이트를 찾는다. **/
	public int getValidSampleRates() {
		// The rates are checked in ascending order and each accepted one overwrites samplerate, so
		// the highest accepted rate wins; if 44100 is rejected but 22050 is accepted, it returns
		// 22050, and if none is accepted it returns 44100.
		int samplerate = 44100;
 		for (int rate : new int[] {
 			8000, 
 			11025, 
 			16000, 
 			22050, 
 			44100 
 		}) 
 		{  // add the rates you wish to check against
 		    int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
 		    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
 		    	samplerate = rate;
 		    }
 		}
 		Log.e(LOG_TAG, "Max Samperate =" + samplerate);
 		return samplerate;
 	}

	private void putSharedPreference(Context c,String key,Integer data) {
		Log.e(LOG_TAG, "putData:"+key+"="+data);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor e = pref.edit();
		e.putInt(key, data);
		// commit writes synchronously and blocks the caller until the value is stored.
		e.commit();
	}

	private Integer getSharedPreference(Context c,String key) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		// Gives -1 when the key has never been stored.
		int data = pref.getInt(key, -1);
		Log.e(LOG_TAG, "getData:"+key+"="+data);
		return data;
	}

	public void Destroy(){

		// Restores the volume that SetDecodeType saved for the same three types, and turns sound
		// effects back on only if they were on when it was saved.
		if ( decodeType == DECODE_BARCODE || decodeType == DECODE_CHIP || decodeType == DECODE_PAYBAR ) {
			Log.e(LOG_TAG, "Curr Volume=" + volumeCurrent);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeCurrent, -2);			// 볼륨 원래대로 복원
			if ( soundEffect != 0 ) {
				Settings.System.putInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1); 
			}
		} else if ( decodeType == DECODE_RSA ) {	
			if ( soundEffect != 0 ) {
				Settings.System.putInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1); 
			}
		}
		// Joining the read thread first means no decoded event can call sendData and start
		// AckTimer again after the cancels below.
		StopWatching();
		// The timers would send through atScan, so they stop before it is released.
		AckTimer.cancel();
		autoTimer.cancel();
		atScan.release();
		mp.release();
	}
	public void SetDecodeType(byte type)
	{
		Log.e(LOG_TAG, "Decode Type:" + type);
		decodeType = type;
		jniSetDecodeType(type);

		if ( decodeType == DECODE_BARCODE || decodeType == DECODE_CHIP || decodeType == DECODE_PAYBAR ) {
			// The user's volume is read before it is forced to maximum so that Destroy can put it
			// back.
			volumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.e(LOG_TAG, "Max Volume=" + volumeMax);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeMax, -2);			// 볼륨 최대로 변경
			mAudioManager.loadSoundEffects();
			try {
				// If the setting is missing, the exception is printed and soundEffect keeps its
				// earlier value.
				soundEffect = Settings.System.getInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if ( soundEffect != 0 ) {
				Settings.System.putInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);  
			}
			// The scan packet is built once here and replayed by startScan. If this branch never
			// runs, scanLength stays 0 and startScan writes no data.
			scanData 	= MakeScanPacket();
			scanLength 	= scanData.length;
		} else if ( decodeType == DECODE_RSA ) {
			mAudioManager.loadSoundEffects();
			try {
				soundEffect = Settings.System.getInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			if ( soundEffect != 0 ) {
				Settings.System.putInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);  
			}
		}

	}

	/** 이벤트 값을 얻어 온다. */
	public int getEvent() {
		return sEvent.getEvent();
	}

	/** IC 에러 값을 얻어 온다. */
	public int getIcError() {
		return icError.getIcError();
	}

	/** Callback Handler Set */
	public void setOnEventSwipeCallback(OnSwipeEventCallback c){
		Log.e(LOG_TAG, "Attach Callback !!!");
		myCallback = c;
	}

	/**
	 * 0x20 after a dongle probe tries every mode without an answer, or the command byte after its
	 * ACK retries run out.
	 */
	public int getFailReason() {
		return failReason;
	}

	/** Broadcast 등록 */
	public void HookAction(Activity context){
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		// Without this registration headsetState changes only in StartWatching, so plugs and
		// unplugs go unnoticed.
		context.registerReceiver(mReceiver, filter);
	}

	/** Broadcast 해제 */
	public void FreeAction(Activity context){
		// Stops the read thread before the receiver goes away, so no decode runs without plug
		// tracking.
		StopWatching();
		context.unregisterReceiver(mReceiver);
	}

	public void SetSampleRate(int rate)
	{
		// Takes effect at the next StartWatching, which builds a new AudioRecord.
		MIC_SAMPLERATE = rate;
		Log.e(LOG_TAG, "Mic Sample Rate Changed : " + MIC_SAMPLERATE);
	}

	/** 디코드 시작 등록*/
	public void StartWatching() {
		// A watch already running is ended first, so its recorder is released and one thread reads.
		StopWatching();
		Log.e(LOG_TAG, "Mic Sample Rate : " + MIC_SAMPLERATE);
		// The recorder buffer is ten times the minimum size, while each read takes only bufferSize
		// samples.
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, MIC_SAMPLERATE,  RECORDER_CHANNELS,  RECORDER_AUDIO_ENCODING, bufferSize*10);
		recorder.startRecording();
		isWatching = true;		
		swipeThread = new Thread(new Runnable() {
			public void run() { 
				WatchCardReader(); 
			} 
		},"swipe Thread");
		swipeThread.start();
		// Seeds headsetState because the read loop ignores all samples while it is 0.
		if ( mAudioManager.isWiredHeadsetOn() )
			headsetState = 1;
		else
			headsetState = 0;
	}


	/** 디코드 종료 */
	public void StopWatching() {
		if (null != recorder) {
			// Clearing isWatching ends the read loop after its current read; the recorder is released
			// only once the thread has left it.
			isWatching  = false;
			try {
				swipeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recorder.stop();
			recorder.release();
			recorder    = null;
			swipeThread = null;
		}
	}


	/** AudioRecode로 부터 데이터를 수시로 받아 처리한다. */
	private void WatchCardReader()
	{
		// Samples are read even while unplugged so the recorder keeps draining, but they are only
		// decoded while a headset is present. A nonzero return from jniScanData means native code
		// has something to report.
		while(isWatching ){
			int numberRead = recorder.read(data, 0, bufferSize);
			if ( headsetState == 0 ) continue;		// 이어잭 상태 확인

			int n =		jniScanData(data,numberRead);
			if ( n != 0 )
			{
				int before = swipeCount;
				int retry = swipeRetry;
				swipeCount = GetSwipeCount();
				swipeRetry = GetRetryCount();
				// An unchanged swipe count means this is the same packet again; if only the retry
				// count moved, the reader is asked to resend (0xA5), and the event is cleared
				// without being reported.
				if ( swipeCount == before ) {
					if ( swipeRetry != retry )
						sendData((byte) 0xA5, Utils.toBytesR(0x00));		// 재전송 요청
					ClearEvent();
					continue;
				}
				
				// Events in the first group are forwarded unchanged; 16 is an acknowledgement and
				// 24 answers a dongle probe.
				switch (GetEvent()) {
				case 3:
				case 5:
				case 17:
				case 18:
				case 19:
				case 20:
				case 23:
				case 25:
				case 26:
				{
					sEvent.setEvent(GetEvent());
					sResult.setResult(GetResult());
					if( myCallback != null){
						myCallback.OnSwipeEvent(sEvent.getEvent(), 0, null);		// 이벤트를 메인 화면으로 전송
					}
					break;
				}

				case 16	:		// ACK 수신
				{
					icError.setIcError(GetIcError());
					sEvent.setEvent(GetEvent());
					sResult.setResult(GetResult());
					// A 0x0F result stops AckTimer without telling the callback; any other result
					// is forwarded and AckTimer keeps running, so the command may still be resent.
					if ( GetResult() == 0x0F ) {		// 정상 응답
						Log.e(LOG_TAG, "Ack Received");
						AckTimer.cancel();
					}
					else {
						if( myCallback != null){
							myCallback.OnSwipeEvent(sEvent.getEvent(), 0, null);		// 이벤트를 메인 화면으로 전송					
						}
					}
					break;
				}
				case 24	:		// 동글 검출
				{
					sEvent.setEvent(GetEvent());
					Log.e(LOG_TAG, "Event=" + sEvent.getEvent());

					// A reply during a probe stops the stepping and selects the mode found with
					// command 0x25; a reply with no probe running asks for a resend.
					if ( dongleMode != -1 ) {
						autoTimer.cancel();	
						Log.e(LOG_TAG, "Detect = " + dongleMode);
						sendData((byte) 0x25, Utils.toBytesR(dongleMode));		// 동글 모드 선택
						dongleMode = -1;
					}
					else
						sendData((byte) 0xA5, Utils.toBytesR(0x00));		// 재전송 요청
					if( myCallback != null){
						myCallback.OnSwipeEvent(sEvent.getEvent(), 0, null);		// 이벤트를 메인 화면으로 전송					
					}
					break;
				}
				}
				// This also runs for event codes that match no case: they are cleared without a
				// callback, and the scan lock is freed.
				ClearEvent();
				scanTimer.cancel();
				scanStatus	= SCAN_READY;
			}
		}
	}

	public boolean probeDongle() {
		boolean ret = false;
		// A probe starts only when none is running and a headset is plugged in; otherwise it
		// returns false and sends nothing.
		if ( dongleMode == -1 && headsetState == 1 ) {
			dongleMode = 0;			
			sendData((byte) 0x20, Utils.toBytesR(dongleMode));		// 동글 검출 요청
			autoTimer.start();
			ret = true;		
		}
		return ret;
	}

	byte[] scanData;
	int		scanLength;
	public void startScan() {
		int txSize = 0;

		Log.e(LOG_TAG, "startScan:" + scanStatus);
		if ( scanStatus == SCAN_READY ) {
			scanStatus = SCAN_WAIT;
			scanTimer.start();			
			atScan.play();
			atScan.flush();
			// write may accept fewer bytes than asked, so the loop resumes at the offset it has
			// reached until the whole packet has been played.
			while (txSize < scanLength) { txSize += atScan.write(scanData, txSize, scanLength - txSize); }	// 데이터 전송
			atScan.flush();
			atScan.stop();
		}
		else
			Log.e(LOG_TAG, "Scan wait for result");
	}



	int mode = AudioFormat.CHANNEL_CONFIGURATION_STEREO;											// 출력 스트림 설정
	final int OUTPUT_SAMPLERATE = 44100;
	int txSize = AudioTrack.getMinBufferSize(OUTPUT_SAMPLERATE, mode, AudioFormat.ENCODING_PCM_16BIT);	// 최소 버퍼 크기를 리턴한다.
	/**
	 * Field initializers run before the constructor body, so this track exists before any timer
	 * can call sendData; startScan and sendData share it.
	 */
	AudioTrack atScan = new AudioTrack(AudioManager.STREAM_MUSIC, OUTPUT_SAMPLERATE, mode, AudioFormat.ENCODING_PCM_16BIT, txSize,AudioTrack.MODE_STREAM); // 스트림 설정

	public boolean sendData(byte cmd, byte[] data) {
		int txSize = 0;

		// Nothing is sent while unplugged, and false is returned; an unplug during the write loop
		// stops it early.
		if ( headsetState != 0 )
		{
			AckTimer.cancel();

			if (data != null)
				Log.e(LOG_TAG, "sendData[" +  Utils.toHexString(cmd) + "]:" + Utils.toHexString(data));
			else
				Log.e(LOG_TAG, "sendData[" +  Utils.toHexString(cmd) + "]:null");

			// A null payload is passed with length 0.
			byte[] txData = ( data == null ) ? jniGetSendData(cmd,data,0) : jniGetSendData(cmd, data, data.length);

			int txLength  = txData.length;							// 데이터의 길이를 얻는다.

			atScan.play();
			atScan.flush();
			while (txSize < txLength) {
				txSize += atScan.write(txData, txSize, txLength - txSize);	// 데이터 전송
				if ( headsetState == 0 )
					break;
			}
			atScan.flush();
			atScan.stop();

			switch ( cmd ) {
			// 응답 확인이 필요한 명령
			case 1:
			case 2:
			case 11:
			case 35:
			case 38:
			case 39:
				if ( cmd != retry_cmd )
					AckTimeoutCnt = 0;
				retry_cmd = cmd;
				retry_data = data;
				AckTimer.start();
				break;
			default:
				AckTimeoutCnt = 0;
				break;
			}
			return true;
		}
		return false;
	}
	private CountDownTimer autoTimer;
	private CountDownTimer plugTimer;
	private CountDownTimer scanTimer;
	private CountDownTimer AckTimer;
	
	
		public boolean HookKeyEvent(KeyEvent event) {

			boolean ret = false;

			// Returns true to consume the key. While plugged, for BARCODE and PAYBAR both volume
			// keys are consumed on down and up, and only the down press starts a scan; RSA
			// consumes every key. When unplugged it consumes none.
			if ( headsetState == 1 ) {
				switch ( decodeType ) {
				case 	DECODE_BARCODE :
				case	DECODE_PAYBAR :
				{
					int action = 	event.getAction();
					int keyCode =	event.getKeyCode();

					switch( keyCode ) {
					case KeyEvent.KEYCODE_VOLUME_UP:
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if ( action == KeyEvent.ACTION_DOWN ) {
							Log.d("Volume","Up Pressed");
							startScan();
						}
						ret = true;
						break;
					}
					break;
				}
				case	DECODE_RSA :
				{
					ret = true;
					break;
				}
				}
			}
			return ret;

		}

       public char getSwipeMode() {
    	   
    	   char result = '\0';
    	   int sMode = GetSwipeMode();
    	   
    	   // Native mode 0 maps to 'A', 1 to 'B', 2 to 'C', and any other value to 'U'.
    	   switch ( sMode ) {
    	   case 0 : result =  'A'; break;
    	   case 1 : result =  'B'; break;
    	   case 2 : result =  'C'; break;
    	   default : result =  'U'; break;
    	   }
    	   return result;
       }
       
	/** Broadcast Receiver */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.e(LOG_TAG, "Action:" + action);

				if ( action.equals(Intent.ACTION_HEADSET_PLUG) ) {											// 이벤트 타입이 Audio Jack Event
					// Any nonzero state is stored as 1, so the rest of the class only sees 0 or 1.
					headsetState = intent.getIntExtra("state", 0);
					micState = intent.getIntExtra("microphone", 0);
					if( headsetState != 0) headsetState = 1;

					Log.e(LOG_TAG, "Headset State:" + headsetState);
					Log.e(LOG_TAG, "Headset Mic:" + micState);
					// plugTimer runs only while pollEarjack is true: an unplug starts the
					// repeating report and a plug stops it.
					if ( pollEarjack == true ) {
						if ( headsetState == 0 )
							plugTimer.start();
						else
							plugTimer.cancel();
					}

					// A plug change ends any pending scan wait and ACK retry, since a reply to the
					// earlier command cannot arrive over a changed connection.
					scanTimer.cancel();
					scanStatus	= SCAN_READY;
					AckTimer.cancel();
					AckTimeoutCnt = 0;
					
					if ( headsetState == 1 ) {
						if ( decodeType == DECODE_BARCODE || decodeType == DECODE_CHIP || decodeType == DECODE_PAYBAR ) {
							// SetDecodeType already saved the user's volume and sound effect setting for
							// Destroy; a plug only forces the reader's settings again.
							volumeMax     = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							Log.e(LOG_TAG, "Max Volume=" + volumeMax);
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeMax, -2);			// 볼륨 최대로 변경
							mAudioManager.loadSoundEffects();
							if ( soundEffect != 0 ) {
								Settings.System.putInt(gContext.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0); 
							}
						}
					}
					else { // 이어잭 Disconnect
						// An unplug aborts a running dongle probe so probeDongle can start a new
						// one later.
						autoTimer.cancel();
						dongleMode = -1;
					}				
					if( myCallback != null) {
						// The event is headsetState plus one: 1 for unplugged, 2 for plugged.
						sEvent.setEvent(headsetState + 1);
						myCallback.OnSwipeEvent(headsetState+1, micState,"");					// 이벤트를 메인 화면으로 전송	
					}
				}
		}
	};

}
