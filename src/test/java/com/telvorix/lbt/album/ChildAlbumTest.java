/*
 * Tests tagging class-album photos and videos with children and removing items, from the class
 * album or from one child's album. AlbumSteps provides the shared steps. openAlbum logs in on its
 * first call and opens GrowingRecordActivity from the Home grid. menu picks an entry of the
 * album's "more" popup, childPopup lays out the child picker, and confirm presses the dialog's
 * first button. Results are checked on screen with groupSizes, which counts items per visible date
 * group. They are also checked in the server tables albumphotos, albumvideos and personalbum, and
 * in the recorded requests.
 */
package com.telvorix.lbt.album;

import static com.telvorix.lbt.album.AlbumSteps.all;
import static com.telvorix.lbt.album.AlbumSteps.groupSizes;
import static com.telvorix.lbt.album.AlbumSteps.page;
import static com.telvorix.lbt.album.AlbumSteps.root;
import static com.telvorix.lbt.album.AlbumSteps.texts;
import static com.telvorix.lbt.album.AlbumSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.Ui;
import com.telvorix.lbt.activity.sub.club.DeleteChildrenActivity;
import com.telvorix.lbt.activity.sub.club.DeleteChildrenVideoActivity;
import com.telvorix.lbt.activity.sub.club.FlagChildrenActivity;
import com.telvorix.lbt.activity.sub.club.FlagChildrenVideoActivity;
import com.telvorix.lbt.activity.sub.club.FlagChildrenVideoPagerViewActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordChildrenActivity;
import com.telvorix.lbt.activity.sub.club.PersonChildrenPhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Tagging album items with children (they then show in each child's album) and removing items. */
@RunWith(RobolectricTestRunner.class)
public class ChildAlbumTest {
    private AppDriver app;
    /**
     * Created per test around the same driver. It keeps MainActivity between openAlbum calls, so a
     * second openAlbum in a test reuses the first login.
     */
    private AlbumSteps steps;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        steps = new AlbumSteps(app);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** From the class album's "children" tab, opens the named child's album. */
    private PersonChildrenPhotoActivity childAlbum(GrowingRecordActivity album, String name) throws Exception {
        // Points app.current back at the album, as AlbumSteps does before its own steps, since
        // later screens may have taken its place.
        app.current = album;
        album.findViewById(R.id.children_name_tab).performClick();
        GrowingRecordChildrenActivity children = app.waitFor(GrowingRecordChildrenActivity.class, 3000);
        app.settle(1500);
        // The names and the item images are both collected top to bottom from visible views. So
        // the name's index picks that child's image. An unknown name gives -1 and get throws.
        int i = texts(root(children), R.id.children_name_tv).indexOf(name);
        all(root(children), R.id.item_img).get(i).performClick();
        PersonChildrenPhotoActivity child = app.waitFor(PersonChildrenPhotoActivity.class, 3000);
        app.settle(1500);
        return child;
    }

    /** Ticks the first n items on a selection screen, then presses remove and confirms. */
    private void removeFirst(Activity screen, int n) {
        // Only views that are shown are collected, in top-to-bottom order. An n larger than their
        // number throws.
        List<View> checks = all(root(screen), R.id.is_select_img);
        for (int i = 0; i < n; i++) checks.get(i).performClick();
        screen.findViewById(R.id.select_child_btn).performClick();
        steps.confirm();
        // Gives the remove request time to complete before its toast and results are read.
        app.settle(1000);
    }

    @Test
    public void photosTaggedWithAChildShowInThatChildsAlbum() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        steps.menu(album, "标记幼儿姓名");
        FlagChildrenActivity flag = app.waitFor(FlagChildrenActivity.class, 3000);
        app.settle(1500);
        List<View> checks = all(root(flag), R.id.is_select_img);
        checks.get(0).performClick();
        checks.get(1).performClick();
        // Two ticks leave 28 of the limit of 30: 2 + 28 = 30.
        assertEquals("已选择2张，还可以选择28张", ((TextView) flag.findViewById(R.id.tip_tv)).getText().toString());

        flag.findViewById(R.id.select_child_btn).performClick();
        View popup = steps.childPopup();
        // With two photos ticked, the second child is refused with a toast, since more than one
        // photo allows only one child.
        Ui.withText(popup, "刘小红").performClick();
        Ui.withText(popup, "张小明").performClick();
        assertEquals("单张照片可选择多个孩子，2张照片以上仅能选择1个孩子", toast());
        popup.findViewById(R.id.flag_complete_tv).performClick();
        app.settle(1000);
        assertEquals("标记成功", toast());
        // A successful tagging finishes the tagging screen.
        assertTrue(flag.isFinishing());

        PersonChildrenPhotoActivity child = childAlbum(album, "刘小红");
        assertEquals("刘小红", ((TextView) child.findViewById(R.id.common_title_tvCenter)).getText().toString());
        // The child's photo page shows one date group holding the two tagged photos.
        assertEquals(Collections.singletonList(2), groupSizes(page(child, 0)));
    }

    @Test
    public void noMoreThanThirtyPhotosCanBeSelected() throws Exception {
        JsonObject seed = app.server.row("albumphotos", "photoid", 1);
        // Adds 31 copies of photo 1, ids 10 through 40, all on one day. Each gets its own minute:
        // id 10 gives 09:20 and id 40 gives 09:50.
        for (int id = 10; id < 41; id++) {
            JsonObject p = seed.deepCopy();
            p.addProperty("photoid", id);
            p.addProperty("uploadTime", "2024-04-02 09:" + (id + 10) + ":00");
            p.addProperty("newDate", "2024-04-02");
            app.server.table("albumphotos").add(p);
        }
        GrowingRecordActivity album = steps.openAlbum();
        steps.menu(album, "标记幼儿姓名");
        FlagChildrenActivity flag = app.waitFor(FlagChildrenActivity.class, 3000);
        app.settle(1500);
        ListView list = flag.findViewById(R.id.club_fm_growingrecord_xlistview);
        // Clicks the list's last row twice, settling after each, before counting. The check below
        // then finds all 31 copies in one group.
        for (int more = 0; more < 2; more++) {
            ListAdapter rows = list.getAdapter();
            rows.getView(rows.getCount() - 1, null, list).performClick();
            app.settle(1000);
        }
        // The first visible date group holds the 31 copies.
        View newest = all(root(flag), R.id.club_sub_upload_list_item_noscroll).get(0);
        List<View> checks = all(newest, R.id.is_select_img);
        assertEquals(31, checks.size());
        // Ticking all 31 stops at 30 and shows the limit toast. The tip then reads 30 chosen and 0
        // left.
        for (View check : checks) check.performClick();
        assertEquals("最多可选30张图片", toast());
        assertEquals("已选择30张，还可以选择0张", ((TextView) flag.findViewById(R.id.tip_tv)).getText().toString());
    }

    @Test
    public void aRemovedPhotoIsGoneFromTheClassAlbum() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        steps.menu(album, "从相册移出");
        DeleteChildrenActivity remove = app.waitFor(DeleteChildrenActivity.class, 3000);
        app.settle(1500);
        removeFirst(remove, 1);
        assertEquals("移除成功", toast());
        // After removing the first photo, the screen shows two date groups of one item each.
        assertEquals(java.util.Arrays.asList(1, 1), groupSizes(root(remove)));

        GrowingRecordActivity again = steps.openAlbum();
        // A freshly opened class album shows the same groups. Photo 1, the first item ticked, is
        // gone from the server.
        assertEquals(java.util.Arrays.asList(1, 1), groupSizes(page(again, 0)));
        assertNull(app.server.row("albumphotos", "photoid", 1));
    }

    @Test
    public void aPhotoIsRemovedFromAChildsAlbumOnly() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        PersonChildrenPhotoActivity child = childAlbum(album, "张小明");
        // This child's album starts with one photo in one group.
        assertEquals(Collections.singletonList(1), groupSizes(page(child, 0)));
        // The second right-hand title button opens the removal screen for this child's album only.
        child.findViewById(R.id.common_title_right2).performClick();
        DeleteChildrenActivity remove = app.waitFor(DeleteChildrenActivity.class, 3000);
        app.settle(1500);
        removeFirst(remove, 1);
        assertEquals("移除成功", toast());
        // The request names the child, student 501.
        assertEquals("501", app.server.lastRequest("interface/album/batchDeleteByPvidAndStuId.do").s("studentId"));
        // The child's list is empty, but photo 1 stays in the class album. No personalbum row is
        // left for student 501.
        assertTrue(groupSizes(root(remove)).isEmpty());
        assertNotNull(app.server.row("albumphotos", "photoid", 1));
        assertTrue(app.server.table("personalbum").stream().noneMatch(p -> p.get("_studentId").getAsInt() == 501));
    }

    @Test
    public void aVideoTaggedWithAChildShowsInItsVideoTab() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        // Switching to the videos tab first makes the menu act on videos.
        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        steps.menu(album, "标记幼儿姓名");
        FlagChildrenVideoActivity flag = app.waitFor(FlagChildrenVideoActivity.class, 3000);
        app.settle(1500);
        all(root(flag), R.id.is_select_img).get(0).performClick();
        flag.findViewById(R.id.select_child_btn).performClick();
        View popup = steps.childPopup();
        // With one video ticked, both children can be chosen.
        Ui.withText(popup, "张小明").performClick();
        Ui.withText(popup, "刘小红").performClick();
        popup.findViewById(R.id.flag_complete_tv).performClick();
        app.settle(1000);
        assertEquals("标记成功", toast());

        PersonChildrenPhotoActivity child = childAlbum(album, "刘小红");
        child.findViewById(R.id.club_common_viewpager_tab2).performClick();
        app.settle(500);
        // Page 1 is the child's video page. It holds one group with one video.
        assertEquals(Collections.singletonList(1), groupSizes(page(child, 1)));
    }

    @Test
    public void aVideoIsRemovedFromTheClassAlbum() throws Exception {
        GrowingRecordActivity album = steps.openAlbum();
        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        steps.menu(album, "从相册移出");
        DeleteChildrenVideoActivity remove = app.waitFor(DeleteChildrenVideoActivity.class, 3000);
        app.settle(1500);
        removeFirst(remove, 1);
        assertEquals("移除成功", toast());
        // With only the seeded video removed, the albumvideos table is empty.
        assertTrue(app.server.table("albumvideos").isEmpty());

        GrowingRecordActivity again = steps.openAlbum();
        // The reopened class album has no video groups.
        assertTrue(groupSizes(page(again, 1)).isEmpty());
    }

    @Test
    public void aVideoUntickedInThePreviewStaysInTheAlbum() throws Exception {
        for (int id = 2; id <= 3; id++) { // three videos of one day, shown newest first: 3, 2, 1
            // Gives video 2 the time 12:00:00 and video 3 the time 13:00:00.
            steps.addVideo(id, "2024-04-01 1" + id + ":00:00");
        }
        GrowingRecordActivity album = steps.openAlbum();
        album.findViewById(R.id.club_common_viewpager_tab2).performClick();
        steps.menu(album, "从相册移出");
        DeleteChildrenVideoActivity remove = app.waitFor(DeleteChildrenVideoActivity.class, 3000);
        app.settle(1500);
        // In newest-first order, the checks at indices 1 and 2 tick videos 2 and 1.
        List<View> checks = all(root(remove), R.id.is_select_img);
        checks.get(1).performClick();
        checks.get(2).performClick();
        // Opens the preview of the ticked videos.
        remove.findViewById(R.id.look_tv).performClick();
        FlagChildrenVideoPagerViewActivity viewer = app.waitFor(FlagChildrenVideoPagerViewActivity.class, 3000);
        ((ViewPager) viewer.findViewById(R.id.club_sub_common_photo_pageview_viewpager)).setCurrentItem(1);
        viewer.findViewById(R.id.is_select_img).performClick(); // unticks video 1
        viewer.findViewById(R.id.club_sub_common_photo_pageview_back).performClick();
        // The viewer's result code and intent are handed to the removal screen through its shadow.
        // This is how the untick reaches that screen.
        shadowOf(remove).receiveResult(viewer.getIntent(), shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // The removal screen becomes current again for the following steps.
        app.current = remove;
        // Only one video is still ticked, leaving 29 of 30.
        assertEquals("已选择1张，还可以选择29张", ((TextView) remove.findViewById(R.id.tip_tv)).getText().toString());

        remove.findViewById(R.id.select_child_btn).performClick();
        steps.confirm();
        app.settle(1000);
        assertEquals("移除成功", toast());
        // Only video 2's id is sent, followed by a comma.
        assertEquals("2,", app.server.lastRequest("interface/album/batchDeletetCollect.do").s("pvid"));
        // Video 1 was unticked and video 3 never ticked, so both remain. Only video 2 is deleted.
        assertNotNull(app.server.row("albumvideos", "videoId", 1));
        assertNotNull(app.server.row("albumvideos", "videoId", 3));
        assertNull(app.server.row("albumvideos", "videoId", 2));
    }
}
