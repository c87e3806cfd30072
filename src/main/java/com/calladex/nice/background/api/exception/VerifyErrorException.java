/*
 * Checked exception that extends HttpException for a failed verification; its three constructors
 * only forward the message and cause to HttpException.
 */
package com.calladex.nice.background.api.exception;

import org.apache.http.HttpException;

/**
 * 验证错误
 *
 */
public class VerifyErrorException extends HttpException {
	private static final long serialVersionUID = 1L;
	
	public VerifyErrorException(){
		super();
	}

	public VerifyErrorException(String message) {
		super(message);
	}

    public VerifyErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
