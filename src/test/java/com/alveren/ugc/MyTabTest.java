/*
 * Robolectric tests that drive the app's "my" tab, its profile, settings, gold, feedback, invite
 * and follow screens, and the collection tab, from taps through to the records kept in the Db
 * tables the test HTTP server serves. Most tests log a seeded user in, build MainActivity, tap
 * through screens and then check both sides: what the screens show (texts, toasts, dialogs,
 * started intents, WebView addresses) and what the server stored. Replies arrive asynchronously,
 * so checks poll with waitFor instead of reading at once, and request counts come from the app's
 * log lines under the "url---" tag. The main field is shared by the tests and the helpers showMy
 * and openMy, so a test must assign it before showMy is used. The private helpers at the end find
 * dialogs, rows, picker wheels and the WebView's script bridge, and imitate swipes and long
 * presses that plain performClick calls cannot.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alveren.ugc.common.GlobalData;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.http.HttpConstant;
import com.alveren.ugc.ui.bleachery.activity.BleacheryExperHomePageActivity;
import com.alveren.ugc.ui.bleachery.activity.My_BleacheryActivity;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryMainFragment;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryPersonHomeCollectListFragment;
import com.alveren.ugc.ui.collection.fragment.CollectionMainFragment;
import com.alveren.ugc.ui.dictionary.activity.Disease_WebDetails_Activity;
import com.alveren.ugc.ui.login.LoginMainActivity;
import com.alveren.ugc.ui.message.fragment.MessageMainFragment;
import com.alveren.ugc.ui.my.activity.CreditActivity;
import com.alveren.ugc.ui.my.activity.Gold_TaskActivity;
import com.alveren.ugc.ui.my.activity.MySuggestFinishActivity;
import com.alveren.ugc.ui.my.activity.My_followAndFansMainActivity;
import com.alveren.ugc.ui.my.activity.My_setting_Activity;
import com.alveren.ugc.ui.my.activity.PersonalEditorInforActivity;
import com.alveren.ugc.ui.my.activity.Personal_AboutUs_Activity;
import com.alveren.ugc.ui.my.activity.Personal_Gold_recordList_Activity;
import com.alveren.ugc.ui.my.activity.Personal_InforActivity;
import com.alveren.ugc.ui.my.activity.Personal_Suggest_activity;
import com.alveren.ugc.ui.my.activity.Personal_WriteInviteCode_Activity;
import com.alveren.ugc.ui.my.activity.Personal_shareAPPcode_Activity;
import com.alveren.ugc.ui.my.activity.Regiseter_WebAgreement_Activity;
import com.alveren.ugc.ui.my.fragment.MyCollect_Disease_Fragment;
import com.alveren.ugc.ui.my.fragment.MyCollect_Mix_Fragment;
import com.alveren.ugc.ui.my.fragment.MyCollect_News_Fragment;
import com.alveren.ugc.ui.my.fragment.MyFansFragment;
import com.alveren.ugc.ui.my.fragment.MyFollowsFragment;
import com.alveren.ugc.ui.my.fragment.MyMainFragment;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab (issue 9): profile, settings, gold, feedback, invites, follows and fans; and the collection tab. */
public class MyTabTest extends AppTestBase {
    private ActivityController<MainActivity> main;

