/*
 * Runs one Robolectric test from a plain main method to render the main activity without a device.
 * The test builds the activity, optionally with a deep link read from the uri system property, and
 * lets the main looper drain. It then prints the shown fragment, the toolbar title, the tab titles
 * and every visible text, and draws the window to a PNG. The exit code tells whether the test
 * passed.
 */
package com.briterio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterio.base.R;
import com.briterio.base.tabs.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity (with the deep link of -Duri as intent data) under Robolectric,
 * the app's host here, prints what the screen shows and writes target/screen.png.
 */
public class Start {
    public static void main(String[] args) {
        // Exits with 0 only if every test in Screen passed, so a calling script can check the
        // status.
        System.exit(JUnitCore.runClasses(Screen.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            // An empty value, or one starting with $, leaves the intent without data.
            String uri = System.getProperty("uri", "");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            if (!uri.isEmpty() && !uri.startsWith("$")) intent.setData(Uri.parse(uri));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Thirty rounds of idling with a 100 ms sleep give work posted from other threads
            // about three seconds to reach the main looper before the screen is read.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // A final idle runs anything posted during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            BottomNavigationView bar = activity.findViewById(R.id.bottomNavigationView);
            StringBuilder tabs = new StringBuilder();
            Menu menu = bar.getMenu();
            // Titles are joined with " | " between them, so three tabs print as A | B | C.
            for (int i = 0; i < menu.size(); i++) tabs.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
            TextView title = activity.findViewById(R.id.txt_toolbar_title);
            System.out.println("Screen: " + activity.getSupportFragmentManager().findFragmentById(R.id.content));
            System.out.println("Toolbar title: " + (title == null ? "" : title.getText()));
            System.out.println("Tab bar" + (bar.getVisibility() == View.VISIBLE ? "" : " (hidden)") + ": " + tabs);
            System.out.println("Texts:");
            printTexts(decor);

            // Width and height come from the laid-out decor view, and a zero size would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The target directory must already exist, or opening the stream throws
            // FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png");
        }

        private static void printTexts(View view) {
            // A view that is not visible hides its whole subtree, so the walk stops there.
            if (view.getVisibility() != View.VISIBLE) return;
            // Empty texts are skipped, and the rest print in depth-first view order.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
