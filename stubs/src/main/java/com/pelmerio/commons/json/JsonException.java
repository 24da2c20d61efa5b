// Stand-in for the Pelmerio platform: a JSON parsing or writing failure.
package com.pelmerio.commons.json;

public class JsonException extends Exception {

    public JsonException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
