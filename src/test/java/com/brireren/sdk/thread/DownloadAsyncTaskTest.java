package com.brireren.sdk.thread;

import android.os.AsyncTask;
import android.os.Looper;

import com.brireren.sdk.config.MetaManager;
import com.mk.shsy.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadAsyncTaskTest {

    /** What the listener hears, each call marked with the thread it came on. */
    private static List<String> download(String url) {
        List<String> heard = new ArrayList<>();
        DownloadAsyncTask task = DownloadAsyncTask.getInstance(RuntimeEnvironment.getApplication());
        task.setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
            private void hear(String what) {
                heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "worker ") + what);
            }

            @Override
            public void onStart() {
                hear("start");
            }

            @Override
            public void onDownload(int progress) {
            }

            @Override
            public void onFinish(String path) {
                hear("finish " + path);
            }

            @Override
            public void onError(String errorMsg) {
                hear("error");
            }
        });
        task.execute(url);
        // FINISHED is set on the main thread after onPostExecute
        new AppDriver().settleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return heard;
    }

    @Test
    public void aDownloadReportsItsFileAndAFailureOnlyItsErrorOnTheMainThread() throws Exception {
        AppDriver.startServer();
        List<String> heard = download(MetaManager.instance().getHost() + "/download");
        assertEquals(2, heard.size());
        String path = heard.get(1).substring("finish ".length());
        assertTrue(heard.toString(), new File(path).length() > 0);

        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertEquals(Arrays.asList("start", "error"), download("http://127.0.0.1:" + closed + "/game.apk"));
    }
}
