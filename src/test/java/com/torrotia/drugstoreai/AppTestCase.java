package com.torrotia.drugstoreai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendServer;

import com.torrotia.drugstoreai.db.AppDatabase;
import com.torrotia.drugstoreai.db.AppExecutors;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Room refuses queries on the main thread, which is the test thread here: DAO calls go through
 * onDisk. Responses and AsyncTask results reach the main looper, which waitFor runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * One thread, so DAO work runs in the order the test submits it. Waiting on each result keeps
     * later assertions behind the write.
     */
    private static final ExecutorService DISK = Executors.newSingleThreadExecutor();

    private static BackendServer backend;

    // Starts the stand-in backend once per test class and points the app's URL settings at it.
    protected static String useBackend() throws Exception {
        // Reused by the tests of one class; stopBackend clears it after the class.
        if (backend == null) {
            backend = new BackendServer();
        }
        // Tests make a request fail by replacing the "public/api/" suffix with "missing/".
        setting("catalog_url", backend.url() + "public/api/");
        setting("interaction_url", backend.url() + "public/api/");
        setting("rxnav_url", backend.url());
        return backend.url();
    }

    protected static void setting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    protected AppDatabase database() {
        return AppDatabase.getDatabase(RuntimeEnvironment.getApplication(), new AppExecutors());
    }

    protected <T> T onDisk(Callable<T> work) throws Exception {
        // The ten-second bound turns a stuck disk task into a TimeoutException instead of a hung
        // test.
        return DISK.submit(work).get(10, TimeUnit.SECONDS);
    }

    protected void onDisk(Runnable work) throws Exception {
        DISK.submit(work).get(10, TimeUnit.SECONDS);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds. The looper is idled before each check, so
        // callbacks posted so far have run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    // Each test gets a new app folder, but the database instance is static.
    @After
    public void closeDatabase() throws Exception {
        Field field = AppDatabase.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        AppDatabase database = (AppDatabase) field.get(null);
        if (database != null) {
            database.close();
        }
        // Cleared so the next test gets a new instance instead of the closed one.
        field.set(null, null);
    }
}
