/*
 * Follows a class-circle post whose photo upload fails through to a successful retry. The test
 * logs in as a teacher, makes the server refuse uploads, and posts text with one photo. It then
 * checks the failure banner on Home and opens the upload queue from it. With uploads allowed
 * again, it retries the queued row and checks that the post reaches the server and the banner
 * hides. The server's upload flag is the shared state, so the order matters: it is set before
 * posting and cleared before the retry.
 */
package com.telvorix.lbt.post;

import static com.telvorix.lbt.post.PostSteps.pickPhotos;
import static com.telvorix.lbt.post.PostSteps.plus;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.club.UploadActivity;
import com.telvorix.lbt.activity.sub.lbt.ReleasestatusWithVedioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** J11: the upload queue, a failed post and its retry, the Home banner. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // Mounted storage lets pickPhotos write the photo into the external Pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aFailedUploadShowsInTheQueueAndSucceedsOnRetry() throws Exception {
        MainActivity main = (MainActivity) app.login("wanglaoshi", "Wang2024ab");
        // Uploads must already be refused before the post is made, or the first attempt would
        // succeed and there would be nothing in the queue.
        app.server.setUploadsFail(true);
        ReleasestatusWithVedioActivity post = plus(app, "班级圈", ReleasestatusWithVedioActivity.class);
        ((EditText) post.findViewById(R.id.et_releasest_status)).setText("运动会");
        pickPhotos(app, post, post.findViewById(R.id.up_load_img), "race.png");
        post.findViewById(R.id.common_title_right).performClick();
        // Three seconds gives the failed upload time to finish before Home is checked.
        app.settle(3000);

        // The post screen does not report back, so the driver's current activity is set to Home by
        // hand.
        app.current = main;
        View banner = main.findViewById(R.id.fm_main_kindergarden_upload_error);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("发表动态失败", ((TextView) main.findViewById(R.id.fm_main_kindergarden_upload_text)).getText().toString());
        banner.performClick();
        UploadActivity queue = app.waitFor(UploadActivity.class, 3000);
        app.settle(300);
        // The failed post is expected to be the only row and to appear first in the queue.
        View row = ((ListView) queue.findViewById(R.id.club_sub_upload_list)).getChildAt(0);
        assertEquals("上传失败", ((TextView) row.findViewById(R.id.club_sub_upload_list_item_toast)).getText().toString());

        app.server.setUploadsFail(false);
        row.findViewById(R.id.club_sub_upload_list_item_reload).performClick();
        app.settle(3000);
        // The row view is fetched again because the list may rebind its children after the retry.
        row = ((ListView) queue.findViewById(R.id.club_sub_upload_list)).getChildAt(0);
        assertEquals("已完成", ((TextView) row.findViewById(R.id.club_sub_upload_list_item_toast)).getText().toString());
        assertEquals("运动会", app.server.lastRequest("interface/teacher/dynamic/public.do").json.get("content").getAsString());
        // The banner is the same view instance read before the retry, so hiding it is observed
        // without looking it up again.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
