package com.calladex.comperlibrary.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtils {

    /** Closes the stream, ignoring null and any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
