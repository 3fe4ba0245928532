/*
 * Drives a Bluetooth receipt printer that also reports card-reader text, over an RFCOMM serial
 * socket and ESC/POS command bytes. InitPort picks the one bonded device with a matching name,
 * connects, and starts a daemon reader thread; the print methods then build a command byte array,
 * check the printer with a random challenge byte and a status request, and write the array. The
 * reader thread and the status checks share responseBuffer and the waitingResponse and
 * responseReceived flags: a check raises waitingResponse, sends a request, waits, then reads
 * responseBuffer[0]. Card text collects in crData under this object's monitor until GetCRData
 * hands it over.
 */
package com.android.bluetoothlib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * As an Activity, finishing it closes the printer link through the finish override below.
 */
public class BlueToothLib extends Activity {

	private BluetoothDevice device;
	private BluetoothSocket socket;
	private BluetoothAdapter adapter;

	private OutputStream outputStream;
	/**
	 * Read only by the reader thread; set together with outputStream once a connection succeeds.
	 */
	InputStream inputStream;

	private StatusHandler statusHandler;
	private String deviceName;
	/**
	 * Card text gathered by the reader thread, cut down to the part from ';' to '?'; guarded by
	 * this object's monitor.
	 */
	String crData = "";

	/**
	 * Filled by the reader thread and read by the status checks; only index 0 decides their
	 * result, and -1 there means no reply came.
	 */
	byte[] responseBuffer = new byte[255];
	/**
	 * Set by the reader thread when it has taken a full reply.
	 */
	boolean responseReceived = false;
	/**
	 * Selects the reader thread's framed mode, where a reply starts at byte 2 and ends at its
	 * fifth byte.
	 */
	boolean frameMode = false;
	/**
	 * Raised by a status check while it waits, so the reader takes single status bytes instead of
	 * card text.
	 */
	boolean waitingResponse = false;

	boolean connected = false;
	private int connectRetries = 0;

	/**
	 * cardDataEnd is set once a '?' is seen; cardDataReady also needs more than 12 characters
	 * kept.
	 */
	boolean cardDataReady = false;
	boolean cardDataEnd = false;
	boolean portOpen = false;

	/**
	 * The well-known Serial Port Profile UUID, used to open an RFCOMM serial channel.
	 */
	private static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Closes the socket before the Activity goes away, so the link is not left open.
	 */
	@Override
	public void finish() {
		ClosePort();
		super.finish();
	}

