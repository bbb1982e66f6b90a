/*
 * Supplies one lazily created, process-wide thread pool whose sizes scale with the processor count
 * and whose threads get numbered names.
 */
package com.common.image;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoaderExecutor extends ThreadPoolExecutor {
	
	private static ImageLoaderExecutor instance;
	private static final int availableProcessors = Runtime.getRuntime().availableProcessors();

	/**
	 * With 4 processors this gives 17 core threads, and the maximum below gives 21.
	 */
	private static final int corePoolSize = availableProcessors * 4 + 1;

	private static final int maximumPoolSize = availableProcessors * 5 + 1;

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		// One counter serves every thread the factory creates, so names run EasyImageLoader#1, #2
		// and so on over the pool's life.
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "EasyImageLoader#" + counter.getAndIncrement());
		}
	};
	
	private ImageLoaderExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
			ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	/**
	 * Synchronized on the class so that concurrent first calls create a single pool; threads above
	 * the core count end after 10 idle seconds.
	 */
	public synchronized static ImageLoaderExecutor getInstance() {
		if (instance == null) {
			instance =  new ImageLoaderExecutor(corePoolSize, maximumPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
		} 
		return instance;
	}

}