    /**
     * Runs before every test, so each test starts with these permissions already granted.
     */
    @Before
    public void allowAndForget() throws Exception {
        // Granting on the shadow application means any runtime check the app makes for phone state
        // or external storage finds the permission granted and goes on, instead of stopping at a
        // system prompt that no test could answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---------- the jobs ----------

    /** J1, J2, J20: the tab shows the logged-in user's name, signature, counts and title; the badge opens the level rules. */
    @Test
    public void myTabShowsTheProfileAndTheLevelRules() {
        // openMy logs in with the seeded password and returns the tab's root view, so all later
        // lookups search inside that fragment's layout.
        View my = openMy("13800000001");
        // The name only appears once the profile request has answered, so the test polls for it;
        // the other fields are then read directly because they come from the same reply.
        waitText(my, R.id.tv_username, "用户一");
        assertEquals("每天晒一晒", text(my, R.id.tv_sign));
        assertEquals("2", text(my, R.id.tv_follow_count));
        assertEquals("1", text(my, R.id.tv_fans_count));
        assertEquals("称号：萌芽葵", text(my, R.id.tv_chenghao));
        // The level badge opens a web page; next takes the activity that the main screen started,
        // and loaded reads the address its WebView was last asked to load.
        my.findViewById(R.id.ll_level).performClick();
        assertEquals("http://www.app.example/rule.html", loaded(next(main.get())));
        my.findViewById(R.id.rl_my_saiji).performClick();
        assertTrue(next(main.get()) instanceof My_BleacheryActivity);
    }

    /** J5, J7, J8, J15: avatar → profile; a new nickname shows on the my tab, a new signature once the tab is back. */
    @Test
    public void nicknameAndSignatureShowOnTheMyTab() {
        View my = openMy("13800000001");
        my.findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitText(info, R.id.tv_nicheng, "用户一");
        assertEquals("13800000001", text(info, R.id.tv_shoujihaoma));
        assertEquals("男 1990-01-01 北京市 未绑定", text(info, R.id.tv_xingbie) + " " + text(info, R.id.tv_birthday)
                + " " + text(info, R.id.tv_city) + " " + text(info, R.id.tv_wx_bd));

        // tap idles the main looper after the click, so the next row tap on this page is accepted;
        // a plain performClick here could be swallowed by the row's listener.
        tap(info, R.id.rl_nicheng);
        PersonalEditorInforActivity editor = next(info);
        type(editor, R.id.ed_editor, "晒友小一");
        editor.findViewById(R.id.tv_right_button).performClick();
        // The editor finishes itself only after the save succeeds, so its finishing state marks
        // the moment the server has stored the nickname.
        waitFor("the nickname saved", editor::isFinishing);
        // The latest toast is the reward, not a plain save message, which shows the saved nickname
        // completed the profile; the stored credits of 120 must include that 20.
        assertEquals("恭喜获得20金币", ShadowToast.getTextOfLatestToast()); // the profile was complete: first reward
        assertEquals("120", Db.s(Db.user("1"), "credits"));
        // The nickname is on the my tab without any pause or resume, whereas the signature below
        // needs the tab to be resumed before it shows.
        assertEquals("晒友小一", text(my, R.id.tv_username));

        tap(info, R.id.rl_sign);
        PersonalEditorInforActivity sign = next(info);
        type(sign, R.id.ed_editor, "少油少盐");
        sign.findViewById(R.id.tv_right_button).performClick();
        waitFor("the signature saved", sign::isFinishing);
        // Pausing and resuming MainActivity makes the my tab read the profile again; only then is
        // the new signature expected.
        main.pause().resume();
        waitText(my, R.id.tv_sign, "少油少盐");
        assertEquals("晒友小一", text(my, R.id.tv_username));
    }

    /** J6: the avatar picked is uploaded to the store and becomes the user's face; not without the upload token. */
    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        View my = openMy("13800000002");
        my.findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        // The next request for an upload token fails, so the photo chosen afterwards has no token
        // to upload with.
        failNext(HttpConstant.OOS_GETUPLOADTOKEN);
        tap(info, R.id.rl_touxiang);
        // The picker intent is captured right away, before the token failure is logged, so its
        // result can be delivered only after the failure.
        Intent lost = shadowOf(info).getNextStartedActivity();
        waitFor("the token request to fail", () -> logged("onError", "connection lost"));
        shadowOf(info).receiveResult(lost, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", picture()));
        waitFor("the upload refused", () -> "上传服务器异常".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal toast together with zero uploadFace requests shows the picture was never
        // sent and the face never saved.
        assertEquals("上传服务器异常 0", ShadowToast.getTextOfLatestToast() + " " + sent("user/uploadFace"));
        assertEquals("", Db.s(Db.user("2"), "image"));

        // The second attempt has no failure queued, and the result is delivered only after the
        // token reply is logged, so the upload can use it.
        tap(info, R.id.rl_touxiang);
        Intent picker = shadowOf(info).getNextStartedActivity();
        waitFor("the upload token", () -> logged("response", "\"token\""));
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", picture()));
        waitFor("the new face", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String face = Db.s(Db.user("2"), "image");
        // The stored face is an address on the test server under files/image/head/, proving the
        // picture went to the server's file store and not elsewhere.
        assertTrue(face, face.startsWith(server.url() + "files/image/head/"));
        // Db.files is keyed by the path after "files/"; for a face ending in
        // files/image/head/x.png the key is image/head/x.png.
        waitFor("the picture stored", () -> Db.files.containsKey(face.substring((server.url() + "files/").length())));
    }

    /** J9–J11, J15, J16 (personal info row): gender, birthday and city from the pickers, shown and stored. */
    @Test
    public void genderBirthdayAndCityFromThePickers() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup(); // the start copies Area.db
        // This test reaches the profile through the settings page instead of the avatar, covering
        // the second way in.
        openMy("13800000001").findViewById(R.id.rl_set).performClick();
        My_setting_Activity settings = next(main.get());
        settings.findViewById(R.id.rl_person_infor).performClick();
        Personal_InforActivity info = next(settings);
        waitText(info, R.id.tv_xingbie, "男");

        tap(info, R.id.rl_xingbie);
        // dialog returns the showing dialog that holds the woman button, so the click goes to the
        // gender dialog even if others are open.
        dialog(R.id.rb_woman).findViewById(R.id.rb_woman).performClick();
        waitText(info, R.id.tv_xingbie, "女");
        waitFor("the gold dialog", () -> shows(R.id.tv_gold_describe)); // it shows once user/credits/share answers
        assertEquals("恭喜获得20金币", text(dialog(R.id.tv_gold_describe), R.id.tv_gold_describe));

        tap(info, R.id.rl_birthday);
        // wheels collects every NumberPicker in the latest dialog's view tree in child order,
        // which for the date dialog is year, month, day.
        List<NumberPicker> date = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // The wheels hold zero-based positions: 1995 - 1900 = 95 on the year wheel, 5 on the month
        // wheel and 14 on the day wheel together show as 1995-06-15.
        spin(date.get(0), 1995 - 1900);
        spin(date.get(1), 5);
        spin(date.get(2), 14);
        // submit clicks the dialog's confirm button; the value must already have been set through
        // spin, or the listener would not know it.
        submit();
        waitText(info, R.id.tv_birthday, "1995-06-15");

        tap(info, R.id.rl_city);
        List<NumberPicker> area = wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        // Position 1 on each of the three area wheels selects the province, city and district
        // expected in the next check.
        spin(area.get(0), 1);
        spin(area.get(1), 1);
        spin(area.get(2), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the double-tap guard
        submit();
        waitText(info, R.id.tv_city, "广东省深圳市福田区");

        JsonObject u = Db.user("1");
        // One assertion checks all four stored fields: gender stored as 0 for the woman choice,
        // the birthday, the joined city name and the district id of the picked district.
        assertEquals("0 1995-06-15 广东省深圳市福田区 20202", Db.s(u, "gender") + " " + Db.s(u, "birthday") + " "
                + Db.s(u, "city") + " " + Db.s(u, "district_id"));
    }

    /** J12–J14, J15: a new phone by SMS code, WeChat bound, the password changed. */
    @Test
    public void phoneBindingAndPasswordChange() throws Exception {
        View my = openMy("13800000001");
        my.findViewById(R.id.iv_touxiang).performClick();
        // The profile page is built by hand from the intent MainActivity started, so the test can
        // drive its lifecycle to destroy.
        ActivityController<Personal_InforActivity> closed = Robolectric.buildActivity(Personal_InforActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        waitText(closed.get(), R.id.tv_shoujihaoma, "13800000001");
        // Destroying this first page checks that a page already closed does not react to the phone
        // change that follows.
        closed.pause().stop().destroy(); // opened once and closed again
        my.findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitText(info, R.id.tv_shoujihaoma, "13800000001");

        // The count of profile updates sent so far, so the later check measures only what the
        // phone change adds.
        int updates = sent("user/updateInfo");
        tap(info, R.id.rl_shoujihaoma);
        Dialog phone = dialog(R.id.yanzma);
        ((EditText) phone.findViewById(R.id.et_name)).setText("13912340001");
        // Tapping the code button makes the server issue an SMS code for the new number; smsCode
        // reads that code back for the entry field.
        phone.findViewById(R.id.yanzma).performClick();
        ((EditText) phone.findViewById(R.id.ed_yanzhengma)).setText(smsCode("13912340001"));
        phone.findViewById(R.id.bt_ok).performClick();
        waitText(info, R.id.tv_shoujihaoma, "13912340001");
        // Exactly one more update: had the destroyed page still reacted, the count would have
        // risen by two.
        assertEquals(updates + 1, sent("user/updateInfo")); // from the open page only
        assertEquals("13912340001", Db.s(Db.user("1"), "phone"));
        // A successful binding dismisses the phone dialog.
        assertFalse(phone.isShowing());

        tap(info, R.id.rl_wx);
        waitText(info, R.id.tv_wx_bd, "已绑定");
        // The binding row stores the account id the test share service answers with.
        assertEquals("Wechat-user", Db.s(Db.user("1"), "wx_uid"));

        tap(info, R.id.rl_xiugaimima);
        // The password dialog is found by its old-password field, which is present because this
        // user already has a password.
        Dialog pw = dialog(R.id.tv_oldPssword);
        assertEquals("修改密码", text(pw, R.id.tv_show_title));
        ((EditText) pw.findViewById(R.id.tv_oldPssword)).setText("123456");
        ((EditText) pw.findViewById(R.id.tv_newPassword)).setText("abcd1234");
        ((EditText) pw.findViewById(R.id.tv_configPasswordd)).setText("abcd1234");
        pw.findViewById(R.id.bt_ok).performClick();
        waitFor("the password changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcd1234", Db.s(Db.user("1"), "password"));
    }

    /** J15 (set password): a user made by an SMS-code login has none; the password row sets one that logs in. */
    @Test
    public void newUserSetsAPasswordThatLogsIn() throws Exception {
        // No user is logged in here, so login goes through the message tab, whose comment row
        // opens the login page.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.menu_message).findViewById(R.id.rl_menu).performClick();
        waitFor("the message tab", () -> StartTest.shown(main.get()) instanceof MessageMainFragment);
        main.get().findViewById(R.id.rl_message_comment).performClick();
        LoginMainActivity login = next(main.get());
        type(login, R.id.ed_longin_number, "13912345678");
        login.findViewById(R.id.bt_yanzma).performClick();
        // The code issued for the number is typed into the password field, giving an SMS-code
        // login and not a password login.
        type(login, R.id.ed_longin_password, smsCode("13912345678"));
        login.findViewById(R.id.tv_login).performClick();
        // The login is complete once baseInfo is held in GlobalData.
        waitFor("the login", () -> GlobalData.getInstance().getGlobalData("baseInfo", null) != null);
        String id = (String) GlobalData.getInstance().getGlobalData("user_id", "");
        // A user created by an SMS-code login has an empty stored password, which is why the
        // dialog below offers to set one.
        assertEquals("", Db.s(Db.user(id), "password"));

        main.get().findViewById(R.id.menu_my).findViewById(R.id.rl_menu).performClick();
        waitFor("the my tab", () -> StartTest.shown(main.get()) instanceof MyMainFragment);
        StartTest.shown(main.get()).getView().findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitText(info, R.id.tv_shoujihaoma, "13912345678");
        tap(info, R.id.rl_xiugaimima);
        Dialog pw = dialog(R.id.tv_newPassword);
        assertEquals("设置密码", text(pw, R.id.tv_show_title));
        // With no old password, the old-password row is hidden and only the new password and its
        // confirmation are asked for.
        assertEquals(View.GONE, pw.findViewById(R.id.rl_content1).getVisibility());
        ((EditText) pw.findViewById(R.id.tv_newPassword)).setText("abcd1234");
        ((EditText) pw.findViewById(R.id.tv_configPasswordd)).setText("abcd1234");
        pw.findViewById(R.id.bt_ok).performClick();
        waitFor("the password set", () -> "设置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pw.isShowing());
        assertEquals("abcd1234", Db.s(Db.user(id), "password"));

        // loginAs returns the id of the user it logged in, so equality proves the new password
        // reaches the same account.
        assertEquals(id, loginAs("13912345678", "abcd1234"));
    }

    /** J16, J18, J19: push switch, cache clearing, about (version check), user agreement, copyright. */
    @Test
    public void settingsRows() throws Exception {
        // A 4096-byte file in the image cache gives a known size: 4096 / 1024 = 4.00, shown as
        // 4.00K.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/face.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        openMy("13800000002").findViewById(R.id.rl_set).performClick();
        My_setting_Activity settings = next(main.get());

        ((CheckBox) settings.findViewById(R.id.cb_push)).performClick();
        assertEquals("推送通知已关闭", ShadowToast.getTextOfLatestToast());
        // SPUtils is read with 1 as the default, so 0 can only come from the switch having stored
        // it.
        assertEquals(0, SPUtils.get(settings, "If_push", 1));
        // The push alias result arrives asynchronously and is only seen in the log, so the test
        // waits for that line.
        waitFor("the push alias", () -> logged("My_setting_Activity", "添加推送回调信息： alias 2 added to SHOWHEALTH_NO"));

        assertEquals("4.00K", text(settings, R.id.tv_cache_value));
        settings.findViewById(R.id.rl_clean_cache).performClick();
        // The toast and the size label are checked together after clearing, and the file itself
        // must be gone.
        assertEquals("清除完成 0M", ShadowToast.getTextOfLatestToast() + " " + text(settings, R.id.tv_cache_value));
        assertFalse(cached.exists());

        settings.findViewById(R.id.rl_about).performClick();
        assertTrue(next(settings) instanceof Personal_AboutUs_Activity);
        // Opening the about page starts a version check whose answer is a toast.
        waitFor("the version check", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        settings.findViewById(R.id.rl_yhxy).performClick();
        Activity agreement = next(settings);
        assertTrue(agreement instanceof Regiseter_WebAgreement_Activity);
        assertTrue(loaded(agreement).endsWith("useragreement.html"));
        settings.findViewById(R.id.rl_bqsm).performClick();
        Dialog statement = dialog(R.id.bt_statement_ok);
        statement.findViewById(R.id.bt_statement_ok).performClick();
        assertFalse(statement.isShowing());
    }

    /** J17: logout (user/logout) forgets the user, closes settings and shows the first tab; the my tab then shows 未登录 until the next login. */
    @Test
    public void logoutForgetsTheUserAndShowsTheFirstTab() {
        View my = openMy("13800000001");
        waitText(my, R.id.tv_username, "用户一");
        my.findViewById(R.id.rl_set).performClick();
        My_setting_Activity settings = next(main.get());
        // tv_logout sends the logout request; all checks below wait for its success toast first.
        settings.findViewById(R.id.tv_logout).performClick();
        waitFor("the logout", () -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // Defaults of "x" are passed, so reading back "" proves the id was cleared to empty rather
        // than merely missing.
        assertEquals("", GlobalData.getInstance().getGlobalData("user_id", "x"));
        assertEquals("", SPUtils.get(settings, "user_id", "x"));
        assertTrue(settings.isFinishing());
        // Logging out returns MainActivity to its first tab.
        assertTrue(StartTest.shown(main.get()) instanceof BleacheryMainFragment);

        // Reopening the my tab after logout shows the not-logged-in label until someone logs in
        // again.
        assertEquals("未登录", text(showMy(), R.id.tv_username));
        loginAs("13800000002", "123456");
        // The tab is only refreshed when it is shown again, so the test switches to the first tab
        // before reopening it as user two.
        main.get().findViewById(R.id.menu_bleachery).findViewById(R.id.rl_menu).performClick();
        assertEquals("用户二", text(showMy(), R.id.tv_username));
    }

    /** J3, J4: 花金币 opens the store for this user; the page's calls copy a code, share the page and ask for login. */
    @Test
    public void goldStoreCopyShareAndLogin() throws Exception {
        View my = openMy("13800000001");
        // The store address is set after login with the user's id in it, so the test waits until
        // it names uid 1 before tapping.
        waitFor("the store address", () -> (server.url() + "duiba/mall?uid=1").equals(HttpConstant.DUIBA));
        my.findViewById(R.id.rl_huajb).performClick();
        // waitForNext is used because the store page starts only after a request answers.
        CreditActivity store = waitForNext(main.get());
        WebView web = web(store);
        assertEquals(HttpConstant.DUIBA, loaded(store));
        // The comma after the address marks the end of the redirect value, so a longer address
        // with extra text would not match.
        assertTrue(logged("params", "redirect=" + HttpConstant.DUIBA + ","));

        // js calls copyCode on the page's script bridge as the store page's own script would; the
        // app answers with a dialog.
        js(web, "copyCode", "AB12CD");
        AlertDialog copy = ShadowAlertDialog.getLatestAlertDialog();
        copy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the copy posted by the dialog's positive button run before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) store.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12CD", clip.getText().toString());

        store.findViewById(R.id.tv_right_button).performClick(); // 分享
        // Item 0 of the share list is the first share target; the logged share must carry the
        // address the store page loaded.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(logLine("ShareSDK", "shared to Wechat: ").contains(loaded(store)));

        js(web, "login");
        Intent login = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        // The login started from the store page carries from=pointStore, telling the login page
        // where it was opened from.
        assertEquals("pointStore", login.getStringExtra("from"));
    }

    /** J22 (and J3, J21 from it): 赚金币 signs in for today and lists the tasks; rows and links lead to their pages. */
    @Test
    public void goldTasksSignInAndLeadToTheirPages() {
        View my = openMy("13800000001");
        // The gold page must show the same credits the server holds for user 1.
        String stored = Db.s(Db.user("1"), "credits");
        my.findViewById(R.id.rl_zhuanjinbi).performClick();
        Gold_TaskActivity gold = next(main.get());
        assertEquals(stored, text(gold, R.id.tv_my_gold));
        ListView novice = (ListView) gold.findViewById(R.id.rv_gold_task1);
        ListView daily = (ListView) gold.findViewById(R.id.rv_gold_task2);
        // The lists fill from the server's answer: four beginner tasks and three daily tasks once
        // the page has signed in.
        waitFor("the task lists", () -> novice.getAdapter().getCount() == 4 && daily.getAdapter().getCount() == 3);

        // Daily row 1 is already done by the sign-in made on opening, so tapping it only shows a
        // completed toast.
        shadowOf(daily).performItemClick(1);
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
        shadowOf(novice).performItemClick(1);
        assertTrue(next(gold) instanceof Personal_InforActivity);
        shadowOf(daily).performItemClick(0);
        assertTrue(next(gold) instanceof Personal_Suggest_activity);
        // Beginner row 3 opens the invite-code page, passing user 1's own code INV001 as an extra.
        shadowOf(novice).performItemClick(3);
        assertEquals("INV001", next(gold).getIntent().getStringExtra("InviteCode"));
        gold.findViewById(R.id.rl_invitefriend).performClick();
        assertTrue(next(gold) instanceof Personal_shareAPPcode_Activity);
        gold.findViewById(R.id.tv_huajb).performClick();
        // The spend-gold link on this page opens the same store address as the my tab does.
        assertEquals(server.url() + "duiba/mall?uid=1", loaded(waitForNext(gold)));
        assertTrue(logged("params", "redirect=" + server.url() + "duiba/mall?uid=1,"));
    }

    /** J23: another user's invite code is accepted; the server's message shows and the page closes. */
    @Test
    public void inviteCodeRewardsBothUsers() {
        openMy("13800000002").findViewById(R.id.rl_zhuanjinbi).performClick();
        Gold_TaskActivity gold = next(main.get());
        ListView novice = (ListView) gold.findViewById(R.id.rv_gold_task1);
        waitFor("the task lists", () -> novice.getAdapter().getCount() == 4);
        shadowOf(novice).performItemClick(3);
        Personal_WriteInviteCode_Activity invite = next(gold);
        type(invite, R.id.tv_invit_code, "INV001");
        // showsServerMessage waits until the latest toast equals the message in the server's last
        // answer, here the acceptance message.
        showsServerMessage(() -> invite.findViewById(R.id.tv_right_button).performClick());
        // User 2 entered user 1's code, so user 2 is stored as invited by user 1.
        assertEquals("1", Db.s(Db.user("2"), "invited_by"));
        // Three seconds of main-looper time pass, which covers the page's delayed close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(invite.isFinishing());
    }

    /** J24: 金币记录 lists the newest first, 20 a page; the footer loads the rest, a failed page again. */
    @Test
    public void goldHistoryPagesThroughTheRecords() {
        // Forty-two old records for user 1 are added so the history spans three pages of 20.
        for (int i = 0; i < 42; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", Db.newId("credits_record"));
            r.addProperty("user_id", "1");
            r.addProperty("credits", "+1");
            r.addProperty("description", "旧记录" + i);
            // Month is 1 + i / 28 and day 1 + i % 28, so i = 0 gives month 1 day 1 and i = 30
            // gives month 2 day 3; record 0 is thus the oldest and sorts last.
            r.addProperty("time", String.format("2023-%02d-%02d 09:00:00", 1 + i / 28, 1 + i % 28));
            Db.t("credits_record").add(r);
        }
        openMy("13800000001").findViewById(R.id.rl_zhuanjinbi).performClick();
        Gold_TaskActivity gold = next(main.get());
        // The sign-in made on opening the gold page must finish before the history is read, so its
        // record is already listed.
        waitFor("the sign-in", () -> ((ListView) gold.findViewById(R.id.rv_gold_task1)).getAdapter().getCount() == 4);
        gold.findViewById(R.id.tv_record).performClick();
        Personal_Gold_recordList_Activity records = next(gold);
        RecyclerView rv = (RecyclerView) records.findViewById(R.id.lv_record);
        // The first page holds exactly 20 rows.
        waitFor("the first page", () -> rows(rv) == 20);
        View first = row(rv, 0);
        // The newest record is first: the 20-credit reward for posting, with its amount and
        // description on one row.
        assertEquals("+20 发布一条晒记", text(first, R.id.tv_mtdenglu_point) + " " + text(first, R.id.tv_miaoshu));
        failNext("user/creditsRecord");
        // The last adapter item is the load-more footer; with a failure queued, this page request
        // fails.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick(); // the load-more footer
        waitFor("the failure shown", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the footer again after the failure asks for the same page again.
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        // Reaching 47 rows means the later pages arrived after the retry and none was lost or
        // repeated; 47 counts the 42 records added here and 5 more that user 1 holds.
        waitFor("the other pages", () -> rows(rv) == 47);
        // The last row, index 46, is the oldest record added here.
        assertEquals("旧记录0", text(row(rv, 46), R.id.tv_miaoshu));
    }

    /** J25, J26: feedback with a picture is stored with it, then the thank-you page. */
    @Test
    public void feedbackWithAPictureIsStored() throws Exception {
        openMy("13800000002").findViewById(R.id.rl_yjfk).performClick();
        Personal_Suggest_activity suggest = next(main.get());
        type(suggest, R.id.et_suggest, "希望增加运动记录");
        type(suggest, R.id.et_phone_number, "13800000002");
        suggest.findViewById(R.id.tv_add_pic).performClick();
        Intent picker = shadowOf(suggest).getNextStartedActivity();
        // The token must have arrived before the picked picture is delivered, or the picture could
        // not be uploaded.
        waitFor("the upload token", () -> logged("response", "\"token\""));
        shadowOf(suggest).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", picture()));
        suggest.findViewById(R.id.rl_send).performClick();
        assertTrue(waitForNext(suggest) instanceof MySuggestFinishActivity);

        // The newest feedback row is the last one in the table.
        JsonObject saved = Db.t("feedback").get(Db.t("feedback").size() - 1);
        assertEquals("2 希望增加运动记录 13800000002", Db.s(saved, "user_id") + " " + Db.s(saved, "content") + " " + Db.s(saved, "contact"));
        String image = Db.s(saved, "image");
        assertTrue(image, image.startsWith(server.url() + "files/image/feedback/"));
        // The feedback picture is stored under image/feedback/, the same way the avatar is stored
        // under image/head/.
        waitFor("the picture stored", () -> Db.files.containsKey(image.substring((server.url() + "files/").length())));
    }

    /** J21: 设置 → 分享应用: the invite page with the user's code; sharing the download link. */
    @Test
    public void inviteFriendsSharesTheApp() {
        openMy("13800000001").findViewById(R.id.rl_set).performClick();
        My_setting_Activity settings = next(main.get());
        settings.findViewById(R.id.rl_share).performClick();
        Personal_shareAPPcode_Activity share = next(settings);
        WebView web = web(share);
        // The invite page is loaded with user 1's invite code in the query.
        assertEquals("http://www.app.example/invite.html?inviteCode=INV001", loaded(share));
        // The WebView's user agent ends with the app's client marker, which the page can read.
        assertTrue(web.getSettings().getUserAgentString().endsWith(";appclient/2.1.0"));
        share.findViewById(R.id.bt_invite).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shared link is the download page carrying the same invite code.
        assertTrue(logLine("ShareSDK", "shared to Wechat: ").contains("http://www.app.example/download.html?inviteCode=INV001"));
    }

    /** J31–J33: 关注 lists follows and suggestions; following one shows in that user's fans; a row opens the profile. */
    @Test
    public void aFollowShowsInTheOtherUsersFans() {
        openMy("13800000001").findViewById(R.id.tv_follow).performClick();
        My_followAndFansMainActivity ff = next(main.get());
        View follows = page(ff.getSupportFragmentManager(), MyFollowsFragment.class).getView();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.rv_content);
        // User 1 starts with two follows.
        waitFor("the follows", () -> rows(list) == 2);
        // The suggestions list sits on the same page; user 3 is suggested and not yet followed.
        View suggested = rowNamed((RecyclerView) follows.findViewById(R.id.rv_recommend), "用户三");
        TextView follow = (TextView) suggested.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor("the follow", () -> "已关注".equals(follow.getText().toString()));
        // The server now holds a follow of user 3 by user 1.
        assertTrue(Db.t("follow").stream().anyMatch(f -> "1".equals(Db.s(f, "user_id")) && "3".equals(Db.s(f, "follow_id"))));

        rowNamed(list, "营养师小林").performClick();
        Activity expert = waitForNext(ff);
        assertTrue(expert instanceof BleacheryExperHomePageActivity);
        // An expert row opens the expert's home page, passing the expert id 41.
        assertEquals("41", expert.getIntent().getStringExtra("experId"));

        // MainActivity is finished before a second one is built for user 3, so only one main
        // screen remains.
        main.get().finish();
        View my3 = openMy("13800000003");
        // User 3's fan count is now 1, from the follow made above.
        waitText(my3, R.id.tv_fans_count, "1");
        my3.findViewById(R.id.tv_fans).performClick();
        My_followAndFansMainActivity fans = next(main.get());
        // Tapping fans opens the follow-and-fans screen on page 1, the fans page, rather than page
        // 0.
        assertEquals(1, ((android.support.v4.view.ViewPager) fans.findViewById(R.id.vp_follow_fans)).getCurrentItem());
        RecyclerView fanList = (RecyclerView) page(fans.getSupportFragmentManager(), MyFansFragment.class).getView().findViewById(R.id.rv_content);
        waitFor("the new fan", () -> rows(fanList) == 1);
        assertNotNull(rowNamed(fanList, "用户一"));
    }

    /** J33: unfollowing asks first, then the row and the my tab's count change. */
    @Test
    public void unfollowAfterConfirming() {
        View my = openMy("13800000001");
        my.findViewById(R.id.tv_follow_count).performClick();
        My_followAndFansMainActivity ff = next(main.get());
        RecyclerView list = (RecyclerView) page(ff.getSupportFragmentManager(), MyFollowsFragment.class).getView().findViewById(R.id.rv_content);
        waitFor("the follows", () -> rows(list) == 2);
        View mutual = rowNamed(list, "用户二");
        assertEquals("", text(mutual, R.id.tv_follow)); // both follow each other: the icon, no text
        // The tap on a mutual follow asks for confirmation and does not unfollow at once.
        mutual.findViewById(R.id.tv_follow).performClick(); // asks first
        dialog(R.id.tv_dialog_ok).findViewById(R.id.tv_dialog_ok).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(mutual, R.id.tv_follow)));
        // Of user 1's two follows, one remains after the unfollow.
        assertEquals(1, Db.t("follow").stream().filter(f -> "1".equals(Db.s(f, "user_id"))).count());
        // The my tab rereads its counts on resume, so the new count shows only after pause and
        // resume.
        main.pause().resume();
        waitText(my, R.id.tv_follow_count, "1");
    }

    /** J27–J30: the collection tab's pages list what the user collected; a disease opens, a news item is removed. */
    @Test
    public void collectionTabListsOpensAndRemoves() {
        // Logging in before building MainActivity makes the collection tab load this user's
        // collections.
        loginAs("13800000001", "123456");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu_collection).findViewById(R.id.rl_menu).performClick();
        waitFor("the collection tab", () -> StartTest.shown(home) instanceof CollectionMainFragment);
        Fragment tab = StartTest.shown(home);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.vp_infor);
        // Each pair gives a page's fragment class and a title that must appear on that page once
        // it loads.
        Object[][] pages = {{BleacheryPersonHomeCollectListFragment.class, "我的早餐灵感"}, {MyCollect_Mix_Fragment.class, "高纤燕麦早餐搭配"},
                {MyCollect_Disease_Fragment.class, "感冒"}, {MyCollect_News_Fragment.class, "春季养生：早睡早起身体好"}};
        for (int i = 0; i < pages.length; i++) {
            // Selecting a page makes the pager show it, and the page then loads its list.
            pager.setCurrentItem(i);
            Object[] p = pages[i];
            waitFor((String) p[1], () -> findText(page(tab.getChildFragmentManager(), (Class<? extends Fragment>) p[0]).getView(), (String) p[1]) != null);
        }
        RecyclerView news = (RecyclerView) page(tab.getChildFragmentManager(), MyCollect_News_Fragment.class).getView().findViewById(R.id.lv_collect);
        // A long press on a news row asks for deletion; confirming removes it from the server.
        rowNamed(news, "春季养生：早睡早起身体好").performLongClick();
        dialog(R.id.tv_dialog_ok).findViewById(R.id.tv_dialog_ok).performClick();
        // No collection row of the news type is left, so the deletion reached the server.
        waitFor("the news removed", () -> Db.t("collection").stream().noneMatch(c -> "4".equals(Db.s(c, "type"))));

        pager.setCurrentItem(2);
        RecyclerView diseases = (RecyclerView) page(tab.getChildFragmentManager(), MyCollect_Disease_Fragment.class).getView().findViewById(R.id.rv_content);
        rowNamed(diseases, "感冒").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Disease_WebDetails_Activity.class.getName(), open.getComponent().getClassName());
        // The disease row opens the detail page with the condition id, subject id and the from
        // value collect.
        assertEquals("101 1 collect", open.getStringExtra("Condition_id") + " " + open.getStringExtra("Subject_id") + " " + open.getStringExtra("from"));
    }

    /** J5 from a notice: a nickname changed before the my tab was first opened shows there once it opens. */
    @Test
    public void aNameChangedBeforeTheMyTabOpensShowsThere() {
        loginAs("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // MessageTest.messageTab opens the message tab; the notice at row 4, item 2 leads to the
        // gold task page.
        View notices = MessageTest.messageTab(main.get()).findViewById(R.id.fl_message_notice);
        MessageTest.row(notices, 4, 2).findViewById(R.id.tv_second_conent).performClick();
        Gold_TaskActivity gold = next(main.get());
        ListView novice = (ListView) gold.findViewById(R.id.rv_gold_task1);
        waitFor("the task lists", () -> novice.getAdapter().getCount() == 4);
        // From the gold page, beginner row 1 opens the profile, before the my tab was ever shown.
        shadowOf(novice).performItemClick(1);
        Personal_InforActivity info = next(gold);
        waitText(info, R.id.tv_nicheng, "用户一");
        tap(info, R.id.rl_nicheng);
        PersonalEditorInforActivity editor = next(info);
        type(editor, R.id.ed_editor, "晒友小一");
        editor.findViewById(R.id.tv_right_button).performClick();
        waitFor("the nickname saved", editor::isFinishing);
        // The my tab is shown for the first time after the rename and must show the new name.
        assertEquals("晒友小一", text(showMy(), R.id.tv_username));
    }

    /** J25: a picture added and then removed is not sent with the feedback. */
    @Test
    public void aRemovedPictureIsNotSentWithTheFeedback() throws Exception {
        openMy("13800000002").findViewById(R.id.rl_yjfk).performClick();
        Personal_Suggest_activity suggest = next(main.get());
        type(suggest, R.id.et_suggest, "图片不要了");
        suggest.findViewById(R.id.tv_add_pic).performClick();
        Intent picker = shadowOf(suggest).getNextStartedActivity();
        waitFor("the upload token", () -> logged("response", "\"token\""));
        shadowOf(suggest).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("CAMEAR_PATH", picture()));
        // The delete button removes the picked picture before the feedback is sent.
        suggest.findViewById(R.id.tv_shanchu).performClick();
        suggest.findViewById(R.id.rl_send).performClick();
        assertTrue(waitForNext(suggest) instanceof MySuggestFinishActivity);
        // The request parameters log an empty image value ("image=,"), so no picture address was
        // sent.
        assertTrue(logLine("params", "content=图片不要了").contains("image=,"));
        assertEquals("", Db.s(Db.t("feedback").get(Db.t("feedback").size() - 1), "image"));
    }

    /** J9, J13 while the profile could not be loaded: binding WeChat and picking a gender still work. */
    @Test
    public void profileRowsWorkBeforeTheProfileHasLoaded() {
        View my = openMy("13800000002");
        // The profile request fails, so the page has no profile loaded when its rows are tapped.
        failNext("user/ownInfo");
        my.findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitFor("the profile request to fail", () -> logged("onError", "connection lost"));
        tap(info, R.id.rl_wx);
        waitText(info, R.id.tv_wx_bd, "已绑定");
        tap(info, R.id.rl_xingbie);
        dialog(R.id.rb_woman).findViewById(R.id.rb_woman).performClick();
        waitText(info, R.id.tv_xingbie, "女");
        // Binding and gender were both stored even though the profile never loaded.
        assertEquals("Wechat-user 0", Db.s(Db.user("2"), "wx_uid") + " " + Db.s(Db.user("2"), "gender"));
    }

    /** J31, J32 over two pages: a failed page is asked again, suggestions are replaced, a tab shown again starts at page 1. */
    @Test
    public void followsAndFansPageWithoutRepeats() {
        // Twenty-two users, ids 900 to 921, each follow user 1 and are followed by it. User 1
        // already had 2 follows and 1 fan, so the lists total 2 + 22 = 24 follows and 1 + 22 = 23
        // fans.
        for (int i = 0; i < 22; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(900 + i));
            u.addProperty("nickname", "晒友" + i);
            Db.t("users").add(u);
            follow("1", String.valueOf(900 + i));
            follow(String.valueOf(900 + i), "1");
        }
        openMy("13800000001").findViewById(R.id.tv_follow).performClick();
        My_followAndFansMainActivity ff = next(main.get());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) ff.findViewById(R.id.vp_follow_fans);
        View follows = page(ff.getSupportFragmentManager(), MyFollowsFragment.class).getView();
        RecyclerView list = (RecyclerView) follows.findViewById(R.id.rv_content);
        RecyclerView suggested = (RecyclerView) follows.findViewById(R.id.rv_recommend);
        // The first follows page holds 20 rows, and suggestions must also have loaded.
        waitFor("the first page", () -> rows(list) == 20 && rows(suggested) > 0);
        // The number of suggestions before a refresh, to compare after it.
        int suggestions = rows(suggested);

        // The next follows page request fails.
        failNext("user/followPage");
        row(list, list.getAdapter().getItemCount() - 1).performClick(); // the load-more footer
        waitFor("the failure shown", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        row(list, list.getAdapter().getItemCount() - 1).performClick();
        // After the retry the list holds all 24 follows.
        waitFor("the second page", () -> rows(list) == 24);
        // The count of suggestion requests so far, so the wait below sees the new one.
        int asked = sent("user/recommend");
        follows.findViewById(R.id.tv_refresh).performClick(); // 换一批
        waitFor("new suggestions", () -> sent("user/recommend") > asked);
        // The refreshed suggestions replace the old ones: the row count is the same, not doubled.
        assertEquals(suggestions, rows(suggested));

        pager.setCurrentItem(1);
        RecyclerView fans = (RecyclerView) page(ff.getSupportFragmentManager(), MyFansFragment.class).getView().findViewById(R.id.rv_content);
        waitFor("the fans' first page", () -> rows(fans) == 20);
        // row scrolls the footer at index 20 into view, which is what starts the next fans page.
        row(fans, 20); // the load-more footer comes into view
        // The second fans page brings the list to all 23 fans.
        waitFor("the fans' second page", () -> rows(fans) == 23);
        // Request counts before switching tabs show that a tab shown again asks the server again.
        int followsAsked = sent("user/followPage");
        pager.setCurrentItem(0);
        waitFor("the follows listed again", () -> sent("user/followPage") > followsAsked);
        int fansAsked = sent("user/fansPage");
        pager.setCurrentItem(1);
        waitFor("the fans listed again", () -> sent("user/fansPage") > fansAsked);
        // After both tabs reloaded, neither list exceeds its total, so the reload started at page
        // 1 and replaced the rows instead of adding them.
        assertTrue(rows(list) + " " + rows(fans), rows(list) <= 24 && rows(fans) <= 23); // no page listed twice
    }

    /** J32 for another user: that user's fans stay listed when the screen is rebuilt (rotation). */
    @Test
    public void anotherUsersFansStayWhenTheScreenIsRebuilt() {
        openMy("13800000001").findViewById(R.id.tv_follow).performClick();
        My_followAndFansMainActivity ff = next(main.get());
        RecyclerView list = (RecyclerView) page(ff.getSupportFragmentManager(), MyFollowsFragment.class).getView().findViewById(R.id.rv_content);
        // User 2's row in the follows list opens that user's home page.
        rowNamed(list, "用户二").performClick();
        Activity home = waitForNext(ff);
        // rl_ydl on that home page opens the fans list of user 2.
        home.findViewById(R.id.rl_ydl).performClick();
        // The screen is built from the started intent so the test controls its lifecycle and can
        // recreate it.
        ActivityController<My_followAndFansMainActivity> fans = Robolectric.buildActivity(My_followAndFansMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // recreate imitates a rotation: the activity and its fragments are rebuilt.
        fans.recreate();
        RecyclerView fanList = (RecyclerView) page(fans.get().getSupportFragmentManager(), MyFansFragment.class).getView().findViewById(R.id.rv_content);
        assertNotNull(rowNamed(fanList, "用户一"));
        // After the rebuild user 2's fans list still shows user 1, and only that one row.
        assertEquals(1, rows(fanList));
    }

    /** J27–J30: a long press on a collected row only asks to delete it; a failed disease page is asked again. */
    @Test
    public void collectionLongPressOnlyAsksAndAFailedPageIsAskedAgain() {
        // Sixteen more collections of type 2 for user 1 make the diseases page need a second page.
        for (int i = 0; i < 16; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", Db.newId("collection"));
            c.addProperty("user_id", "1");
            c.addProperty("type", "2");
            c.addProperty("target_id", "102");
            c.addProperty("title", "旧收藏" + i);
            c.addProperty("create_time", "2023-01-01 09:00:00");
            Db.t("collection").add(c);
        }
        loginAs("13800000001", "123456");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.menu_collection).findViewById(R.id.rl_menu).performClick();
        waitFor("the collection tab", () -> StartTest.shown(home) instanceof CollectionMainFragment);
        Fragment tab = StartTest.shown(home);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tab.getView().findViewById(R.id.vp_infor);
        Object[][] pages = {{MyCollect_Mix_Fragment.class, "高纤燕麦早餐搭配"}, {MyCollect_Disease_Fragment.class, "感冒"}};
        for (int i = 0; i < pages.length; i++) {
            // Pager pages 1 and 2 hold the mix and disease lists, hence i + 1.
            pager.setCurrentItem(i + 1);
            RecyclerView rv = (RecyclerView) page(tab.getChildFragmentManager(), (Class<? extends Fragment>) pages[i][0]).getView().findViewById(R.id.rv_content);
            // longPress holds the touch past the long-press time, which a click cannot imitate.
            longPress(rowNamed(rv, (String) pages[i][1]));
            // The confirm dialog is found by its OK button and cancelled.
            dialog(R.id.tv_dialog_ok).findViewById(R.id.tv_dialog_cancel).performClick();
            // No activity was started, so the long press neither opened the row nor let a click
            // through.
            assertNull(shadowOf(home).getNextStartedActivity());
        }

        pager.setCurrentItem(2);
        RecyclerView diseases = (RecyclerView) page(tab.getChildFragmentManager(), MyCollect_Disease_Fragment.class).getView().findViewById(R.id.rv_content);
        // The first diseases page holds 15 rows.
        waitFor("the first page", () -> rows(diseases) == 15);
        failNext("user/collectionFind");
        // Scrolling the footer at index 15 into view starts the second page, which fails.
        row(diseases, 15); // the load-more footer comes into view
        waitFor("the failure shown", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        tapFailedFooter(diseases);
        // After the retry the list holds 17 rows: the 16 added here and one more.
        waitFor("the second page", () -> rows(diseases) == 17);
    }

    // ---------- the checks ----------

    /** Profile: empty or too long a nickname, a malformed phone, mismatched or wrong passwords. */
    @Test
    public void profileChecksItsInput() throws Exception {
        openMy("13800000001").findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitText(info, R.id.tv_nicheng, "用户一");
        tap(info, R.id.rl_nicheng);
        PersonalEditorInforActivity editor = next(info);
        // Saving an empty nickname is refused before any request is sent.
        editor.findViewById(R.id.tv_right_button).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters exceed the ten allowed.
        type(editor, R.id.ed_editor, "一二三四五六七八九十一");
        editor.findViewById(R.id.tv_right_button).performClick();
        assertEquals("昵称长度不能超过10位", ShadowToast.getTextOfLatestToast());
        // The name of user 2 is refused by the server.
        type(editor, R.id.ed_editor, "用户二");
        showsServerMessage(() -> editor.findViewById(R.id.tv_right_button).performClick()); // taken by another user

        tap(info, R.id.rl_shoujihaoma);
        Dialog phone = dialog(R.id.yanzma);
        ((EditText) phone.findViewById(R.id.et_name)).setText("1380000000");
        phone.findViewById(R.id.yanzma).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_name)).setText("13800000002");
        phone.findViewById(R.id.yanzma).performClick();
        ((EditText) phone.findViewById(R.id.ed_yanzhengma)).setText(smsCode("13800000002"));
        showsServerMessage(() -> phone.findViewById(R.id.bt_ok).performClick()); // another user's phone

        tap(info, R.id.rl_xiugaimima);
        Dialog pw = dialog(R.id.tv_oldPssword);
        ((EditText) pw.findViewById(R.id.tv_oldPssword)).setText("654321");
        ((EditText) pw.findViewById(R.id.tv_newPassword)).setText("abcd1234");
        ((EditText) pw.findViewById(R.id.tv_configPasswordd)).setText("abcd12345");
        pw.findViewById(R.id.bt_ok).performClick();
        assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        ((EditText) pw.findViewById(R.id.tv_configPasswordd)).setText("abcd1234");
        showsServerMessage(() -> pw.findViewById(R.id.bt_ok).performClick()); // the old password is wrong
        // None of the refused changes reached the server: nickname, phone and password are still
        // the seeded values.
        assertEquals("用户一 13800000001 123456", Db.s(Db.user("1"), "nickname") + " " + Db.s(Db.user("1"), "phone") + " "
                + Db.s(Db.user("1"), "password"));
    }

