package com.telvorix.lbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvorix.lbt.common.Constants;
import com.telvorix.lbt.server.LbtServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: runs the app against the backend stand-in and follows the screens it opens. */
public final class AppDriver {
    public final LbtServer server = new LbtServer();
    public Activity current;

    public AppDriver start() throws Exception {
        // Retrofit picks its platform from java.vm.name; on a device it is Dalvik and answers come on the main looper.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Loading the class while the property reads Dalvik fixes Retrofit's platform in its
        // static setup. The real value is then put back for everything else.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        server.start();
        // This must be set before resetAppStatics(), which rebuilds the module log's client from
        // RetrofitHelper.
        Constants.DEBUG_URL = server.url();
        return resetAppStatics();
    }

    /** Lets the main looper (with its clock) and the app's background threads run for {@code ms} of real time. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs at least one step, even when ms is zero or negative.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    private void step() {
        // Each step advances the looper clock by 100 ms but sleeps only 20 ms, so app time runs
        // about five times faster than real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Intent nextStarted() {
        // An activity can be started from the current screen or from the application context, so
        // both are checked.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next;
    }

    /** Launches the launcher activity the way the system does. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        // Only explicit intents can be opened here: a null component throws a
        // NullPointerException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(cls, intent).setup().get();
        return current;
    }

    /** Runs the app until it opens another activity (then opens it) or {@code ms} of real time pass without one. */
    public Activity follow(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            Intent next = nextStarted();
            // Started intents without a component are taken off the queue and ignored.
            if (next != null && next.getComponent() != null) {
                open(next);
                // The deadline restarts after each new screen, so follow() returns only after ms
                // pass with no new activity.
                end = System.currentTimeMillis() + ms;
            }
        }
        return current;
    }

    /** Runs the app, opening each activity it starts, until one of class {@code cls} shows (or fails after {@code ms}). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!cls.isInstance(current) && System.currentTimeMillis() < end) {
            step();
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) open(next);
        }
        if (!cls.isInstance(current)) throw new AssertionError("expected " + cls.getSimpleName() + " but " + current.getClass().getSimpleName() + " shows");
        return (T) current;
    }

    /** From the launch, types the name and password on the login screen and presses login; returns the screen that follows. */
    public Activity login(String name, String password) throws Exception {
        launch();
        // This allows 10 s for the splash and any screens before login to pass.
        waitFor(com.telvorix.lbt.activity.main.LoginActivity.class, 10000);
        ((android.widget.EditText) current.findViewById(R.id.login_edtUsername)).setText(name);
        ((android.widget.EditText) current.findViewById(R.id.login_edtPassword)).setText(password);
        current.findViewById(R.id.login_btnEnter).performClick();
        return follow(1500);
    }

    public void stop() throws Exception {
        settle(300); // lets answers still on their way arrive before the stand-in closes
        try {
            server.shutdown();
        } catch (java.io.IOException slowConnection) {
            // a connection the app keeps open may outlive the stand-in's 5 s wait; the next test starts its own
        }
    }

    /**
     * Robolectric keeps the app's static fields from an earlier test in the same JVM: forgets the cached prefs
     * (which hold the last login), the module log's client, the event bus subscribers, the registry of open screens and the upload count.
     * Call it after start(): it loads CommonUtils, whose static Retrofit would otherwise fix Retrofit's platform
     * before start() makes it deliver answers on the main looper.
     */
    public AppDriver resetAppStatics() throws Exception {
        for (String f : new String[] {"prefs", "prefsEditor"}) {
            java.lang.reflect.Field field = com.telvorix.lbt.util.CommonUtils.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field api = com.telvorix.lbt.util.CommonUtils.class.getDeclaredField("apiClient");
        api.setAccessible(true);
        api.set(null, com.telvorix.lbt.network.RetrofitHelper.getRetrofit()); // the module log's client, built for an earlier stand-in
        java.lang.reflect.Field bus = com.telvorix.lbt.util.RxBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Screens left registered by an earlier test would otherwise stay in the registry.
        for (com.telvorix.lbt.activity.base.BaseActivity a : com.telvorix.lbt.service.TaskService.getActivities()) {
            com.telvorix.lbt.service.TaskService.unregister(a);
        }
        com.telvorix.lbt.activity.sub.club.UploadActivity.pendingUploadCount = 0;
        return this;
    }
}
