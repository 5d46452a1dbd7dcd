/*
 * Drives the app under Robolectric while teacher 101 watches a live in its room, and checks the
 * dialogs, toasts and server rows that follow. setUp turns live 1 on and moves it to school 2.
 * Each test logs in and walks from the live list through the details screen into LiveRoomActivity.
 * It then calls the player's prepared callback itself and lets simulated time pass with settle
 * until the free period ends. Assertions read the fake server's rows and recorded requests, so
 * every test relies on the fresh AppDriver that setUp starts and tearDown stops.
 */
package com.telvorix.lbt.live;

import static com.telvorix.lbt.live.LiveBrowseTest.click;
import static com.telvorix.lbt.live.LiveBrowseTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.EmptyActivity;
import com.telvorix.lbt.activity.sub.lbt.LiveDetailsActivity;
import com.telvorix.lbt.activity.sub.lbt.WallerSurplusActivity;
import com.telvorix.lbt.live.activity.LiveRoomActivity;
import com.telvorix.lbt.live.fragment.AudienceFragment;
import com.telvorix.lbt.server.Req;
import com.telvorix.lbt.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25: watching a live in its room: the free seconds, then bean charging or buying; leaving; a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    private AppDriver app;

    /**
     * A new driver and server for each test keeps row edits made by one test, such as a removed
     * ordPrice or a changed bean count, out of the next.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        // The tests later assert on these same rows after the app acts, so edits made to them here
        // are what the app loads.
        JsonObject live = app.server.row("lives", "liveid", 1);
        live.addProperty("status", 1); // the public live of another school is on now
        live.addProperty("schoolId", 2);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    /** From the Homeland live list into the room of live 1, the stream starting to play. */
    private LiveRoomActivity enterRoom(String name, String password) throws Exception {
        return enterRoom(name, password, "春季育儿讲堂");
    }

    /**
     * Each settle gives the list or details data time to arrive before the next click looks up its
     * view by id or text, and each waitFor waits up to the given milliseconds for that screen to
     * become current.
     */
    private LiveRoomActivity enterRoom(String name, String password, String live) throws Exception {
        app.login(name, password);
        app.current.findViewById(R.id.main_dynamic).performClick();
        app.settle(1500);
        click(app, R.id.sub_live_trailer_img_name, live);
        app.waitFor(LiveDetailsActivity.class, 3000);
        app.settle(1000);
        app.current.findViewById(R.id.sub_live_details_goin_text).performClick();
        LiveRoomActivity room = app.waitFor(LiveRoomActivity.class, 3000);
        app.settle(500);
        // The listener fetched is the one the room registered on its VideoView, so whatever the
        // room does once the stream is prepared runs here.
        shadowOf(player(room)).getOnPreparedListener().onPrepared(null); // the stream is ready (nothing plays under Robolectric)
        return room;
    }

    /**
     * Takes the AudienceFragment in layout_main_content and casts the first child of its root
     * view, so the VideoView must stay at index 0 of that layout.
     */
    private static VideoView player(LiveRoomActivity room) {
        AudienceFragment player = (AudienceFragment) room.getSupportFragmentManager().findFragmentById(R.id.layout_main_content);
        return (VideoView) ((ViewGroup) player.getView()).getChildAt(0);
    }

    /**
     * Reads the latest dialog only, so it must be called right after the dialog under test opens.
     */
    private String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_text)).getText().toString();
    }

    private void clickInDialog(String text) {
        // Searches the whole window of the latest dialog for the view showing the given text.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, text);
        v.performClick();
    }

    @Test
    public void afterTheFreeSecondsWatchingChargesBeans() throws Exception {
        // Without ordPrice the live charges per minute instead of by a single purchase.
        app.server.row("lives", "liveid", 1).remove("ordPrice"); // charged per minute, 1 bean each
        enterRoom("wanglaoshi", "Wang2024ab");
        // Twelve seconds of simulated time carry the room past its free seconds, so the balance
        // dialog is open when it is read.
        app.settle(12000);
        assertEquals("您有200贝豆，可以观看直播200分钟。", dialogText());
        clickInDialog("继续");
        app.settle(3000);
        // The dialog reports 200 beans; one minute watched after continuing at 1 bean a minute
        // leaves 199.
        assertEquals(199, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
    }

    @Test
    public void aShortBalanceEndsTheFreeSecondsWithTheRechargeDialog() throws Exception {
        app.server.row("lives", "liveid", 1).remove("ordPrice");
        // At 0 beans the end of the free seconds brings up the recharge message instead of the
        // balance one.
        app.server.row("teachers", "iTeacherId", 101).addProperty("bean", 0);
        enterRoom("wanglaoshi", "Wang2024ab");
        app.settle(12000);
        assertEquals("您的贝豆不足，无法继续观看直播，请充值。", dialogText());
        clickInDialog("充值");
        app.waitFor(WallerSurplusActivity.class, 3000);
        // No tempLookLive.do request was recorded, so nothing was charged while the balance was
        // short.
        assertEquals(0, app.server.requests("interface/live/tempLookLive.do").size());
    }

    @Test
    public void aPricedLiveIsBoughtAfterTheFreeSeconds() throws Exception {
        // ordPrice is kept here, so the live is bought in one payment.
        enterRoom("wanglaoshi", "Wang2024ab");
        app.settle(12000);
        assertEquals("您确认要购买直播观看？", dialogText());
        clickInDialog("支付");
        app.settle(1500);
        assertEquals("购买成功!", ShadowToast.getTextOfLatestToast());
        // The balance falls from 200 to 195, the price taken for the purchase.
        assertEquals(195, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
    }

    @Test
    public void leavingSavesTheWatchRecordAndShowsTheCost() throws Exception {
        app.server.row("lives", "liveid", 1).remove("ordPrice");
        LiveRoomActivity room = enterRoom("wanglaoshi", "Wang2024ab");
        app.settle(12000);
        clickInDialog("继续");
        app.settle(3000);
        // Going back asks for confirmation first; clicking that dialog's close text ends the
        // session and sends look.do.
        room.onBackPressed();
        clickInDialog("关闭");
        app.settle(1500);
        Req look = app.server.lastRequest("interface/live/look.do");
        assertEquals(0, look.i(-1, "fail"));
        // At least one second of watching must be in the record after the 3 s settle.
        assertTrue(look.i(0, "durationtime") >= 1);
        // The end summary is a DialogFragment added under an empty tag; its cost line matches the
        // one minute charged.
        View end = ((DialogFragment) room.getFragmentManager().findFragmentByTag("")).getView();
        assertNotNull(find(end, 0, "花费: 1 贝豆"));
    }

    @Test
    public void aRecordLeftPendingIsChargedAtTheNextStart() throws Exception {
        // an earlier session ended without reporting 120 s of watching live 1 (charging had failed)
        Context c = RuntimeEnvironment.getApplication();
        // Together these four keys hold a pending record: 120 seconds, live 1, viewer 101 and a
        // fail flag of 1.
        PrefsUtils.putBeidouInt(c, "MY_LIVE_LOOK_TIME", 120);
        PrefsUtils.putBeidouInt(c, "MY_LIVE_LOOK_LIVEID", 1);
        PrefsUtils.putBeidouInt(c, "MY_LIVE_LOOK_LIVE_MYID", 101);
        PrefsUtils.putBeidouInt(c, "MY_LIVE_LOOK_LIVE_FAIL", 1);
        app.server.row("lives", "liveid", 1).remove("ordPrice");
        app.login("wanglaoshi", "Wang2024ab");
        app.settle(1000);
        // Login alone sends the pending record: 120 s is two minutes at 1 bean each, so 200
        // becomes 198, and the stored time then reads 0.
        assertEquals(120, app.server.lastRequest("interface/live/look.do").i(0, "durationtime"));
        assertEquals(198, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
        assertEquals(0, PrefsUtils.getBeidouInt(c, "MY_LIVE_LOOK_TIME"));
    }

    @Test
    public void aLoginElsewhereEndsWatchingWithTheLogInAgainDialog() throws Exception {
        app.server.row("lives", "liveid", 1).remove("ordPrice");
        enterRoom("wanglaoshi", "Wang2024ab");
        app.settle(12000);
        // The token changes after the free-seconds dialog opens, so the request that follows
        // continuing belongs to a session the server no longer accepts.
        app.server.row("teachers", "iTeacherId", 101).addProperty("_token", "another-device");
        clickInDialog("继续");
        app.waitFor(EmptyActivity.class, 5000);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnCancle, "重新登录"));
        // The balance is still 200, so no minute was charged.
        assertEquals(200, app.server.row("teachers", "iTeacherId", 101).get("bean").getAsInt());
    }

    @Test
    public void aReplayPlaysItsRecordingFree() throws Exception {
        LiveRoomActivity room = enterRoom("wanglaoshi", "Wang2024ab", "绘本故事会回放");
        // A replay plays its file from under the server's base URL rather than a stream.
        assertEquals(app.server.url() + "lbt-client-server/files/live-2.mp4", shadowOf(player(room)).getVideoPath());
        app.settle(3000);
        assertTrue(((TextView) room.findViewById(R.id.tv_broadcasting_time)).getText().toString().startsWith("已观看: "));
        // Playing a replay sends no tempLookLive.do charge request.
        assertEquals(0, app.server.requests("interface/live/tempLookLive.do").size());
        assertEquals(89, app.server.row("lives", "liveid", 2).get("views").getAsInt());
    }
}
