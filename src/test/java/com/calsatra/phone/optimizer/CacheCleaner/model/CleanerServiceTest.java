/*
 * Holds helpers other cache tests can call, being public static: one makes AsyncTasks run inline,
 * the other writes cache and non-cache files for this app and a second installed app. The single
 * test launches the drawer and expects the junk card to show only the cache bytes found.
 */
package com.calsatra.phone.optimizer.CacheCleaner.model;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.text.format.Formatter;
import android.widget.TextView;

import com.calsatra.phone.optimizer.Host;
import com.calsatra.phone.optimizer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CleanerServiceTest {

    public static final String OTHER = "com.example.other";

    /** Runs the service's AsyncTasks at once; their results reach the main looper as usual. */
    @Before
    public void setUp() {
        runTasksAtOnce();
    }

    public static void runTasksAtOnce() {
        // The executor runs each task body on the calling thread before execute returns, so no
        // worker thread has to be waited for.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /** Installs another app and gives it and this app cache files, plus other files to keep. */
    public static File[] makeCaches() throws IOException {
        Host.install(OTHER, "Other", 10200);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/" + OTHER);
        // Order: other app's cache 3000 bytes, own cache 2000, other app's files 700, own files
        // 500; only the first two sit under a cache directory.
        return new File[] {
                write(new File(data, "cache/img/a.bin"), 3000),
                write(new File(Host.app().getCacheDir(), "b.bin"), 2000),
                write(new File(data, "files/keep.bin"), 700),
                write(new File(Host.app().getFilesDir(), "keep.bin"), 500)};
    }

    private static File write(File file, int bytes) throws IOException {
        // The nested parents such as cache/img do not exist yet and FileOutputStream will not
        // create them.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // Zero bytes are enough, since only the file's length matters here.
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void junkCardShowsTheSizeOfTheCachesFound() throws IOException {
        makeCaches();
        // launch idles the main looper for a second, delivering the task results posted there.
        TextView junk = Host.launch().get().findViewById(R.id.tv_junk_2);
        // 3000 + 2000 = 5000; the 700 and 500 byte keep files must not be counted, and the same
        // Formatter call gives the expected text its locale's units.
        assertEquals(Formatter.formatShortFileSize(Host.app(), 5000), junk.getText().toString());
    }
}
