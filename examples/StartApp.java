package com.rallelia.evispro;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, under Robolectric: the settings a user would type, the
 * launcher's start of MainActivity, a few seconds for its calls, then the texts on screen are
 * printed and a picture of it is written to target/main-activity.png.
 * No arguments: demo mode. HOST PORT [GROUP USER PASSWORD]: against that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: hand the settings over as a property
        System.setProperty("evis.settings", String.join("\n", args));
        Result r = new JUnitCore().run(Request.method(StartApp.class, "start"));
        System.out.println("ok=" + r.wasSuccessful() + " failures=" + r.getFailures());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Funkce funkce = new Funkce();
        String[] keys = {"primServer", "primServerPort", "groupID", "userName", "userPassword"};
        String[] settings = System.getProperty("evis.settings", "").split("\n", -1);
        for (int i = 0; i < settings.length && i < keys.length && settings[0].length() > 0; i++) {
            funkce.setStringPreference(app, keys[i], settings[i]);
        }
        funkce.setBooleanPreference(app, "Policy", true);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            for (int i = 0; i < 60; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = c.get().getWindow().getDecorView();
            System.out.println("title: " + c.get().getTitle());
            printTexts(root);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/main-activity.png");
        }
    }

    static void printTexts(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
