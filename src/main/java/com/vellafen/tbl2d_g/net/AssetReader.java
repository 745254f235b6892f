/*
 * Opens a stream to the URL and copies it into memory in chunks of 4096 bytes, then returns all
 * the bytes; the stream is closed even when a read throws.
 */
package com.vellafen.tbl2d_g.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a file, such as a profile icon, into memory.
 */
public class AssetReader {
	public static byte[] readBytes(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
