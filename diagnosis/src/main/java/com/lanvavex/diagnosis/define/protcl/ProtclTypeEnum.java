/*
 * Maps each kind of diagnostic frame to the leading hex text that marks it, and tests frame text
 * against that marker by prefix. Some constants share a marker: READ_BASE_REQ and READ_LIVE_REQ
 * both use 22, and their acknowledgements both use 62, so equalIndex cannot tell such pairs apart.
 */
package com.lanvavex.diagnosis.define.protcl;

public enum ProtclTypeEnum {
	
	
	/*----------------31诊断程序所需对应应答帧--------------------*/
	/**
	 * 22读基本信息请求
	 */
	READ_BASE_REQ("22"),
	/**
	 * 62读基本信息应答
	 */
	READ_BASE_ACK("62"),

	/**
	 * 1a读基本信息请求(福叶通)
	 */
	READ_BASE_REQFYT("1A"),
	/**
	 * 5a读基本信息确认(福叶通)
	 */
	READ_BASE_ACKFYT("5A"),
	
	/**
	 * 21读动态数据流请求(福叶通)
	 */
	READ_LIVE_REQFYT("21"),
	/**
	 * 61读动态数据流确认(福叶通)
	 */
	READ_LIVE_ACKFYT("61"),
	
	/**
	 * 22读动态数据流请求
	 */
	READ_LIVE_REQ("22"),
	/**
	 * 62读动态数据流确认
	 */
	READ_LIVE_ACK("62"),
	
	/**
	 * 读故障码请求(未确认故障码)
	 */
	READ_DTC_NO_CONFIRM_REQ("190204"),
	/**
	 * 读故障码应答(未确认故障码)
	 */
	READ_DTC_NO_CONFIRM_ACK("590204"),
	
	
	/**
	 * 19请求确认故障码
	 */
	READ_DTC_CONFIRM_REQ("190280"),
	/**
	 * 19应答确认故障码
	 */
	READ_DTC_CONFIRM_ACK("590280"),
	
	/**
	 * 19请求读历史故障码
	 */
	READ_DTC_HISTORY_REQ("190208"),
	/**
	 * 19应答读历史故障码
	 */
	READ_DTC_HISTORY_ACK("590208"),
	
	/**
	 * 清除请求
	 */
	READ_DTC_CLEAR_REQ("14FFFFFF"),
	
	/**
	 * 清除应答
	 */
	
	READ_DTC_CLEAR_ACK("54"),
	
	/**
	 * 读冻结帧请求
	 */
	READ_REEEZE_REQ("1904"),
	
	/**
	 * 读冻结帧应答
	 */
	READ_FREEZE_ACK("5904"),
	

	READ_REEEZE_JUMP("01"),
	

	/**
	 * 否定响应帧
	 */
	REJECTION("7F"),
		
	
	/*---------------电控监控程序对应主动发送的帧----------------*/
	/**
	 * 综合积分器请求故障码
	 */
	
	TA12_READ_DTC_REQ("190209"),
	/**
	 * 综合积分器请求故障码应答
	 */
	
	TA12_READ_DTC_ACK("5902FF"),
	
	/**
	 * 无定义解析方式
	 */
	UNDEFINED("undefined");

	
	/**
	 * 帧标识
	 */
	private String index;
	
	ProtclTypeEnum(String index) {
		this.index = index;
	}
	
	/**
	 * 判断帧标识是否相同
	 */
	public boolean equalIndex(String str){
		// Text shorter than the marker never matches, so an empty string gives false, since every
		// marker has at least two characters.
		if(str.length()<index.length()){
			return false;
		}
		
		// Case-sensitive prefix match: REJECTION gives true for 7F2231 but false for 7f2231.
		if(str.substring(0,index.length()).equals(index)){
			return true;
		}else{
			return false;
		}
	}

}
