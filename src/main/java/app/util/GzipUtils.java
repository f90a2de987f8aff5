/*
 * Compresses strings with gzip and stores the compressed bytes as an ISO-8859-1 string, one char
 * per byte, so they can be turned back into the same bytes. decompress reverses this, and
 * decompressBase64 decodes Base64, gunzips, then URL-decodes the text as UTF-8.
 */
package app.util;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static String compress(String src) throws IOException {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // getBytes here and out.toString in decompressBytes both use the platform default charset,
        // so the two calls pair up.
        return compressBytes(src.getBytes());
    }

    public static String compressBytes(byte[] bytes) throws IOException {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        gzip.write(bytes);
        gzip.close();
        // ISO-8859-1 maps each byte value 0 to 255 to one char, so decompress can rebuild the
        // exact bytes.
        return baos.toString("ISO-8859-1");
    }

    public static String decompress(String value) throws IOException {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return decompressBytes(value.getBytes("ISO-8859-1"));
    }

    public static String decompressBytes(byte[] ziped) throws IOException {
        if (ziped == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(ziped);
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = ungzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

    public static String decompressBase64(String value) throws IOException {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return URLDecoder.decode(decompressBytes(Base64Decoder.decode(value)), "UTF-8");
    }
}
