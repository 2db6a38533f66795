/*
 * Shares one scheduled thread pool across the package for immediate, delayed and repeating
 * background tasks; each method passes the task straight to that pool.
 */
package com.pelderix.ads;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    private static final ScheduledThreadPoolExecutor executor;

    static {
        // Three core threads; a scheduled pool queues further tasks rather than adding threads.
        executor = new ScheduledThreadPoolExecutor(3);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setMaximumPoolSize(30);
        // A rejected task is only logged: it never runs and no exception reaches the caller.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                ErrorLogger.debug("execute rejected");
            }
        });

    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    public static ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return executor.schedule(command, delay, unit);
    }

    public static ScheduledFuture<?> scheduleRepeating(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay is counted from the end of one run to the start of the next, so runs never
        // overlap; if a run throws, later runs are cancelled.
        return  executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);

    }
}
