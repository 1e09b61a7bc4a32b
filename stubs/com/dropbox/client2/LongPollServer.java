// Stand-in for the Dropbox servers that the agent reaches over HTTP (which can't be reached from
// here): a small HTTP server on this machine over the folder that plays the account. It answers
// the notification service's long-poll, GET /1/longpoll_delta?cursor=...&timeout=..., holding the
// request until something changed after the cursor or the hold time passed, in the service's
// compact JSON; and it serves the account's files under /files/ for the links the API gives.
package com.dropbox.client2;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LongPollServer {
    private final HttpServer server;
    private final long holdMillis;

    /** Starts on a free loopback port; holdMillis caps how long one request is held. */
    public LongPollServer(long holdMillis) throws IOException {
        this.holdMillis = holdMillis;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/1/longpoll_delta", this::answer);
        server.createContext("/files/", this::serve);
        server.start();
    }

    /** The base address, for the system property dropbox.notify.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = DropboxAPI.resolve(exchange.getRequestURI().getPath().substring("/files".length()));
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String cursor = null;
        long timeout = holdMillis;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (name.equals("cursor")) {
                cursor = value;
            } else if (name.equals("timeout")) {
                timeout = Math.min(holdMillis, Long.parseLong(value) * 1000);
            }
        }
        long end = System.currentTimeMillis() + timeout;
        boolean changes = DropboxAPI.changedSince(cursor);
        while (!changes && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            changes = DropboxAPI.changedSince(cursor);
        }
        // Only the changes field is ever sent here; the service may also send a backoff field.
        byte[] body = (changes ? "{\"changes\": true}" : "{\"changes\": false}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
