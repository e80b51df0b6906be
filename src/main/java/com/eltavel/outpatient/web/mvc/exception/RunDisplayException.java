/*
 * Unchecked exception whose message is meant to be shown to the user; it adds nothing beyond the
 * message constructor.
 */
package com.eltavel.outpatient.web.mvc.exception;

/**
 * 需要提示给用户的运行时异常
 */
public class RunDisplayException extends RuntimeException {

    public RunDisplayException(String message) {
        super(message);
    }
}
