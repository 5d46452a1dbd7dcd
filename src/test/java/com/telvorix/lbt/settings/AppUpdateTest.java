/*
 * Tests of the app update flow. setNewVersion(code, forced) on the fake server publishes a
 * version, and the app offers it in a dialog after the login reaches Home or when the settings
 * check is pressed. The tests follow the offer through the download, the handoff to
 * InstallPackageActivity and then the system installer, a forced version whose cancel finishes the
 * screen underneath, a failed download, and EmptyActivity used as a host for the offer. setUp
 * points the shadow external storage at the path Constants.SDPATH holds, so the downloaded package
 * can be read back from disk.
 */
package com.telvorix.lbt.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.ChooseRoleActivity;
import com.telvorix.lbt.activity.main.EmptyActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.InstallPackageActivity;
import com.telvorix.lbt.activity.sub.lbt.ConfigActivity;
import com.telvorix.lbt.bean.response.VersionUpdateBean;
import com.telvorix.lbt.common.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The app update (J37): a newer version offered after the login and in the settings, a forced one, the package download. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // Constants.SDPATH (where the package is saved) was fixed by the first test of this JVM: the shared storage follows it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.SDPATH));
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Version code 99 is newer than the installed build and is not forced; the offer appears
        // after Home opens and settles.
        app.server.setNewVersion(99, false);
        app.login("wanglaoshi", "Wang2024ab");
        Activity main = app.waitFor(MainActivity.class, 5000);
        app.settle(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer ends with the version name "9.99", while the published code is 99.
        assertTrue(text(offer, R.id.updateContent).endsWith("版本:9.99"));
        offer.findViewById(R.id.update).performClick();
        app.settle(2000);
        Dialog download = ShadowDialog.getLatestDialog();
        // The download dialog reports completion with the progress bar at 100.
        assertEquals("下载完成", text(download, R.id.tv_repeat_install));
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.round_flikerbar)).getProgress());
        download.findViewById(R.id.tv_install).performClick();
        // The install button starts InstallPackageActivity with a savePath extra, and that file's
        // bytes must equal the server's app.apk.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallPackageActivity.class.getName(), install.getComponent().getClassName());
        File apk = new File(install.getStringExtra("savePath"));
        assertArrayEquals(app.server.file("app.apk"), Files.readAllBytes(apk.toPath()));

        // The installer activity is built by hand from the captured intent. It forwards
        // ACTION_INSTALL_PACKAGE with a content URI under the fileprovider authority and finishes
        // itself.
        Activity installer = Robolectric.buildActivity(InstallPackageActivity.class, install).setup().get();
        Intent system = shadowOf(installer).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, system.getAction());
        assertEquals("content://com.telvorix.lbt.fileprovider/apk/lebeitong_client.apk", system.getData().toString());
        assertTrue(installer.isFinishing());
    }

    @Test
    public void aForcedVersionPublishedBeforeTheMainScreenBlocksIt() throws Exception {
        app.login("zhaoyuanzhang", "Zhao2024ab");
        app.waitFor(ChooseRoleActivity.class, 3000);
        // Published after login but before the role is confirmed, so the version check that runs
        // on entering Home sees the forced version.
        app.server.setNewVersion(99, true);
        app.current.findViewById(R.id.common_title_right).performClick();
        Activity main = app.waitFor(MainActivity.class, 3000);
        app.settle(1000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer, R.id.updateContent).endsWith("版本:9.99"));
        // Cancelling a forced offer finishes MainActivity instead of just closing the dialog.
        offer.findViewById(R.id.cancle).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersToRetry() throws Exception {
        app.server.setNewVersion(99, false);
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.settle(1000);
        // The server is shut down after the offer is shown, so only the download fails; the dialog
        // then shows the failure text and a retry button.
        app.server.shutdown();
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        app.settle(2000);
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("下载失败", text(download, R.id.tv_repeat_install));
        assertEquals(View.VISIBLE, download.findViewById(R.id.tv_install).getVisibility());
        assertEquals("重试", text(download, R.id.tv_install));
    }

    @Test
    public void theSettingsCheckSaysWhenTheVersionIsTheLatest() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(500);
        app.current.findViewById(R.id.fm_main_mine_setting).performClick();
        app.waitFor(ConfigActivity.class, 3000).findViewById(R.id.sub_config_update).performClick();
        app.settle(1000);
        assertEquals("您的版本是最新的", ShadowToast.getTextOfLatestToast());
        // With no new version published, the settings check reports the latest version and its
        // request carries appFlag "4".
        assertEquals("4", app.server.lastRequest("mobile/getNewUpdate.do").s("appFlag"));
    }

    @Test
    public void aForcedVersionFoundInTheSettingsMustBeInstalled() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.current.findViewById(R.id.main_mine).performClick();
        app.settle(500);
        app.current.findViewById(R.id.fm_main_mine_setting).performClick();
        Activity config = app.waitFor(ConfigActivity.class, 3000);
        // Published after settings opened, so only the settings check sees it: first a notice
        // dialog appears, and its first button leads to the offer.
        app.server.setNewVersion(99, true);
        config.findViewById(R.id.sub_config_update).performClick();
        app.settle(1000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(text(notice, R.id.sub_more_dialog_text).startsWith("亲，由于您使用的客户端版本过低"));
        notice.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(text(offer, R.id.updateContent).endsWith("版本:9.99"));
        offer.findViewById(R.id.cancle).performClick();
        assertTrue(config.isFinishing());
    }

    @Test
    public void theUpdateHostShowsTheOfferOfABeanAndClosesWithoutOne() throws Exception {
        VersionUpdateBean bean = new VersionUpdateBean();
        bean.setNewver(99);
        bean.setNewvername("9.99");
        bean.setIsforce(0);
        // The URL points at the fake server's package file, which is the same file the download
        // test compares against.
        bean.setUpdateurl(app.server.url() + "lbt-client-server/files/app.apk");
        Intent host = new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class).putExtra("type", 1).putExtra("bean", bean);
        app.open(host);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.updateContent).endsWith("版本:9.99"));
        // With version code 1, which is not newer, EmptyActivity finishes without showing an
        // offer.
        bean.setNewver(1);
        assertTrue(app.open(host.putExtra("bean", bean)).isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
