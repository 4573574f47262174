/*
 * Checked exception with no detail, a message or a wrapped cause. Type holds fixed message texts
 * for the String constructor, one per failure point: a missing acknowledgement, an unsupported
 * ECU, a bad timestamp, CAN ID, length, parse type, data or freeze-frame data, and ID mismatches.
 */
package com.lanvavex.diagnosis.exception;

public class ProtclParseException extends Exception {

	private static final long serialVersionUID = 1315700333013363685L;

	public ProtclParseException() {
		super();
	}
	
	public ProtclParseException(String content) {
		super(content);
	}

	public ProtclParseException(Exception e) {
		super(e);
	}

	public interface Type {
		String NoAck_EX = "未发现应答协议 ",ECUTYPE_EX="不支持的电控",Timestamp_EX = "时间戳解析错误", CANID_EX = "CANID解析错误 ", Length_EX = "协议长度解析错误",
				ParseType_EX = "解析类型解析错误", Data_EX = "数据内容解析错误", FreezeData_EX = "冻结桢数据内容解析错误",
				BaseInfoMatchID_EX = "基本信息匹配ID错误", LiveDataMatchID_EX = "动态数据匹配ID错误", DtcMatchID_EX = "故障码匹配错误",
				FreezeMatchID_EX = "冻结帧数据匹配ID错误";
	}

}
