/*
 * Drives a Bluetooth serial printer that also carries a magnetic card reader, from inside an
 * Android Activity. BTConnection opens an RFCOMM socket and starts RevThread, which keeps moving
 * received bytes into the serialQueue ring buffer. printSpool and the card-reading methods drain
 * that buffer. saveSpool, controlCommand and printBitmap append bytes to the dataBuff spool.
 * printSpool sends the spool either raw or, when the framed protocol was chosen at connect time,
 * as an escaped frame with a checksum. cardRead sends a reader-enable command and polls the queue
 * until card bytes land in the caller's array or the timeout passes; closeConnection clears
 * socketState, which also ends the receiver thread.
 */
package com.zenrato.android;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ArrayAdapter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Callers run on their own thread while RevThread fills queueRead, so the queue methods are
 * synchronized and socketState is volatile; the spool fields carry no locking.
 */
public class ZenratoPrinter extends Activity {
	// Serial Frame
	private static final byte FRAME_START = (byte) 0xc0;
	/**
	 * FRAME_START and FRAME_END bracket each framed-protocol message, and printSpool escapes any
	 * payload or checksum byte equal to either of them or to 0x7d.
	 */
	private static final byte FRAME_END = (byte) 0xc1;
	private static final byte DATA = 'D';
	private static final byte STATUS_REQUEST = 'Q';
	/**
	 * After STATUS_ANSWER, MSRrevCase0xC0 drops one following byte and reports TIMEOUT.
	 */
	private static final byte STATUS_ANSWER = 'S';

	// MSR Result Codes
	private static final byte ACK = 6;
	/**
	 * These result codes are compared against the single byte that follows FRAME_START in a reply
	 * from the printer.
	 */
	private static final byte NACK = 21;
	private static final byte EOT = 4;
	private static final byte ETX = 3;
	private static final byte CAN = 24;
	private static final byte MSR_FAIL = 'M';

	/**
	 * These are return codes of the card helpers, not protocol bytes; MSR_DATA_FAIL has the same
	 * value as ETX and MSR_FAIL_PRO the same as EOT, so readCardData's comparisons against ETX and
	 * EOT also match them.
	 */
	private static final int MSR_FAIL_PRO = 4;
	private static final int MSR_DATA_FAIL = 3;
	private static final int MSR_DATA = 2;

	/**
	 * Values for cardRead's track argument; which ones send a command depends on msrInfo, and a
	 * pairing with no case sends nothing while cardRead still waits for the full timeout.
	 */
	private static final int TRACK1 = 0;
	private static final int TRACK2 = 1;
	private static final int TRACK3 = 2;
	private static final int TRACK12 = 3;
	private static final int TRACK23 = 4;
	private static final int TRACK123 = 5;

	@SuppressWarnings("unused")
	private static final int MSR_TRACK12 = 0;
	@SuppressWarnings("unused")
	private static final int MSR_TRACK23 = 1;
	@SuppressWarnings("unused")
	private static final int MSR_TRACK123 = 2;

	/**
	 * Request code passed to startActivityForResult when BTConnection asks for Bluetooth to be
	 * switched on.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	// Error codes
	private static final int SUCCESS = 1;
	/**
	 * Failures are negative so callers can tell them apart from the positive spool positions that
	 * controlCommand and saveSpool return; TIMEOUT is also reused by the card helpers to mean no
	 * usable reply.
	 */
	private static final int TIMEOUT = -1;
	private static final int FAIL = -2;
	private static final int BUFFER_OVERFLOW = -3;
	private static final int NOT_FOUND_IMAGE_FILE = -4;
	private static final int DEVICE_NOT_BONDED = -5;
	private static final int ALREADY_CONNECTED = -6;
	private static final int NOT_OPEN_THE_PORT = -7;

	// buffer Size
	private static int BUFF_SIZE = 20000;

	/**
	 * Both streams are fetched from socket again on each read or write call rather than kept from
	 * connect time.
	 */
	private InputStream inputStream;
	private OutputStream outputStream;

	private BluetoothSocket socket;
	private BluetoothDevice btDevice;

	/**
	 * Set on every BTConnection call; true selects framed messages with escaping and checksum,
	 * false sends bytes as they are.
	 */
	private boolean dataProtocol;
	/**
	 * Written by the caller thread and by RevThread; false stops RevThread's loop and makes the
	 * port calls return without touching the socket.
	 */
	private volatile boolean socketState;

	/**
	 * dataBuff is the spool that the spool methods append to; workBuff is scratch space where
	 * printSpool builds the bytes actually written.
	 */
	private byte[] dataBuff = new byte[BUFF_SIZE];
	private byte[] workBuff = new byte[BUFF_SIZE];
	/**
	 * Number of spooled bytes in dataBuff and the index where the next append goes; it stays
	 * between 0 and BUFF_SIZE.
	 */
	private int buffPos = 0;

	/**
	 * Filled by RevThread and drained by the print and card methods; it is cleared before each
	 * send so that only replies to that send are parsed.
	 */
	private serialQueue queueRead = new serialQueue();
	/**
	 * Points at the array the last cardRead caller passed in, so card bytes are written straight
	 * into the caller's buffer; being static, it is shared across instances.
	 */
	private static byte[] MSRDataBuff;

	private static final UUID UUID_SPP = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Timeout
	private static long startTime = 0;
	/**
	 * startTime is taken when cardRead begins, and timeOut is the number of whole seconds since
	 * then, recomputed on each pass of readCardData.
	 */
	private static long timeOut = 0;

	private BluetoothAdapter mBluetoothAdapter = null;
	ArrayAdapter<String> mArrayAdapter;

	/**
	 * Card-read limit in whole seconds, copied from cardRead's msrTimeout argument.
	 */
	private int msrTimeOut = 0;