    /** Gold and feedback: an empty or unknown invite code; empty feedback. */
    @Test
    public void inviteCodeAndFeedbackChecks() {
        View my = openMy("13800000001");
        my.findViewById(R.id.rl_zhuanjinbi).performClick();
        Gold_TaskActivity gold = next(main.get());
        ListView novice = (ListView) gold.findViewById(R.id.rv_gold_task1);
        waitFor("the task lists", () -> novice.getAdapter().getCount() == 4);
        shadowOf(novice).performItemClick(3);
        Personal_WriteInviteCode_Activity invite = next(gold);
        // An empty invite code is refused before any request.
        invite.findViewById(R.id.tv_right_button).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(invite, R.id.tv_invit_code, "NOPE01");
        showsServerMessage(() -> invite.findViewById(R.id.tv_right_button).performClick()); // no such code
        // After a refused code the page stays open.
        assertFalse(invite.isFinishing());

        // The my tab view is still attached to the running MainActivity, so its feedback row can
        // be tapped after the gold pages.
        my.findViewById(R.id.rl_yjfk).performClick();
        Personal_Suggest_activity suggest = next(main.get());
        suggest.findViewById(R.id.rl_send).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // Empty feedback is refused on the page, so no feedback row is stored.
        assertTrue(Db.t("feedback").isEmpty());
    }

