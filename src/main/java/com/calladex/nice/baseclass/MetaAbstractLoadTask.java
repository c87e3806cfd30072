/*
 * Calls onPreExecute on the caller's thread, then runs doInBackground on a process-wide cached
 * thread pool and hands the result to postResult on that pool thread. One cancel flag is shared by
 * every execution of the same task.
 */
package com.calladex.nice.baseclass;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台加载任务。和 AsyncTask 不同，同一个任务可以多次 execute（刷新、加载更多、初始化共用一个）。
 * doInBackground 在后台线程执行，结果交给 postResult（也在后台线程，由子类发到主线程）。
 */
public abstract class MetaAbstractLoadTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private volatile boolean cancel;

	public void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	public abstract void postResult(Result result, Params... params);

	public void execute(final Params... params) {
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = doInBackground(params);
				// Checked only after doInBackground returns, so cancelling does not stop running
				// work; it only drops that result.
				if (!cancel) {
					postResult(result, params);
				}
			}
		});
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
