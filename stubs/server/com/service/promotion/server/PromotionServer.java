/*
 * Stand-in for the promotion server that AcrossPromoteAsyncTask syncs the across-promote spec
 * with. It serves the spec held in a JSON file: a request is ?q= followed by the URL-safe Base64 of
 * "package=NAME&version=N" (EncryptionManager). It answers 400 to a request it can't read, 500 when
 * the file can't be read, 304 when the client holds the file's version, else 200 with the file's
 * JSON in URL-safe Base64.
 *
 * Run: java stubs/server/com/service/promotion/server/PromotionServer.java PORT SPEC.json
 */
package com.service.promotion.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionServer {

    private static final Pattern REQUEST = Pattern.compile("package=[\\w.]+&version=(\\d+)");
    private static final Pattern SPEC_VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final Path specFile;
    /** How many requests it has answered. */
    public final AtomicInteger requests = new AtomicInteger();

    /** Port 0 takes a free port. */
    public PromotionServer(int port, Path specFile) throws IOException {
        this.specFile = specFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String query = exchange.getRequestURI().getRawQuery();
        Matcher request = null;
        if (query != null && query.startsWith("q=")) {
            try {
                request = REQUEST.matcher(new String(Base64.getUrlDecoder().decode(query.substring(2)),
                        StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                request = null;
            }
        }
        if (request == null || !request.matches()) {
            answer(exchange, 400, null);
            return;
        }
        String spec;
        try {
            spec = new String(Files.readAllBytes(specFile), StandardCharsets.UTF_8);
        } catch (IOException e) {
            answer(exchange, 500, null);
            return;
        }
        Matcher version = SPEC_VERSION.matcher(spec);
        if (version.find() && version.group(1).equals(request.group(1))) {
            answer(exchange, 304, null);
        } else {
            answer(exchange, 200, Base64.getUrlEncoder().encodeToString(spec.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        PromotionServer server = new PromotionServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Promotion server on 127.0.0.1:" + server.getPort() + " serving " + args[1]);
    }
}
