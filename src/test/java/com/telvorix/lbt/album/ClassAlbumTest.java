/*
 * Drives the class album screens in Robolectric through an AppDriver that each test starts in
 * setUp and stops in tearDown. Every test opens the album through AlbumSteps, then reads the pager
 * pages: page 0 holds the photos and page 1 the videos, reached by clicking the second tab and
 * settling. Assertions cover both sides: what the screens show (date headings, group sizes,
 * toasts, launched activities and their extras) and what reached the app's server (the last
 * request's parameters and the rows stored in its tables).
 */
package com.telvorix.lbt.album;

import static com.telvorix.lbt.album.AlbumSteps.all;
import static com.telvorix.lbt.album.AlbumSteps.groupSizes;
import static com.telvorix.lbt.album.AlbumSteps.page;
import static com.telvorix.lbt.album.AlbumSteps.root;
import static com.telvorix.lbt.album.AlbumSteps.tapItem;
import static com.telvorix.lbt.album.AlbumSteps.texts;
import static com.telvorix.lbt.album.AlbumSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.GrowingRecordActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordVideoPagerViewActivity;
import com.telvorix.lbt.activity.sub.club.VideoPlayingActivity;
import com.telvorix.lbt.activity.sub.lbt.ProductionDetailActivity;
import com.telvorix.lbt.activity.sub.lbt.StatueDetailActivity;
import com.telvorix.lbt.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Class album (Home grid "班级相册"): date groups, descriptions, comments, sources, the video player. */
@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest {
    private AppDriver app;
    /**
     * Built on the same driver, so the album helpers act on the same app and server that the
     * assertions read.
     */
    private AlbumSteps steps;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        steps = new AlbumSteps(app);
    }

    @After
    public void tearDown() throws Exception {
        // Runs in @After, so the driver is stopped even when a test's assertion fails.
        app.stop();
    }

    @Test
    public void photosAndVideosShowGroupedByDate() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        View photos = page(album, 0);
        // Date headings come newest first. The matching sizes [2, 1] mean two photos under the
        // first date and one under the second.
        assertEquals(Arrays.asList("2024-04-01", "2024-03-10"), texts(photos, R.id.club_sub_upload_list_item_date));
        assertEquals(Arrays.asList(2, 1), groupSizes(photos));

        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        // The 500 ms settle lets the video page load before page 1 is read.
        app.settle(500);
        View videos = page(album, 1);
        assertEquals(Collections.singletonList("2024-04-01"), texts(videos, R.id.club_sub_upload_list_item_date));
        assertEquals(Collections.singletonList(1), groupSizes(videos));
    }

    @Test
    public void aDateGroupGetsADescription() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        all(page(album, 0), R.id.club_sub_upload_list_item_record).get(0).performClick();
        // The description editor is opened by tapping the first group's record text; confirming it
        // while still empty must give the empty-input toast.
        album.findViewById(R.id.ok_btn).performClick();
        assertEquals("输入内容不能为空", toast());

        ((EditText) album.findViewById(R.id.edit)).setText("春游真开心");
        album.findViewById(R.id.ok_btn).performClick();
        app.settle(1000);
        assertEquals("春游真开心", texts(page(album, 0), R.id.club_sub_upload_list_item_record).get(0));
        // The update request carries the group's date, which ties the description to that date
        // group rather than to a single photo.
        assertEquals("2024-04-01", app.server.lastRequest("interface/album/updateClassAlbumDesc.do").s("date"));

        // Reopening the album reloads from the server. The first group shows the new description
        // and the second keeps the one it already had, which shows the change was stored.
        GrowingRecordActivity again = steps.openAlbum();
        assertEquals(Arrays.asList("春游真开心", "记录一下今天的精彩"), texts(page(again, 0), R.id.club_sub_upload_list_item_record));
    }

    @Test
    public void aCommentOnAPhotoGoesToItsSourceDynamic() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        // Group 0, item 0: the first photo of the newest date.
        tapItem(page(album, 0), 0, 0);
        GrowingRecordPhotoPagerViewActivity pager = app.waitFor(GrowingRecordPhotoPagerViewActivity.class, 3000);
        pager.findViewById(R.id.comment_tv).performClick();
        pager.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入评论内容", toast());

        ((EditText) pager.findViewById(R.id.et_releasest_status)).setText("孩子们笑得真甜");
        pager.findViewById(R.id.btn_send).performClick();
        app.settle(1000);
        // The 1000 ms settle above covers the comment request. The board hiding afterwards shows
        // the send completed.
        assertTrue(toast(), toast().contains("已评论"));
        assertEquals(View.GONE, pager.findViewById(R.id.rl_input_operate_board).getVisibility());
        List<JsonObject> rows = app.server.table("comments");
        JsonObject posted = rows.get(rows.size() - 1);
        assertEquals("孩子们笑得真甜", posted.get("content").getAsString());
        // dynamicid 1 shows the comment went to the dynamic the photo came from, not to the album.
        assertEquals(1, posted.get("dynamicid").getAsInt());

        pager.findViewById(R.id.details_tv).performClick();
        StatueDetailActivity detail = app.waitFor(StatueDetailActivity.class, 3000);
        assertEquals(1, detail.getIntent().getExtras().getInt("dynamicid"));
        app.settle(1500);
        View comments = detail.findViewById(R.id.pull_view_class_clrcle);
        // Laying the list out 20000 px tall makes the RecyclerView create a row for every comment;
        // without a layout pass it has no children and withText would find nothing.
        comments.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        comments.layout(0, 0, 1080, 20000);
        assertNotNull(Ui.withText(comments, "孩子们笑得真甜"));
    }

    @Test
    public void aPhotoFromAProductionOpensTheProduction() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        tapItem(page(album, 0), 1, 0);
        GrowingRecordPhotoPagerViewActivity pager = app.waitFor(GrowingRecordPhotoPagerViewActivity.class, 3000);
        // Group 1, item 0 is the only photo of the older date. The pager runs over all three
        // photos (2 + 1), so it sits at 3 of 3.
        assertEquals("3/3", texts(root(pager), R.id.club_sub_common_photo_pageview_count).get(0));
        pager.findViewById(R.id.details_tv).performClick();
        ProductionDetailActivity production = app.waitFor(ProductionDetailActivity.class, 3000);
        assertEquals(1, production.getIntent().getExtras().getInt("productionId"));
    }

    @Test
    public void aVideoPlaysWarningOfMobileDataOnlyWhenTheSettingAsks() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        ConnectivityManager cm = (ConnectivityManager) album.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed connectivity service now reports a connected mobile network, so the app
        // sees mobile data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        tapItem(page(album, 1), 0, 0);
        GrowingRecordVideoPagerViewActivity pager = app.waitFor(GrowingRecordVideoPagerViewActivity.class, 3000);
        View play = all(root(pager), R.id.club_sub_growingrecord_video_pageview_item_play).get(0);

        // Clearing earlier toasts keeps an old one from failing the assertNull below.
        ShadowToast.reset();
        play.performClick();
        VideoPlayingActivity player = app.waitFor(VideoPlayingActivity.class, 3000);
        app.settle(500);
        assertNull(toast());
        String path = shadowOf((VideoView) player.findViewById(R.id.common_video_view)).getVideoPath();
        // With the setting off, the player opens without a warning and plays the file served by
        // the app's server.
        assertTrue(path, path.endsWith("/lbt-client-server/files/seed-spring-video.mp4"));

        // Turns on the setting the warning depends on, in the same preferences the album uses.
        CommonUtils.putBoolean(album, "toast101", true);
        // Points the driver back at the pager, since the second play click comes from the same
        // view there.
        app.current = pager;
        play.performClick();
        app.waitFor(VideoPlayingActivity.class, 3000);
        assertEquals("您处于2G/3G/4G网络环境中，请注意流量使用", toast());
    }

    @Test
    public void thePhotoViewersBackButtonClosesIt() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        tapItem(page(album, 0), 0, 0);
        GrowingRecordPhotoPagerViewActivity pager = app.waitFor(GrowingRecordPhotoPagerViewActivity.class, 3000);
        pager.findViewById(R.id.club_sub_common_photo_pageview_back).performClick();
        // isFinishing is true right after the click, so no settle is needed.
        assertTrue("the back button closes the viewer", pager.isFinishing());
    }

    @Test
    public void comingBackAfterPagingShowsTheVideosOnce() throws Exception {
        // Ids 10 to 25 add 16 videos. With the one video that date already had, that makes 17.
        for (int id = 10; id < 26; id++) { // 17 videos of one day: a full first page of 15 and a second of 2
            // The time part comes from the id, for example 11:10:00 for id 10, so no two added
            // videos share a time.
            steps.addVideo(id, "2024-04-01 11:" + id + ":00");
        }
        GrowingRecordActivity album = steps.openAlbum();
        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        app.settle(500);
        ListView list = page(album, 1).findViewById(R.id.club_fm_growingrecord_xlistview);
        // The footer is the adapter's last position. Building and clicking its view asks for the
        // second page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // the "load more" footer
        app.settle(1000);
        // The second page's 2 videos join the same date group, giving 15 + 2 = 17.
        assertEquals(Collections.singletonList(17), groupSizes(page(album, 1)));

        // Pausing and resuming the activity stands in for the user leaving and returning; resuming
        // reloads the videos.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(album); // the user leaves the app and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(album);
        app.settle(1000);
        // 15 rather than 32 (17 + 15) shows the reload replaces the list with page 0 instead of
        // appending to it.
        assertEquals(Collections.singletonList(15), groupSizes(page(album, 1)));
        assertEquals("0", app.server.lastRequest("interface/album/selectVideoInfo.do").s("page"));
    }
}
