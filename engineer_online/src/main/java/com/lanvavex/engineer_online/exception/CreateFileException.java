/*
 * Checked exception for failures while creating a file; it can carry no detail, a message, or a
 * wrapped cause.
 */
package com.lanvavex.engineer_online.exception;

/**
 * 创建文件时异常
 *
 */
public class CreateFileException extends Exception {

    private static final long serialVersionUID = 1315700333013363685L;

    public CreateFileException(){
        super();
    }

    public CreateFileException(String msg){
        super(msg);
    }

    public CreateFileException(Exception e) {
        super(e);
    }

}
