/*
 * Wraps a card reader's native library: the constructor loads two native libraries, and the native
 * methods return raw reader state such as track data, device and decode types, serial number, EMV
 * fields and a battery reading. The Java methods turn that state into display values: a serial
 * string whose prefix follows the device and decode type, an MCP serial string, a battery
 * percentage derived from the same figure GetBatteryVolt returns, and a map of card and EMV fields
 * built by getMcpValue. Each derived method calls native getters afresh, so its result reflects
 * whatever the native side holds at that moment.
 */
package com.seldelia.manager;

import java.util.HashMap;

public class SwipeManager
{
	/**
	 * Device-type codes matched against GetDeviceType in GetSerialString to choose the serial
	 * prefix; the 0xa5 to 0xb3 values need the (byte) cast because they exceed Byte.MAX_VALUE.
	 */
	private static final byte SINGLE_FLAG = 0x5a;
	private static final byte BARCODE_FLAG = 0x5c;
	private static final byte KIS_FLAG = 0x5b;
	private static final byte BLOCK_FLAG = 0x5d;
	private static final byte QRCODE_FLAG = 0x5e;
	private static final byte CBC_BLOCK_FLAG = (byte) 0xa5;
	private static final byte SWIPE_RSA_FLAG = (byte) 0xa8;
	private static final byte SWIPE_INFO_FLAG = (byte) 0xa7;
	private static final byte SECURE_MSR_FLAG = (byte) 0xa6;
	
	private static final byte EMV_CONTROL_FLAG = (byte) 0xb0;
	private static final byte EMV_DATA_FLAG = (byte) 0xb1;
	private static final byte EMV_MSR_FLAG = (byte) 0xb2;
	private static final byte EMV_APPROVE_FLAG = (byte) 0xb3;
	
	/**
	 * Decode-type codes from GetDecodeType; GetSerialString compares only DECODE_CHIP and
	 * DECODE_MCP, and only for the EMV device types.
	 */
	private static final byte DECODE_MSR = 0;
	private static final byte DECODE_BARCODE = 1;
	private static final byte DECODE_PAYBAR = 2;
	private static final byte DECODE_CHIP = 3;
	private static final byte DECODE_MCP = 4;
	private static final byte DECODE_LINKPROC = 5;
	private static final byte DECODE_KT = 8;
	
	// Constant for EMV INFO.
	private static final int EMVINFO_HOLDERNAME = 0;
	private static final int EMVINFO_APPLNAME = 1;
	private static final int EMVINFO_AUTHCODE = 2;
	private static final int EMVINFO_CVMRESULT = 3;
	private static final int EMVINFO_AID = 4;
	private static final int EMVINFO_TSI = 5;
	private static final int EMVINFO_TVR = 6;
	private static final int EMVINFO_APPCRYPT = 7;
	
	// Constant for APPROVE INFO.
	private static final int APPROVE_MID = 0;
	private static final int APPROVE_TID = 1;
	private static final int APPROVE_TRANSSEQCNT = 2;
	private static final int APPROVE_PAYMETHOD = 3;
	private static final int APPROVE_CRYPINFODATA = 4;
	private static final int APPROVE_AUTHRESCODE = 5;
	private static final int APPROVE_HOLDERNAME = 6;
	private static final int APPROVE_APPLNAME = 7;
	private static final int APPROVE_APPLPAN = 8;
	private static final int APPROVE_APPLEXPDATA = 9;
	private static final int APPROVE_TRANSDATE = 10;
	private static final int APPROVE_TRANSTIME = 11;
	private static final int APPROVE_AUTHCODE = 12;
	private static final int APPROVE_TRANSAMOUNT = 13;
	private static final int APPROVE_OTHERMOUNT = 14;
	private static final int APPROVE_CVMRESULT = 15;
	private static final int APPROVE_RANDOMTRANS = 16;
	private static final int APPROVE_AID = 17;
	private static final int APPROVE_TSI = 18;
	private static final int APPROVE_TVR = 19;
	private static final int APPROVE_APPCRYPT = 20;
	
