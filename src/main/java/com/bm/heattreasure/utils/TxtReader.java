/*
 * Copies the stream into memory in chunks and decodes it once at the end.
 */
package com.bm.heattreasure.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text resource (UTF-8) into a String.
 */
public class TxtReader {

    /** The whole stream as text, then closes it; an unreadable stream gives "". */
    public static String getString(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after all of them are read, so a character split across
            // two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                // The stream is closed on every path, so the caller must not read from it again.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
