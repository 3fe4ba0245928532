/*
 * Derives the key from the index on every call, so no key material is stored. It encrypts the
 * space-padded text in independent 8-byte blocks, so equal input blocks give equal output blocks.
 */
package com.braveto.kcs.common.util;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/NoPadding) with the key that an index (00-31) picks. Key n is the 24 bytes
 * n*24, n*24+1, ..., n*24+23, each taken modulo 256.
 */
public class TripleDes {

	/**
	 * Encrypts the text's bytes (platform charset, like the rest of the message), padded with
	 * spaces to a multiple of 8; the fields given are 40 and 16 wide, so the output is as long
	 * as the input.
	 */
	public byte[] TripleDes(int keyIndex, String plain) throws GeneralSecurityException {
		byte[] key = new byte[24];
		for (int i = 0; i < key.length; i++) {
			// The cast keeps the low 8 bits. For example, index 11 gives 264 to 287, which are
			// stored as 8 to 31.
			key[i] = (byte) (keyIndex * 24 + i);
		}
		byte[] data = plain.getBytes();
		int length = data.length;
		// Rounds the length up to a multiple of 8, so 13 bytes become 16 and an exact multiple
		// stays as it is. The next line overwrites the zero tail of the copy.
		data = Arrays.copyOf(data, (length + 7) / 8 * 8);
		Arrays.fill(data, length, data.length, (byte) ' ');
		// NoPadding needs an input length that is a multiple of 8, which the padding above
		// guarantees.
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}
}
