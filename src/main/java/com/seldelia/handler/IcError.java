/*
 * Mutable int holder with no synchronization; it reads 0 until the first set.
 */
package com.seldelia.handler;

/**
 * Holds the last IC error code that the reader library reported.
 */
public class IcError {
	private int icError;

	public int getIcError() {
		return icError;
	}

	public void setIcError(int icError) {
		this.icError = icError;
	}
}
