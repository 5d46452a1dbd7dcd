package com.telvorix.lbt.activity.main;

import static org.junit.Assert.assertEquals;

import com.telvorix.lbt.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void aSeededTeacherLogsInToTheMainScreen() throws Exception {
        app.login("wanglaoshi", "Wang2024ab");
        assertEquals(MainActivity.class, app.current.getClass());
    }
}
