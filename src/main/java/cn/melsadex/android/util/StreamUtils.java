/*
 * Copies in to out in 8192-byte chunks until the input ends and returns the byte count; neither
 * stream is closed.
 */
package cn.melsadex.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to its end. */
public class StreamUtils {

	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		long total = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}
}
