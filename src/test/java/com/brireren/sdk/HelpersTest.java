/*
 * Tests two helpers with no SDK set-up: DownloadAsyncTask against a local JDK HTTP server, and
 * MetaConfig reading a base64 entry from a temporary zip posed as the app's APK.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.util.Base64;

import com.brireren.sdk.config.MetaConfig;
import com.brireren.sdk.thread.DownloadAsyncTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void downloadSavesTheFileToTheDownloadFolderWithProgressAndAFailureIsOnlyAnError() throws Exception {
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            // Bytes cycle through all 256 values, so any byte lost or moved in the copy shows in
            // the comparison.
            apk[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, read back through getAddress for the URLs.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        List<Integer> progress = new ArrayList<>();
        List<String> ends = new ArrayList<>();
        DownloadAsyncTask.DownloadListener listener = new DownloadAsyncTask.DownloadListener() {
            @Override
            public void onFinish(String p) {
                ends.add(p);
            }

            @Override
            public void onDownload(int value) {
                progress.add(value);
            }

            @Override
            public void onStart() {
                progress.add(0);
            }

            @Override
            public void onError(String msg) {
                // Records the thread too, so the final list check also proves errors arrive on the
                // main thread.
                ends.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread");
            }
        };
        DownloadAsyncTask task = DownloadAsyncTask.getInstance(RuntimeEnvironment.getApplication());
        task.setOnDownloadListener(listener);
        task.execute("http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk");
        // The test polls until one end is reported, since the download finishes asynchronously.
        SdkTestBase.waitUntil(() -> ends.size() == 1);
        String path = ends.get(0);
        // The last progress report must be 100 and the saved file must equal the served bytes.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertEquals("Download", new File(path).getParentFile().getName());

        task = DownloadAsyncTask.getInstance(RuntimeEnvironment.getApplication());
        task.setOnDownloadListener(listener);
        // With no context for this path the JDK server answers 404, which must end in one
        // main-thread error and no path.
        task.execute("http://127.0.0.1:" + files.getAddress().getPort() + "/missing.apk");
        SdkTestBase.waitUntil(() -> ends.size() >= 2);
        files.stop(0);
        assertEquals(Arrays.asList(path, "error"), ends);
    }

    @Test
    public void metaConfigReadsTheFirstMatchingBase64FileUnderTheApksMetaInf() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry name only starts with the key, which the lookup must still match; its
            // content is base64 of channel=7.
            zip.putNextEntry(new ZipEntry("META-INF/xmchannel_7"));
            zip.write(Base64.encode("channel=7".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
            zip.closeEntry();
        }
        // Pointing sourceDir at the temp zip makes it the APK MetaConfig reads.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("channel=7", MetaConfig.getMetaConfig("xmchannel"));
        // A key with no matching entry gives null.
        assertNull(MetaConfig.getMetaConfig("other"));
    }
}