	/**
	 * Scale factor: the raw battery reading times this, divided by 1,000,000, gives the volt value
	 * used by both GetBatteryLife and GetBatteryVolt.
	 */
	private static final int BATT_ADC = 539028;
	
	/**
	 * Implemented in native code; the constructor loads the libraries, so they are linked before
	 * any caller can reach these through an instance.
	 */
	public native String GetPlainTrack2();
	public native String GetTrack1();
	public native String GetTrack3();
	public native byte[] GetSecuredTrackII();
	public native String GetSwVer();
	public native String GetFwVer();
	public native String GetJniVersion();
	public native byte GetDeviceType();
	public native byte GetDecodeType();
	public native int GetCardType();
	public native int GetSerialNo();
	public native String GetEmvTrack2();
	public native String GetEmvInfoData();
	public native String GetEmvApproveData();
	public native byte[] GetMcpData();
	public native int GetCardLength();
	public native String GetDisplayCardNo();
	public native int GetCount();
	public native int GetSwipeMode();
	public native byte[] GetRsaEncryptTrack2();
	public native String RsaDecryptTrack2(byte[] data);
	public native int sniGetBatteryLevel();
	public SwipeManager()
	{
		// SwipeNative is loaded before SwipeManager; System.loadLibrary ignores repeat loads of a
		// library already loaded, so constructing several instances loads each only once.
		System.loadLibrary("SwipeNative");
		System.loadLibrary("SwipeManager");
	}
	public String GetSerialString()
	{
		String Serial = Integer.toString(GetSerialNo());
		// Default prefix; it stays when the device type matches no case, or when an EMV device
		// reports a decode type other than DECODE_CHIP or DECODE_MCP.
		String retSerial = "K";
		byte DevType = GetDeviceType();
		byte Decode = GetDecodeType();
		switch(DevType)
		{
		case SINGLE_FLAG:
		case BLOCK_FLAG:	
		case KIS_FLAG:
			retSerial = "K";
			break;
		case BARCODE_FLAG:
		case QRCODE_FLAG:
		case CBC_BLOCK_FLAG:
		case SECURE_MSR_FLAG:
		case SWIPE_INFO_FLAG:
		case SWIPE_RSA_FLAG:
			retSerial = "M0";
			break;
		case EMV_CONTROL_FLAG:
		case EMV_DATA_FLAG:
		case EMV_MSR_FLAG:
		case EMV_APPROVE_FLAG:
			switch(Decode)
			{
			case DECODE_CHIP:	// E0
				retSerial = "E0";
				break;
			case DECODE_MCP:	// E00
				retSerial = "E00";
				break;
			}
			break;
		}
		
		// Left-pads the decimal serial to seven digits after the prefix, e.g. device 0x5c with
		// serial 1234 gives "M0" + "000" + "1234" = "M00001234"; a serial of eight or more digits
		// is replaced by seven zeros.
		switch(Serial.length())
		{
		case 1:
			Serial = retSerial + "000000" + Serial;
			break;
		case 2:
			Serial = retSerial + "00000" + Serial;
			break;
		case 3:
			Serial = retSerial + "0000" + Serial;
			break;
		case 4:
			Serial = retSerial + "000" + Serial;
			break;
		case 5:
			Serial = retSerial + "00" + Serial;
			break;
		case 6:
			Serial = retSerial + "0" + Serial;
			break;
		case 7:
			Serial = retSerial + Serial;
			break;
		default:
			Serial = retSerial + "0000000";
			break;
		}
		
		return Serial;
	}
	public String GetMcpSerialString()
	{
		String Serial = Integer.toString(GetSerialNo());
		// Pads to ten digits after "E", e.g. serial 12345 gives "E0000012345"; nine- or ten-digit
		// serials fall to the default of "E" and ten zeros.
		switch(Serial.length())
		{
		case 1:
			Serial = "E000000000" + Serial;
			break;
		case 2:
			Serial = "E00000000" + Serial;
			break;
		case 3:
			Serial = "E0000000" + Serial;
			break;
		case 4:
			Serial = "E000000" + Serial;
			break;
		case 5:
			Serial = "E00000" + Serial;
			break;
		case 6:
			Serial = "E0000" + Serial;
			break;
		case 7:
			Serial = "E000" + Serial;
			break;
		case 8:
			Serial = "E00" + Serial;
			break;
		default:
			Serial = "E0000000000";
			break;
		}
		
		return Serial;
	}
	public int GetBatteryLife()
	{
		int batt = sniGetBatteryLevel();
		// Integer division truncates, e.g. a reading of 700 gives 700 * 539028 / 1000000 = 377.
		int volt = batt * BATT_ADC / 1000000;
		// Piecewise-linear mapping whose segments join: volt 410 gives 80 + 20 = 100, 360 gives 15
		// + 5 = 20, 350 gives 4 + 1 = 5, and 330 or lower gives 1; e.g. 385 gives 25 * 8 / 5 + 20
		// = 60.
		if(volt>410)
		{
			return 100;
		}
		else if(volt>360)
		{
			return (int)((double)(volt - 360)*8/5) + 20;
		}
		else if(volt>350)
		{
			return (int)((double)(volt - 350)*3/2) + 5;
		}
		else if(volt>330)
		{
			return (int)((double)(volt - 330)/5) + 1;
		}
		else
		{
			return 1;
		}
		
	}
	public int GetBatteryVolt()
	{
		int batt = sniGetBatteryLevel();
		int volt = batt * BATT_ADC / 1000000;
		return volt;
		
	}
	
