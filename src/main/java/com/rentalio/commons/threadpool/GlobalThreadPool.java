package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The reader's background threads: one pool for page work (links, text, thumbnails) and a small
 * one for work the user waits on, so it never queues behind the pages.
 */
public class GlobalThreadPool {
	private static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

	public static final Executor THREAD_POOL_EXECUTOR = newPool(CORE_POOL_SIZE);

	public static final Executor THREAD_POOL_EXECUTOR_URGENT = newPool(2);

	private static Executor newPool(int threads) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}
}
