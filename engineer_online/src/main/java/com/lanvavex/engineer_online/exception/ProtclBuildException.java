/*
 * Checked exception for failures while assembling a protocol request. Its nested Type interface
 * holds message strings that callers pass to the String constructor.
 */
package com.lanvavex.engineer_online.exception;

/**
 * 组包异常
 *
 */
public class ProtclBuildException extends Exception {

    private static final long serialVersionUID = 1315700333013363685L;

    public ProtclBuildException(){
        super();
    }

    public ProtclBuildException(String msg){
        super(msg);
    }

    public ProtclBuildException(Exception e) {
        super(e);
    }

    public static interface Type {
        String LiveDataID_EX = "动态数据流ID错误";
        String ECUTYPE_EX= "不支持的电控";
        String PCODE_EX = "不支持的故障码";
    }
}
