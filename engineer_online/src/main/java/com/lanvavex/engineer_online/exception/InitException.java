/*
 * Checked exception for initialization failures; it can be built with no detail, a message, or a
 * wrapped cause exception.
 */
package com.lanvavex.engineer_online.exception;

/**
 * 初始化异常
 *
 */
public class InitException extends Exception {

    private static final long serialVersionUID = -6116403308184433610L;

    public InitException() {
        super();
    }

    public InitException(String msg) {
        super(msg);
    }

    public InitException(Exception e) {
        super(e);
    }
}
