/*
 * Runs two downloads through the DownloadManager singleton against a local JDK HttpServer that
 * serves only one path. The test polls until the good task reaches state 2 and the bad one reaches
 * status -1. It then checks the saved file's bytes and the manager's lookup by id. The @After step
 * removes every task so that later tests start with an empty manager.
 */
package com.melsadex.join.homed.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void downloadIsSavedAndAFailedOneWaitsForANewUrl() throws Exception {
        // Port 0 lets the OS pick a free port; the actual port is read back when building base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /v.mp4 has a handler, so the request for gone.mp4 gets the HttpServer's default 404
        // answer.
        server.createContext("/v.mp4", exchange -> {
            byte[] body = "movie-bytes".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // init must come before getInstance; the singleton is built on the application context.
        DownloadManager.init(RuntimeEnvironment.getApplication());
        DownloadManager manager = DownloadManager.getInstance();

        // The first argument is the id that getTask(11) looks up later.
        DownloadTask ok = manager.addTask(11, 2, base + "v.mp4", null);
        DownloadTask lost = manager.addTask(12, 2, base + "gone.mp4", null);
        // Polls at most 500 × 10 ms = 5 s; state and status are separate fields, so each task's
        // end condition is watched on its own.
        for (int i = 0; i < 500 && (ok.state != 2 || lost.status != -1); i++)
            Thread.sleep(10);
        // Stopped before the assertions, so the server is released even when one of them fails.
        server.stop(0);

        assertEquals(2, ok.state);
        // The file at filePath must hold exactly the 11 body bytes the handler wrote.
        assertEquals("movie-bytes", new String(Files.readAllBytes(new File(ok.filePath).toPath()), "UTF-8"));
        assertEquals(-1, lost.status);
        assertSame(ok, manager.getTask(11));
    }

    @After
    public void dropTasks() {
        // Iterates over a copy, because removeTask changes the manager's own collection while the
        // loop runs.
        for (DownloadTask task : new java.util.ArrayList<DownloadTask>(DownloadManager.getInstance().getTasks()))
            DownloadManager.getInstance().removeTask(task);
    }
}
