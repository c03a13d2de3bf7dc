package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for android.arch.core:runtime's ArchTaskExecutor, which is not served here: only the
 * members that Room 1.1.1 calls.
 */
public class ArchTaskExecutor {
    private static final ArchTaskExecutor INSTANCE = new ArchTaskExecutor();

    /**
     * Disk work runs on one thread here, unlike the library's pool.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static ArchTaskExecutor getInstance() {
        return INSTANCE;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
