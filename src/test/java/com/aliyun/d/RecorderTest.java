/*
 * Checks the recorder behind RecorderApi under Robolectric with native graphics. Each test takes
 * the recorder from RecorderHolder, gives it a GLSurfaceView, starts the preview and runs the main
 * looper. Afterwards it destroys both the recorder and the holder's instance. A recording advances
 * the main looper's clock by a set time between start and stop, and the tests then read the clip
 * list and total duration back from the ClipStore. Work that ends off the main thread, such as
 * deleting a clip or delivering a picture, is awaited with a CountDownLatch.
 */
package com.aliyun.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Looper;

import com.aliyun.d.b.ClipStore;
import com.aliyun.d.b.RecorderApi;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The recorder layer: record and stop a clip, delete it, take a picture of the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderTest {

    private Context context;
    private RecorderApi recorder;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test gets its instance here, and tearDown destroys it so that the next test does
        // not inherit clips or listeners.
        recorder = RecorderHolder.getRecorderInstance(context);
        recorder.setDisplayView(new GLSurfaceView(context));
        recorder.startPreview();
        shadowOf(Looper.getMainLooper()).idle(); // the camera opens and the first frame comes
    }

    @After
    public void tearDown() {
        // The recorder is destroyed before the holder lets go of it, because the reference is gone
        // after destroyInstance.
        recorder.destroy();
        RecorderHolder.destroyRecorderInstance();
    }

    /**
     * Records one clip into the cache directory, set as the output path before starting. Its
     * length comes from idling the main looper for millis of its clock.
     */
    private File record(String name, long millis) {
        File file = new File(context.getCacheDir(), name);
        recorder.setOutputPath(file.getPath());
        // A return value of 0 is expected from a recording that started.
        assertEquals(0, recorder.startRecording());
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        recorder.stopRecording();
        return file;
    }

    @Test
    public void recordAndStopKeepsTheClip() {
        File clip = record("a.mp4", 1000);

        assertTrue(clip.length() > 0);
        ClipStore clips = recorder.getClipManager();
        assertEquals(Arrays.asList(clip.getPath()), clips.getClipPaths());
        // The total is expected to equal the 1000 ms the looper clock advanced while recording.
        assertEquals(1000, clips.getTotalDuration());
    }

    @Test
    public void undoLastClipDeletesIt() throws Exception {
        File first = record("first.mp4", 500);
        File second = record("second.mp4", 300);
        ClipStore clips = recorder.getClipManager();

        clips.undoLastClip();

        assertEquals(Arrays.asList(first.getPath()), clips.getClipPaths());
        assertEquals(500, clips.getTotalDuration());
        // SERIAL_EXECUTOR runs its tasks one after another. When this no-op counts down, every
        // task queued before it, including the deletion of the second clip, has finished.
        final CountDownLatch deleted = new CountDownLatch(1); // deletions run in order on this executor
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                deleted.countDown();
            }
        });
        assertTrue(deleted.await(10, TimeUnit.SECONDS));
        assertFalse(second.exists());
        assertTrue(first.exists());
    }

    @Test
    public void takePictureHandsBackDataAndAnUprightBitmap() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Slot 0 receives the raw data and slot 1 the bitmap. The array lets the anonymous
        // listener hand results back to the test thread.
        final Object[] picture = new Object[2];
        recorder.setListener(new RecorderApi.Listener() {
            @Override public void onInitReady() { }
            @Override public void onDrawReady() { }
            @Override public void onPictureDataBack(byte[] data) { picture[0] = data; }
            // The bitmap callback releases the latch, so the test waits for it and not for the
            // data callback.
            @Override public void onPictureBack(Bitmap bitmap) { picture[1] = bitmap; done.countDown(); }
        });

        recorder.takePicture(true);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The data is expected to hold four bytes for each pixel of a 32 by 24 frame, which is
        // 3072 bytes.
        assertEquals(32 * 24 * 4, ((byte[]) picture[0]).length);
        Bitmap bitmap = (Bitmap) picture[1];
        assertEquals(24, bitmap.getWidth()); // the back camera's frame turned by 90 degrees
        assertEquals(32, bitmap.getHeight());
    }
}
