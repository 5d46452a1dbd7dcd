/*
 * Downloads a file while reporting progress. The constructor builds an OkHttp client whose
 * interceptor wraps every response body in ProgressResponseBody, then builds Retrofit over it with
 * an RxJava2 call adapter. downloadAPK fetches on the io scheduler, writes the stream to disk on
 * the computation scheduler, and delivers to the observer on the main thread. Progress is reported
 * as the body is read, which happens inside writeFile, so listener calls arrive on the computation
 * thread.
 */
package com.telvorix.lbt.common;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.telvorix.lbt.api.LbtClientApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;

/**
 * 带进度的文件下载（安装包更新）
 */
public class DownloadAPI {
    /**
     * Seconds; only the connect timeout uses it, and read and write timeouts keep OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 15;
    private Retrofit retrofit;

    /**
     * The listener is captured by the interceptor and shared by every request made through this
     * instance; null is allowed because ProgressResponseBody checks for it.
     */
    public DownloadAPI(String baseUrl, final DownloadProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Proceeds first and then replaces only the body, so headers and status
                        // pass through and byte counting starts when the body is consumed.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // Only a call adapter is added; the map below takes a raw ResponseBody, which Retrofit's
        // built-in conversion supplies.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 下载 url 到 file；写完后在主线程通知 observer
     */
    public void downloadAPK(String url, final File file, Observer observer) {
        // Each call creates the service proxy afresh. Any exception from writeFile ends the stream
        // and reaches observer.onError. On success, onNext receives the InputStream after
        // writeFile has read it to the end and closed it.
        retrofit.create(LbtClientApi.class)
                .downloadFile(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) throws Exception {
                        writeFile(inputStream, file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Any existing file is removed before writing. The body is copied in 4096-byte chunks until
     * read returns -1, and both streams are closed in finally. An exception in the middle leaves a
     * partly written file behind.
     */
    private void writeFile(InputStream in, File file) throws IOException {
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * 读取时回报进度的响应体
     */
    private static class ProgressResponseBody extends ResponseBody {
        /**
         * Wrapped body; content type and length are delegated to it unchanged.
         */
        private final ResponseBody responseBody;
        private final DownloadProgressListener listener;
        /**
         * Created on first source() call and reused, so repeated calls share one stream and one
         * running total.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapping happens once. A second wrap would restart the count and read the same
            // underlying source twice.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for this body. For reads of 4096, 4096 and then -1 on an 8192-byte
                // body, the reported totals are 4096, 8192 and 8192, and done is true only on the
                // last call.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A -1 end-of-stream result adds 0, so the total never drops.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null) {
                        // Fired after every read, including the final -1. contentLength is passed
                        // as the wrapped body reports it and can be -1 when the length is unknown.
                        listener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
