/*
 * Inflates zlib-wrapped deflate data into a fixed buffer and returns a copy of what was read, so
 * decoded data must fit in 700000 bytes.
 */
package com.solvilix.core;

import com.solvilix.core.animation.FrameDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

public final class ZipInflater implements FrameDecoder {
    @Override
    public byte[] decode(byte[] bytes) {
        byte[] buffer = new byte[700000];
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        InflaterInputStream inflater = new InflaterInputStream(inputStream);
        int total = 0;
        while(true){
            try {
                // InflaterInputStream.available reports 1 until the stream ends and 0 after, so
                // each pass requests at most one byte.
                total += inflater.read(buffer, total, inflater.available());
                if (inflater.available() == 0) {
                    DebugLog.write("ZIP", total + " readed from zip");
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return Arrays.copyOfRange(buffer, 0, total + 1);
    }
}
