/*
 * Immutable once built. PSHttpClient creates one for every answer, error statuses included, so
 * callers check getStatusCode before using asString.
 */
package com.service.promotion.util;

/**
 * An HTTP response of PSHttpClient: its status code and its body.
 */
public class Response {

    private final int mStatusCode;
    private final String mBody;

    public Response(int statusCode, String body) {
        mStatusCode = statusCode;
        mBody = body;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String asString() {
        return mBody;
    }
}
