/*
 * Response handler that saves a response body into the store ResourceManager picks for its content
 * type, then returns the stored File. Plain and gzip bodies take the same path, the gzip one
 * decompressing the stream first, and a ProgressCallback passed as the status callback makes the
 * save report progress. Any failure is rethrown unchecked to the caller.
 */
package com.renrelor.resource;

import com.renrelor.network.ProgressCallback;
import com.renrelor.network.StatusCallback;
import com.renrelor.network.handler.ResponseHandler;

import java.io.File;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ResourceResponseHandler implements ResponseHandler {

	private Resource resource;

	private ResourceManager manager;

	public ResourceResponseHandler(ResourceManager manager, Resource resource) {
		this.resource = resource;
		this.manager = manager;
	}

	/**
	 * Saves, then looks the file up again in the same store, so the result is null when that store
	 * saved nothing.
	 */
	private File storeWithProgress(ResourceStore store, InputStream is, long length,
			ProgressCallback progressCallback) {
		store.saveWithProgress(resource, is, length, progressCallback);
		return store.getFile(resource);
	}

	private File store(ResourceStore store, InputStream is) {
		store.save(resource, is);
		return store.getFile(resource);
	}

	public File parseEntity(HttpEntity responseEntity, StatusCallback<?> statusCallback) {

		File result = null;
		try {
			// Only a ProgressCallback triggers progress reporting; other status callbacks are
			// ignored. The entity's content length is used as the total, which HttpEntity reports
			// as negative when unknown.
			if (statusCallback instanceof ProgressCallback) {
				result = storeWithProgress(manager.selectStore(responseEntity), responseEntity.getContent(), responseEntity.getContentLength(),
						 (ProgressCallback) statusCallback);
			} else {
				result = store(manager.selectStore(responseEntity), responseEntity.getContent());
			}
			// Runs after the store has read the stream, releasing whatever remains of the entity.
			responseEntity.consumeContent();
		} catch (Throwable e) {
			ResourceResponseHandler.<RuntimeException>throwUnchecked(e);
		}
		return result;

	}

	public File parseGzipEntity(HttpEntity responseEntity, StatusCallback<?> statusCallback) {

		File result = null;
		try {
			if (statusCallback instanceof ProgressCallback) {
				// GZIPInputStream decompresses as the store reads.
				result = storeWithProgress(manager.selectStore(responseEntity), new GZIPInputStream(
						responseEntity.getContent()), responseEntity.getContentLength(),
						(ProgressCallback) statusCallback);
			} else {
				result = store(manager.selectStore(responseEntity), new GZIPInputStream(
						responseEntity.getContent()));
			}

			responseEntity.consumeContent();
		} catch (Throwable e) {
            ResourceResponseHandler.<RuntimeException>throwUnchecked(e);
		}

		return result;
	}

	@Override
	public void handleHeaders(Header[] headers) {
	}

	@Override
	public Object handleResponse(HttpEntity entity, StatusCallback statusCallback) {

		return parseEntity(entity, statusCallback);
	}

	@Override
	public Object handleGzipResponse(HttpEntity entity, StatusCallback statusCallback) {

		return parseGzipEntity(entity, statusCallback);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> void throwUnchecked(Throwable e) throws E {
		throw (E) e;
	}

}
