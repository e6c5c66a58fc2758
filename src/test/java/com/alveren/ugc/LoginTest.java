/*
 * Drives the login screens with Robolectric against the stub server's Db tables: first the four
 * successful journeys, then each input check. Every journey starts from openLogin, which reaches
 * LoginMainActivity the way a logged-out user does, from the message tab. Each later screen is
 * taken with next or waitForNext from the activity before it. Outcomes are read from three places:
 * the Db rows, GlobalData's user_id and baseInfo entries, and the latest toast. smsCode reads back
 * the code issued for a phone, so the get-code button must be pressed before it is called.
 */
package com.alveren.ugc;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alveren.ugc.bean.Personal_BaseInfo_JsonBean;
import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.ui.login.ForgetPassWordActivity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.ui.login.LoginPhoneActivity;
import com.alveren.ugc.ui.login.SetPassWordActivity;
import com.alveren.ugc.ui.message.fragment.MessageMainFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration by SMS code and password reset (issue 3). */
public class LoginTest extends AppTestBase {

    /**
     * Grants READ_PHONE_STATE to the application before each test, so that app code asking for
     * that permission during login is not refused.
     */
    @Before
    public void allowDeviceId() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // ---------- the jobs ----------

    /** L1: Main → message tab (logged out) → login; the code's countdown; a new phone becomes a user. */
    @Test
    public void smsCodeLoginRegistersANewPhone() throws Exception {
        LoginMainActivity login = openLogin();
        type(login, R.id.ed_longin_number, "13912345678");
        Button getCode = (Button) login.findViewById(R.id.bt_yanzma);
        // This press must come before smsCode, which can only read a code that has been issued.
        // While the countdown runs, the button is disabled and its text ends in S.
        getCode.performClick();
        String code = smsCode("13912345678");
        waitFor("the code-sent message", () -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("S"));

        type(login, R.id.ed_longin_password, code);
        login.findViewById(R.id.tv_login).performClick();
        // The test goes on only once baseInfo is present in GlobalData. The assertions below then
        // expect user_id, the saved preference and the push alias to be set as well.
        waitFor("the profile", () -> GlobalData.getInstance().getGlobalData("baseInfo", null) != null);

        // The phone had no user before, so the row found here is the one this login created. Its
        // id must match both the in-memory and the saved user_id.
        JsonObject user = user("phone", "13912345678");
        String id = Db.s(user, "id");
        assertEquals(id, GlobalData.getInstance().getGlobalData("user_id", ""));
        assertEquals(id, SPUtils.get(login, "user_id", ""));
        // A new user's expected nickname is 用户 followed by the phone's last four digits:
        // 13912345678 gives 用户5678.
        assertEquals("用户5678", ((Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance().getGlobalData("baseInfo", null)).getNickname());
        assertTrue(logged("PushAgent", "alias " + id + " added to SHOWHEALTH"));
        assertTrue(login.isFinishing());

        // Advancing the main looper 61 seconds runs the countdown out. The button is then expected
        // back on its 验证 label and enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("验证", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    /** L2: QQ sign-in → user/login type 12 makes a user for that account; QQ is remembered as the last way in. */
    @Test
    public void qqLoginMakesAUserOfThatAccount() {
        LoginMainActivity login = openLogin();
        login.findViewById(R.id.fl_qq).performClick();
        waitFor("the profile", () -> GlobalData.getInstance().getGlobalData("baseInfo", null) != null);

        // The user made by the QQ sign-in is found by its uuid, qqQQ-user, and must carry the
        // nickname QQ user.
        JsonObject user = user("uuid", "qqQQ-user");
        assertEquals(Db.s(user, "id"), GlobalData.getInstance().getGlobalData("user_id", ""));
        assertEquals("QQ user", Db.s(user, "nickname"));
        assertEquals("qq", SPUtils.get(login, "lastLogin", ""));
        assertTrue(login.isFinishing());
    }

    /** L3: login → 手机号密码登录 → phone + password (sent AES-encrypted) → user 2's profile; login screens closed. */
    @Test
    public void phonePasswordLoginFetchesTheProfile() {
        LoginMainActivity login = openLogin();
        login.findViewById(R.id.tv_phone_pw_login).performClick();
        LoginPhoneActivity phone = next(login);
        type(phone, R.id.ed_longin_number, "13800000002");
        type(phone, R.id.ed_longin_password, "123456");
        phone.findViewById(R.id.bt_login).performClick();
        waitFor("the profile", () -> GlobalData.getInstance().getGlobalData("baseInfo", null) != null);

        // The phone 13800000002 with password 123456 belongs to seeded user 2, whose nickname is
        // 用户二.
        assertEquals("2", GlobalData.getInstance().getGlobalData("user_id", ""));
        assertEquals("用户二", ((Personal_BaseInfo_JsonBean.DataEntity) GlobalData.getInstance().getGlobalData("baseInfo", null)).getNickname());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After a successful phone login, both login screens must close, not only the one that was
        // pressed.
        assertTrue(phone.isFinishing() && login.isFinishing());
    }

    /** L4: 忘记密码 → SMS code → new password (sent with the code) → back to the phone login, where the new password works. */
    @Test
    public void passwordResetSetsAPasswordThatLogsIn() throws Exception {
        LoginMainActivity login = openLogin();
        login.findViewById(R.id.tv_phone_pw_login).performClick();
        LoginPhoneActivity phone = next(login);
        phone.findViewById(R.id.tv_forgetpw).performClick();
        ForgetPassWordActivity forget = next(phone);
        type(forget, R.id.ed_longin_number, "13800000003");
        forget.findViewById(R.id.bt_yanzma).performClick();
        type(forget, R.id.ed_longin_password, smsCode("13800000003"));
        forget.findViewById(R.id.bt_login).performClick();

        // The code is checked asynchronously, so the test waits for the set-password screen
        // instead of taking it at once.
        SetPassWordActivity set = waitForNext(forget);
        type(set, R.id.ed_longin_password, "newpass99");
        set.findViewById(R.id.bt_login).performClick();
        LoginPhoneActivity again = waitForNext(set);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // The Db row for user 3 must hold the typed password, newpass99, before the phone login
        // below tries it.
        assertEquals("newpass99", Db.s(Db.user("3"), "password"));

        // The reset returns to a fresh LoginPhoneActivity. Logging in there with the new password
        // must make 3 the current user_id.
        type(again, R.id.ed_longin_number, "13800000003");
        type(again, R.id.ed_longin_password, "newpass99");
        again.findViewById(R.id.bt_login).performClick();
        waitFor("the login with the new password", () -> "3".equals(GlobalData.getInstance().getGlobalData("user_id", "")));
    }

    // ---------- the checks ----------

    /** SMS login: empty or malformed phone, empty code, a wrong code: each its message, nobody logged in or made. */
    @Test
    public void smsLoginChecksPhoneAndCode() throws Exception {
        // Built directly, without openLogin, because only the screen's own checks are exercised
        // and nobody needs to be logged in.
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.bt_yanzma).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        // 1391234567 has ten digits, one short, so the code request is refused because of its
        // format.
        type(login, R.id.ed_longin_number, "1391234567");
        login.findViewById(R.id.bt_yanzma).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        // A code is typed but the phone is still malformed, and the login button still reports the
        // phone's format. So the phone is checked before the code.
        type(login, R.id.ed_longin_password, "1234");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_longin_number, "13912345678");
        // With a valid phone and an empty code, the message changes to the empty-input one.
        type(login, R.id.ed_longin_password, "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.bt_yanzma).performClick();
        String code = smsCode("13912345678");
        // A wrong code is made by raising the real code's first digit by one, modulo 10, and
        // keeping the rest. For example, 4821 becomes 5821 and 9021 becomes 0021, so the first
        // digit never matches.
        type(login, R.id.ed_longin_password, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the wrong-code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code nobody is logged in, no user row exists for the phone, and the
        // login screen stays open.
        assertEquals("", GlobalData.getInstance().getGlobalData("user_id", ""));
        assertNull(user("phone", "13912345678"));
        assertFalse(login.isFinishing());
    }

    /** Phone + password login: empty input, an unknown phone, a wrong password: each its message, nobody logged in. */
    @Test
    public void phonePasswordLoginChecksItsInput() {
        // Only the phone is typed, so the empty password brings the empty-input message.
        LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        type(phone, R.id.ed_longin_number, "13800000001");
        phone.findViewById(R.id.bt_login).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // 13900000000 is well formed but has no user. That message arrives only after the request
        // is answered, so the test waits for it.
        type(phone, R.id.ed_longin_number, "13900000000");
        type(phone, R.id.ed_longin_password, "123456");
        phone.findViewById(R.id.bt_login).performClick();
        waitFor("the unknown-phone message", () -> "手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));

        // 654321 is wrong for user 1, whose stored password is 123456, as the last check of the
        // reset test confirms.
        type(phone, R.id.ed_longin_number, "13800000001");
        type(phone, R.id.ed_longin_password, "654321");
        phone.findViewById(R.id.bt_login).performClick();
        waitFor("the wrong-password message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", GlobalData.getInstance().getGlobalData("user_id", ""));
    }

    /** Password reset: empty, malformed or unknown phone, a wrong code, an empty or malformed new password. */
    @Test
    public void passwordResetChecksPhoneCodeAndPassword() throws Exception {
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        forget.findViewById(R.id.bt_yanzma).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // 23800000001 has eleven digits but starts with 2, which the format check rejects.
        type(forget, R.id.ed_longin_number, "23800000001");
        forget.findViewById(R.id.bt_yanzma).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_longin_number, "13900000000");
        forget.findViewById(R.id.bt_yanzma).performClick();
        waitFor("the unknown-phone message", () -> "手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(forget, R.id.ed_longin_number, "13800000001");
        forget.findViewById(R.id.bt_yanzma).performClick();
        String code = smsCode("13800000001");
        // The same first-digit shift gives a code that cannot match the one issued.
        type(forget, R.id.ed_longin_password, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        forget.findViewById(R.id.bt_login).performClick();
        waitFor("the wrong-code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must not open the set-password screen, so forget has started no activity.
        assertNull(shadowOf(forget).getNextStartedActivity());

        // SetPassWordActivity is started directly with a phone_number extra, so its own checks run
        // without first passing a code check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassWordActivity.class).putExtra("phone_number", "13800000001");
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, intent).setup().get();
        set.findViewById(R.id.bt_login).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // abc12 has five characters and is rejected as malformed, while newpass99 in the journey
        // above is accepted.
        type(set, R.id.ed_longin_password, "abc12");
        set.findViewById(R.id.bt_login).performClick();
        assertEquals("密码格式不正确~", ShadowToast.getTextOfLatestToast());
        // Neither rejected password reached the Db, so user 1 keeps 123456.
        assertEquals("123456", Db.s(Db.user("1"), "password"));
    }

    // ---------- helpers ----------

    /** Main → message tab → an entry that needs login → the login screen. */
    private static LoginMainActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_message).findViewById(R.id.rl_menu).performClick();
        // The message tab must be showing before its comment entry can be tapped. Tapping it while
        // logged out opens the login screen, which next returns.
        waitFor("the message tab", () -> StartTest.shown(main) instanceof MessageMainFragment);
        main.findViewById(R.id.rl_message_comment).performClick();
        return next(main);
    }

    /**
     * Scans the users table in order and returns the first row whose field, read as a string,
     * equals value, or null when none does. This is how a user created by the app is found, since
     * its id is not known beforehand.
     */
    private static JsonObject user(String field, String value) {
        for (JsonObject user : Db.t("users")) {
            if (value.equals(Db.s(user, field))) {
                return user;
            }
        }
        return null;
    }
}
