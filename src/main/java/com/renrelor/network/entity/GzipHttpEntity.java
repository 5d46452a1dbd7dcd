/*
 * Wraps another HttpEntity and gzip-compresses it only while writing, marking the body with a gzip
 * Content-Encoding; most other queries pass through to the wrapped entity.
 */
package com.renrelor.network.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

public class GzipHttpEntity extends AbstractHttpEntity {

	HttpEntity wrapped;

	public GzipHttpEntity(final HttpEntity wrapped) {
		this.wrapped = wrapped;
		this.setContentEncoding("gzip");
	}

	@Override
	public boolean isRepeatable() {
		return this.wrapped.isRepeatable();
	}

	@Override
	public long getContentLength() {
		// Length of the wrapped, uncompressed body.
		return this.wrapped.getContentLength();
	}

	@Override
	public boolean isChunked() {
		return true;
	}

	@Override
	public InputStream getContent() throws IOException {
		// Returns the wrapped, uncompressed stream; only writeTo compresses.
		return this.wrapped.getContent();
	}

	@Override
	public void writeTo(final OutputStream outstream) {
		try {
            // finish writes the gzip trailer without closing outstream, so the caller still owns
            // and closes the underlying stream.
            GZIPOutputStream gzipout = new GZIPOutputStream(outstream);
			this.wrapped.writeTo(gzipout);
			gzipout.finish();

		} catch (Throwable e) {
            GzipHttpEntity.<RuntimeException>throwUnchecked(e);
		}
	}

	@Override
	public boolean isStreaming() {
		return this.wrapped.isStreaming();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void throwUnchecked(Throwable e) throws E {
		throw (E) e;
	}

}
