/*
 * Builds LauncherActivity under Robolectric, then builds the activity named in the intent it
 * started and waits until an access_token is in preferences. It then prints every visible
 * non-empty text of that screen and saves the screen as a PNG. The recursive printTexts walk
 * supplies the printed texts.
 */
package com.daltelor.kfc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelor.kfc.controllers.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the launcher in Robolectric against the backend stand-in. Prints the texts of
 * the screen it reaches and writes its screenshot to target/screenshots. Run by the README's start
 * command, not by the test suite.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        // The class comes from the launcher's intent, so whichever activity the launcher chose is
        // built, and that same intent is handed to it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waiting for the token means the texts and screenshot show the screen after that saved
        // token exists.
        waitFor(() -> prefs().getString("access_token", null));

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // The qualifier fixes the display at 360dp by 640dp, which is 720 by 1280 pixels at
        // xhdpi's factor of 2. createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
