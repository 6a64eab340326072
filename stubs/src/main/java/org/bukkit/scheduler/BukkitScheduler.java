// Stand-in for Bukkit's scheduler: async tasks run on a cached thread pool, as many at once as are
// waiting on each other; the console waits until they are done before its next line.
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static final long IDLE_WAIT_MILLIS = 60000;

    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "async task");
        thread.setDaemon(true);
        return thread;
    });
    private int running;

    public synchronized void runTaskAsynchronously(Plugin plugin, Runnable task) {
        running++;
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                finished();
            }
        });
    }

    private synchronized void finished() {
        running--;
        notifyAll();
    }

    /** Waits until no task runs, or a minute at most. */
    public synchronized void waitUntilIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + IDLE_WAIT_MILLIS;
        while (running > 0 && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
    }
}
