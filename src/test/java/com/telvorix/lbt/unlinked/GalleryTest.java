/*
 * Tests the in-house photo picker against a fake media store. setUp writes three small image files
 * under the app's external pictures folder and registers Images as the MediaStore provider, whose
 * rows point at those files. The picker lists folders first; tapping a folder shows its photos,
 * taps toggle selection up to the limit extra, and the confirm button returns the picked beans as
 * photoList. Back from inside a folder returns to the folder list. The last two tests open the
 * full-screen picture and the album tab host directly, then check their window flags, tab specs
 * and handler.
 */
package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.club.BigPictureActivity;
import com.telvorix.lbt.activity.sub.club.ClassPhotoTabActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordActivity;
import com.telvorix.lbt.activity.sub.club.GrowingRecordChildrenActivity;
import com.telvorix.lbt.activity.sub.club.SystemPhotosActivity;
import com.telvorix.lbt.activity.sub.club.SystemPhotosDetailActivity;
import com.telvorix.lbt.bean.FilePhotoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/** The in-house gallery (folders, photos, detail), the full-screen picture and the old album tab host. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * These bytes are written into each image file, so the files exist and are not empty.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13};
    private AppDriver app;
    /**
     * Static because Robolectric, not the test, creates Images, which reads the path from here;
     * setUp assigns it before the provider is built.
     */
    private static String camera;

    /** The device's image store: two photos in "Camera", one in "Screenshots". */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the arguments and returns the same three rows every time. Values fill the
         * caller's projection by position, so they only fit a three-column projection of path,
         * folder name and id in that order; MatrixCursor rejects rows of any other length.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {camera + "/a.png", "Camera", "1"});
            c.addRow(new Object[] {camera + "/b.png", "Camera", "2"});
            // This path resolves to s.png next to the Camera folder, so Screenshots becomes a
            // second folder backed by a real file.
            c.addRow(new Object[] {camera + "/../s.png", "Screenshots", "3"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The store cannot be written: insert returns null, and delete and update report zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
        // The files go under the app's external pictures folder, and camera keeps the path as a
        // string for the provider rows.
        File dir = app.current.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        camera = new File(dir, "Camera").getPath();
        new File(camera).mkdirs();
        // s.png sits directly in dir, which matches the camera/../s.png row.
        for (String name : new String[] {"Camera/a.png", "Camera/b.png", "s.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(PNG);
            }
        }
        // Registers the provider under the MediaStore authority, so the picker's image queries
        // reach Images.
        Robolectric.buildContentProvider(Images.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private Activity gallery(int limit) throws Exception {
        // limit caps how many photos may be picked in one visit.
        Activity a = app.open(new Intent(app.current, SystemPhotosActivity.class).putExtra("limit", limit).putExtra("isFirst", true));
        Screens.layout(a);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theGalleryShowsFoldersThenPhotosAndReturnsThePicked() throws Exception {
        Activity gallery = gallery(2);
        GridView grid = gallery.findViewById(R.id.club_sub_common_photos_gridview);
        // The picker starts with two folders: Camera and Screenshots.
        assertEquals(2, grid.getCount());
        Screens.tapText(gallery, grid, "Camera");
        Screens.layout(gallery);
        // After Camera is opened, the same grid lists its two photos.
        assertEquals(2, grid.getCount());
        Screens.tapItem(grid, 1);
        // Picking the second photo changes the counter to 1 of at most 2.
        assertEquals("已选1张 / 最多2张", text(gallery, R.id.club_sub_common_photos_text));
        Screens.layout(gallery);
        // The grid is laid out again so that the tapped child shows its selection mark.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.club_sub_common_photos_grid_item_icon).getVisibility());

        gallery.findViewById(R.id.btn_sure).performClick();
        assertTrue(gallery.isFinishing());
        // The result intent carries the picks as a serializable ArrayList of FilePhotoBean under
        // photoList, and each bean's name is the file path.
        ArrayList<?> picked = (ArrayList<?>) shadowOf(gallery).getResultIntent().getSerializableExtra("photoList");
        assertEquals(1, picked.size());
        assertEquals(camera + "/b.png", ((FilePhotoBean) picked.get(0)).getName());
    }

    @Test
    public void theGalleryKeepsToItsLimitAndWantsAPick() throws Exception {
        Activity gallery = gallery(1);
        GridView grid = gallery.findViewById(R.id.club_sub_common_photos_gridview);
        Screens.tapText(gallery, grid, "Camera");
        // Confirming with nothing picked shows a toast instead of returning.
        gallery.findViewById(R.id.btn_sure).performClick();
        assertEquals("您未选中任何照片", ShadowToast.getTextOfLatestToast());
        Screens.layout(gallery);
        Screens.tapItem(grid, 0);
        // With limit 1 the second pick is refused with a toast, and the counter stays at 1.
        Screens.tapItem(grid, 1);
        assertEquals("您最多只能选择1张", ShadowToast.getTextOfLatestToast());
        assertEquals("已选1张 / 最多1张", text(gallery, R.id.club_sub_common_photos_text));

        // Back pressed inside a folder returns to the two-folder list without finishing the
        // picker.
        gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, grid.getCount());
        assertEquals(false, gallery.isFinishing());
    }

    @Test
    public void aLongPressedPhotoOpensLarge() throws Exception {
        Activity gallery = gallery(9);
        GridView grid = gallery.findViewById(R.id.club_sub_common_photos_gridview);
        Screens.tapText(gallery, grid, "Camera");
        Screens.layout(gallery);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Activity detail = app.waitFor(SystemPhotosDetailActivity.class, 2000);
        assertEquals("file://" + camera + "/a.png", detail.getIntent().getStringExtra("path"));
        assertTrue(detail.findViewById(R.id.club_sub_common_photos_detail_img).isShown());
    }

    @Test
    public void aPictureShowsFullScreen() throws Exception {
        Activity big = app.open(new Intent(app.current, BigPictureActivity.class).putExtra("photopath", camera + "/a.png"));
        // The full-screen flag must be set in the window's attributes.
        assertNotEquals(0, big.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PhotoView photo = big.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_img);
        assertTrue(photo.isShown());
    }

    @Test
    public void theAlbumTabHostSwitchesBetweenClassAndChildren() throws Exception {
        ClassPhotoTabActivity tabs = (ClassPhotoTabActivity) app.open(new Intent(app.current, ClassPhotoTabActivity.class));
        TabHost host = tabs.getTabHost();
        assertEquals("classSpec", host.getCurrentTabTag());
        // Each tab's content is an intent naming its activity, read through the shadows of the
        // host and of its specs.
        assertEquals(GrowingRecordActivity.class.getName(), shadowOf(shadowOf(host).getSpecByTag("classSpec")).getContentAsIntent().getComponent().getClassName());
        assertEquals(GrowingRecordChildrenActivity.class.getName(), shadowOf(shadowOf(host).getSpecByTag("childrenSpec")).getContentAsIntent().getComponent().getClassName());
        TextView children = tabs.findViewById(R.id.children_name_tab);
        children.performClick();
        assertEquals("childrenSpec", host.getCurrentTabTag());
        // The selected tab's label takes the green_1 colour.
        assertEquals(tabs.getResources().getColor(R.color.green_1), children.getCurrentTextColor());

        // The message is handed to the bottom-bar handler directly rather than posted, so the line
        // is hidden before the assertion runs.
        android.os.Message hide = android.os.Message.obtain();
        hide.arg1 = 1;
        tabs.bottomBarHandler.handleMessage(hide);
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.bottom_line).getVisibility());
    }
}
