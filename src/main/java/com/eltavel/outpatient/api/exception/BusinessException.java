/*
 * Unchecked exception that carries a string error code along with its message.
 */
package com.eltavel.outpatient.api.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

    /** 错误码，默认 500 */
    private final String errorCode;

    public BusinessException(String msg) {
        // Without an explicit code, the error code is "500".
        this("500", msg);
    }

    public BusinessException(String errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
