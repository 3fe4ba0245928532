/*
 * Mutable int holder; reads give 0 until setEvent is first called.
 */
package com.seldelia.handler;

/**
 * Holds the last event code that the reader library reported.
 */
public class SEvent {
	private int event;

	public int getEvent() {
		return event;
	}

	public void setEvent(int event) {
		this.event = event;
	}
}