    // ---------- helpers ----------

    /** Logs in, starts MainActivity and taps 我的; returns the tab's view. */
    private View openMy(String phone) {
        // All seeded users used here log in with the same password.
        loginAs(phone, "123456");
        // Assigns the shared controller that showMy and the tests read.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return showMy();
    }

    /** Taps 我的 in the bottom bar. */
    private View showMy() {
        // The bottom bar's menu item is a container; the click must go to its inner rl_menu view.
        main.get().findViewById(R.id.menu_my).findViewById(R.id.rl_menu).performClick();
        // Waits until MainActivity shows the my fragment, because the tab switch is not immediate.
        waitFor("the my tab", () -> StartTest.shown(main.get()) instanceof MyMainFragment);
        return StartTest.shown(main.get()).getView();
    }

    /** The page of a pager that is shown by a fragment of that class. */
    private static Fragment page(FragmentManager pages, Class<? extends Fragment> cls) {
        // getFragments holds the pager's pages that currently exist; the first of the class is
        // returned.
        for (Fragment f : pages.getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        // A page that was never created fails the test with the class name instead of a null
        // pointer later.
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** A tap on a row bound by ButterKnife, whose listener takes taps again only once the main thread has run. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted, which frees the listener for the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        // Dialog views are searched from the window's decor view, where the dialog's layout lives.
        return text(d.getWindow().getDecorView(), id);
    }

    /**
     * Unlike dialog, returns false rather than failing when no showing dialog holds the view.
     */
    private static boolean shows(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    /** The dialog on screen that holds the view. */
    private static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, so when several showing dialogs share an id the
        // latest one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        // The failure names the view's resource entry, which tells which dialog was expected.
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** The row of a list that holds the text, scrolled into view. */
    private static View rowNamed(RecyclerView rv, String value) {
        // A one-element array lets the lambda store the row it finds.
        View[] found = new View[1];
        waitFor("a row " + value, () -> {
            // The scan stops at the first matching row; row scrolls each position into view so its
            // view exists.
            for (int p = 0; p < rv.getAdapter().getItemCount() && found[0] == null; p++) {
                View row = row(rv, p);
                // Each scanned row sets the holder to itself on a match and to null otherwise, so
                // only the match leaves the loop.
                found[0] = findText(row, value) != null ? row : null;
            }
            // waitFor repeats the whole scan until the list has loaded a matching row.
            return found[0] != null;
        });
        return found[0];
    }

    /** How many requests the app has sent to the endpoint. */
    private static int sent(String endpoint) {
        // Counts logged request addresses that end in "/" plus the endpoint, so "user/recommend"
        // matches only that endpoint and not a longer name ending in the same text.
        return (int) ShadowLog.getLogsForTag("url---").stream().filter(l -> l.msg.endsWith("/" + endpoint)).count();
    }

    /** The first user follows the second, as the stand-in server keeps it. */
    private static void follow(String userId, String followId) {
        JsonObject f = new JsonObject();
        // Each follow row gets its own id from the table's id counter.
        f.addProperty("id", Db.newId("follow"));
        f.addProperty("user_id", userId);
        f.addProperty("follow_id", followId);
        f.addProperty("create_time", "2023-01-01 09:00:00");
        Db.t("follow").add(f);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        // Both events share this down time, as one gesture's events must.
        long down = SystemClock.uptimeMillis();
        // The touch goes down at point (1, 1) inside the view.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of main-looper time is longer than the platform's long-press timeout, so the
        // pending long-press action runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lift ends the gesture; it arrives after the long press fired, so no click follows.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the lift posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address the page's WebView was last asked to load. */
    private static String loaded(Activity a) {
        // The last address the shadow WebView was given through loadUrl.
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Does the action, then waits until the app shows the message of the server's answer to it. */
    private static void showsServerMessage(Runnable action) {
        // Counts the answers logged before the action, so an earlier answer cannot satisfy the
        // wait.
        int before = ShadowLog.getLogsForTag("response").size();
        action.run();
        waitFor("the server's message", () -> {
            List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("response");
            try {
                // The newest answer's meta.message must equal the latest toast; an older answer's
                // message would not count.
                return answers.size() > before && new JSONObject(answers.get(answers.size() - 1).msg).getJSONObject("meta")
                        .getString("message").equals(ShadowToast.getTextOfLatestToast());
            } catch (org.json.JSONException e) {
                // An answer that is not JSON with a meta message fails the test at once instead of
                // being polled again.
                throw new AssertionError(e);
            }
        });
    }

    /** The page's script calls the app's JS object, as the store page does. */
    private static void js(WebView web, String method, String... args) throws Exception {
        // The object the app registered on the WebView under the name the page's script calls.
        Object bridge = shadowOf(web).getJavascriptInterface("duiba_app");
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // A method with one String parameter per argument: js(web, "copyCode", "AB12CD") finds
        // copyCode(String), js(web, "login") finds login().
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        // The cast passes the strings as the method's arguments, one per parameter, instead of as
        // a single array argument.
        m.invoke(bridge, (Object[]) args);
    }

    /** A picture the photo picker hands back. */
    private static String picture() throws Exception {
        // Writes a small file into the cache directory and returns its path, which tests deliver
        // as the picker's CAMEAR_PATH extra.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f.getPath();
    }

    /** The wheels of the picker on screen, left to right. */
    private static List<NumberPicker> wheels(View v, List<NumberPicker> found) {
        // Depth-first in child order, so wheels are found left to right for side-by-side pickers.
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Turns a wheel as a user's swipe does: the value changes and the wheel's listener hears it. */
    private static void spin(NumberPicker wheel, int value) throws Exception {
        // The public setValue does not notify the value-change listener, so the private method
        // that takes a notify flag is called instead.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // true asks the wheel to tell its listener, as a swipe would.
        set.invoke(wheel, value, true);
    }

    private static void submit() {
        // Clicks the view labelled 确定 in the latest dialog.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Finds 106, 130: a failed upload token is told on the profile page; a share reward answered after 2500 ms leaves no gold dialog. */
    @Test
    public void tokenFailureToldAndLateRewardLeavesNoDialog() {
        openMy("13800000001").findViewById(R.id.iv_touxiang).performClick();
        Personal_InforActivity info = next(main.get());
        waitText(info, R.id.tv_xingbie, "男");
        // The next upload-token request fails.
        failNext("oss/getUploadToken");
        tap(info, R.id.rl_touxiang);
        // The token failure is shown on the profile page as a network error toast.
        waitFor("the failure message", () -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));

        // Starts true so only the first share-reward request is held back.
        java.util.concurrent.atomic.AtomicBoolean late = new java.util.concurrent.atomic.AtomicBoolean(true);
        okhttp3.OkHttpClient client = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient();
        // The app's OkHttp client is replaced by a copy with one more interceptor, so requests
        // from here on pass through it.
        com.zhy.http.okhttp.OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            // getAndSet(false) lets only the first request to the share-reward endpoint be
            // delayed; later ones pass at once.
            if (chain.request().url().encodedPath().endsWith("/user/credits/share") && late.getAndSet(false)) {
                // Holds that request for 4 seconds (4,000,000,000 ns), longer than the 2500 ms the
                // reward is given.
                java.util.concurrent.locks.LockSupport.parkNanos(4_000_000_000L);
            }
            return chain.proceed(chain.request());
        }).build());
        tap(info, R.id.rl_xingbie);
        dialog(R.id.rb_woman).findViewById(R.id.rb_woman).performClick();
        // The gender is saved, and its share reward reply arrives 4 seconds later.
        waitText(info, R.id.tv_xingbie, "女"); // and the share reply, 4 s later
        // The flag is false, proving the delayed request really went through the interceptor.
        assertFalse(late.get());
        // With the reward answered too late, no gold dialog is shown.
        assertFalse(shows(R.id.tv_gold_describe));
    }
}
