/*
 * Reads a stream to its end into a byte array, 1024 bytes at a time; the stream stays open.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	public static byte[] readAllBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		byte[] bytes = new byte[1024];
		int len = 0;

		// The loop stops at end of stream, when read returns -1.
		while ((len = inputStream.read(bytes, 0, bytes.length)) > 0) {
			byteArrayOutputStream.write(bytes, 0, len);
		}

		return byteArrayOutputStream.toByteArray();
	}

}