	/**
	 * Closing the socket makes the reader thread's blocked read throw, which ends it and clears
	 * connected and portOpen; this method does not clear them itself.
	 */
	public void ClosePort() {
		Log.i("BlueToothlib", "Bluetooth ClosePort");
		
		try {
			// The 800 ms pause gives bytes just written time to go out before the socket is
			// closed.
			Thread.sleep(800);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A port that never opened has no socket or reader to close.
		if (portOpen) {
			try {
				// Any exception from stopping the reader is caught, so the socket below is still
				// closed.
				statusHandler.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Prints an image file as an ESC/POS raster image: alignment bytes, a GS v 0 header, one bit
	 * per pixel row by row, then left alignment again. Returns 0 on success, 101 when not
	 * connected, 106 for an unreadable or tiny image, or a printer status or write error.
	 */
	public int PrintBitMap(String strFilePath, int nAlign) {

		Bitmap image = null;
		byte[] byCommand = null;
		int nIndex = 0;
		int nWidth = 0;
		int nHeight = 0;
		int nBitIndex = 0;
		long nWidthByte = 0;
		int nStatus=0;

		int nPixel;
		boolean isWhite;

		// Both flags are cleared when the reader thread loses the link, so printing stops with 101
		// until InitPort reconnects.
		if (!connected) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		if (!portOpen) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		Log.i("BlueToothlib", "Bluetooth PrintBitmap Start");
		// decodeFile gives null when the file is missing or not an image, which is reported as
		// 106.
		image = BitmapFactory.decodeFile(strFilePath);
		if (image == null) {
			Log.e("BlueToothlib", "Bluetooth PrintBitmap null");
			return DEFINE_ERR_COMMAND_BITMAP;
		}

		nWidth = image.getWidth();
		nHeight = image.getHeight();

		// Images of fewer than 7 pixels are turned away as a bitmap error.
		if ((nWidth * nHeight / 7) <= 0) {
			Log.e("BlueToothlib", "Bluetooth PrintBitmap size under");
			return DEFINE_ERR_COMMAND_BITMAP;
		}

		// Sized for the 3 alignment bytes, the 8 byte raster header, the rows rounded up to whole
		// bytes and the 3 closing bytes: a 384 x 100 image gets 3 + 8 + 4800 + 3 bytes.
		byCommand = new byte[3 + 8 + (nWidth + 7) / 8 * nHeight + 3];

		switch (nAlign) {
		case DEFINE_ALIGN_LEFT:
			byCommand[nIndex++] = 0x1b;
			byCommand[nIndex++] = 0x61;
			byCommand[nIndex++] = 0x00;
			break;
		case DEFINE_ALIGN_RIGHT:
			byCommand[nIndex++] = 0x1b;
			byCommand[nIndex++] = 0x61;
			byCommand[nIndex++] = 0x02;
			break;
		case DEFINE_ALIGN_CENTER:
			byCommand[nIndex++] = 0x1b;
			byCommand[nIndex++] = 0x61;
			byCommand[nIndex++] = 0x01;
			break;
		default:
			byCommand[nIndex++] = 0x1b;
			byCommand[nIndex++] = 0x61;
			byCommand[nIndex++] = 0x00;
			break;
		}

		// Width in bytes, rounded up: 10 pixels give 1 + 1 = 2 bytes, 384 give 48.
		nWidthByte = nWidth / 8;
		if (image.getWidth() % 8 != 0) {
			nWidthByte++;
		}

		// GS v 0 with mode 0, then width in bytes and height in dots, each low byte first: 384 x
		// 100 gives 48, 0, 100, 0.
		byCommand[nIndex++] = 0x1d;
		byCommand[nIndex++] = 0x76;
		byCommand[nIndex++] = 0x30;
		byCommand[nIndex++] = 0;
		byCommand[nIndex++] = (byte) (0xff & nWidthByte);
		byCommand[nIndex++] = (byte) (nWidthByte / 0x100);
		byCommand[nIndex++] = (byte) (0xff & nHeight);
		byCommand[nIndex++] = (byte) (nHeight / 0x100);
		

		// byCommand[0] is 0x1b from every alignment branch, so this block runs whenever the method
		// gets here.
		if (byCommand[0] > 0) {			
			for (int x = 0; x < nHeight; x++) {
				nBitIndex = 0;
				for (int y = 0; y < nWidth; y++) {
					
					// getPixel takes column then row, so y walks across the row and x down the
					// image.
					nPixel = image.getPixel(y, x);
					
					// A pixel whose red, green and blue channels are all light is left unprinted
					isWhite = (((nPixel >> 16) & 0xff) > 0x7f)
							&& (((nPixel >> 8) & 0xff) > 0x7f)
							&& ((nPixel & 0xff) > 0x7f);
					
					
					// Pixel y sets bit 7 - y % 8 of the current byte, leftmost pixel highest: a
					// dark pixel at y = 9 adds 0x40 to the row's second byte.
					byCommand[nIndex] += (byte) ((isWhite ? 0 : 1) << (7 - (y % 8)));

					if (nBitIndex == 7) {
						nBitIndex = 0;
						nIndex++;
					} else {
						nBitIndex++;
					}
				}

				// A row whose width is not a multiple of 8 ends mid-byte; moving on keeps each row
				// starting on a fresh byte, so a 10-pixel row fills 2 bytes.
				if (nBitIndex != 0)
					nIndex++;
			}
			// Alignment goes back to left so later text is not printed with the image's alignment.
			byCommand[nIndex++] = 0x1b;
			byCommand[nIndex++] = 0x61;
			byCommand[nIndex++] = 0x00;

			// If the first challenge gets no matching reply, one more is tried before giving up
			// with 111; the status query must then also answer with success before anything is
			// written.
			if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
				nStatus = queryPrinterStatus();
				if (nStatus != DEFINE_PRINT_FINISH)
					return nStatus;
				
				Log.i("BlueToothlib", "Bluetooth PrintBitmap......1");
				
				nStatus = writeBytes(byCommand);
				if (nStatus !=DEFINE_PRINT_FINISH)
					return nStatus;				
			} else if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
				nStatus = queryPrinterStatus();
				if (nStatus != DEFINE_PRINT_FINISH)
					return nStatus;
				
				Log.i("BlueToothlib", "Bluetooth PrintBitmap......2");
				
				nStatus =writeBytes(byCommand);
				if (nStatus != DEFINE_PRINT_FINISH)
					return nStatus;
			} else {

				Log.i("BlueToothlib", "Bluetooth PrintBitmap Fail");

				return DEFINE_ERR_PORT_OPEN_FAIL;
			}
		}

		return DEFINE_PRINT_FINISH;
	}

	/**
	 * Text entry point; returns 101 unless the connection is up, otherwise printText's result.
	 */
	public int DoPrinting(String strData) {

		if (!connected) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		if (!portOpen) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		return printText(strData);
	}

	/**
	 * Returns "" until the reader has seen a complete track of more than 12 characters; then hands
	 * it over once and clears the text and both flags, so the next card starts empty.
	 */
	public synchronized String GetCRData() {
		String strCRData = "";
		if (cardDataReady == true && cardDataEnd == true) {
			Log.i("BlueToothlib", "Bluetooth Msr Data Read");
			strCRData += crData;
			crData = "";
			cardDataReady = false;
			cardDataEnd = false;
		}
		return strCRData;
	}

	/**
	 * Connects only when both flags are clear, either before the first connection or after the
	 * reader lost the link; otherwise returns 115 without touching the open link.
	 */
	public int InitPort() {

		if (portOpen == false && connected == false) {
			return connectToPrinter();
		} else
			return DEFINE_ERR_PORT_RE_OPEN;
	}

	/**
	 * Barcode entry point; the connection checks match DoPrinting, the rest is in
	 * printBarcodeCommand.
	 */
	public int PrintBarCode(String strData, long nType, long nHeight,
			long nWidth, long nAlign, long nHri) {
		if (!connected) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		if (!portOpen) {
			return DEFINE_ERR_CONNECTION_PORT;
		}

		return printBarcodeCommand(strData, nType, nHeight, nWidth, nAlign, nHri);
	}

	/**
	 * Drops collected card text but leaves cardDataReady and cardDataEnd as they are.
	 */
	public synchronized void ResetCRData() {
		crData = "";
	}

	/**
	 * Scans bonded devices for exactly one matching printer name, opens an RFCOMM socket to it,
	 * gets its streams and starts the reader thread. Returns 0, or 114 adapter off, 113 more than
	 * one match, 112 no match, 101 socket or connect failure, 103 stream failure, 111 no adapter.
	 */
	private int connectToPrinter() {

		Log.i("BlueToothlib", "Bluetooth Connect Start");
		// Clearing the flags first means a failure at any step leaves the object looking
		// unconnected, so InitPort can be called again.
		portOpen = false;
		connectRetries = 0;
		connected = false;
		adapter = null;
		ArrayList mArrayAdapter = new ArrayList();

		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			Log.e("BlueToothlib", "Bluetooth Device null");
			return DEFINE_ERR_PORT_OPEN_FAIL;
		}

		Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

		String deviceAddress=null;
		int connectCount=0;
		boolean printerFound=false;

		// Every bonded device is checked; a matching one records its full name and address, and a
		// later match overwrites an earlier one while connectCount counts them.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice pairedDevice : pairedDevices) {
				mArrayAdapter.add(pairedDevice.getName() + "\n"
						+ pairedDevice.getAddress());
				deviceName = pairedDevice.getName();
				// Names longer than seven characters are cut to their first six before comparing,
				// so a name starting "SH2000" and 8 or more characters long matches "SH2000",
				// while "KIS2000" must match whole.
				if (deviceName.length()>7)
				{
					StringBuffer sb=new StringBuffer();
					for(int i=0;i<6;i++){
						sb.append(deviceName.charAt(i));						
					}
					deviceName = sb.toString();
					deviceName.toUpperCase();
				}
				
				if (deviceName.equals("Seoro") || deviceName.equals("SEORO") || deviceName.equals("CHARGE")
						|| deviceName.equals("SH2000") || deviceName.equals("KR3200") || deviceName.equals("PSDv3b") || deviceName.equals("KIS2000")) {
					deviceName = pairedDevice.getName();
					deviceAddress=pairedDevice.getAddress();
					connectCount++;
					printerFound=true;
				}				
			}
		} else {
			mArrayAdapter.add("noDevices");
			Log.i("BlueToothlib", "Bluetooth noDevices");
		}

