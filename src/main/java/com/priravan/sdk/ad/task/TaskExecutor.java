/*
 * Static holder of one cached thread pool that runs each submitted task on a daemon thread named
 * azad-worker. Idle threads are reused, and new ones are created when all are busy.
 */
package com.priravan.sdk.ad.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 共享的后台线程池：网络请求、图片下载、倒计时都在这里执行
 */
public class TaskExecutor {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "azad-worker");
			// 不阻止宿主进程退出
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable task) {
		POOL.execute(task);
	}
}
