/*
 * Checked exception that carries no detail, a message text, or a wrapped exception as its cause.
 */
package com.lanvavex.diagnosis.exception;

public class ReadFileException extends Exception {

	private static final long serialVersionUID = 1315700333013363685L;

	public ReadFileException() {
		super();
	}
	
	public ReadFileException(String content) {
		super(content);
	}

	public ReadFileException(Exception e) {
		super(e);
	}

}
