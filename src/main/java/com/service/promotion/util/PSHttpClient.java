/*
 * Performs a blocking GET with 15-second connect and read timeouts. Returns the status and the
 * whole body read as UTF-8, for error statuses too.
 */
package com.service.promotion.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PSHttpClient {

    private static final int TIMEOUT_MS = 15000;

    public Response get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // From status 400 up, the body is in the error stream, which may be null; the body
            // then stays empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(status, body.toString("UTF-8"));
        } finally {
            // disconnect runs on every path, including when getResponseCode throws because the
            // connection failed.
            connection.disconnect();
        }
    }
}