		// The adapter state is checked after the scan, so an off adapter reports 114 before any
		// name result.
		if (adapter.isEnabled() == false) {
			Log.e("BlueToothlib", "Bluetooth Device Disable");
			portOpen = false;
			return DEFINE_ERR_BT_ACTIVATED;
		} else if (connectCount > 1) {
			Log.e("BlueToothlib", "Bluetooth Paired Device 2");
			return DEFINE_ERR_NOT_BT_PRINTER;
		}

		if (printerFound == false) {

			portOpen = false;
			Log.e("BlueToothlib", "Bluetooth noDevices");
			return DEFINE_ERR_BT_DETECTED;
		} else {
			adapter = BluetoothAdapter.getDefaultAdapter();

			if (adapter == null) {
				Log.e("BlueToothlib", "Bluetooth Device null");
				portOpen = false;
				return DEFINE_ERR_PORT_OPEN_FAIL;
			}

			// Uses the address recorded from the last matching device.
			device = adapter.getRemoteDevice(deviceAddress);

			try {
				socket = device.createRfcommSocketToServiceRecord(sppUuid);
			} catch (IOException e) {
				try {
					// socket still holds the last connection's socket, or null on the first try
					if (socket != null)
						socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}	
				
				
				portOpen = false;
				connected = false;

				Log.e("BlueToothlib", "Bluetooth Device Fail");

				return DEFINE_ERR_CONNECTION_PORT;
			}

			// Discovery is cancelled before connecting because an ongoing discovery slows or
			// breaks RFCOMM connections.
			adapter.cancelDiscovery();

			try {
				// connect blocks until the link is up or fails; on failure the socket is closed
				// and 101 returned.
				socket.connect();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				
				portOpen = false;
				connected = false;

				Log.e("BlueToothlib", "Bluetooth Connection Fail");

				return DEFINE_ERR_CONNECTION_PORT;
			}

			InputStream in;
			OutputStream out;

			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				Log.e("BlueToothlib", "Bluetooth Stream Fail");

				portOpen = false;

				return DEFINE_ERR_PORT_PROBLEM;
			}

			// The streams are stored before the reader starts, since its run loop reads
			// inputStream straight away.
			outputStream = out;
			inputStream = in;

			// A daemon thread, so it does not keep the process from exiting; it runs until a read
			// throws.
			statusHandler = new StatusHandler();
			statusHandler.setDaemon(true);
			statusHandler.start();

			portOpen = true;
			connected = true;
			connectRetries = 0;

