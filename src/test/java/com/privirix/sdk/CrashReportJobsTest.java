/*
 * Checks the crash jobs: onNativeCrashed finishes the game and starts CrashHandler, and
 * ReportCrashInfo posts the crash file to a local HTTP server and deletes it.
 */
package com.privirix.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirix.sdk.crashreport.CrashHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CrashReportJobsTest extends JobTest {
    @Test
    public void nativeCrashOpensCrashHandler() {
        AdditionManager.callFunction("onNativeCrashed", null);
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrashHandler.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the captured intent, so the screen is built from it here.
        CrashHandler screen = Robolectric.buildActivity(CrashHandler.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Child 0 of the content frame is the TextView given to setContentView.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("stopped"));
    }

    @Test
    public void reportCrashPostsTheFileAndDeletesIt() throws Exception {
        BlockingQueue<String> forms = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back below for server_url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/sendInfo.php", exchange -> {
            forms.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // The length 2 matches the two bytes written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        Map<String, String> params = Map.of("userid", "alice",
                "server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        try {
            // This call comes before the file exists and must post nothing; the final poll
            // confirms it.
            AdditionManager.callFunction("ReportCrashInfo", params);
            File file = new File(activity.getCacheDir(), "carshReport.txt");
            Files.writeString(file.toPath(), "SIGSEGV\nat main");
            AdditionManager.callFunction("ReportCrashInfo", params);
            // The expected memo has each line ended by a newline and is form-encoded: "SIGSEGV\nat
            // main" becomes SIGSEGV%0Aat+main%0A.
            assertEquals("infotype=A99&userid=alice&memo=SIGSEGV%0Aat+main%0A",
                    forms.poll(10, SECONDS));
            // Waits up to 200 times 50 ms, idling the main looper each time so work posted there
            // can run and delete the file.
            for (int i = 0; file.exists() && i < 200; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(file.exists());
            assertNull(forms.poll());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
