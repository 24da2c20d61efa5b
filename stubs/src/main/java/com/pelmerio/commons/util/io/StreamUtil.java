// Stand-in for the Pelmerio platform: stream helpers.
package com.pelmerio.commons.util.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    public static void close(Closeable c) {
        try {
            c.close();
        } catch(IOException ex) {
            // Closing quietly
        }
    }
}
