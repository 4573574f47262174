/*
 * Checked exception that carries no detail, a message text, or a wrapped exception as its cause.
 */
package com.lanvavex.diagnosis.exception;

public class InitException extends Exception {

	private static final long serialVersionUID = -6116403308184433610L;

	public InitException() {
		super();
	}
	
	public InitException(String content) {
		super(content);
	}

	public InitException(Exception e) {
		super(e);
	}

}
