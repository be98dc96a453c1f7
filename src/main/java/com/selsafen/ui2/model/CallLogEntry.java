package com.selsafen.ui2.model;

/**
 * One row of the call history.
 */
public class CallLogEntry {
	public String contactId;
	public String flag;
	public String noOfTimes;
	public String contactName;
	public String spokeTime;
	public String time;
	public String date;
}
