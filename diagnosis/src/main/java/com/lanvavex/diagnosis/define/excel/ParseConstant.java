/*
 * Shared request and response codes, written as hex digit strings. In every
 * request/acknowledgement pair here, the ACK's first byte is the REQ's first byte plus 0x40: for
 * example 22 and 62, 19 and 59, 14 and 54.
 */
package com.lanvavex.diagnosis.define.excel;

/**
 * Description:excel文件解析常量类 <br>
 */
public interface ParseConstant {
	/**通讯指令常量请求读取数据 */
	public static final String READ_BASE_REQ = "22";
	/**通讯指令常量接受数据 */
	public static final String READ_BASE_ACK = "62";
	public static final String READ_BASE_REQFYT = "1A";
	public static final String READ_BASE_ACKFYT = "5A";
	public static final String READ_LIVE_REQFYT = "21";
	public static final String READ_LIVE_ACKFYT = "61";
	/**查询实时数据请求指令*/
	public static final String READ_LIVE_REQ = "22";
	/**查询实时数据肯定响应指令*/
	public static final String READ_LIVE_ACK = "62";
	/**查询未确认故障指令*/
	public static final String READ_DTC_NO_CONFIRM_REQ = "190204";
	/**查询未确认故障码返回*/
	public static final String READ_DTC_NO_CONFIRM_ACK = "590204";

	/**查询已确认故障指令*/
	public static final String READ_DTC_CONFIRM_REQ = "190280";
	/**查询已确认故障码返回*/
	public static final String READ_DTC_CONFIRM_ACK = "590280";
	
	/**查询历史故障指令*/
	public static final String READ_DTC_HISTORY_REQ = "190208";
	/**查询历史故障码返回*/
	public static final String READ_DTC_HISTORY_ACK = "590208";
	
	/**清故障指令*/
	public static final String READ_DTC_CLEAR_REQ = "14FFFFFF";
	/**清故障返回*/
	public static final String READ_DTC_CLEAR_ACK = "54";	
	
	/**查询冻结帧数据指令*/
    public static final String READ_REEEZE_REQ = "1904";
    /**查询冻结帧数据返回*/
    public static final String READ_REEEZE_ACK = "5904";
    /**查询冻结帧数据指令跳向*/
    public static final String READ_REEEZE_JUMP = "01";
}
