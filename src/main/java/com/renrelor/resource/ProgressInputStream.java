/*
 * InputStream decorator that counts the bytes read from a wrapped stream in a TransferStatus and
 * hands that status to a ProgressCallback after every read call. Mark, skip, available and close
 * pass straight through, while reset restarts the count.
 */
package com.renrelor.resource;

import com.renrelor.network.ProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

	long totalSize;
	InputStream stream;
	ProgressCallback.TransferStatus status;
	ProgressCallback callback;

	public ProgressInputStream(final InputStream stream, final long totalSize,
			final ProgressCallback callback) {
		super();
        try {
            // A null stream is rejected at once with an IOException, rethrown unchecked, rather
            // than failing on the first read.
            if (stream == null) {
                throw new IOException();
            }
            this.totalSize = totalSize;
            this.callback = callback;
            this.status = new ProgressCallback.TransferStatus(totalSize);
            this.stream = stream;
        } catch (Throwable e) {
            ProgressInputStream.<RuntimeException>throwUnchecked(e);
        }
	}

	@Override
	public int available() throws IOException {
		return stream.available();

	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void mark(final int readLimit) {
		stream.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public int read(final byte[] buffer) throws IOException {
		final int ret = stream.read(buffer);
		// The callback fires even when the read returns -1 or 0, so the listener sees the final
		// count once more at end of stream; a 10000-byte stream read with a 4096 buffer reports
		// 4096, 8192, 10000, then 10000 again.
		if (ret > 0) {
			this.status.addReceived(ret);
		}
		if (callback != null) {
			callback.statusCallback(status);
		}
		return ret;
	}

	@Override
	public int read(final byte[] buffer, final int offset, final int length)
			throws IOException {
		final int ret = stream.read(buffer, offset, length);
		if (ret > 0) {
			this.status.addReceived(ret);
		}
		if (callback != null) {
			callback.statusCallback(status);
		}
		return ret;
	}

	@Override
	public synchronized void reset() throws IOException {
		stream.reset();
		// A fresh status replaces the old one, so a listener holding the previous object sees no
		// further updates.
		this.status = new ProgressCallback.TransferStatus(totalSize);
		if (callback != null) {
			callback.statusCallback(status);
		}
	}

	@Override
	public long skip(final long byteCount) throws IOException {
		// Skipped bytes are not added to the count.
		return stream.skip(byteCount);
	}

	@Override
	public int read() throws IOException {

		final int ret = stream.read();
		if (ret != -1) {
			// Single-byte reads add one for each byte returned.
			this.status.addReceived(1);
		}
		if (callback != null) {
			callback.statusCallback(status);
		}
		return ret;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void throwUnchecked(Throwable e) throws E {
		throw (E) e;
	}
}
