/*
 * Tests the connectivity watcher on Home for a logged-in teacher. setUp reaches MainActivity and
 * keeps the ConnectivityManager. change() swaps the shadow's active network and broadcasts
 * CONNECTIVITY_ACTION, so the app's receiver reacts as it would to a real switch. Going offline
 * shows the Home banner and a toast, returning to Wi-Fi hides the banner without a toast, and
 * mobile data gives a toast without the banner.
 */
package com.telvorix.lbt.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The network watcher (J39): offline shows the Home banner and a toast, back on Wi-Fi hides it, mobile data is pointed out. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWatchTest {
    private AppDriver app;
    /**
     * Shadowed through Robolectric, so tests choose which network is active and what each network
     * type reports.
     */
    private ConnectivityManager cm;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
        app.waitFor(MainActivity.class, 5000);
        app.settle(500);
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void goingOfflineShowsTheBannerUntilWifiIsBack() throws Exception {
        View banner = app.current.findViewById(R.id.fm_main_kindergarden_net);
        assertEquals(View.GONE, banner.getVisibility());
        change(null);
        assertEquals("网络连接已中断", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Clearing toasts here lets the final count prove that reconnecting shows none.
        ShadowToast.reset();
        // The Wi-Fi entry is set as well as the active network, so a lookup by type and a lookup
        // of the active network both see Wi-Fi connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI));
        change(info(ConnectivityManager.TYPE_WIFI));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void mobileDataIsPointedOut() throws Exception {
        // Wi-Fi is set to disconnected so mobile data is the only connection when the change is
        // announced.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        change(info(ConnectivityManager.TYPE_MOBILE));
        assertEquals("当前为非wifi环境,请注意流量使用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, app.current.findViewById(R.id.fm_main_kindergarden_net).getVisibility());
    }

    private static NetworkInfo info(int type) {
        // Builds a connected, available NetworkInfo of the given type with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** The active network becomes active (null: none) and the system announces the change. */
    private void change(NetworkInfo active) {
        shadowOf(cm).setActiveNetworkInfo(active);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The settle lets the broadcast reach the receiver and the screen update before the caller
        // asserts.
        app.settle(300);
    }
}
