/*
 * Base class for asynchronous task callbacks; only onSuccess is abstract, and the start, failure
 * and finish hooks do nothing unless overridden.
 */
package com.calladex.nice.http;

public abstract class AsyncTaskListener<T> {
    /**
     * 任务开始
     */
    public void onStart() {
    }

    /**
     * 任务出错
     */
    public void onFailure(FailureBean failureBean) {
    }


    /**
     * 任务执行完成
     *
     * @param t 数据源/解析后的数据
     */
    public abstract void onSuccess(T t);


    /**
     * 任务完成
     */
    public void onFinish() {
    }
}