	// Reads incoming bytes from the socket into the receive queue
	private int portReadThread() {
		int revByte = 0;

		if (socketState == true) {
			try {
				// read blocks until a byte arrives, so this loop ends only at end of stream, when
				// the queue is full, or through the exception below.
				inputStream = socket.getInputStream();
				while (true) {
					revByte = inputStream.read();
					if (revByte == -1) {
						break;
					}

					// Stops once the queue holds BUFF_SIZE - 1 bytes, the most serialQueue can
					// hold; the byte just read is not queued, and RevThread calls again after its
					// pause.
					if ((BUFF_SIZE - queueRead.getQueueSize()) > 1) {
						queueRead.putByte((byte) revByte);
					} else {
						break;
					}
				}

			} catch (IOException e) {
				// The link dropped: the port is marked closed, which also ends RevThread.
				socketState = false;
				return FAIL;
			}
		}

		return SUCCESS;
	}

	// Handles card data that starts with STX
	private int MSRrevCase0x02() {
		// Reads the byte after STX; only 'C', 'D' or 'E' start card data, which is then copied
		// with that letter first through the ETX byte. For queued bytes 'C','1','2',ETX the buffer
		// becomes {'C','1','2',ETX,0,...} and MSR_DATA is returned. Any other first byte gives
		// TIMEOUT, and an empty queue gives MSR_DATA_FAIL.
		byte[] ucTmp = new byte[1];
		int result = MSR_DATA_FAIL;

		if (queueRead.getByte(ucTmp) != false) {

			if ((ucTmp[0] == 'C') || (ucTmp[0] == 'D') || (ucTmp[0] == 'E')) {
				zeroBytes(MSRDataBuff, MSRDataBuff.length);

				int startPos = 0;

				MSRDataBuff[startPos++] = ucTmp[0];

				while (queueRead.getByte(ucTmp) != false) {
					// When the caller's array fills before ETX arrives, copying stops and the
					// partial data is wiped below.
					if (startPos >= MSRDataBuff.length) {
						break;
					}
					if (ucTmp[0] == ETX) {
						MSRDataBuff[startPos++] = ucTmp[0];
						return MSR_DATA;
					}
					MSRDataBuff[startPos++] = ucTmp[0];
				}

				// Reached when the queue ran dry or the array filled without an ETX; the buffer is
				// zeroed so no half record is left, and MSR_DATA_FAIL is returned.
				zeroBytes(MSRDataBuff, MSRDataBuff.length);
			} else {
				result = TIMEOUT;
			}
		}

		return result;
	}

	// Handles an ESC sequence reporting an MSR failure
	private int MSRrevCase0x1B() {
		// Returns MSR_FAIL only for the two bytes 'M' then '1' after ESC; any other byte, or a
		// queue that runs out, gives TIMEOUT, and the bytes read are consumed either way.
		byte[] ucTmp = new byte[1];
		int result = TIMEOUT;

		if (queueRead.getByte(ucTmp) != false) {
			switch (ucTmp[0]) {
				case MSR_FAIL:
					if (queueRead.getByte(ucTmp) != false) {
						if (ucTmp[0] == '1') {
							result = MSR_FAIL;
						}
					}
					break;
			}
		}

		return result;
	}

	// Handles a frame that starts with FRAME_START while reading a card
	private int MSRrevCase0xC0() {
		// Parses one reply after FRAME_START while a card read is pending: single-byte codes come
		// back as themselves, a DATA frame is unpacked into MSRDataBuff, and anything unrecognised
		// or incomplete gives TIMEOUT.
		byte[] ucTmp = new byte[1];
		int result = TIMEOUT;

		if (queueRead.getByte(ucTmp) != false) {
			switch (ucTmp[0]) {
				case ACK:
					result = ACK;
					break;
				case NACK:
					result = NACK;
					break;
				case EOT:
					result = EOT;
					break;
				case ETX:
					result = ETX;
					break;
				case CAN:
					result = CAN;
					break;
				// An ESC sequence is consumed and reported as EOT whatever MSRrevCase0x1B found,
				// so readCardData keeps scanning.
				case 0x1b:
					MSRrevCase0x1B();

					result = EOT;
					break;
				case DATA:
					// Bytes before STX are discarded; if the queue runs out first, the result
					// stays TIMEOUT with an empty buffer.
					zeroBytes(MSRDataBuff, MSRDataBuff.length);

					while (queueRead.getByte(ucTmp) != false) {
						// card data begins after STX and three more bytes
						if (ucTmp[0] == 0x02) {
							int pos = 0;
							// skipByte skips nothing when fewer than three bytes are queued, and
							// in that case those bytes are copied as data instead.
							queueRead.skipByte(3);

							while (queueRead.getByte(ucTmp) != false) {
								// An array filled before ETX is wiped, and the result stays
								// TIMEOUT.
								if (pos >= MSRDataBuff.length) {
									zeroBytes(MSRDataBuff, MSRDataBuff.length);
									break;
								}
								if (ucTmp[0] == ETX) {
									MSRDataBuff[pos++] = ucTmp[0];
									result = MSR_DATA;
									break;
								}

								MSRDataBuff[pos++] = ucTmp[0];
							}
							break;
						}
					}

					break;
				case STATUS_ANSWER:
					queueRead.getByte(ucTmp);
					break;
			}

		}

		return result;
	}

	/**
	 * Classifies the byte after FRAME_START in a reply to printSpool; only ETX, NACK, EOT and DATA
	 * are recognised, and any other byte or an empty queue gives TIMEOUT.
	 */
	private int revCase0xC0() {
		byte[] ucTmp = new byte[1];

		int result = TIMEOUT;

		if (queueRead.getByte(ucTmp) != false) {
			switch (ucTmp[0]) {
				case ETX:
					result = ETX;
					break;
				case NACK:
					result = NACK;
					break;
				case EOT:
					result = EOT;
					break;
				case DATA:
					result = DATA;
					break;
			}
		}

		return result;
	}

