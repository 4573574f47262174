/*
 * Checked exception with no detail, a message or a wrapped cause; Type holds fixed message texts
 * that callers can pass to the String constructor.
 */
package com.lanvavex.diagnosis.exception;

public class ProtclBuildException extends Exception {

	private static final long serialVersionUID = 1315700333013363685L;

	public ProtclBuildException() {
		super();
	}

	public ProtclBuildException(String content) {
		super(content);
	}

	public ProtclBuildException(Exception e) {
		super(e);
	}

	public interface Type {
		String LiveDataID_EX = "动态数据流ID错误", ECUTYPE_EX = "不支持的电控", PCODE_EX = "不支持的故障码";
	}

}
