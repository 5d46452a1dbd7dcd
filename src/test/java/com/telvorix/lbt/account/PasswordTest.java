/*
 * Drives the app end to end against the backend server through AppDriver, covering password flows.
 * These are resetting a forgotten password with an SMS code, changing a weak password from the
 * dialog shown at login or at the splash, and changing a password from the settings. Each test
 * types into the screen's fields, presses submit and lets the app run. It then checks the latest
 * toast or dialog together with what the server recorded: its last request on an endpoint, its
 * stored SMS code, and the teacher row's password. Refusals caught in the app are proven by the
 * absence of any request to the endpoint.
 */
package com.telvorix.lbt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.lbt.AppDriver;
import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.main.LoginActivity;
import com.telvorix.lbt.activity.main.MainActivity;
import com.telvorix.lbt.activity.sub.lbt.ConfigActivity;
import com.telvorix.lbt.activity.sub.lbt.FindPassWordActivity;
import com.telvorix.lbt.activity.sub.lbt.LoginPassWordActivity;
import com.telvorix.lbt.activity.sub.lbt.SetPassWordActivity;
import com.telvorix.lbt.util.CommonUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Passwords (J4): forgotten password by SMS code, the forced change after a weak-password login, the change in the settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * The endpoint paths are the keys for app.server.lastRequest. They let a test read the fields
     * the app sent, or see that nothing was sent.
     */
    private static final String SEND_CODE = "interface/parent/user/sendMessageCode.do";
    private static final String RESET = "interface/parent/user/updateByPhoneAndState.do";
    private static final String CHANGE = "interface/parent/user/updateUsersPassword.do";
    /**
     * The tests type this number into the find-password form. A reset made with it lets wanglaoshi
     * log in with the new password, and the refusal tests check teacher 101's stored password
     * against it.
     */
    private static final String PHONE = "13900000101";

    private AppDriver app;

    /**
     * Each test gets a fresh driver and server, and start() clears the app statics left over from
     * an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppDriver().start();
    }

    /**
     * stop() waits for answers still on their way before it closes the server.
     */
    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        openFindPassword();
        type(R.id.findpassword_account_value, PHONE);
        app.current.findViewById(R.id.findpassword_account_get_code).performClick();
        // 1500 ms lets the code request reach the server and the countdown begin.
        app.settle(1500);
        assertEquals("验证码已发送到您手机", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.findViewById(R.id.findpassword_account_get_code).isClickable());
        // The pattern accepts 0s to 9s, 50s to 59s or 60s. After 1.5 s of running the countdown is
        // expected to show 59s or 60s.
        assertTrue(((TextView) app.current.findViewById(R.id.findpassword_account_time)).getText().toString().matches("5?[0-9]s|60s"));
        // The server's stored code for this number is the correct one, so only the server answer
        // decides the outcome.
        fillAndFinish(app.server.smsCode(PHONE), "Wang2025cd");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current.isFinishing());
        // The reset request is expected to carry the new password and user type 1.
        assertEquals("Wang2025cd", app.server.lastRequest(RESET).s("passWord"));
        assertEquals("1", app.server.lastRequest(RESET).s("userType"));

        app.login("wanglaoshi", "Wang2025cd");
        app.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        openFindPassword();
        type(R.id.findpassword_account_value, PHONE);
        app.current.findViewById(R.id.findpassword_account_get_code).performClick();
        app.settle(1000);
        // Picks a code that is sure to differ from the stored one: 111111 if the server happened
        // to issue 000000, otherwise 000000.
        fillAndFinish("000000".equals(app.server.smsCode(PHONE)) ? "111111" : "000000", "Wang2025cd");
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        // Wang2024ab is the seeded password of teacher 101, so an equal value means the refused
        // reset changed nothing.
        assertEquals("Wang2024ab", app.server.row("teachers", "iTeacherId", 101).get("_password").getAsString());
    }

    @Test
    public void aResetWithMismatchedNewPasswordsIsRefused() throws Exception {
        openFindPassword();
        type(R.id.findpassword_account_value, PHONE);
        app.current.findViewById(R.id.findpassword_account_get_code).performClick();
        app.settle(1000);
        fillAndFinish(app.server.smsCode(PHONE), "Wang2025cd", "Wang2025ce");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No reset request at all means the app caught the mismatch itself before calling the
        // server.
        assertNull(app.server.lastRequest(RESET));
        assertEquals("Wang2024ab", app.server.row("teachers", "iTeacherId", 101).get("_password").getAsString());
    }

    @Test
    public void anExpiredCodeIsRefused() throws Exception {
        openFindPassword();
        // The account field takes the login name here, and the stored code is then looked up under
        // that name.
        type(R.id.findpassword_account_value, "wanglaoshi");
        app.current.findViewById(R.id.findpassword_account_get_code).performClick();
        app.settle(1000);
        String code = app.server.smsCode("wanglaoshi");
        // Moves the code's time 11 minutes (660000 ms) into the past. The test relies on changing
        // the returned row to change what the server holds.
        app.server.row("smscodes", "phone", "wanglaoshi").addProperty("time", System.currentTimeMillis() - 11 * 60 * 1000);
        fillAndFinish(code, "Wang2025cd");
        assertEquals("验证码过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTestAccountCannotResetItsPassword() throws Exception {
        openFindPassword();
        type(R.id.findpassword_account_value, "13800000000");
        app.current.findViewById(R.id.findpassword_account_get_code).performClick();
        app.settle(500);
        assertEquals("该账号为测试账号，不支持找回密码", ShadowToast.getTextOfLatestToast());
        // The test account is refused before any code is requested from the server.
        assertNull(app.server.lastRequest(SEND_CODE));
    }

    @Test
    public void aWeakPasswordIsChangedFromTheLoginDialog() throws Exception {
        app.login("lilaoshi", "123456");
        Dialog weak = ShadowDialog.getLatestDialog();
        // btn_1 of the weak-password dialog is the button that leads to changing the password.
        assertEquals("去修改", ((TextView) weak.findViewById(R.id.sub_more_dialog_btn_1)).getText().toString());
        weak.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.waitFor(LoginPassWordActivity.class, 3000);
        changePassword("123456", "Lina2024ab", "Lina2024ab", R.id.set_password_right);
        // The change request is expected to name user 103, the account logged in as lilaoshi.
        assertEquals("103", app.server.lastRequest(CHANGE).s("usersId"));
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("您修改了密码需要重新登录?", text(again, R.id.sub_more_dialog_text));
        // The dialog cannot be cancelled, so the only way on is its button, which finishes the
        // screen.
        assertFalse(shadowOf(again).isCancelable());
        again.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(app.current.isFinishing());

        app.login("lilaoshi", "Lina2024ab");
        app.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void aWeakSavedPasswordChangedFromTheSplashLeadsToTheLoginScreen() throws Exception {
        app.login("lilaoshi", "123456");
        // btn_2 skips the change, so login goes on to MainActivity with the weak password saved.
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_2).performClick();
        app.waitFor(MainActivity.class, 5000);
        // Launching again goes through the splash with the saved weak password, which is expected
        // to show the weak-password dialog once more.
        app.launch();
        app.follow(5000);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.waitFor(LoginPassWordActivity.class, 3000);
        changePassword("123456", "Lina2024ab", "Lina2024ab", R.id.set_password_right);
        ShadowDialog.getLatestDialog().findViewById(R.id.sub_more_dialog_btn_1).performClick();
        assertTrue(app.current.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(app.current); // as the system does after finish()
        app.waitFor(LoginActivity.class, 3000);
        app.settle(1500);
    }

    @Test
    public void aChangeInTheSettingsEndsInTheLoginScreen() throws Exception {
        openSettings(app, "wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.sub_config_pwd).performClick();
        app.waitFor(SetPassWordActivity.class, 3000);
        changePassword("Wang2024ab", "Wang2025cd", "Wang2025cd", R.id.common_title_right);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("您修改了密码需要重新登录?", text(again, R.id.sub_more_dialog_text));
        again.findViewById(R.id.sub_more_dialog_btn_1).performClick();
        app.waitFor(LoginActivity.class, 3000);
        // getIntExtra falls back to 0, so a missing flag fails this check as well as a wrong one.
        assertEquals(1002, app.current.getIntent().getIntExtra("BUNDLE_KEY_LOGIN_FLAG", 0));
        // The default is true, so only a stored false for CFG_AUTOLOGIN passes.
        assertFalse(CommonUtils.getBoolean(app.current, "CFG_AUTOLOGIN", true));
        // The server's row is checked to confirm that the change reached the backend.
        assertEquals("Wang2025cd", app.server.row("teachers", "iTeacherId", 101).get("_password").getAsString());
    }

    @Test
    public void mismatchedNewPasswordsAreRefused() throws Exception {
        openSettings(app, "wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.sub_config_pwd).performClick();
        app.waitFor(SetPassWordActivity.class, 3000);
        changePassword("Wang2024ab", "Wang2025cd", "Wang2025ce", R.id.common_title_right);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest(CHANGE));
    }

    @Test
    public void aWrongOldPasswordGetsTheServersAnswer() throws Exception {
        openSettings(app, "wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.sub_config_pwd).performClick();
        app.waitFor(SetPassWordActivity.class, 3000);
        changePassword("Wang2024xx", "Wang2025cd", "Wang2025cd", R.id.common_title_right);
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        // On the server's refusal the app stays on the change screen.
        assertEquals(SetPassWordActivity.class, app.current.getClass());
    }

    @Test
    public void theTestAccountCannotChangeItsPassword() throws Exception {
        // Gives teacher 101 the id 168210, after which the app is expected to refuse the change
        // with the test-account toast and send nothing.
        app.server.row("teachers", "iTeacherId", 101).addProperty("iTeacherId", 168210);
        openSettings(app, "wanglaoshi", "Wang2024ab");
        app.current.findViewById(R.id.sub_config_pwd).performClick();
        app.waitFor(SetPassWordActivity.class, 3000);
        changePassword("Wang2024ab", "Wang2025cd", "Wang2025cd", R.id.common_title_right);
        assertEquals("该账号为测试账号，请不要修改密码！", ShadowToast.getTextOfLatestToast());
        assertNull(app.server.lastRequest(CHANGE));
    }

    /** From the start: logs in and opens the settings through the Mine tab's settings row. */
    static void openSettings(AppDriver app, String name, String password) throws Exception {
        // Logging in starts from the launch intent, and waitFor fails if MainActivity does not
        // show within 5 s.
        app.login(name, password);
        app.waitFor(MainActivity.class, 5000);
        app.current.findViewById(R.id.main_mine).performClick();
        // 500 ms lets the Mine tab show before its settings row is clicked.
        app.settle(500);
        app.current.findViewById(R.id.fm_main_mine_setting).performClick();
        app.waitFor(ConfigActivity.class, 3000);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void openFindPassword() throws Exception {
        app.launch();
        // The wait is long because the screens before login come first.
        app.waitFor(LoginActivity.class, 10000);
        app.current.findViewById(R.id.login_findpassword).performClick();
        app.waitFor(FindPassWordActivity.class, 3000);
    }

    private void fillAndFinish(String code, String password) {
        // Uses the same new password for both fields, the case expected to pass the app's own
        // check.
        fillAndFinish(code, password, password);
    }

    private void fillAndFinish(String code, String password, String again) {
        type(R.id.findpassword_account_code_value, code);
        typeSecret(R.id.findpassword_account_newpwd, password);
        typeSecret(R.id.findpassword_account_newpwd_again, again);
        app.current.findViewById(R.id.findpassword_account_finish).performClick();
        // 1000 ms lets the request and its answer arrive so the toast and the finish state can be
        // checked.
        app.settle(1000);
    }

    /**
     * submit is the id of the screen's confirm button, which differs between the forced-change
     * screen and the settings screen.
     */
    private void changePassword(String old, String pwd, String confirm, int submit) {
        typeSecret(R.id.sub_setpassword_old_value, old);
        typeSecret(R.id.sub_setpassword_new_value, pwd);
        typeSecret(R.id.sub_setpassword_confirm_value, confirm);
        app.current.findViewById(submit).performClick();
        app.settle(1000);
    }

    private void type(int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    /** Types into a password field, which must hide what is typed. */
    private void typeSecret(int id, String text) {
        // Each field must hide its input, so the check runs before typing.
        assertTrue(((EditText) app.current.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(id, text);
    }
}
