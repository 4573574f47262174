/*
 * Groups hex request and acknowledgement strings as interface constants, in REQ/ACK pairs plus one
 * JUMP value. In each pair the ACK's first byte is the REQ's plus 0x40 (22 to 62, 1A to 5A, 19 to
 * 59, 14 to 54), and the DTC reads echo their remaining REQ bytes.
 */
package com.lanvavex.engineer_online.define.excel;

public interface ParseConstant {
	public static final String READ_BASE_REQ = "22";
	public static final String READ_BASE_ACK = "62";
	
	public static final String READ_BASE_REQFYT = "1A";
	public static final String READ_BASE_ACKFYT = "5A";
	
	public static final String READ_LIVE_REQFYT = "21";
	public static final String READ_LIVE_ACKFYT = "61";
	
	/**
	 * Shares "22" with READ_BASE_REQ, and its ACK shares "62", so the first byte alone cannot tell
	 * a base read from a live read.
	 */
	public static final String READ_LIVE_REQ = "22";
	public static final String READ_LIVE_ACK = "62";
	
	public static final String READ_DTC_NO_CONFIRM_REQ = "190204";
	public static final String READ_DTC_NO_CONFIRM_ACK = "590204";
	
	public static final String READ_DTC_CONFIRM_REQ = "190280";
	public static final String READ_DTC_CONFIRM_ACK = "590280";
	
	public static final String READ_DTC_HISTORY_REQ = "190208";
	public static final String READ_DTC_HISTORY_ACK = "590208";
	
	public static final String READ_DTC_CLEAR_REQ = "14FFFFFF";
	public static final String READ_DTC_CLEAR_ACK = "54";
	
	public static final String READ_REEEZE_REQ = "1904";
	public static final String READ_REEEZE_ACK = "5904";
	public static final String READ_REEEZE_JUMP = "01";	
}
