/*
 * Builds a multipart/form-data body. Text parts are encoded into memory as they are added; file
 * parts keep only a prebuilt header and are streamed from disk by writeTo, which sends text parts,
 * then files, then the closing boundary. getContentLength must count exactly what writeTo writes.
 */
package com.galrero.pbkit.network.httputils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A multipart/form-data body. Text parts are kept in memory, file parts are streamed when the body
 * is written; upload progress goes to the handler given at construction.
 */
public class PbSimpleHttpEntry {
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static final byte[] CR_LF = "\r\n".getBytes(StandardCharsets.UTF_8);

	public final String boundary;
	private final byte[] boundaryLine;
	private final byte[] boundaryEnd;
	private final ByteArrayOutputStream textParts = new ByteArrayOutputStream();
	private final List<FilePart> fileParts = new ArrayList<>();
	private final PbAsyncHttpResponseHandler progressHandler;

	public PbSimpleHttpEntry(PbAsyncHttpResponseHandler progressHandler) {
		StringBuilder sb = new StringBuilder();
		Random rand = new Random();
		// The boundary is 30 characters drawn at random from the 64-character set above.
		for (int i = 0; i < 30; i++) {
			sb.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
		}
		boundary = sb.toString();
		boundaryLine = ("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8);
		boundaryEnd = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		this.progressHandler = progressHandler;
	}

	public void addPart(String key, String value) throws IOException {
		// Each text part is encoded at once: boundary line, headers, blank line, UTF-8 value,
		// trailing CRLF.
		textParts.write(boundaryLine);
		textParts.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n").getBytes(StandardCharsets.UTF_8));
		textParts.write("Content-Type: text/plain; charset=UTF-8\r\n".getBytes(StandardCharsets.UTF_8));
		textParts.write(CR_LF);
		textParts.write(value.getBytes(StandardCharsets.UTF_8));
		textParts.write(CR_LF);
	}

	public void addPart(String key, File file, String type) {
		fileParts.add(new FilePart(key, file, type == null ? "application/octet-stream" : type));
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public long getContentLength() {
		// Text bytes plus, per file, its header, its length on disk and the CRLF after it, plus
		// the closing boundary; file lengths are read at call time, so this matches writeTo only
		// while files stay unchanged.
		long length = textParts.size();
		for (FilePart part : fileParts) {
			length += part.header.length + part.file.length() + CR_LF.length;
		}
		return length + boundaryEnd.length;
	}

	public void writeTo(OutputStream out) throws IOException {
		long total = getContentLength();
		long written = 0;
		long start = System.currentTimeMillis();
		textParts.writeTo(out);
		written += textParts.size();
		byte[] buffer = new byte[4096];
		for (FilePart part : fileParts) {
			out.write(part.header);
			written += part.header.length;
			try (InputStream in = new FileInputStream(part.file)) {
				// Progress is reported after each chunk of up to 4096 bytes and once more after
				// the closing boundary.
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					written += n;
					reportProgress(total, written, start);
				}
			}
			out.write(CR_LF);
			written += CR_LF.length;
		}
		out.write(boundaryEnd);
		written += boundaryEnd.length;
		out.flush();
		reportProgress(total, written, start);
	}

	private void reportProgress(long total, long written, long start) {
		if (progressHandler != null) {
			// Whole elapsed seconds, at least 1 so the division never hits zero: after 2500 ms
			// with 8192 bytes written the rate is 8192 / 2 = 4096 bytes per second; within the
			// first second it equals the bytes written.
			long seconds = Math.max(1, (System.currentTimeMillis() - start) / 1000);
			progressHandler.sendProgressMessage(total, written, written / seconds);
		}
	}

	/**
	 * Inner rather than static so the header can embed the enclosing boundary; that header already
	 * starts with the boundary line, so writeTo writes none separately for files.
	 */
	private class FilePart {
		final File file;
		final byte[] header;

		FilePart(String key, File file, String type) {
			this.file = file;
			String h = "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: " + type + "\r\n"
					+ "Content-Transfer-Encoding: binary\r\n\r\n";
			this.header = h.getBytes(StandardCharsets.UTF_8);
		}
	}
}
