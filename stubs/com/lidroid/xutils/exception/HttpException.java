// Stand-in for xUtils 2's HttpException (small working replacement; xUtils is not served by any
// registry): why a request failed, with the HTTP status when there was one (0 otherwise).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}
}
