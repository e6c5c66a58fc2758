/*
 * Drives the app's start and its main screen through Robolectric. A first start grants Splash's
 * permission request and follows it through the guide to MainActivity. startAgain seeds the
 * permission grants and preferences first, so Splash is built into the state a later start finds,
 * and that start leads to the launch ad instead. Other tests add a newer row to the stub server's
 * app_version table before building MainActivity, then work its update dialog. Grants and
 * preferences live on the shared RuntimeEnvironment application, so they must be set before
 * buildActivity(...).setup() runs the activity's lifecycle.
 */
package com.alveren.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import android.support.v4.app.Fragment;

import com.alveren.ugc.common.DataTimeUtil;
import com.alveren.ugc.common.SPUtils;
import com.alveren.ugc.ui.bleachery.fragment.BleacheryMainFragment;
import com.alveren.ugc.ui.news.fragment.NewsMainFragment;
import com.alveren.ugc.view.MenuRadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: Splash → guide or launch ad → MainActivity. */
public class StartTest extends AppTestBase {

    /** Plays the permission dialog: the user allows everything Splash asks for. */
    static void allowPermissions(Activity splash) {
        // The shadow records the latest requestPermissions call; this is null unless Splash has
        // already asked, so call it only after Splash's setup.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array holds zeros, and PERMISSION_GRANTED is 0, so every requested
        // permission reads as allowed.
        int[] results = new int[request.requestedPermissions.length];
        // The shadow does not deliver the result on its own, so the callback is called directly
        // with the recorded request code so that Splash's handler matches it.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** A start after the first one: the permissions are held and the guide has been seen. */
    static SplashActivity startAgain() {
        // These are granted before Splash exists, so they are already held when its lifecycle
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "VersionCode", 7);
        SPUtils.put(RuntimeEnvironment.getApplication(), "firstEnter", true);
        // setup() runs create, start and resume, so Splash begins its flow before this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstStartAsksPermissionsShowsGuideThenMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing was granted or seeded here, so a first start must ask for exactly three
        // permissions.
        assertTrue(shadowOf(splash).getLastRequestedPermission().requestedPermissions.length == 3);
        allowPermissions(splash);

        GuideActivity guide = waitForNext(splash);
        for (String db : new String[]{"DiseaseLib.db", "FirstAid.db", "Disease.db", "Area.db"}) {
            // A missing file has length 0, so > 0 checks both that each database exists and that
            // it is not empty.
            assertTrue(db, new File(splash.getFilesDir(), db).length() > 0);
        }
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.alveren.ugc/logo.png").length() > 0);
        guide.findViewById(R.id.bt_enter).performClick();
        // The guide's enter button writes the same firstEnter flag that startAgain seeds.
        assertEquals(true, SPUtils.get(guide, "firstEnter", false));
        MainActivity main = next(guide);
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_my).getVisibility());
        // shown gives null when no fragment is visible, so this fails as an assertion rather than
        // throwing.
        assertTrue(shown(main) instanceof BleacheryMainFragment);
    }

    @Test
    public void laterStartShowsTheServersAdAndSkipLeadsToMain() {
        SplashActivity splash = startAgain();
        Ad_WelcomeActivity ad = waitForNext(splash);
        // Both extras are built from server.url(), which shows the ad data came from the test
        // server's reply.
        assertEquals(server.url() + "files/advert/launch.png", ad.getIntent().getStringExtra("ad_ImageUrl"));
        assertEquals(server.url() + "advert/1.html", ad.getIntent().getStringExtra("ad_url"));
        ad.findViewById(R.id.bt_skip).performClick();
        assertTrue(next(ad) instanceof MainActivity);
    }

    @Test
    public void adCountdownLeadsToMain() {
        // Nothing is clicked, so reaching MainActivity depends on the ad's own countdown.
        Ad_WelcomeActivity ad = waitForNext(startAgain());
        assertTrue(waitForNext(ad) instanceof MainActivity);
    }

    @Test
    public void mainOffersANewerVersionOnceADay() {
        android.app.AlertDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "下次再说").performClick();
        // Dismissing stores today's date under dataTime, the value a later MainActivity compares
        // against.
        assertEquals(DataTimeUtil.getSystemTime(), SPUtils.get(dialog.getContext(), "dataTime", ""));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The deadline is fixed once, 1000 ms ahead, so the condition below waits a full second.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > end);
        // The newest dialog is still the dismissed one, so the second MainActivity opened no
        // dialog on the same day.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog && !dialog.isShowing());
    }

    /** 立即更新 queues the download; its completion reaches the installer check, which refuses a file that is not this app. */
    @Test
    public void updateDownloadIsQueuedAndItsFileChecked() throws Exception {
        android.app.AlertDialog dialog = updateDialog();
        findText(dialog.getWindow().getDecorView(), "立即更新").performClick();
        // The queued download's id is read from the downloadplato preferences; -1 means it was
        // never saved.
        long id = dialog.getContext().getSharedPreferences("downloadplato", 0).getLong("plato", -1);
        DownloadManager downloads = (DownloadManager) dialog.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        File apk = new File(shadowOf(shadowOf(downloads).getRequest(id)).getDestination().getPath());
        // The name carries the version_no 2.2.0 from the row that updateDialog adds.
        assertEquals("showHealth2.2.0.apk", apk.getName());
        apk.getParentFile().mkdirs();
        // Plain text written to the destination stands in for a finished download whose contents
        // are not this app's package.
        Files.write(apk.toPath(), "not an apk".getBytes());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the completion broadcast to its receiver before the log
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("UpdateAPP", "apk package or signature does not match installed app"));
    }

    /** Main with a newer version on the server: the update dialog it shows. */
    private static android.app.AlertDialog updateDialog() {
        // Every field is added as a string; versionCode 8 and version_no 2.2.0 are what the update
        // dialog and the download name come from.
        com.google.gson.JsonObject newer = new com.google.gson.JsonObject();
        newer.addProperty("id", "2");
        newer.addProperty("type", "Android");
        newer.addProperty("versionCode", "8");
        newer.addProperty("flag", "0");
        newer.addProperty("message", "修复了一些问题");
        newer.addProperty("version_no", "2.2.0");
        // The row must be in the table before MainActivity is built, since its version check runs
        // during setup.
        stubserver.Db.t("app_version").add(newer);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click goes to the inner rl_menu view, not the MenuRadioButton itself.
        main.findViewById(R.id.menu_news).findViewById(R.id.rl_menu).performClick();
        waitFor("the news tab", () -> shown(main) instanceof NewsMainFragment);
        assertTrue(((MenuRadioButton) main.findViewById(R.id.menu_news)).getCheck());
        assertTrue(!((MenuRadioButton) main.findViewById(R.id.menu_bleachery)).getCheck());
    }

    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first visible fragment in fl_main_content wins; hidden tabs stay in the manager
            // and are skipped.
            if (f.getId() == R.id.fl_main_content && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }
}
