package com.torrotia.drugstoreai.db;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for work that must stay off the main thread. Callers create instances freely, so all
 * of them share one disk thread.
 */
public class AppExecutors {

    /**
     * Static, so one thread runs all disk work in order, whichever instance queued it.
     */
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    public Executor diskIO() {
        return DISK_IO;
    }
}
