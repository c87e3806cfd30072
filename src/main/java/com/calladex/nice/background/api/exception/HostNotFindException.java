/*
 * Checked exception that extends HttpException for a host name that cannot be resolved to an IP;
 * its three constructors pass message and cause straight to the superclass.
 */
package com.calladex.nice.background.api.exception;

import org.apache.http.HttpException;

/**
 * 该异常用来描述域名无法找到解析IP的异常
 */
public class HostNotFindException extends HttpException {
	private static final long serialVersionUID = 1L;
	
	public HostNotFindException(){
		super();
	}

	public HostNotFindException(String message) {
		super(message);
	}

    public HostNotFindException(String message, Throwable cause) {
        super(message, cause);
    }
}
