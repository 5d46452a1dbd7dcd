/*
 * Opens two account screens directly by intent after the login in setUp. The first is the reset
 * screen that sets a new password for the phone number passed as an extra; the second is the
 * user-protocol screen. The reset test enters each refused input in turn and checks its toast,
 * then enters a valid password and expects a dialog and no toast.
 */
package com.telvorix.lbt.unlinked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.sub.lbt.FindPassWord_UpdateActivity;
import com.telvorix.lbt.activity.sub.lbt.UserProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old second step of a password reset (a new password for a phone) and the user-protocol screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
        app.login("wanglaoshi", "Wang2024ab");
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aNewPasswordMustBeSixToTwentyCharactersWithoutSpaces() throws Exception {
        // The phone extra tells the reset screen which account the new password is for.
        Activity reset = app.open(new Intent(app.current, FindPassWord_UpdateActivity.class).putExtra("phone", "13900000101"));
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.common_title_tvCenter)).getText().toString());
        EditText password = reset.findViewById(R.id.findpassword_account_newpwd);
        // Each pair is an input and the toast it should raise: empty, one with a space, and five
        // characters, which is one short of the minimum of six.
        String[][] refused = {{"", "请输入新密码或确认密码"}, {"abc 12345", "密码中间不能有空格"}, {"a1234", "密码必须在6-20之间"}};
        for (String[] r : refused) {
            password.setText(r[0]);
            reset.findViewById(R.id.findpassword_account_finish).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        password.setText("abc123456");
        // Resetting the toasts first lets the zero count prove that the valid password raised
        // none.
        ShadowToast.reset();
        reset.findViewById(R.id.findpassword_account_finish).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        // A valid password leads to a showing dialog instead of a toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theProtocolScreenShowsItsTitle() throws Exception {
        Activity protocol = app.open(new Intent(app.current, UserProtocolActivity.class));
        assertEquals("用户使用协议", ((TextView) protocol.findViewById(R.id.common_title_tvCenter)).getText().toString());
        protocol.findViewById(R.id.common_title_btnBack).performClick();
        // The back button finishes the protocol screen.
        assertTrue(protocol.isFinishing());
    }
}