	/**
	 * Returns SUCCESS once the bytes are sent, FAIL when the write fails, and TIMEOUT without
	 * sending anything when the socket is not open.
	 */
	private int portWrite(byte[] buff, int nToWrite) {

		if (socketState == true) {

			try {
				// Flushing after the write pushes the bytes out before the method returns.
				outputStream = socket.getOutputStream();
				outputStream.write(buff, 0, nToWrite);
				outputStream.flush();
				return SUCCESS;
			} catch (IOException e) {
				return FAIL;
			}

		}

		return TIMEOUT;
	}

	// Appends raw command bytes to the spool; returns the new spool position
	public int controlCommand(final byte[] cmds, int dataLength) {
		// Success returns the new spool length, so a result above zero means the bytes were added.
		// With buffPos 19990 and dataLength 20, the sum 20010 exceeds BUFF_SIZE, so nothing is
		// copied and BUFFER_OVERFLOW comes back. dataLength must not exceed cmds.length.
		int result = BUFFER_OVERFLOW;
		Log.e("ZENRATO PRINTER", "dataLength: " + dataLength);

		if (socketState != false) {
			if ((buffPos + dataLength) > BUFF_SIZE) {
				result = BUFFER_OVERFLOW;
			} else {
				System.arraycopy(cmds, 0, dataBuff, buffPos, dataLength);
				buffPos += dataLength;
				result = buffPos;
			}
		} else {
			result = NOT_OPEN_THE_PORT;
		}

		return result;
	}

	// Appends text with font size and emphasis commands to the spool
	public int saveSpool(String data, int fontValue, boolean emphasis) {
		int result = 0;

		if (socketState != false) {

			try {
				// The text is encoded as EUC-KR before spooling; if the platform lacks that
				// charset, the exception is swallowed, nothing is added, and the current buffPos
				// is still returned.
				byte[] ucTmp = data.getBytes("EUC-KR");

				int strSize = ucTmp.length;

				// Up to six header bytes go before the text; on overflow nothing is spooled.
				if ((buffPos + 6 + strSize) > BUFF_SIZE) {
					return BUFFER_OVERFLOW;
				}

				// GS '!' : character size
				dataBuff[buffPos++] = 0x1d;
				dataBuff[buffPos++] = ('!');
				// fontValue 0 to 3 picks the argument byte for the size command.
				switch (fontValue) {
					case 0:
						dataBuff[buffPos++] = 0x00;
						break;
					case 1:
						dataBuff[buffPos++] = 0x10;
						break;
					case 2:
						dataBuff[buffPos++] = 0x01;
						break;
					case 3:
						dataBuff[buffPos++] = 0x11;
						break;
				}

				// ESC 'E' : emphasis
				dataBuff[buffPos++] = 0x1b;
				dataBuff[buffPos++] = ('E');

				if (emphasis != false)
					dataBuff[buffPos++] = 1;
				else
					dataBuff[buffPos++] = 0;

				// For "AB" with fontValue 3 and emphasis true, the spool gains 1d 21 11 1b 45 01
				// 41 42, so buffPos grows by 8.
				System.arraycopy(ucTmp, 0, dataBuff, buffPos, strSize);
				buffPos += strSize;

			} catch (UnsupportedEncodingException e) {
			}

			result = buffPos;
		} else {
			result = NOT_OPEN_THE_PORT;
		}

		return result;
	}

