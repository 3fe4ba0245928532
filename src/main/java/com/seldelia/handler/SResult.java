/*
 * Write-only holder: the result can be set but has no getter.
 */
package com.seldelia.handler;

/**
 * Holds the last result code that the reader library reported.
 */
public class SResult {
	private int result;

	public void setResult(int result) {
		this.result = result;
	}
}
