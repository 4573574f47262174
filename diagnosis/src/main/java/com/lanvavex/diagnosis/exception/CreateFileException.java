/*
 * Checked exception that carries no detail, a message text, or a wrapped exception as its cause.
 */
package com.lanvavex.diagnosis.exception;

public class CreateFileException extends Exception {

	private static final long serialVersionUID = 1315700333013363685L;

	public CreateFileException() {
		super();
	}
	
	public CreateFileException(String content) {
		super(content);
	}

	public CreateFileException(Exception e) {
		super(e);
	}

}
