package com.evtanix.optimize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The answer of an HTTP request: its status code and its open body.
 */
public class HttpResult {

	public final int code;
	public final InputStream inputStream;

	public HttpResult(int code, InputStream inputStream) {
		this.code = code;
		this.inputStream = inputStream;
	}

	/** Reads the whole body and closes it. */
	public byte[] readBytes() throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = inputStream.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			inputStream.close();
		}
	}

	/** Reads the whole body as UTF-8 text and closes it. */
	public String readText() throws IOException {
		return new String(readBytes(), "UTF-8");
	}

	/** The body's length in bytes, or -1 when the answer does not tell it. */
	public long length = -1;
}
