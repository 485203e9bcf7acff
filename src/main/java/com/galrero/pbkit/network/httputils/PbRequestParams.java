/*
 * Collects request parameters in insertion order: text pairs, which getParamString url-encodes,
 * and files, which getEntity writes with the text pairs into a multipart body, text first.
 * hasFileParam reports whether any file was added.
 */
package com.galrero.pbkit.network.httputils;

import com.galrero.pbkit.utils.PbNameValuePair;
import com.galrero.pbkit.utils.PbURLEncodedUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parameters: text pairs, sent url-encoded, and files, which make the request a
 * multipart/form-data upload (see getEntity).
 */
public class PbRequestParams {
	public static final String ENCODING = "UTF-8";

	/**
	 * Insertion-ordered, so parameters are encoded and written in the order they were put; putting
	 * a key again replaces its value in place.
	 */
	public final LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
	public final LinkedHashMap<String, FileWrapper> fileParams = new LinkedHashMap<>();

	public PbRequestParams() {
	}

	public void put(String key, String value) {
		// A null key or value is dropped silently rather than stored.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, File file) throws FileNotFoundException {
		put(key, file, null);
	}

	public void put(String key, File file, String contentType) throws FileNotFoundException {
		// A missing file fails at once, before the key is checked, so the error surfaces when the
		// parameter is added rather than when the body is written; a null key with an existing
		// file is ignored.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException(file == null ? "null" : file.getPath());
		}
		if (key != null) {
			fileParams.put(key, new FileWrapper(file, contentType));
		}
	}

	public void remove(String key) {
		// A key may sit in both maps, so removal clears both.
		urlParams.remove(key);
		fileParams.remove(key);
	}

	public boolean hasFileParam() {
		return !fileParams.isEmpty();
	}

	public List<PbNameValuePair> getParamsList() {
		List<PbNameValuePair> list = new ArrayList<>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new PbNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** The text pairs url-encoded, as a query string or a form body. */
	public String getParamString() {
		return PbURLEncodedUtils.format(getParamsList(), ENCODING);
	}

	/** The multipart body: every text pair as a form field, then every file. */
	public PbSimpleHttpEntry getEntity(PbAsyncHttpResponseHandler progressHandler) throws IOException {
		PbSimpleHttpEntry entity = new PbSimpleHttpEntry(progressHandler);
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			entity.addPart(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper wrapper = entry.getValue();
			entity.addPart(entry.getKey(), wrapper.file, wrapper.contentType);
		}
		return entity;
	}

	@Override
	public String toString() {
		return getParamString();
	}

	public static class FileWrapper {
		public final File file;
		public final String contentType;

		public FileWrapper(File file, String contentType) {
			this.file = file;
			this.contentType = contentType;
		}
	}
}
