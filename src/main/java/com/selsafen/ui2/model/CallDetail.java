package com.selsafen.ui2.model;

/**
 * One call record from the billing server.
 */
public class CallDetail {
	public String number;
	public String date;
	public String amt;

	@Override
	public String toString() {
		return number + "   " + date + "   " + amt;
	}
}
