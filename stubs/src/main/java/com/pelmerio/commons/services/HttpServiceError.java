// Stand-in for the Pelmerio platform: an error answered with its HTTP status.
package com.pelmerio.commons.services;

import java.text.MessageFormat;

public class HttpServiceError extends RuntimeException {

    private final int status;

    public HttpServiceError(int status, Throwable cause, String message, Object... params) {
        super(MessageFormat.format(message, params), cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static HttpServiceError errorUnsupportedMethod(String method) {
        return new HttpServiceError(405, null, "Unsupported method {0}", method);
    }

    public static HttpServiceError errorForbidden(String message, Object... params) {
        return new HttpServiceError(403, null, message, params);
    }

    public static HttpServiceError errorNotFound(Throwable cause, String message, Object... params) {
        return new HttpServiceError(404, cause, message, params);
    }

    public static HttpServiceError errorBadRequest(String message, Object... params) {
        return new HttpServiceError(400, null, message, params);
    }

    public static HttpServiceError error500(Throwable cause) {
        return new HttpServiceError(500, cause, "{0}", String.valueOf(cause));
    }
}
