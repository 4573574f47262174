/*
 * Names message types by the leading hex string of a frame. equalIndex reports whether a given
 * string starts with that prefix.
 */
package com.lanvavex.engineer_online.define.protcl;

public enum ProtclTypeEnum {

	/**
	 * Shares "22" with READ_LIVE_REQ, and READ_BASE_ACK shares "62" with READ_LIVE_ACK, so
	 * equalIndex answers the same for both.
	 */
	READ_BASE_REQ("22"),

	READ_BASE_ACK("62"),
	
	READ_BASE_REQFYT("1A"),

	READ_BASE_ACKFYT("5A"),

	READ_LIVE_REQFYT("21"),

	READ_LIVE_ACKFYT("61"),

	READ_LIVE_REQ("22"),

	READ_LIVE_ACK("62"),

	READ_DTC_NO_CONFIRM_REQ("190204"),

	READ_DTC_NO_CONFIRM_ACK("590204"),

	READ_DTC_CONFIRM_REQ("190280"),

	READ_DTC_CONFIRM_ACK("590280"),

	READ_DTC_HISTORY_REQ("190208"),//历史故障

	READ_DTC_HISTORY_ACK("590208"),

	READ_DTC_CLEAR_REQ("14FFFFFF"),

	READ_DTC_CLEAR_ACK("54"),

	READ_REEEZE_REQ("1904"),

	READ_FREEZE_ACK("5904"),
	
	READ_REEEZE_JUMP("01"),
	
	REJECTION("7F"),
	
    TA12_READ_DTC_REQ("190209"),
    
    TA12_READ_DTC_ACK("5902FF"),
    
    /**
     * Its index is the literal "undefined", so it matches only strings that begin with that word.
     */
    UNDEFINED("undefined");
    
	private String index;

	ProtclTypeEnum(String index) {
		this.index = index;
	}

	/**
	 * Example: READ_DTC_CONFIRM_REQ gives true for "19028001" and false for "1902", which is
	 * shorter than the prefix. The match is case-sensitive, so "14ffffff" fails against
	 * "14FFFFFF", and a null argument throws NullPointerException.
	 */
	public boolean equalIndex(String align) {
		if (align.length() < index.length()) {
			return false;
		}
		if (align.substring(0, index.length()).equals(index)) {
			return true;
		} else {
			return false;
		}
	}
}
