package com.luoxudong.app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the ThreadPoolHelp library (com.luoxudong.app.threadpool), which no registry serves.
 * Only the form the app calls: {@code ThreadPoolHelp.Builder.single()|cached().builder().execute(r)}.
 * single() hands out one shared single-thread pool (tasks run one after another, in order);
 * cached() one shared pool that grows as tasks come. Threads are daemons, so a run can end.
 */
public class ThreadPoolHelp {

    public static class Builder {
        private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(factory("single"));
        private static final ExecutorService CACHED = Executors.newCachedThreadPool(factory("cached"));

        private final ExecutorService pool;

        private Builder(ExecutorService pool) {
            this.pool = pool;
        }

        public static Builder single() {
            return new Builder(SINGLE);
        }

        public static Builder cached() {
            return new Builder(CACHED);
        }

        public ExecutorService builder() {
            return pool;
        }

        private static ThreadFactory factory(final String name) {
            return new ThreadFactory() {
                private int count;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThreadPoolHelp-" + name + "-" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            };
        }
    }
}
