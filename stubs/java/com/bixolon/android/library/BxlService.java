/*
 * Nothing here reaches a device: the printer's status, the printed output and the card swipe all
 * come from system properties and fixed return values, not from the SDK's printer link.
 */
package com.bixolon.android.library;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Stand-in for the Bixolon SDK's BxlService, the SPP-R200 printer with its card reader: the link
 * always comes up and the printer is ready; what is printed is appended as text (an image as one
 * line "[image path width]") to the file named by the system property bixolon.sink (System.out when
 * unset); the reader, once armed by MsrReady, is swiped a moment later with the track-2 text of
 * the system property card.track, read once by MsrTrack2.
 */
public class BxlService {
	/** Time from arming the reader to the swipe, in milliseconds. */
	private static final long SWIPE_DELAY = 500;
	private long armedAt = -1;

	public int Connect() {
		return 0;
	}

	public void Disconnect() {
	}

	public int GetStatus() {
		return 0;
	}

	public synchronized void MsrReady() {
		armedAt = System.currentTimeMillis();
	}

	/**
	 * The track bytes once per MsrReady, after the swipe; null before it, after it was read, or with
	 * no card.track.
	 */
	public synchronized byte[] MsrTrack2() {
		String track = System.getProperty("card.track");
		if (armedAt < 0 || track == null || System.currentTimeMillis() - armedAt < SWIPE_DELAY) {
			return null;
		}
		armedAt = -1;
		return track.getBytes();
	}

	/** alignment 1 centers, attribute 2 is bold, size 16/17 doubles; the sink gets the plain text. */
	public void PrintText(String text, int alignment, int attribute, int size) {
		print(text.replace("\r", ""));
	}

	public void PrintImage(String path, int width, int alignment, int level) {
		// The alignment and level arguments go unused here, while the SDK applies them to the
		// image it prints.
		print("[image " + path + " " + width + "]\n");
	}

	public void LineFeed(int lines) {
		for (int i = 0; i < lines; i++) {
			print("\n");
		}
	}

	private static synchronized void print(String text) {
		String sink = System.getProperty("bixolon.sink");
		if (sink == null) {
			System.out.print(text);
			return;
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(sink, true), "UTF-8")) {
			w.write(text);
		} catch (IOException e) {
			TextLog.log.o("BXLSERVICE", e.toString());
		}
	}
}
