/*
 * launch starts a ThemeServerStandIn on DEFAULT_PORT and goes on without it when start throws
 * IOException. show then builds either the input method service's view or an activity's decor
 * view, each class found by name through load. It idles the main looper, prints the tree through
 * print and writes the optional PNG. The server is stopped in a finally block whatever show does.
 */
package com.lantavel.oneemoji.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.common.remotemodule.core.network.ThemeServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its Android host here, as Android does: the Application
 * named in the manifest, then the launcher activity from the package manager's launch intent.
 * It prints the visible view tree (ids and texts). The theme server stand-in runs meanwhile on
 * the port the app's THEME_SERVER_URL names, when that port is free.
 *
 * mvn -q test -Dtest=LaunchApp [-Dactivity=CLASS] [-Dinputview=true] [-Dscreenshot=FILE.png]
 *   activity:   start this activity instead of the launcher
 *   inputview:  show the keyboard service's input view instead of an activity
 *   screenshot: also save the shown view as a PNG file
 * Not a test: Surefire's default patterns do not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class LaunchApp {
    /**
     * Kept as a string and loaded by reflection in load, so a class path without this class only
     * prints a note.
     */
    private static final String IME_CLASS = "com.lantavel.oneemoji.latin.LatinIME";

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Stays null when start throws IOException, for example when the port is taken, so the
        // finally block only stops a server that started.
        ThemeServerStandIn server = null;
        try {
            server = new ThemeServerStandIn(new File(ThemeServerStandIn.DEFAULT_DATA_DIR),
                    ThemeServerStandIn.DEFAULT_PORT);
            server.start();
        } catch (IOException e) {
            System.out.println("Theme server stand-in not started: " + e.getMessage());
        }
        try {
            show(app);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void show(Application app) throws Exception {
        View root;
        // Boolean.getBoolean is true only when the system property inputview equals "true",
        // ignoring case; any other value shows an activity.
        if (Boolean.getBoolean("inputview")) {
            root = showInputView();
        } else {
            root = showActivity(app);
        }
        // Null when the class is missing or the service builds no input view; a note has already
        // been printed, so nothing more is done.
        if (root == null) {
            return;
        }
        // Runs 20 rounds, each running main-looper tasks due within 200 ms and then sleeping 50
        // ms. That is 4 seconds of looper time and about 1 second of real time, so delayed posts
        // and work from other threads can land before the tree is printed.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        print(root, "");
        String screenshot = System.getProperty("screenshot");
        if (screenshot != null && !screenshot.isEmpty()) {
            // Math.max(1, ...) keeps both sides at least 1 pixel, because createBitmap throws for
            // a zero width or height, which a view that was never laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                    Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot);
        }
    }

    private View showActivity(Application app) throws Exception {
        Intent intent;
        String name = System.getProperty("activity");
        // The name must be a full class name; ComponentName(Context, String) pairs it unchanged
        // with this app's package.
        if (name != null && !name.isEmpty()) {
            intent = new Intent().setComponent(new ComponentName(app, name));
        } else {
            // This intent is null when the manifest declares no launcher activity.
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        // Read back from the component so both branches load and print the class name the same
        // way.
        name = intent.getComponent().getClassName();
        Class<? extends Activity> cls = load(name, Activity.class);
        if (cls == null) {
            return null;
        }
        System.out.println("Activity: " + name);
        // The intent is passed on, so the activity sees the component and extras it was started
        // with.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The decor view is the window's root, so the printed tree includes the window's own views
        // above the activity's layout.
        return activity.getWindow().getDecorView();
    }

    private View showInputView() throws Exception {
        Class<? extends InputMethodService> cls = load(IME_CLASS, InputMethodService.class);
        if (cls == null) {
            return null;
        }
        System.out.println("Input method service: " + IME_CLASS);
        // create() runs only onCreate. onCreateInputView is then called directly, and because the
        // view is in no window it is measured and laid out by hand below.
        InputMethodService service = Robolectric.buildService(cls).create().get();
        View view = service.onCreateInputView();
        if (view == null) {
            System.out.println("The input method service shows no input view yet.");
            return null;
        }
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // The width is exactly the screen width from the w411dp qualifier, and the height is left
        // unspecified so the view picks its own; laying the view out at its measured size also
        // gives the screenshot a real size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            // Class.forName also initializes the class; asSubclass throws ClassCastException when
            // the class is not of the wanted type, and that is not caught here.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is not on the class path.");
            return null;
        }
    }

    /**
     * Skips invisible and gone views together with their whole subtrees; each level below adds two
     * spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // The id is shown as its resource entry name, or as the raw number when no
                // resource has that id, such as an id made at run time.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