	// Sends the spool to the printer, optionally clearing it afterwards
	public int printSpool(boolean deleteSpool) {
		// Whole seconds of the clock, so a wait that spans midnight still counts up. Every
		// timeout in this class compares whole-second values of this kind.
		long dataStartTime = System.currentTimeMillis() / 1000;

		// transDataCnt counts the bytes placed in workBuff so far and ends as the length written
		// to the socket.
		int transDataCnt = 0;
		int idx;
		int result = SUCCESS;

		if (socketState != false) {

			// framed data protocol
			if (dataProtocol == true) {

				// XOR checksum over even and odd bytes
				byte[] sCheckSum = new byte[2];

				// Even-indexed spool bytes XOR into sCheckSum[0] and odd-indexed ones into
				// sCheckSum[1]; for the spool {0x41, 0xC0, 0x42} that gives 0x03 and 0xC0.
				for (idx = 0; idx < buffPos; idx++) {
					if ((idx & 0x01) == 0x01) {
						sCheckSum[1] ^= dataBuff[idx];
					} else {
						sCheckSum[0] ^= dataBuff[idx];
					}
				}

				// Header: a zero byte, FRAME_START, DATA, the character '1', then the unescaped
				// spool length as four ASCII digits, eight bytes in all.
				workBuff[transDataCnt++] = 0x00;
				workBuff[transDataCnt++] = FRAME_START;
				workBuff[transDataCnt++] = DATA;
				workBuff[transDataCnt++] = '1';

				// String.format pads to four digits, so a 3-byte spool becomes "0003".
				byte[] szText = String.format("%04d", buffPos).getBytes();

				workBuff[transDataCnt++] = szText[0];
				workBuff[transDataCnt++] = szText[1];
				workBuff[transDataCnt++] = szText[2];
				workBuff[transDataCnt++] = szText[3];

				// frame bytes and 0x7d are escaped as 0x7d followed by the byte XOR 0x20
				for (idx = 0; idx < buffPos; idx++) {
					// Room for this byte escaped, both checksum bytes escaped and FRAME_END; the
					// spool stays as it is and nothing is sent when the frame does not fit.
					if ((idx + transDataCnt + 7) > BUFF_SIZE) {
						return BUFFER_OVERFLOW;
					}
					// Each escaped byte adds one to transDataCnt, so idx + transDataCnt is the
					// next free slot. With the eight header bytes and the spool {0x41, 0xC0,
					// 0x42}, 0x41 goes to slot 8, 0xC0 becomes 0x7d, 0xE0 in slots 9 and 10, and
					// 0x42 goes to slot 11.
					if ((dataBuff[idx] == FRAME_START) || (dataBuff[idx] == FRAME_END) || (dataBuff[idx] == 0x7d)) {
						workBuff[idx + transDataCnt] = 0x7d;

						transDataCnt++;
						workBuff[idx + transDataCnt] = (byte) (dataBuff[idx] ^ 0x20);
					} else {
						workBuff[idx + transDataCnt] = dataBuff[idx];
					}
				}

				// idx now equals buffPos, so this adds the data bytes to the escape count; in the
				// example, 9 + 3 gives 12.
				transDataCnt += idx;

				// The two checksum bytes are escaped the same way: 0x03 goes to slot 12, and 0xC0
				// becomes 0x7d, 0xE0 in slots 13 and 14. transDataCnt is then 15, so FRAME_END
				// lands in slot 15 for a 16-byte frame.
				for (idx = 0; idx < 2; idx++) {
					if ((sCheckSum[idx] == FRAME_START) || (sCheckSum[idx] == FRAME_END) || (sCheckSum[idx] == 0x7d)) {
						workBuff[idx + transDataCnt] = 0x7d;

						transDataCnt++;
						workBuff[idx + transDataCnt] = (byte) (sCheckSum[idx] ^ 0x20);
					} else {
						workBuff[idx + transDataCnt] = sCheckSum[idx];
					}
				}

				transDataCnt += idx;
				workBuff[transDataCnt++] = FRAME_END;

				// Old bytes are dropped before sending so that the reply scan below sees only the
				// printer's answer to this frame.
				queueRead.queueClear();

				portWrite(workBuff, transDataCnt);

				if (deleteSpool) {
					// The spool is cleared after the write whether or not the printer accepted it.
					zeroBytes(dataBuff, transDataCnt);
					buffPos = 0;
				}

				// Polls every 500 ms until the whole-second counter moves past dataStartTime.
				// Starting at 12.9 s, the first pass sees 12 - 12 = 0 and sleeps to 13.4 s; the
				// next pass sees 1 and stops, so the wait can be well under a second.
				while (true) {
					long revt = System.currentTimeMillis() / 1000;

					// time out
					if (revt - dataStartTime >= 1) {
						break;
					}

					byte[] ucTmp = new byte[1];

					// Only a NACK or EOT reply ends the wait early; ETX, DATA and other bytes are
					// consumed and the scan goes on.
					for (idx = 0; idx < queueRead.getQueueSize(); idx++) {
						if (queueRead.getByte(ucTmp) == true) {
							switch (ucTmp[0]) {
								case FRAME_START:
									int mState = revCase0xC0();

									if (mState == NACK) {
										return NACK;

									} else if (mState == EOT) {
										return EOT;
									}
									break;
							}
						}
					}

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// No NACK or EOT arrived in time; this, not SUCCESS, is what the framed path
				// returns after an ordinary send.
				return TIMEOUT;
			}

			// transparent mode
			for (idx = 0; idx < buffPos; idx++) {
				// Transparent mode copies the spool unchanged, without header, escaping or
				// checksum.
				workBuff[idx + transDataCnt] = dataBuff[idx];
			}

			transDataCnt += idx;

			Log.e("ZENRATO PRINTER", "transDataCnt: " + transDataCnt);

			queueRead.queueClear();
			// The result is that of portWrite: SUCCESS, FAIL on a write error, or TIMEOUT if the
			// socket closed meanwhile.
			result = portWrite(workBuff, transDataCnt);

			if (deleteSpool) {
				zeroBytes(dataBuff, transDataCnt);
				buffPos = 0;
			}

			// Every transparent send takes at least 500 ms because of this pause.
			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else {
			return NOT_OPEN_THE_PORT;
		}
		return result;

	}

	// Enables the card reader for the given tracks and waits for card data
	public int cardRead(int msrInfo, int track, byte[] cardData, int msrTimeout) {
		// The caller's array becomes the target for card data and is zeroed; on SUCCESS it holds
		// the card record up to and including its ETX byte. msrTimeout is in whole seconds.
		MSRDataBuff = cardData;

		zeroBytes(MSRDataBuff, MSRDataBuff.length);
		startTime = 0;
		msrTimeOut = msrTimeout;

		startTime = System.currentTimeMillis() / 1000;

		// Earlier replies are discarded so that only bytes arriving after the enable command are
		// parsed.
		queueRead.queueClear();

		// Framed mode sends each enable command wrapped between FRAME_START and FRAME_END, while
		// transparent mode below sends a bare three-byte ESC 'M' command. msrInfo chooses one of
		// three track tables, and the same track value can map to different commands under
		// different msrInfo values.
		if (dataProtocol == true) {
			if (msrInfo == 0) {
				switch (track) {
					case TRACK1:
						byte[] enableT1F = new byte[15];
						enableT1F[1] = FRAME_START;
						enableT1F[2] = DATA;
						enableT1F[3] = 49;
						enableT1F[4] = 48;
						enableT1F[5] = 48;
						enableT1F[6] = 48;
						enableT1F[7] = 52;
						enableT1F[8] = 4;
						enableT1F[9] = 27;
						enableT1F[10] = 77;
						enableT1F[11] = 67;
						enableT1F[12] = 73;
						enableT1F[13] = 88;
						enableT1F[14] = FRAME_END;

						portWrite(enableT1F, enableT1F.length);
						break;
					case TRACK2:
						byte[] enableT2F = new byte[15];
						enableT2F[1] = FRAME_START;
						enableT2F[2] = DATA;
						enableT2F[3] = 49;
						enableT2F[4] = 48;
						enableT2F[5] = 48;
						enableT2F[6] = 48;
						enableT2F[7] = 52;
						enableT2F[8] = 4;
						enableT2F[9] = 27;
						enableT2F[10] = 77;
						enableT2F[11] = 68;
						enableT2F[12] = 73;
						enableT2F[13] = 95;
						enableT2F[14] = FRAME_END;
						portWrite(enableT2F, enableT2F.length);
						break;
					case TRACK12:
						byte[] enableT12F = new byte[15];
						enableT12F[1] = FRAME_START;
						enableT12F[2] = DATA;
						enableT12F[3] = 49;
						enableT12F[4] = 48;
						enableT12F[5] = 48;
						enableT12F[6] = 48;
						enableT12F[7] = 52;
						enableT12F[8] = 4;
						enableT12F[9] = 27;
						enableT12F[10] = 77;
						enableT12F[11] = 69;
						enableT12F[12] = 73;
						enableT12F[13] = 94;
						enableT12F[14] = FRAME_END;
						portWrite(enableT12F, enableT12F.length);
				}

			} else if (msrInfo == 1) {
				switch (track) {
					case TRACK2:
						byte[] enableT2F2 = new byte[15];
						enableT2F2[1] = FRAME_START;
						enableT2F2[2] = DATA;
						enableT2F2[3] = 49;
						enableT2F2[4] = 48;
						enableT2F2[5] = 48;
						enableT2F2[6] = 48;
						enableT2F2[7] = 52;
						enableT2F2[8] = 4;
						enableT2F2[9] = 27;
						enableT2F2[10] = 77;
						enableT2F2[11] = 67;
						enableT2F2[12] = 73;
						enableT2F2[13] = 88;
						enableT2F2[14] = FRAME_END;
						portWrite(enableT2F2, enableT2F2.length);
						break;
					case TRACK3:
						byte[] enableT3F = new byte[15];
						enableT3F[1] = FRAME_START;
						enableT3F[2] = DATA;
						enableT3F[3] = 49;
						enableT3F[4] = 48;
						enableT3F[5] = 48;
						enableT3F[6] = 48;
						enableT3F[7] = 52;
						enableT3F[8] = 4;
						enableT3F[9] = 27;
						enableT3F[10] = 77;
						enableT3F[11] = 68;
						enableT3F[12] = 73;
						enableT3F[13] = 95;
						enableT3F[14] = FRAME_END;
						portWrite(enableT3F, enableT3F.length);
						break;
					case TRACK23:
						byte[] enableT23F = new byte[15];
						enableT23F[1] = FRAME_START;
						enableT23F[2] = DATA;
						enableT23F[3] = 49;
						enableT23F[4] = 48;
						enableT23F[5] = 48;
						enableT23F[6] = 48;
						enableT23F[7] = 52;
						enableT23F[8] = 4;
						enableT23F[9] = 27;
						enableT23F[10] = 77;
						enableT23F[11] = 69;
						enableT23F[12] = 73;
						enableT23F[13] = 94;
						enableT23F[14] = FRAME_END;
						portWrite(enableT23F, enableT23F.length);
				}

			} else if (msrInfo == 2) {
				switch (track) {
					case TRACK1:
						byte[] enableT1FMT = new byte[15];
						enableT1FMT[1] = FRAME_START;
						enableT1FMT[2] = DATA;
						enableT1FMT[3] = 49;
						enableT1FMT[4] = 48;
						enableT1FMT[5] = 48;
						enableT1FMT[6] = 48;
						enableT1FMT[7] = 52;
						enableT1FMT[8] = 4;
						enableT1FMT[9] = 27;
						enableT1FMT[10] = 77;
						enableT1FMT[11] = 67;
						enableT1FMT[12] = 73;
						enableT1FMT[13] = 88;
						enableT1FMT[14] = FRAME_END;
						portWrite(enableT1FMT, enableT1FMT.length);
						break;
					case TRACK2:
						byte[] enableT2FMT = new byte[15];
						enableT2FMT[1] = FRAME_START;
						enableT2FMT[2] = DATA;
						enableT2FMT[3] = 49;
						enableT2FMT[4] = 48;
						enableT2FMT[5] = 48;
						enableT2FMT[6] = 48;
						enableT2FMT[7] = 52;
						enableT2FMT[8] = 4;
						enableT2FMT[9] = 27;
						enableT2FMT[10] = 77;
						enableT2FMT[11] = 68;
						enableT2FMT[12] = 73;
						enableT2FMT[13] = 95;
						enableT2FMT[14] = FRAME_END;
						portWrite(enableT2FMT, enableT2FMT.length);
						break;
					case TRACK3:
						byte[] enableT3FMT = new byte[15];
						enableT3FMT[1] = FRAME_START;
						enableT3FMT[2] = DATA;
						enableT3FMT[3] = 49;
						enableT3FMT[4] = 48;
						enableT3FMT[5] = 48;
						enableT3FMT[6] = 48;
						enableT3FMT[7] = 52;
						enableT3FMT[8] = 4;
						enableT3FMT[9] = 27;
						enableT3FMT[10] = 77;
						enableT3FMT[11] = 71;
						enableT3FMT[12] = 73;
						enableT3FMT[13] = 92;
						enableT3FMT[14] = FRAME_END;
						portWrite(enableT3FMT, enableT3FMT.length);
						break;
					case TRACK12:
						byte[] enableT12FMT = new byte[15];
						enableT12FMT[1] = FRAME_START;
						enableT12FMT[2] = DATA;
						enableT12FMT[3] = 49;
						enableT12FMT[4] = 48;
						enableT12FMT[5] = 48;
						enableT12FMT[6] = 48;
						enableT12FMT[7] = 52;
						enableT12FMT[8] = 4;
						enableT12FMT[9] = 27;
						enableT12FMT[10] = 77;
						enableT12FMT[11] = 69;
						enableT12FMT[12] = 73;
						enableT12FMT[13] = 94;
						enableT12FMT[14] = FRAME_END;
						portWrite(enableT12FMT, enableT12FMT.length);
						break;
					case TRACK123:
						byte[] enableT123FMT = new byte[15];
						enableT123FMT[1] = FRAME_START;
						enableT123FMT[2] = DATA;
						enableT123FMT[3] = 49;
						enableT123FMT[4] = 48;
						enableT123FMT[5] = 48;
						enableT123FMT[6] = 48;
						enableT123FMT[7] = 52;
						enableT123FMT[8] = 4;
						enableT123FMT[9] = 27;
						enableT123FMT[10] = 77;
						enableT123FMT[11] = 70;
						enableT123FMT[12] = 73;
						enableT123FMT[13] = 93;
						enableT123FMT[14] = FRAME_END;
						portWrite(enableT123FMT, enableT123FMT.length);
				}
			}
		} else {
			if (msrInfo == 0) {
				switch (track) {
					case TRACK1:
						byte[] enableT1 = {0x1b, 'M', 'C'};
						portWrite(enableT1, enableT1.length);
						break;
					case TRACK2:
						byte[] enableT2 = {0x1b, 'M', 'D'};
						portWrite(enableT2, enableT2.length);
						break;
					case TRACK12:
						byte[] enableT12 = {0x1b, 'M', 'E'};
						portWrite(enableT12, enableT12.length);
				}

			} else if (msrInfo == 1) {
				switch (track) {
					case TRACK2:
						byte[] enableT22 = {0x1b, 'M', 'C'};
						portWrite(enableT22, enableT22.length);
						break;
					case TRACK3:
						byte[] enableT3 = {0x1b, 'M', 'D'};
						portWrite(enableT3, enableT3.length);
						break;
					case TRACK23:
						byte[] enableT23 = {0x1b, 'M', 'E'};
						portWrite(enableT23, enableT23.length);
				}

			} else if (msrInfo == 2) {
				switch (track) {
					case TRACK1:
						byte[] enableT1MT = {0x1b, 'M', 'C'};
						portWrite(enableT1MT, enableT1MT.length);
						break;
					case TRACK2:
						byte[] enableT2MT = {0x1b, 'M', 'D'};
						portWrite(enableT2MT, enableT2MT.length);
						break;
					case TRACK3:
						byte[] enableT3MT = {0x1b, 'M', 'G'};
						portWrite(enableT3MT, enableT3MT.length);
						break;
					case TRACK12:
						byte[] enableT12MT = {0x1b, 'M', 'E'};
						portWrite(enableT12MT, enableT12MT.length);
						break;
					case TRACK123:
						byte[] enableT123MT = {0x1b, 'M', 'F'};
						portWrite(enableT123MT, enableT123MT.length);
				}
			}
		}

		// Blocks in readCardData until card data arrives, a transparent-mode reader failure is
		// seen, or the timeout passes.
		return readCardData();
	}

	// Waits for card data until msrTimeOut seconds have passed
	private int readCardData() {
		// Spins without sleeping, rechecking the clock and the queue, until a return path fires or
		// msrTimeOut whole seconds have passed since cardRead began; if the socket is already
		// closed, it returns TIMEOUT at once without sending a cancel.
		int result = TIMEOUT;

		byte[] ucTmp = new byte[1];

		if (socketState != false) {
			while (true) {
				long readTime = System.currentTimeMillis() / 1000;
				// With startTime 100 and msrTimeOut 10, the loop stops at the first pass where the
				// clock reads 110 or more.
				timeOut = readTime - startTime;

				// time out
				if (timeOut >= msrTimeOut)
					break;

				if (queueRead.getQueueSize() > 0) {
					// busy wait to let the rest of the data arrive
					for (int delay = 0; delay < 800000; delay++) {
					}

					for (int idx = 0; idx < queueRead.getQueueSize(); idx++) {
						if (queueRead.getByte(ucTmp) != false) {
							if (dataProtocol == true) {
								switch (ucTmp[0]) {
									case FRAME_START:
										int mState_Normal = MSRrevCase0xC0();
										// Plain reply codes end only this switch, and scanning
										// continues with the next queued byte.
										if ((mState_Normal == ACK) || (mState_Normal == NACK) || (mState_Normal == EOT)
												|| (mState_Normal == ETX) || (mState_Normal == CAN))
											break;

										if (mState_Normal == MSR_DATA) {
											return SUCCESS;
										}

										if (mState_Normal == MSR_FAIL_PRO) {
											break;
										}

										// DATA or MSR Reader Failed
										cardCancel();
										// Any other result, such as TIMEOUT from an incomplete
										// DATA frame or a status answer, sends cardCancel; the
										// polling loop still runs on until the timeout.
										break;

									// In framed mode, STX and ESC sequences outside a frame are
									// consumed and their results discarded.
									case 0x02:
										MSRrevCase0x02();
										break;

									case 0x1b:
										MSRrevCase0x1B();
										break;
								}

							} else {
								switch (ucTmp[0]) {
									case FRAME_START:
										MSRrevCase0xC0();
										break;

									case 0x02:
										// Transparent mode returns on the first STX. It gives
										// SUCCESS with the record in the caller's array, or
										// TIMEOUT after a cancel when the byte after STX is not
										// 'C', 'D' or 'E'. Otherwise it gives MSR_DATA_FAIL, when
										// nothing followed STX or no ETX ended the record.
										int mState_DataFalse = MSRrevCase0x02();

										if (mState_DataFalse == MSR_DATA) {
											return SUCCESS;
										}

										// Reader Failed
										if (mState_DataFalse == TIMEOUT) {
											cardCancel();
											return TIMEOUT;
										}

										zeroBytes(MSRDataBuff, MSRDataBuff.length);
										return MSR_DATA_FAIL;

									case 0x1b:
										MSRrevCase0x1B();
										break;
								}

							}
						}
					}
				}

			}

			// Timeout reached: the reader is told to stop before TIMEOUT is returned.
			cardCancel();
			result = TIMEOUT;
		}

		return result;
	}

	/**
	 * Sends the stop command for the card reader in the current protocol: a 12-byte frame in
	 * framed mode, or the single EOT byte otherwise; write errors are not reported.
	 */
	public void cardCancel() {
		if (dataProtocol == true) {
			byte[] cardCancelF = new byte[12];
			cardCancelF[1] = FRAME_START;
			cardCancelF[2] = DATA;
			cardCancelF[3] = 49;
			cardCancelF[4] = 48;
			cardCancelF[5] = 48;
			cardCancelF[6] = 48;
			cardCancelF[7] = 49;
			cardCancelF[8] = EOT;
			cardCancelF[9] = 4;
			cardCancelF[11] = FRAME_END;

			portWrite(cardCancelF, cardCancelF.length);
		} else {
			byte[] cardCancel = {EOT};

			portWrite(cardCancel, cardCancel.length);
		}

	}

	/**
	 * Empties the spool without touching the socket, so it works whether or not a connection is
	 * open.
	 */
	public void clearSpool() {
		buffPos = 0;
		zeroBytes(dataBuff, BUFF_SIZE);
	}

	/**
	 * Sets every byte of the given array to zero.
	 */
	public static void zeroBytes(byte[] zerobuff, int len) {
		Arrays.fill(zerobuff, (byte) 0);
	}

	/**
	 * Does nothing when no connection is open. Clearing socketState first makes RevThread leave
	 * its loop and makes any later port call return without using the socket.
	 */
	public void closeConnection() {
		if (socketState != false) {
			socketState = false;

			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					System.err.println(e);
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// Receives data while the socket is open
	class RevThread extends Thread {
		/**
		 * Alternates reads with 100 ms pauses; the flag is checked only after a read returns and
		 * the pause ends. On any exit, the flag is cleared and the socket closed.
		 */
		@Override
		public void run() {
			try {
				while (true) {
					portReadThread();
					Thread.sleep(100);

					if (socketState == false) {
						break;
					}
				}
			} catch (InterruptedException e) {
				// Restores the interrupt status so code above the thread can still see it.
				Thread.currentThread().interrupt();

			} finally {
				try {
					socketState = false;
					if (socket != null)
						socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// Connects to a bonded printer over Bluetooth SPP
	public int BTConnection(String address, boolean protocol) {
		// Returns ALREADY_CONNECTED, TIMEOUT when the device has no Bluetooth adapter,
		// DEVICE_NOT_BONDED for an unpaired printer, FAIL when the socket cannot connect, and
		// SUCCESS otherwise. Pairing has to be done beforehand, since only bonded devices are
		// accepted.
		int result = SUCCESS;

		// The protocol choice is stored even when the call goes on to return ALREADY_CONNECTED, so
		// it changes how an existing connection is framed.
		dataProtocol = protocol;

		if (socketState == true) {
			result = ALREADY_CONNECTED;
			return result;
		}

		// get Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			result = TIMEOUT;
			return result;
		}

		// The request screen is only started; the code does not wait for the user's answer and
		// continues straight away.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		// getRemoteDevice throws IllegalArgumentException for a malformed address, and it is not
		// caught here.
		btDevice = mBluetoothAdapter.getRemoteDevice(address);

		if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
			result = DEVICE_NOT_BONDED;
			return result;
		}

		try {
			// connect blocks until the link is up or fails; socketState becomes true only after it
			// succeeds.
			socket = btDevice.createRfcommSocketToServiceRecord(UUID_SPP);
			socket.connect();
			socketState = true;
		} catch (IOException e) {
			try {
				// socket is null when creating it threw on the first connect
				if (socket != null)
					socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}

		// The receiver thread starts even after a failed connect; it then sees socketState false
		// after its first pause and exits, closing the socket.
		RevThread revTh = new RevThread();
		revTh.start();

		if (dataProtocol == true) {
			if (socketState != false) {
				socketState = true;

				// In framed mode a status request frame is sent once; its reply lands in queueRead
				// and is not awaited here.
				byte[] STATUS_REQUESTFrame = new byte[4];
				STATUS_REQUESTFrame[1] = FRAME_START;
				STATUS_REQUESTFrame[2] = STATUS_REQUEST;
				STATUS_REQUESTFrame[3] = FRAME_END;

				int cnt = 0;

				if (cnt < 4) {
					portWrite(STATUS_REQUESTFrame, STATUS_REQUESTFrame.length);
				} else {
					closeConnection();
					result = FAIL;
				}
			} else {
				closeConnection();
				result = FAIL;
			}
		} else if (socketState == false) {
			// A failed connect in transparent mode ends here with FAIL; closeConnection has
			// nothing to close because socketState is already false.
			closeConnection();
			result = FAIL;
		}

		return result;
	}

	/**
	 * Ring buffer of received bytes shared by RevThread and the caller thread. Every method locks
	 * the queue, so each single-byte operation is atomic, but a size check followed by reads is
	 * not.
	 */
	class serialQueue {
		public serialQueue() {

		}

		/**
		 * qHead is the next write slot and qTail the next read slot; equal indexes mean empty, and
		 * one slot is kept free, so at most BUFF_SIZE - 1 bytes fit.
		 */
		private int qHead = 0;
		private int qTail = 0;

		private byte[] qBuff = new byte[BUFF_SIZE];

		public synchronized boolean getByte(byte[] buf) {
			boolean result = false;

			if (getQueueSize() != 0) {
				buf[0] = qBuff[qTail++];
				qTail %= BUFF_SIZE;
				result = true;
			}

			return result;
		}

		public synchronized int getQueueSize() {
			// Adding BUFF_SIZE keeps the result non-negative after the head wraps: qHead 5 and
			// qTail 19998 give (5 - 19998 + 20000) % 20000 = 7.
			return ((qHead - qTail) + BUFF_SIZE) % BUFF_SIZE;
		}

		public synchronized boolean putByte(byte data) {
			boolean result = false;

			// A full queue rejects the byte and returns false without overwriting unread data.
			if (getQueueSize() == (BUFF_SIZE - 1)) {
				result = false;

			} else {
				qBuff[qHead++] = data;
				qHead %= BUFF_SIZE;
				result = true;
			}

			return result;
		}

		/**
		 * Resets both indexes and zeroes the storage, discarding any unread bytes.
		 */
		public synchronized void queueClear() {
			qTail = 0;
			qHead = 0;
			zeroBytes(qBuff, BUFF_SIZE);
		}

		public synchronized boolean skipByte(int skipCnt) {
			boolean result = false;

			// Either all skipCnt bytes are skipped or none are.
			if (getQueueSize() < skipCnt) {
				result = false;

			} else {
				qTail += skipCnt;
				qTail %= BUFF_SIZE;
				result = true;
			}

			return result;
		}
	}

	// Adds a monochrome BMP file to the spool as an ESC X 4 image
	public int printBitmap(String bmpPath) throws IOException {
		// Uses the file twice: BitmapFactory supplies the width and height, and the pixel bits are
		// then read directly from the file. Returns SUCCESS, NOT_FOUND_IMAGE_FILE, or the negative
		// code from controlCommand; when that code comes from the image data, the spool is
		// restored.
		int result = 0;

		File file = new File(bmpPath);
		int byteperline = 0;
		int imgsize = 0;

		if (file.exists() != false) {
			Bitmap originalImg = BitmapFactory.decodeFile(bmpPath);

			int width = originalImg.getWidth();
			int height = originalImg.getHeight();

			// BMP rows are padded to 32 bits
			byteperline = ((width % 32 == 0) ? width / 32 : width / 32 + 1) * 4;
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			int spoolStart = buffPos;

			byte[] Esc_X_4 = new byte[5];
			Esc_X_4[0] = 0x1b;
			Esc_X_4[1] = 'X';
			Esc_X_4[2] = '4';
			// Both counts are sent as single bytes, so only their low 8 bits reach the printer.
			Esc_X_4[3] = (byte) byteperline;
			Esc_X_4[4] = (byte) height;

			controlCommand(Esc_X_4, Esc_X_4.length);

			// For width 100, the formula above gives 100 / 32 + 1 = 4 words of 4 bytes, so
			// byteperline is 16; with height 50 the image takes 800 bytes.
			imgsize = byteperline * height;

			byte[] bmpbuff = new byte[imgsize];
			byte[] bmpdata = new byte[imgsize];

			zeroBytes(bmpbuff, bmpbuff.length);
			zeroBytes(bmpdata, bmpdata.length);

			// Skips a fixed 58 bytes from the start of the file before reading three palette
			// bytes.
			dis.skipBytes(58);

			boolean bmpBlack = false;

			// a white second palette entry means the bits have to be inverted
			byte[] bwData = new byte[3];

			// bmpBlack ends true only when all three bytes read are 0xff, because the check runs
			// again after each byte and the last pass decides.
			for (int j = 0; j < 3; j++) {
				bwData[j] = (byte) dis.read();

				if ((bwData[0] == (byte) 0xff) && (bwData[1] == (byte) 0xff) && (bwData[2] == (byte) 0xff)) {
					bmpBlack = true;

				} else {
					bmpBlack = false;
				}
			}

			// One more byte is skipped, so the pixel bits are taken to start 62 bytes into the
			// file.
			dis.skipBytes(1);

			// read returns -1 past the end of the file, so a short file fills the remaining bytes
			// with 0xff, or with 0x00 when inverting.
			for (int i = 0; i < imgsize; i++) {
				if (bmpBlack != false)
					bmpbuff[i] = (byte) (dis.read() ^ 0xff);

				else
					bmpbuff[i] = (byte) dis.read();

			}
			dis.close();

			// BMP rows are stored bottom-up
			if (width % 32 == 0) {
				int index = 0;
				int tmpsrc = imgsize;
				int linesrc = byteperline;

				for (int K = 0; K < height; K++) {
					for (int i = 0; i < linesrc; i++) {
						// Output row K is source row height - 1 - K, which turns the file's
						// bottom-up order into top-down; for height 50, row 0 comes from offset
						// 800 - 16 = 784.
						bmpdata[index] = bmpbuff[(tmpsrc - ((K + 1) * linesrc)) + i];
						index++;
					}
				}
			} else {
				int index = 0;
				int tmpsrc = imgsize;
				int linesrc = byteperline;

				for (int K = 0; K < height; K++) {
					for (int i = 0; i < linesrc; i++) {
						// For width 100, bytes 0 to 11 hold full pixels and are copied as they
						// are.
						if (i < (width / 8)) {
							bmpdata[index] = bmpbuff[(tmpsrc - ((K + 1) * linesrc)) + i];
							index++;

						} else if (i == (width / 8)) {
							// keep only the pixel bits of the last partial byte
							bmpdata[index] = (byte) (bmpbuff[(tmpsrc - ((K + 1) * linesrc)) + i]
									& (0xff << (8 - width % 8)));
							index++;

						} else {
							// In the same example, byte 12 keeps its top 100 % 8 = 4 bits through
							// the mask 0xff << 4. Bytes 13 to 15 become zero, since shifting left
							// by 8 leaves nothing in the low byte.
							bmpdata[index] = (byte) (bmpbuff[(tmpsrc - ((K + 1) * linesrc)) + i] << 8);
							index++;
						}
					}
				}

			}

			result = controlCommand(bmpdata, bmpdata.length);

			// When the image does not fit, its header is taken back out of the spool.
			if (result < 0) {
				buffPos = spoolStart;
				return result;
			}
			result = SUCCESS;
		} else {
			result = NOT_FOUND_IMAGE_FILE;
		}

		return result;
	}
}