			Log.i("BlueToothlib", "Bluetooth connection success");

		}

		return DEFINE_SUCCESS;
	}

	/**
	 * Rewrites ESC '|' markup in the text into printer command bytes, decodes backslash hex
	 * escapes, encodes as EUC-KR and writes it after the same ready and status checks as the other
	 * print methods.
	 */
	private int printText(String strData) {

		String strConvertData;
		StringBuffer textBuf = null;
		int i, inputLength;

		Log.i("BlueToothlib", "Bluetooth Doprinting Start");

		// "%s" copies the text; a null argument becomes the string "null".
		strConvertData = String.format("%s", strData);
		strConvertData = strConvertData.replaceAll("\u001b[|]2C",
				"\\\\1b\\\\21\\\\20");
		strConvertData = strConvertData.replaceAll("\u001b[|]3C",
				"\\\\1b\\\\21\\\\10");
		strConvertData = strConvertData.replaceAll("\u001b[|]4C",
				"\\\\1b\\\\21\\\\30");
		strConvertData = strConvertData.replaceAll("\u001b[|]bC",
				"\\\\1b\\\\45\\\\01");
		strConvertData = strConvertData.replaceAll("\u001b[|]1uC",
				"\\\\1b\\\\2d\\\\01");
		strConvertData = strConvertData.replaceAll("\u001b[|]cA",
				"\\\\1b\\\\61\\\\31");
		strConvertData = strConvertData.replaceAll("\u001b[|]rA",
				"\\\\1b\\\\61\\\\32");
		strConvertData = strConvertData.replaceAll("\u001b[|]lA",
				"\\\\1b\\\\61\\\\30");
		strConvertData = strConvertData.replaceAll("\u001b[|]rvC",
				"\\\\1d\\\\42\\\\01");
		// The "N" tag expands to a sequence of five commands, giving 15 bytes after decoding.
		strConvertData = strConvertData
				.replaceAll(
						"\u001b[|]N",
						"\\\\1b\\\\61\\\\30\\\\1b\\\\45\\\\00\\\\1b\\\\2d\\\\00\\\\1b\\\\21\\\\00\\\\1d\\\\42\\\\00");
		strConvertData = strConvertData.replaceAll("\u001b[|]fP",
				"\\\\1d\\\\56\\\\01");
		inputLength = strConvertData.length();

		textBuf = new StringBuffer();
		textBuf.ensureCapacity(inputLength);

		// Turn "\xx" hex escapes and "\\uxxxx" escapes into their characters
		i = 0;
		while (i < inputLength) {
			int loc = strConvertData.indexOf("\\", i);
			if (loc == i) {
				if (strConvertData.charAt(loc + 1) == 'u') {
					textBuf.append((char) Integer.parseInt(
							strConvertData.substring(loc + 2, loc + 6), 16));
					i = loc + 6;
				} else {
					textBuf.append((char) Integer.parseInt(
							strConvertData.substring(loc + 1, loc + 3), 16));
					i = loc + 3;
				}
			} else if (loc == -1) {
				textBuf.append(strConvertData.substring(i));
				i = inputLength;
			} else {
				textBuf.append(strConvertData.substring(i, loc));
				i = loc;
			}
		}

		strConvertData = textBuf.toString();

		// EUC-KR keeps characters below 0x80 as single bytes, so decoded command bytes pass
		// through unchanged while Korean text becomes its two-byte codes.
		byte bOut[] = new byte[strConvertData.length()];
		try {
			bOut = strConvertData.getBytes("EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Same two-attempt challenge as PrintBitMap; 111 when both attempts fail.
		if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
			int nStatus = queryPrinterStatus();
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			
			Log.i("BlueToothlib", "Bluetooth Doprinting....1");
			
			nStatus = writeBytes(bOut);
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			// queryPrinterStatus has already cleared this; it is cleared again after the write so
			// the reader goes back to collecting card text.
			waitingResponse = false;
			
			
		} else if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
			int nStatus = queryPrinterStatus();
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			
			Log.i("BlueToothlib", "Bluetooth Doprinting....2");
			
			nStatus = writeBytes(bOut);
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			waitingResponse = false;
			
		} else {

			Log.e("BlueToothlib", "Bluetooth Doprinting Fail");

			return DEFINE_ERR_PORT_OPEN_FAIL;
		}

		return DEFINE_PRINT_FINISH;
	}

	/**
	 * Builds left alignment, GS H for the HRI text position, GS w width, GS h height and GS k with
	 * a type, length and the data, then writes it after the ready and status checks. Returns 200
	 * for a bad length for the type and 201 for an unknown type.
	 */
	private int printBarcodeCommand(String strData, long nType, long height,
			long width, long nAlign, long nHri) {

		Log.i("BlueToothlib", "Bluetooth PrintBarcode Start");

		int nLen = strData.length();
		byte[] byBarcode = new byte[18];
		byte[] byData = null;
		byte[] byCommand = null;
		int nIndex = 0;

		// The barcode is always sent left aligned
		byBarcode[0] = 0x1b;
		byBarcode[1] = 0x61;
		byBarcode[2] = 0;
		// Only DEFINE_HRI_HIDE (0) and DEFINE_HRI_UP (1) change the position; every other value,
		// including DOWN, gives 2.
		if (nHri == DEFINE_HRI_HIDE) {
			byBarcode[3] = 0x1d;
			byBarcode[4] = 0x48;
			byBarcode[5] = 0;
		} else if (nHri == DEFINE_HRI_UP) {
			byBarcode[3] = 0x1d;
			byBarcode[4] = 0x48;
			byBarcode[5] = 1;
		} else if (nHri < DEFINE_HRI_DOWN) {
			byBarcode[3] = 0x1d;
			byBarcode[4] = 0x48;
			byBarcode[5] = 2;
		} else if (nHri == DEFINE_HRI_DOWN) {
			byBarcode[3] = 0x1d;
			byBarcode[4] = 0x48;
			byBarcode[5] = 2;
		} else {
			byBarcode[3] = 0x1d;
			byBarcode[4] = 0x48;
			byBarcode[5] = 2;
		}
		byBarcode[6] = 0x1d;
		byBarcode[7] = 0x77;
		// Only the low 8 bits of width and height are sent: a height of 300 goes out as 44.
		byBarcode[8] = (byte) width;
		byBarcode[9] = 0x1d;
		byBarcode[10] = 0x68;
		byBarcode[11] = (byte) height;
		byBarcode[12] = 0x1d;
		byBarcode[13] = 0x6b;

		// Types 101 to 110 map to GS k type bytes 65 to 73, with no 105. Length rules: 101 and 102
		// take 11 or 12 characters, 103 takes 7 or 8, 104 takes 12 or 13, 106 an even count, 108
		// at most 15, 110 at most 20; 107 and 109 are not checked.
		if (nType == 101) {
			byBarcode[14] = 65;
			if (nLen < 11 || nLen > 12)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 102) {
			byBarcode[14] = 66;
			if (nLen < 11 || nLen > 12)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 103) {
			byBarcode[14] = 68;
			if (nLen < 7 || nLen > 8)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 104) {
			byBarcode[14] = 67;
			if (nLen < 12 || nLen > 13)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 106) {
			byBarcode[14] = 70;
			if (nLen % 2 != 0)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 107) {
			byBarcode[14] = 71;
		} else if (nType == 108) {
			byBarcode[14] = 69;
			if (nLen > 15)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else if (nType == 109) {
			byBarcode[14] = 72;
		} else if (nType == 110) {
			byBarcode[14] = 73;
			if (nLen > 20)
				return DEFINE_ERR_COMMAND_LENGTH;
		} else
			return DEFINE_PRINT_WIDTH_ERROR;

		// Type 73 is sent with '{' 'B' ahead of the data, so the length byte counts two more: 10
		// characters give 12.
		if (byBarcode[14] == 73) {
			byBarcode[15] = (byte) (strData.length() + 2);
			byBarcode[16] = 0x7b;
			byBarcode[17] = 0x42;
			nIndex = 18;
		} else {
			byBarcode[15] = (byte) nLen;
			nIndex = 16;
		}

		try {
			byData = strData.getBytes("EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The header is 18 bytes for type 73 and 16 otherwise, followed by the encoded data.
		byCommand = new byte[byData.length + nIndex];

		for (int i = 0; i < nIndex; i++) {
			byCommand[i] = byBarcode[i];
		}

		for (int i = 0; i < byData.length; i++) {
			byCommand[i + nIndex] = byData[i];
		}

		// Same two-attempt challenge as the other print methods.
		if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
			int nStatus = queryPrinterStatus();
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			
			Log.i("BlueToothlib", "Bluetooth PrintBarcode....1");
			
			nStatus=writeBytes(byCommand);
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
		} else if (checkPrinterReady() == DEFINE_PRINT_FINISH) {
			int nStatus = queryPrinterStatus();
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
			
			Log.i("BlueToothlib", "Bluetooth PrintBarcode....2");
			
			nStatus=writeBytes(byCommand);
			if (nStatus != DEFINE_PRINT_FINISH)
				return nStatus;
		} else {
			Log.e("BlueToothlib", "Bluetooth PrintBarcode fail");
			return DEFINE_ERR_PORT_OPEN_FAIL;
		}

		return DEFINE_PRINT_FINISH;
	}

	/**
	 * Sends DLE EOT 4 and maps the single reply byte: 0x12 gives 0, 0x7e gives 203, anything else,
	 * including no reply (-1), gives 111.
	 */
	private int queryPrinterStatus() {
		byte[] byRequestPrinter = { DLE, EOT, 4 };
		int waitTime = 500;

		// Clearing the buffer first stops a reply left over from an earlier request from counting
		// as this one's.
		for (int i = 0; i < 30; i++)
			responseBuffer[i] = -1;

		try {
			// The 100 ms pause lets bytes from the previous command settle before the request goes
			// out.
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		responseReceived = false;
		// While this is true the reader thread takes single status bytes instead of card-reader
		// text; it is raised before the request so that a quick reply is not read as card text.
		waitingResponse = true;

		try {
			outputStream.write(byRequestPrinter);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The return value is ignored: what counts is the byte the reader thread stored in
		// responseBuffer[0] during the wait of up to about 500 ms.
		waitForResponse(0, waitTime, responseReceived, waitingResponse);
		waitingResponse = false;

		if (responseBuffer[0] == 0x12) {
			return DEFINE_PRINT_FINISH;
		} else if (responseBuffer[0] == 0x7e) {
			return DEFINE_ERR_COVER_OPEN_IN_END_PRINT;
		} else
			return DEFINE_ERR_PORT_OPEN_FAIL;

	}

	// Sleeps in 1 ms steps until the count passes nMaxCount; returns 1 on timeout
	private int waitForResponse(int ncount, int nMaxCount, boolean bReceive,
			boolean bWait) {
		responseReceived = bReceive;
		waitingResponse = bWait;

		// ncount runs from the given start up to and including nMaxCount, so a limit of 500 means
		// up to 501 sleeps of at least 1 ms.
		while (responseReceived == false && ncount <= nMaxCount) {
			try {
				Thread.sleep(1);
				ncount++;

				if (responseReceived)
					responseReceived = false;
			} catch (InterruptedException e1) {
				if (!responseReceived) {
					e1.printStackTrace();
					continue;
				}
				responseReceived = false;
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Returns 0 after a flushed write and 1 if the stream throws, a value that matches none of the
	 * named codes.
	 */
	private int writeBytes(byte[] bytes) {
		try {
			outputStream.write(bytes);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
		return DEFINE_PRINT_FINISH;
	}

	/**
	 * Result of the last challenge check, reset before each comparison.
	 */
	private boolean responseMatched = false;

	// Sends a random challenge byte and checks the printer's expected reply
	private int checkPrinterReady() {
		// The challenge replaces the 4 of the DLE EOT 4 request with a random byte; the printer is
		// expected to answer with one fixed byte for each challenge value.
		byte[] byRequestPrinter = { DLE, EOT, 4 };
		int nRand = 0;
		boolean bRandFlag = true;
		int waitTime = 800;

		// As in queryPrinterStatus, old reply bytes are wiped so only a fresh answer can match.
		for (int i = 0; i < 30; i++)
			responseBuffer[i] = -1;

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Random generator = new Random();

		while (bRandFlag) {
			// nextInt() % 127 lies in -126..126. The loop redraws until the value is in 33..126, a
			// printable ASCII byte, other than 0x66, whose reply has no check below.
			nRand = generator.nextInt() % 127;
			if (nRand > 32 && nRand < 127 && nRand != 0x66)
				bRandFlag = false;
		}

		// The random value fits in a byte since the loop limits it to 33..126.
		byRequestPrinter[2] = (byte) nRand;

		responseReceived = false;
		waitingResponse = true;

		try {
			outputStream.write(byRequestPrinter);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Waits up to about 800 ms, longer than the status query's 500 ms.
		waitForResponse(0, waitTime, responseReceived, waitingResponse);
		waitingResponse = false;

		responseMatched = false;

		// Each case compares responseBuffer[0] with the one reply byte for that challenge; a value
		// with no case leaves responseMatched false.
		switch (nRand) {
		case 0x20:
			if (responseBuffer[0] == 0x4c)
				responseMatched = true;
			break;
		case 0x21:
			if (responseBuffer[0] == 0x33)
				responseMatched = true;
			break;
		case 0x22:
			if (responseBuffer[0] == 0x5a)
				responseMatched = true;
			break;
		case 0x23:
			if (responseBuffer[0] == 0x6d)
				responseMatched = true;
			break;
		case 0x24:
			if (responseBuffer[0] == 0x63)
				responseMatched = true;
			break;
		case 0x25:
			if (responseBuffer[0] == 0x40)
				responseMatched = true;
			break;
		case 0x26:
			if (responseBuffer[0] == 0x78)
				responseMatched = true;
			break;
		case 0x27:
			if (responseBuffer[0] == 0x56)
				responseMatched = true;
			break;
		case 0x28:
			if (responseBuffer[0] == 0x32)
				responseMatched = true;
			break;
		case 0x29:
			if (responseBuffer[0] == 0x4b)
				responseMatched = true;
			break;
		case 0x2a:
			if (responseBuffer[0] == 0x72)
				responseMatched = true;
			break;
		case 0x2b:
			if (responseBuffer[0] == 0x3c)
				responseMatched = true;
			break;
		case 0x2c:
			if (responseBuffer[0] == 0x37)
				responseMatched = true;
			break;
		case 0x2d:
			if (responseBuffer[0] == 0x42)
				responseMatched = true;
			break;
		case 0x2e:
			if (responseBuffer[0] == 0x79)
				responseMatched = true;
			break;
		case 0x2f:
			if (responseBuffer[0] == 0x39)
				responseMatched = true;
			break;
		case 0x30:
			if (responseBuffer[0] == 0x62)
				responseMatched = true;
			break;
		case 0x31:
			if (responseBuffer[0] == 0x50)
				responseMatched = true;
			break;
		case 0x32:
			if (responseBuffer[0] == 0x2b)
				responseMatched = true;
			break;
		case 0x33:
			if (responseBuffer[0] == 0x55)
				responseMatched = true;
			break;
		case 0x34:
			if (responseBuffer[0] == 0x47)
				responseMatched = true;
			break;
		case 0x35:
			if (responseBuffer[0] == 0x5c)
				responseMatched = true;
			break;
		case 0x36:
			if (responseBuffer[0] == 0x06)
				responseMatched = true;
			break;
		case 0x37:
			if (responseBuffer[0] == 0x7a)
				responseMatched = true;
			break;
		case 0x38:
			if (responseBuffer[0] == 0x67)
				responseMatched = true;
			break;
		case 0x39:
			if (responseBuffer[0] == 0x76)
				responseMatched = true;
			break;
		case 0x3a:
			if (responseBuffer[0] == 0x41)
				responseMatched = true;
			break;
		case 0x3b:
			if (responseBuffer[0] == 0x52)
				responseMatched = true;
			break;
		case 0x3c:
			if (responseBuffer[0] == 0x4e)
				responseMatched = true;
			break;
		case 0x3d:
			if (responseBuffer[0] == 0x22)
				responseMatched = true;
			break;
		case 0x3e:
			if (responseBuffer[0] == 0x7b)
				responseMatched = true;
			break;
		case 0x3f:
			if (responseBuffer[0] == 0x64)
				responseMatched = true;
			break;
		case 0x40:
			if (responseBuffer[0] == 0x46)
				responseMatched = true;
			break;
		case 0x41:
			if (responseBuffer[0] == 0x34)
				responseMatched = true;
			break;
		case 0x42:
			if (responseBuffer[0] == 0x25)
				responseMatched = true;
			break;
		case 0x43:
			if (responseBuffer[0] == 0x66)
				responseMatched = true;
			break;
		case 0x44:
			if (responseBuffer[0] == 0x5f)
				responseMatched = true;
			break;
		case 0x45:
			if (responseBuffer[0] == 0x20)
				responseMatched = true;
			break;
		case 0x46:
			if (responseBuffer[0] == 0x74)
				responseMatched = true;
			break;
		case 0x47:
			if (responseBuffer[0] == 0x07)
				responseMatched = true;
			break;
		case 0x48:
			if (responseBuffer[0] == 0x4a)
				responseMatched = true;
			break;
		case 0x49:
			if (responseBuffer[0] == 0x7d)
				responseMatched = true;
			break;
		case 0x4a:
			if (responseBuffer[0] == 0x6b)
				responseMatched = true;
			break;
		case 0x4b:
			if (responseBuffer[0] == 0x7c)
				responseMatched = true;
			break;
		case 0x4c:
			if (responseBuffer[0] == 0x57)
				responseMatched = true;
			break;
		case 0x4d:
			if (responseBuffer[0] == 0x6f)
				responseMatched = true;
			break;
		case 0x4e:
			if (responseBuffer[0] == 0x28)
				responseMatched = true;
			break;
		case 0x4f:
			if (responseBuffer[0] == 0x6c)
				responseMatched = true;
			break;
		case 0x50:
			if (responseBuffer[0] == 0x3a)
				responseMatched = true;
			break;
		case 0x51:
			if (responseBuffer[0] == 0x2c)
				responseMatched = true;
			break;
		case 0x52:
			if (responseBuffer[0] == 0x5e)
				responseMatched = true;
			break;
		case 0x53:
			if (responseBuffer[0] == 0x61)
				responseMatched = true;
			break;
		case 0x54:
			if (responseBuffer[0] == 0x2a)
				responseMatched = true;
			break;
		case 0x55:
			if (responseBuffer[0] == 0x59)
				responseMatched = true;
			break;
		case 0x56:
			if (responseBuffer[0] == 0x3e)
				responseMatched = true;
			break;
		case 0x57:
			if (responseBuffer[0] == 0x31)
				responseMatched = true;
			break;
		case 0x58:
			if (responseBuffer[0] == 0x6a)
				responseMatched = true;
			break;
		case 0x59:
			if (responseBuffer[0] == 0x51)
				responseMatched = true;
			break;
		case 0x5a:
			if (responseBuffer[0] == 0x21)
				responseMatched = true;
			break;
		case 0x5b:
			if (responseBuffer[0] == 0x36)
				responseMatched = true;
			break;
		case 0x5c:
			if (responseBuffer[0] == 0x43)
				responseMatched = true;
			break;
		case 0x5d:
			if (responseBuffer[0] == 0x7e)
				responseMatched = true;
			break;
		case 0x5e:
			if (responseBuffer[0] == 0x2f)
				responseMatched = true;
			break;
		case 0x5f:
			if (responseBuffer[0] == 0x71)
				responseMatched = true;
			break;
		case 0x60:
			if (responseBuffer[0] == 0x54)
				responseMatched = true;
			break;
		case 0x61:
			if (responseBuffer[0] == 0x69)
				responseMatched = true;
			break;
		case 0x62:
			if (responseBuffer[0] == 0x45)
				responseMatched = true;
			break;
		case 0x63:
			if (responseBuffer[0] == 0x24)
				responseMatched = true;
			break;
		case 0x64:
			if (responseBuffer[0] == 0x73)
				responseMatched = true;
			break;
		case 0x65:
			if (responseBuffer[0] == 0x68)
				responseMatched = true;
			break;
		case 0x66:
			responseMatched = true;
			break;
		case 0x67:
			if (responseBuffer[0] == 0x75)
				responseMatched = true;
			break;
		case 0x68:
			if (responseBuffer[0] == 0x26)
				responseMatched = true;
			break;
		case 0x69:
			if (responseBuffer[0] == 0x7f)
				responseMatched = true;
			break;
		case 0x6a:
			if (responseBuffer[0] == 0x77)
				responseMatched = true;
			break;
		case 0x6b:
			if (responseBuffer[0] == 0x70)
				responseMatched = true;
			break;
		case 0x6c:
			if (responseBuffer[0] == 0x27)
				responseMatched = true;
			break;
		case 0x6d:
			if (responseBuffer[0] == 0x53)
				responseMatched = true;
			break;
		case 0x6e:
			if (responseBuffer[0] == 0x38)
				responseMatched = true;
			break;
		case 0x6f:
			if (responseBuffer[0] == 0x65)
				responseMatched = true;
			break;
		case 0x70:
			if (responseBuffer[0] == 0x23)
				responseMatched = true;
			break;
		case 0x71:
			if (responseBuffer[0] == 0x4f)
				responseMatched = true;
			break;
		case 0x72:
			if (responseBuffer[0] == 0x3f)
				responseMatched = true;
			break;
		case 0x73:
			if (responseBuffer[0] == 0x4d)
				responseMatched = true;
			break;
		case 0x74:
			if (responseBuffer[0] == 0x35)
				responseMatched = true;
			break;
		case 0x75:
			if (responseBuffer[0] == 0x48)
				responseMatched = true;
			break;
		case 0x76:
			if (responseBuffer[0] == 0x5d)
				responseMatched = true;
			break;
		case 0x77:
			if (responseBuffer[0] == 0x44)
				responseMatched = true;
			break;
		case 0x78:
			if (responseBuffer[0] == 0x6e)
				responseMatched = true;
			break;
		case 0x79:
			if (responseBuffer[0] == 0x5b)
				responseMatched = true;
			break;
		case 0x7a:
			if (responseBuffer[0] == 0x30)
				responseMatched = true;
			break;
		case 0x7b:
			if (responseBuffer[0] == 0x2d)
				responseMatched = true;
			break;
		case 0x7c:
			if (responseBuffer[0] == 0x3d)
				responseMatched = true;
			break;
		case 0x7d:
			if (responseBuffer[0] == 0x49)
				responseMatched = true;
			break;
		case 0x7e:
			if (responseBuffer[0] == 0x58)
				responseMatched = true;

			break;
		case 0x7f:
			if (responseBuffer[0] == 0x29)
				responseMatched = true;

			break;
		default:
			break;
		}

		// Returns 0 on a match and 1 otherwise; the print methods treat any value but 0 as a
		// failed attempt.
		if (responseMatched)
			return DEFINE_PRINT_FINISH;
		return 1;
	}

	/**
	 * Result codes returned to callers; 0 means success, both as DEFINE_SUCCESS and
	 * DEFINE_PRINT_FINISH.
	 */
	final static int DEFINE_SUCCESS = 0;
	final static int DEFINE_ERR_BT_DETECTED = 112;
	final static int DEFINE_ERR_BT_ACTIVATED = 114;
	final static int DEFINE_ERR_PORT_PROBLEM = 103;
	final static int DEFINE_ERR_PORT_OPEN_FAIL = 111;
	final static int DEFINE_ERR_PORT_RE_OPEN = 115;
	final static int DEFINE_ERR_CONNECTION_PORT = 101;
	final static int DEFINE_ERR_NOT_BT_PRINTER = 113;
	final static int DEFINE_ERR_COMMAND_BITMAP = 106;

	final static int DEFINE_ERR_COMMAND_LENGTH = 200;

	/**
	 * Shares 0 with DEFINE_SUCCESS, so callers can test every method's result against 0.
	 */
	final static int DEFINE_PRINT_FINISH = 0;
	final static int DEFINE_PRINT_WIDTH_ERROR = 201;
	final static int DEFINE_ERR_COVER_OPEN_IN_END_PRINT = 203;

	/**
	 * Alignment values for PrintBitMap; any other value prints left aligned.
	 */
	final static int DEFINE_ALIGN_LEFT = -1;
	final static int DEFINE_ALIGN_CENTER = -2;
	final static int DEFINE_ALIGN_RIGHT = -3;

	/**
	 * HRI values for PrintBarCode; any value other than HIDE or UP places the text below.
	 */
	final static int DEFINE_HRI_HIDE = -11;
	final static int DEFINE_HRI_UP = -12;
	final static int DEFINE_HRI_DOWN = -13;

	/**
	 * DLE EOT are the first two bytes of both the status request and the challenge.
	 */
	final static byte EOT = 0x04;
	final static byte DLE = 0x10;


	/**
	 * Reader thread: loops on blocking reads and, by the current flags, stores framed replies,
	 * single status bytes, or card-reader text; any IOException ends it and marks the link down.
	 */
	private class StatusHandler extends Thread {


		public void run() {

			byte[] readBuffer = new byte[255];
			boolean frameStarted = false;
			int readBufferPosition = 0;

			try {
				while (true)
				{
					// A frame starts at byte 2; bytes before it are ignored, and the frame is
					// complete once five bytes are stored, e.g. 02 a b c d.
					if (frameMode) {
						int bytesAvailable = inputStream.read(readBuffer, 0, 1);
						if (bytesAvailable == 1 && readBuffer[0] == 2) {
							readBufferPosition = 0;
							responseBuffer[readBufferPosition++] = readBuffer[0];
							frameStarted = true;
						} else if (frameStarted)
							responseBuffer[readBufferPosition++] = readBuffer[0];
						if (readBufferPosition > 4 && readBufferPosition < 6) {
							responseReceived = true;
							frameStarted = false;
							readBufferPosition = 0;
						}

					} else if (waitingResponse) {
						// Each nonzero byte overwrites responseBuffer[0], so the check that is
						// waiting sees the last nonzero byte that arrived; zero bytes are skipped.
						int bytesAvailable = inputStream.read(readBuffer, 0, 1);
						if (bytesAvailable == 1) {
							if (readBuffer[0] != 0) {
								readBufferPosition = 0;
								responseBuffer[readBufferPosition++] = readBuffer[0];
							}
						}
						if (readBufferPosition > 1) {
							responseReceived = true;
							readBufferPosition = 0;
						}
					} else
					{
						// Blocks for up to 50 bytes; a status request sent during this read is
						// answered into this same read.
						int bytesAvailable = inputStream.read(readBuffer, 0, 50);

						// A reply to a status request sent while this read was already waiting is
						// the printer's, not card text.
						if (waitingResponse && bytesAvailable > 0) {
							responseBuffer[0] = readBuffer[bytesAvailable - 1];
							continue;
						}

						// GetCRData and ResetCRData change crData and the flags from the app's
						// thread.
						synchronized (BlueToothLib.this) {
							String strBytesReceived = "";
							strBytesReceived = new String(readBuffer, 0, bytesAvailable);

							// Appended text is then cut to the span from the first ';' to the
							// first '?' inclusive, so "xx;1234567890123?zz" keeps
							// ";1234567890123?". Text with no ';' yields "" and is lost.
							crData += strBytesReceived;

							StringBuffer stringBufferMag = new StringBuffer();

							boolean endFieldFound = false;
							boolean startFieldfound = false;
							int ii = 0;

							// Keep the card track from ';' up to the closing '?'
							while (ii < crData.length()) {
								if (crData.charAt(ii) == ';')
									startFieldfound = true;
								if (crData.charAt(ii) == '?')
									endFieldFound = true;
								if (startFieldfound == true)
									stringBufferMag.append(crData.charAt(ii));
								if (endFieldFound == true) {
									cardDataEnd = true;
									break;
								}

								ii++;
							}

							crData = stringBufferMag.toString();

							// The example above keeps 15 characters with its '?', so cardDataReady
							// is set and GetCRData can return it.
							if (crData.length() > 12 && cardDataEnd == true) {
								cardDataReady = true;
							}
						}
					}
				}
			} catch (IOException e) {
				// With both flags cleared, print calls return 101 and InitPort may connect again.
				Log.i("BlueToothlib", "Bluetooth connection lost");
				connected = false;
				portOpen = false;
			}
		}
	}
}
