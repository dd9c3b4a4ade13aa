package com.rentalio.bookreader.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executor for the reader's short background tasks.
 */
public class TaskExecutors {
	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
