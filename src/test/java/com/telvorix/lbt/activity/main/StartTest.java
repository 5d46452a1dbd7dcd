package com.telvorix.lbt.activity.main;

import static org.junit.Assert.assertEquals;

import com.telvorix.lbt.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, splash with the stand-in's ad, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void withNothingSavedTheSplashLeadsToLogin() throws Exception {
        app.launch();
        assertEquals(WelcomeActivity.class, app.current.getClass());
        app.waitFor(LoginActivity.class, 10000);
    }
}
