/*
 * Tests RequestManager and two request entities against a local MockWebServer. Each test enqueues
 * a canned response and sends a request through the send helper. send blocks on a latch until the
 * request's success or error callback fires. The test then checks what the server recorded: the
 * request line, the headers and the exact body bytes. A fresh server is started before every test
 * and shut down after it, and RequestManager.init runs before each test, ahead of the getInstance
 * call that send makes.
 */
package com.renrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrelor.exception.BaseException;
import com.renrelor.network.AbstractRequest;
import com.renrelor.network.RequestManager;
import com.renrelor.network.StatusCallback;
import com.renrelor.network.entity.GzipHttpEntity;
import com.renrelor.network.entity.MultipartFormEntity;
import com.renrelor.network.handler.ResponseHandler;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** RequestManager runs requests on its pool; the two entities write their bodies. */
public class RequestManagerTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the OS pick a free port, so every URL is built from server.url rather than
        // from a fixed address.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        RequestManager.init(null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Sends a request through RequestManager and waits for its answer as text. */
    private String[] send(int method, String path, Object body) throws Exception {
        // Slot 0 receives the success text with the callback thread's name and slot 1 the error
        // message; an array lets the anonymous callbacks write to a local.
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        AbstractRequest<String> request = new AbstractRequest<String>(method, URI.create(server.url(path).toString()), body) {
            @Override public void onPrepareRequest(HttpRequest request) { }
            // Counting down on failure too keeps send from waiting the full ten seconds; the error
            // then shows in result[1] while result[0] stays null.
            @Override public void onError(BaseException error) { result[1] = error.getMessage(); done.countDown(); }
            @Override public void onSuccess(String text) {
                // Appending the thread name lets a test assert which thread delivered the result.
                result[0] = text + " on " + Thread.currentThread().getName();
                done.countDown();
            }
        };
        request.setResponseHandler(new ResponseHandler<String>() {
            @Override public String handleResponse(HttpEntity entity, StatusCallback<?> cb) {
                // EntityUtils.toString reads the whole body; a checked exception is wrapped as a
                // RuntimeException so the override needs no throws clause.
                try { return EntityUtils.toString(entity); } catch (Exception e) { throw new RuntimeException(e); }
            }
            @Override public String handleGzipResponse(HttpEntity entity, StatusCallback<?> cb) { return null; }
            @Override public void handleHeaders(Header[] headers) { }
        });
        RequestManager.getInstance().execute(request);
        // Fails the test if neither callback fires within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void executeRunsTheRequestOnThePool() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        // The expected value is the body "hello", then " on ", then the thread name, so this pins
        // the callback to a thread named ConnectTask #1.
        assertEquals("hello on ConnectTask #1", send(AbstractRequest.GET, "/hello", null)[0]);
        assertEquals("GET /hello HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void multipartFormEntityWritesParamsAndFile() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        MultipartFormEntity entity = new MultipartFormEntity(
                Arrays.asList(new BasicNameValuePair("title", "spring")),
                new ByteArrayInputStream("PHOTO".getBytes("UTF-8")), "image/jpeg", "a.jpg", "UTF-8");
        send(AbstractRequest.POST, "/upload", entity);

        RecordedRequest recorded = server.takeRequest();
        String type = recorded.getHeader("Content-Type");
        // "boundary=" is 9 characters, so adding 9 skips past it; for "multipart/form-data;
        // boundary=ab12" this yields "ab12".
        String boundary = type.substring(type.indexOf("boundary=") + 9);
        // Rebuilding the header from the extracted boundary checks that nothing else, such as a
        // charset, follows it.
        assertEquals("multipart/form-data; boundary=" + boundary, type);
        // Expected layout: a leading CRLF, then each part opened by CRLF--boundary with its
        // headers and a blank line, the file part named "file" with its filename and type, and
        // finally --boundary-- followed by CRLF.
        assertEquals("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nspring"
                + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nPHOTO\r\n--" + boundary + "--\r\n",
                recorded.getBody().readUtf8());
    }

    @Test
    public void multipartFormEntityWithoutParamsSendsOnlyTheEndMarker() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // No parameters and no file stream are given, so the body must hold only the closing
        // delimiter.
        MultipartFormEntity entity = new MultipartFormEntity(null, "UTF-8");
        send(AbstractRequest.POST, "/empty", entity);

        // The timed overload returns null if no request arrived, which fails on the next line
        // instead of blocking.
        RecordedRequest recorded = server.takeRequest(10, TimeUnit.SECONDS);
        String type = recorded.getHeader("Content-Type");
        assertEquals("\r\n--" + type.substring(type.indexOf("boundary=") + 9) + "--\r\n", recorded.getBody().readUtf8());
    }

    @Test
    public void gzipHttpEntityCompressesTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        send(AbstractRequest.POST, "/gzip", new GzipHttpEntity(new StringEntity("compress me")));

        RecordedRequest recorded = server.takeRequest();
        assertEquals("gzip", recorded.getHeader("Content-Encoding"));
        Buffer unzipped = new Buffer();
        // The recorded body is decompressed with GZIPInputStream; a body not in gzip format throws
        // here.
        unzipped.writeAll(Okio.source(new GZIPInputStream(recorded.getBody().inputStream())));
        assertEquals("compress me", unzipped.readUtf8());
    }
}
