// The app's start in its host: Robolectric creates App from the manifest and launches MainActivity against
// the backend replacement (started in-process), then prints the texts on screen and saves a PNG of it.
//   mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
// -Dstart.png=FILE names the picture (default target/screen.png); -Dstart.email=E starts logged in as that seeded account.
package com.fenrevik.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenrevik.app.activities.BaseActivity;
import com.fenrevik.app.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final Backend backend = Backend.start();
        System.setProperty("backend.url", backend.url());
        try {
            final String email = System.getProperty("start.email");
            if (email != null) new Settings().putToken((String) backend.account(email).get("token"));
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(() -> false, 3000);
            final View root = activity.getWindow().getDecorView().getRootView();
            for (String text : texts(root)) System.out.println(text);
            savePng(root, new File(System.getProperty("start.png", "target/screen.png")));
        } finally {
            System.clearProperty("backend.url");
            backend.stop();
        }
    }

    /** Runs the main looper, letting background tasks report back, until done holds or the time is up. */
    public static boolean settle(BooleanSupplier done, long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The screen on top, found as BaseActivity finds it: the last back-stack entry's tag, or the root. */
    public static Fragment top(FragmentActivity activity) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();
        return fm.findFragmentByTag(count == 0 ? BaseActivity.ROOT_FRAGMENT : fm.getBackStackEntryAt(count - 1).getName());
    }

    /** The texts of the shown TextViews (buttons included) below view, in layout order. */
    public static List<String> texts(View view) {
        final List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static void savePng(View root, File file) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
