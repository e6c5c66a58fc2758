package com.alveren.ugc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Android launcher's part under Robolectric. It starts the stand-in server, starts the
 * manifest's launcher activity, allows the permissions it asks for as a user would at the dialog, runs the
 * looper so the app routes itself, prints each activity reached and saves a PNG of each screen under target/.
 * Run: mvn -q test -Dtest=AppStart (README). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server at " + server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("[start] first start, new install");
        Activity splash = reached(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            System.out.println("[start] the app asks for: " + String.join(", ", request.requestedPermissions) + " -> allowed");
            StartTest.allowPermissions(splash);
        }
        Activity guide = reached(waitForNext(splash));
        guide.findViewById(R.id.bt_enter).performClick();
        reached(next(guide));

        System.out.println("[start] second start");
        splash = reached(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        Activity ad = reached(waitForNext(splash));
        if (ad instanceof Ad_WelcomeActivity) {
            waitFor("the ad's picture", () -> ad.findViewById(R.id.bt_skip).getVisibility() == View.VISIBLE);
            screenshot(ad);
            reached(waitForNext(ad));
        }
    }

    private <T extends Activity> T reached(T activity) throws IOException {
        System.out.println("[start] reached " + activity.getClass().getName());
        screenshot(activity);
        return activity;
    }

    private void screenshot(Activity activity) throws IOException {
        waitFor("the screen to settle", () -> true);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file);
    }
}
