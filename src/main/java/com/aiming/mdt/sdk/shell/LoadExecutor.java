/*
 * A thin facade over TaskExecutor: execute runs a task in the background, and schedule runs it
 * after a delay and returns a future that can cancel it.
 */
package com.aiming.mdt.sdk.shell;

import com.pelderix.ads.TaskExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The SDK's background pool; hands on to TaskExecutor. */
public class LoadExecutor {

    public static void execute(Runnable command) {
        TaskExecutor.execute(command);
    }

    public static ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return TaskExecutor.schedule(command, delay, unit);
    }
}
