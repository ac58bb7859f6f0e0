/*
 * Robolectric tests of the Server and PHPServer request helpers against an HttpServer on the
 * loopback address. startServer points PHPServer's base URL at it, each test sends a request or
 * builds a query, and stopServer shuts the server down. Because the server echoes the query, each
 * answer shows exactly what was sent.
 */
package com.sylenex.helloenglish.live.app.server;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private HttpServer httpServer;

    /** A local server that answers every request with its own query string, on two lines. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL;
        // backlog 0 takes the system default.
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", exchange -> {
            byte[] body = ("query:\n" + exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, so the client reads exactly that
            // much.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        httpServer.start();
        // absoluteURL builds on this base, so every request in these tests reaches the local
        // server.
        PHPServer.Companion.setBaseUrl("http://127.0.0.1:" + httpServer.getAddress().getPort() + "/english-app/home.php");
    }

    @After
    public void stopServer() {
        httpServer.stop(0);
    }

    @Test
    public void getSyncSendsTheQueryAndJoinsTheAnswersLines() throws Exception {
        RequestParams params = new RequestParams();
        params.add("function", PHPServer.Companion.getGetClassStatus());
        String answer = PHPServer.Companion.getSync(PHPServer.Companion.absoluteURL(""), params);
        // The echo has two lines, query: and the query itself, and the expected answer joins them
        // with nothing between.
        assertEquals("query:function=getClassStatus", answer);
    }

    @Test
    public void doSyncReadsTheAnswer() throws Exception {
        String answer = Server.Companion.doSync(new URL(PHPServer.Companion.absoluteURL("?a=1")));
        assertEquals("query:a=1", answer);
    }

    @Test
    public void buildQueryEncodesValuesAndLeavesOutEmptyOnes() {
        assertEquals("", Server.Companion.buildQuery(null));
        assertEquals("", Server.Companion.buildQuery(new RequestParams()));
        RequestParams params = new RequestParams();
        params.add("q", "a b&c");
        // Form encoding turns the space into + and the ampersand into %26.
        assertEquals("q=a+b%26c", Server.Companion.buildQuery(params));
        params.add("q", "");
        params.add("", "x");
        // Once an empty value and an empty key are added, no pair is expected in the query.
        assertEquals("", Server.Companion.buildQuery(params));
    }
}
