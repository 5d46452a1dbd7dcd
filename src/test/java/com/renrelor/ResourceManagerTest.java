/*
 * Tests ResourceManager under Robolectric with a MockWebServer as the remote end. setUp builds the
 * manager with a shared temporary cache directory and the object cache switched on, and registers
 * an Events observer. Each test requests a resource, waits on a Callback latch or on the Events
 * queue, and then checks which cache holds the result. Because the manager outlives a single test,
 * tearDown removes the observer. The one test that needs a manager without an object cache swaps
 * the static instance by reflection and puts the shared one back. Every wait is bounded to ten
 * seconds, so a lost callback fails the test instead of hanging it.
 */
package com.renrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.renrelor.exception.BaseException;
import com.renrelor.network.AbstractRequest;
import com.renrelor.network.ProgressCallback;
import com.renrelor.resource.Resource;
import com.renrelor.resource.ResourceCallback;
import com.renrelor.resource.ResourceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** ResourceManager loads a resource once into the object or file cache and tells its observers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceManagerTest {

    // The manager is a process-wide singleton: every test builds it with this same directory.
    private static File cacheDir;

    private MockWebServer server;
    private ResourceManager manager;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The directory is created only for the first test; later tests reuse it because the field
        // is static.
        if (cacheDir == null) {
            cacheDir = Files.createTempDirectory("renrelor").toFile();
        }
        server = new MockWebServer();
        server.start(InetAddress.getLoopbackAddress(), 0);
        // The object cache is enabled here; the test that runs without it builds a separate
        // manager.
        manager = new ResourceManager.Builder().setCacheDirectory(cacheDir.getPath())
                .enableObjectCache().build(RuntimeEnvironment.getApplication());
        manager.addObserver(events);
    }

    @After
    public void tearDown() throws Exception {
        // The manager persists between tests, so removing the observer keeps later tests' events
        // out of this queue.
        manager.deleteObserver(events);
        server.shutdown();
    }

    @Test
    public void imageGoesToTheObjectCacheReportingProgress() throws Exception {
        // An 8 by 6 solid red bitmap encoded as lossless PNG gives a body whose decoded size and
        // pixel colour can be checked after caching.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Buffer png = new Buffer();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // The PNG byte count, compared below with both the file length and the last progress
        // value.
        long size = png.size();
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        Resource resource = resource("/a.png");
        final long[] received = new long[1];
        Callback callback = new Callback();

        // The progress callback keeps only the latest received size, so after completion it must
        // equal the full body size.
        manager.request(resource, callback, new ProgressCallback() {
            @Override
            public void statusCallback(TransferStatus status) {
                received[0] = status.getReceivedSize();
            }
        });

        File file = callback.file();
        assertEquals(size, file.length());
        assertEquals(size, received[0]);
        assertTrue(events.next().isSuccess());
        // With the object cache on, an image/png response lands in the object cache and not in the
        // file cache, yet the callback still receives a file of the full length.
        assertTrue(manager.isObjectCached(resource));
        assertFalse(manager.isCached(resource));
        // The cached object is a BitmapDrawable; width 8 and a red pixel at (3,3) show the PNG was
        // decoded and not stored raw.
        Bitmap cached = ((BitmapDrawable) manager.getCacheEntry(resource).getObject()).getBitmap();
        assertEquals(8, cached.getWidth());
        assertEquals(Color.RED, cached.getPixel(3, 3));
    }

    @Test
    public void withoutAnObjectCacheAnImageGoesToTheFileCache() throws Exception {
        // The static field "instance" is cleared so the builder below creates a new manager
        // without an object cache; the finally block restores the shared manager for later tests.
        Field instance = ResourceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the singleton is built once per process: this test builds its own
        try {
            ResourceManager plain = new ResourceManager.Builder().setCacheDirectory(cacheDir.getPath())
                    .build(RuntimeEnvironment.getApplication());
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            Buffer png = new Buffer();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
            Resource resource = resource("/plain.png");
            Callback callback = new Callback();

            // This manager has no Events observer, so the test relies on the Callback alone.
            plain.request(resource, callback);

            File file = callback.file();
            // Without an object cache the same image type goes to the file cache, and
            // getCachedFile returns the very file the callback received.
            assertTrue(plain.isCached(resource));
            assertEquals(file, plain.getCachedFile(resource));
        } finally {
            instance.set(null, manager);
        }
    }

    @Test
    public void fileGoesToTheFileCache() throws Exception {
        // A text/plain body is stored as a file, whose bytes are read back and compared.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("hello file"));
        Resource resource = resource("/a.txt");
        Callback callback = new Callback();

        manager.request(resource, callback);

        File file = callback.file();
        assertEquals("hello file", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertTrue(events.next().isSuccess());
        assertTrue(manager.isCached(resource));
        assertEquals(file, manager.getCachedFile(resource));
    }

    @Test
    public void secondRequestWhileTheFirstRunsIsMerged() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The dispatcher holds every response until release is counted down, so the first download
        // is still running when the second load is made.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await(10, TimeUnit.SECONDS);
                return new MockResponse().setBody("once");
            }
        });
        Events other = new Events();
        manager.addObserver(other);
        Resource resource = resource("/merged.txt");

        AbstractRequest<File> first = manager.load(resource);
        // This is a new Resource object with the same URI, so the merge cannot rest on the two
        // Resource objects being one instance.
        AbstractRequest<File> second = manager.load(new Resource(resource.getUri()));
        // Released only after both loads, so neither download can finish before the second load is
        // made.
        release.countDown();

        // load returned the request already in flight rather than starting another.
        assertSame(first, second);
        assertTrue(events.next().isSuccess());
        // Both observers receive a success event from the one merged download.
        assertTrue(other.next().isSuccess());
        manager.deleteObserver(other);
        // Exactly one HTTP request reached the server.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedDownloadIsReportedToTheCallback() throws Exception {
        // A 404 with an empty body must end in onFailure, not in a cached file.
        server.enqueue(new MockResponse().setResponseCode(404));
        Resource resource = resource("/missing.png");
        Callback callback = new Callback();

        manager.request(resource, callback);

        // file() returns null because only onFailure ran, and the latch was released there.
        assertNull(callback.file());
        // The error message begins with the HTTP status.
        assertTrue(callback.error.getMessage().startsWith("HTTP 404"));
        assertFalse(events.next().isSuccess());
        assertFalse(manager.isCached(resource));
    }

    private Resource resource(String path) {
        return new Resource(URI.create(server.url(path).toString()));
    }

    /**
     * Either callback stores its result and releases the latch, so file() returns after success or
     * failure alike. On failure, file stays null and error is set.
     */
    static class Callback implements ResourceCallback {
        final CountDownLatch done = new CountDownLatch(1);
        File file;
        BaseException error;

        @Override
        public void onComplete(AbstractRequest<File> request, File response) {
            file = response;
            done.countDown();
        }

        @Override
        public void onFailure(AbstractRequest<File> request, BaseException ex) {
            error = ex;
            done.countDown();
        }

        File file() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return file;
        }
    }

    static class Events implements Observer {
        final BlockingQueue<ResourceManager.ResourceEvent> queue = new LinkedBlockingQueue<>();

        @Override
        public void update(Observable o, Object arg) {
            // Every observer argument is cast to ResourceEvent; any other kind of argument throws
            // here.
            queue.add((ResourceManager.ResourceEvent) arg);
        }

        ResourceManager.ResourceEvent next() throws InterruptedException {
            // poll waits up to ten seconds; a null means no event arrived, and the assertion
            // fails.
            ResourceManager.ResourceEvent event = queue.poll(10, TimeUnit.SECONDS);
            assertTrue(event != null);
            return event;
        }
    }
}
