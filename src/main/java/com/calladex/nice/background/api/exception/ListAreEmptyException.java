/*
 * Checked exception for a list request that returned no content; the no-argument constructor
 * supplies a fixed default message instead of null.
 */
package com.calladex.nice.background.api.exception;

/**
 * 列表请求到的内容为空
 *
 */
public class ListAreEmptyException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ListAreEmptyException(){
		super("暂无新数据");
	}

	public ListAreEmptyException(String message) {
		super(message);
	}

    public ListAreEmptyException(String message, Throwable cause) {
        super(message, cause);
    }
}
