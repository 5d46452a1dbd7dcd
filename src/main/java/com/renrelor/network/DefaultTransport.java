/*
 * Runs each request on the given executor over HttpURLConnection. A task gets a sequence number so
 * a priority-ordered pool runs requests in submission order. fetch builds an Apache request, lets
 * the request's onPrepareRequest adjust it, then copies its headers and entity onto the
 * connection. A 2xx answer passes its headers and then its body to the request's response handler;
 * the gzip entry point is chosen when the answer is gzip-encoded. perform hands the result to
 * onSuccess and any failure to onError, so each request ends in exactly one of the two.
 */
package com.renrelor.network;

import android.content.Context;

import com.renrelor.exception.BaseException;
import com.renrelor.network.body.BodyProvider;
import com.renrelor.network.handler.ResponseHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;

/**
 * Runs each request on the executor over HttpURLConnection. A 2xx answer goes through the
 * request's response handler (the gzip variant when the answer is gzip-encoded) and its result to
 * onSuccess; another status, an IO error or a handler failure goes to onError.
 */
public class DefaultTransport implements Transport {

    private final Executor executor;
    /**
     * Shared by every execute call; getAndIncrement gives 0, 1, 2 and so on, without gaps, even
     * when calls come from several threads.
     */
    private final AtomicLong sequence = new AtomicLong();

    public DefaultTransport(Context context, Executor executor) {
        this.executor = executor;
    }

    @Override
    public <T> void execute(AbstractRequest<T> request) {
        executor.execute(new RequestTask(sequence.getAndIncrement(), request));
    }

    /**
     * The pool's queue is a priority queue, so its tasks must be comparable: first come, first run.
     */
    static class RequestTask implements Runnable, Comparable<RequestTask> {
        final long order;
        final AbstractRequest<?> request;

        RequestTask(long order, AbstractRequest<?> request) {
            this.order = order;
            this.request = request;
        }

        @Override
        public int compareTo(RequestTask other) {
            // Compares with < and == instead of subtracting, so no overflow of long values can
            // flip the order; equal numbers compare as 0.
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }

        @Override
        public void run() {
            perform(request);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> void perform(AbstractRequest<T> request) {
        T result;
        try {
            // The result is whatever the handler returned, or null when the request has no
            // handler; the cast to T is not checked here.
            result = (T) fetch(request);
        } catch (BaseException e) {
            request.onError(e);
            return;
        } catch (Throwable e) {
            request.onError(new BaseException(String.valueOf(e), e));
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess is not turned into onError
        // and leaves run on the pool thread instead.
        request.onSuccess(result);
    }

    private static Object fetch(AbstractRequest<?> request) throws Exception {
        // Only POST sends a body; every other method value is sent as GET.
        boolean post = request.method == AbstractRequest.POST;
        BasicHttpRequest httpRequest;
        HttpEntity entity = null;
        if (post) {
            BasicHttpEntityEnclosingRequest enclosing = new BasicHttpEntityEnclosingRequest("POST", request.uri.toString());
            // A BodyProvider builds its entity here, once per run; any other body is cast to
            // HttpEntity, and null gives a POST without a body.
            enclosing.setEntity(request.body instanceof BodyProvider
                    ? ((BodyProvider<?>) request.body).createEntity() : (HttpEntity) request.body);
            request.onPrepareRequest(enclosing);
            // Read after onPrepareRequest, so an entity that the hook sets or replaces is the one
            // sent.
            entity = enclosing.getEntity();
            httpRequest = enclosing;
        } else {
            httpRequest = new BasicHttpRequest("GET", request.uri.toString());
            request.onPrepareRequest(httpRequest);
        }

        // The connection URL comes from request.uri, not from the request line, and the method
        // from the request line built above.
        HttpURLConnection conn = (HttpURLConnection) request.uri.toURL().openConnection();
        try {
            conn.setRequestMethod(httpRequest.getRequestLine().getMethod());
            // addRequestProperty keeps repeated header names as separate values.
            for (Header header : httpRequest.getAllHeaders()) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
            if (entity != null) {
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    // Applied after the copied headers, so the entity's type replaces any
                    // Content-Type header set in onPrepareRequest.
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                if (entity.getContentEncoding() != null) {
                    conn.setRequestProperty("Content-Encoding", entity.getContentEncoding().getValue());
                }
                long length = entity.getContentLength();
                // An unknown length (getContentLength gives a negative value) or a chunked entity
                // streams in chunks; otherwise the exact length is declared, e.g. 512 bytes for a
                // 512-byte entity.
                if (entity.isChunked() || length < 0) {
                    conn.setChunkedStreamingMode(0);
                } else {
                    conn.setFixedLengthStreamingMode(length);
                }
                OutputStream out = conn.getOutputStream();
                entity.writeTo(out);
                out.close();
            }

            int code = conn.getResponseCode();
            // Integer division keeps only the class of the status: 204 / 100 = 2 passes, while 304
            // or 500 throws and reaches onError.
            if (code / 100 != 2) {
                throw new BaseException("HTTP " + code + " " + request.uri, null);
            }
            ResponseHandler<?> handler = request.responseHandler;
            if (handler == null) {
                // Without a handler the body is not read, and onSuccess receives null.
                return null;
            }
            List<Header> headers = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                for (String value : field.getValue()) {
                    // HttpURLConnection lists the status line under a null key; it is skipped so
                    // every header has a name.
                    if (field.getKey() != null) {
                        headers.add(new BasicHeader(field.getKey(), value));
                    }
                }
            }
            handler.handleHeaders(headers.toArray(new Header[0]));

            BasicHttpEntity response = new BasicHttpEntity();
            response.setContent(conn.getInputStream());
            response.setContentLength(conn.getContentLength());
            response.setContentType(conn.getContentType());
            response.setContentEncoding(conn.getContentEncoding());
            // The encoding is compared case-insensitively, so "GZIP" also selects the gzip path.
            return "gzip".equalsIgnoreCase(conn.getContentEncoding())
                    ? handler.handleGzipResponse(response, request.statusCallback)
                    : handler.handleResponse(response, request.statusCallback);
        } finally {
            // Runs after the handler has returned, so the handler must read the body stream before
            // it returns.
            conn.disconnect();
        }
    }
}
