/*
 * Runs the app once outside the test harness. The server URL goes into a system property before
 * sign-in and launch, and five seconds of main-looper idling let the first screen load. Then the
 * visible texts and a natively rendered screenshot are written out.
 */
package com.eltabex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltabex.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SignIn;
import stubserver.StubServer;

/**
 * The start command (see README): starts the backend stand-in, signs in its seeded agent, launches
 * the launcher activity, prints the texts on the first screen and saves a screenshot to
 * target/start.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take a free port; its URL is set as eltabex.server before sign-in
        // and launch.
        StubServer server = StubServer.start(0);
        System.setProperty("eltabex.server", server.url());
        SignIn.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fixed 50 × 100 ms = 5 s of sleeping and idling with no condition to wait for, so
        // whatever the first screen shows by then is printed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== The screen shows:\n" + texts);
        // The NATIVE graphics mode makes draw render real pixels; the bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
        server.shutdown();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skips hidden views and views with no area on screen, and with them their whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out; each text ends with a newline, in depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
