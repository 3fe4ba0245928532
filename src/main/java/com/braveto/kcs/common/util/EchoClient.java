/*
 * Sends one request over TCP and collects the whole reply as text. The host marks the end of the
 * reply only by closing the connection, so no lengths or frames are parsed here.
 */
package com.braveto.kcs.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EchoClient {

	/**
	 * Sends msg over TCP, closes the sending side, and reads the reply until the host closes the
	 * connection. The reply is EUC-KR text. A network failure or a 30-second silence ends the
	 * reply with what has arrived, "" when nothing has.
	 */
	public String sendData(byte[] msg, String ip, int port) throws UnsupportedEncodingException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(ip, port), 30000);
			// The timeout applies to each read, not to the whole reply, so a host that keeps
			// sending now and then can hold the loop well past 30 seconds.
			socket.setSoTimeout(30000);
			socket.getOutputStream().write(msg);
			// Half-closing tells the host that the request is complete. A host that waits for end
			// of input would otherwise never answer, and the read would run into the timeout.
			socket.shutdownOutput();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
		} catch (IOException e) {
			// the reply is what arrived before the failure
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		// If a failed read cuts a multi-byte character, that character decodes as a replacement
		// character.
		return new String(reply.toByteArray(), "EUC-KR");
	}
}
