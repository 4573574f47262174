/*
 * Checked exception for failures while reading a file; it can carry no detail, a message, or a
 * wrapped cause.
 */
package com.lanvavex.engineer_online.exception;

/**
 * 读文件异常
 *
 */
public class ReadFileException extends Exception {

    private static final long serialVersionUID = 1315700333013363685L;

    public ReadFileException(){
        super();
    }

    public ReadFileException(String msg){
        super(msg);
    }

    public ReadFileException(Exception e) {
        super(e);
    }
}
