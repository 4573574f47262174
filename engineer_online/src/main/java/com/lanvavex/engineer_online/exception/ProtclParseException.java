/*
 * Checked exception for failures while parsing protocol data or reading ECU settings from the
 * database; it can carry a message or wrap a cause.
 */
package com.lanvavex.engineer_online.exception;

/**
 * 协议解析异常
 *
 */
public class ProtclParseException extends Exception {

    private static final long serialVersionUID = 1315700333013363685L;

    public ProtclParseException(){
        super();
    }

    public ProtclParseException(String msg){
        super(msg);
    }

    public ProtclParseException(Exception e) {
        super(e);
    }

    /**
     * Message constants for the String constructor. Interface fields are implicitly public static
     * final, so these are shared constants and not per-exception state.
     */
    public static interface Type {
        String ECUTYPE_EX = "不支持的电控";
        String NoAck_EX = "未发现应答协议 ";
        String Timestamp_EX = "时间戳解析错误";
        String CANID_EX = "CANID解析错误 ";
        String Length_EX = "协议长度解析错误";
        String ParseType_EX = "解析类型解析错误";
        String Data_EX = "数据内容解析错误";
        String FreezeData_EX = "冻结桢数据内容解析错误";
        String BaseInfoMatchID_EX = "基本信息匹配ID错误";
        String LiveDataMatchID_EX = "动态数据匹配ID错误";
        String DtcMatchID_EX = "故障码匹配错误";
        String FreezeMatchID_EX = "冻结帧数据匹配ID错误";
    }
}