	public String GetBarCodeData()
	{
		// Barcode reads come back through the same native getter as plain track 2 data.
		return GetPlainTrack2();
	}
	
	/**
	 * The EMV info must hold at least eight '!'-separated fields, empty ones included, or indexing
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public HashMap<String, String> getMcpValue(){
		
		// Keys are fixed strings; HashMap accepts null values, so a native getter returning null
		// leaves null under its key.
		HashMap<String, String> returnValue = new HashMap<String, String>();
		
		String EMVINFO = this.GetEmvInfoData();
		// The limit -1 keeps empty trailing fields, so an empty TVR or cryptogram stays in place.
		String[] Info = EMVINFO.split("!", -1);
		
		/*
		 * Info[0] = HolderName
		 * Info[1] = ApplName
		 * Info[2] = AuthCode
		 * Info[3] = CVMResult
		 * Info[4] = AID
		 * Info[5] = TSI
		 * Info[6] = TVR
		 * Info[7] = AppCrypt
		 */
		returnValue.put("Length", Integer.toString(this.GetCardLength()));
		// Card type is written in lowercase hex with no padding, e.g. 10 becomes "a".
		returnValue.put("Type", Integer.toHexString(this.GetCardType()));
		returnValue.put("DispNo", this.GetDisplayCardNo());
		// The byte array is decoded with the platform default charset.
		returnValue.put("encCardNo", new String(this.GetMcpData()));
		
		returnValue.put("CardHolderName", Info[EMVINFO_HOLDERNAME]); 
		returnValue.put("ApplName",	Info[EMVINFO_APPLNAME]);
		returnValue.put("FwVer", this.GetFwVer());
		returnValue.put("LibVer", this.GetSwVer());
		returnValue.put("Mode", Integer.toString(this.GetSwipeMode()));
		
		returnValue.put("AuthCode", Info[EMVINFO_AUTHCODE]);
		returnValue.put("CvmResult", Info[EMVINFO_CVMRESULT]);
		returnValue.put("AID", Info[EMVINFO_AID]);
		returnValue.put("TSI", Info[EMVINFO_TSI]);
		returnValue.put("TVR", Info[EMVINFO_TVR]);
		returnValue.put("AppCrypt", Info[EMVINFO_APPCRYPT]);
		
		return returnValue;
	}
	
}
