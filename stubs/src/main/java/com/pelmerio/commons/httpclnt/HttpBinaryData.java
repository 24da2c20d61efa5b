// Stand-in for the Pelmerio platform: binary content with its type and an optional expiry time.
package com.pelmerio.commons.httpclnt;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class HttpBinaryData implements Closeable {

    private final String contentType;
    private final InputStream stream;
    private final long expires;

    /**
     * expires is the time in ms when the data expires, 0 for none.
     */
    public HttpBinaryData(String contentType, InputStream stream, long expires) {
        this.contentType = contentType;
        this.stream = stream;
        this.expires = expires;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getStream() {
        return stream;
    }

    public long getExpires() {
        return expires;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
