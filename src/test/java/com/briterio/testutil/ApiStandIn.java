package com.briterio.testutil;

import api.ApiServer;

import com.briterio.base.model.api.Api;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the API stand-in (stubs/api) on the app's configured port, 8080 on loopback, over a fresh
 * data folder; waits while another run holds the port.
 */
public class ApiStandIn extends ExternalResource {
    private Path dataDir;
    private ApiServer server;

    @Override
    protected void before() throws Throwable {
        awaitFirstSync();
        // A new folder per test keeps files put by one test from being served in the next.
        dataDir = Files.createTempDirectory("api");
        // While the port is held, binding is retried every 500 ms. After attempt 600 the
        // BindException is rethrown, so the wait ends after about five minutes.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = new ApiServer(8080, dataDir);
            } catch (BindException e) {
                if (attempt > 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    /**
     * The app's first sync (CoreApp) runs while no server is up, so it ends at once; waiting for it
     * keeps it from racing the test's own syncs and writes.
     */
    public static void awaitFirstSync() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits at most 20 s for each such thread; a sync still running after that keeps
            // going.
            if ("first-sync".equals(thread.getName())) thread.join(20000);
        }
    }

    @Override
    protected void after() {
        server.stop();
        // pooled connections to this server would reach the next test's server dead
        Api.getOkHttpClient(null).connectionPool().evictAll();
    }

    /** Serves json at the path below the app's edition, e.g. "stages"; "" is the edition itself. */
    public ApiStandIn edition(String path, String json) throws IOException {
        // "stages" becomes stages.json inside the edition's folder; "" becomes the file named
        // after that folder.
        return put("events/briterio/editions/2026" + (path.isEmpty() ? "" : "/" + path), json);
    }

    /** Answers the path (e.g. ".../tickets/validate") with status and body as given, JSON or not. */
    public ApiStandIn answer(String path, int status, String body) {
        // Callers give paths without the leading slash, the same form put() takes.
        server.answer("/" + path, status, body);
        return this;
    }

    public ApiStandIn put(String path, String json) throws IOException {
        // ".json" is appended here, so callers pass the path without it. Missing folders on the
        // way are created.
        Path file = dataDir.resolve(path + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        return this;
    }
}
