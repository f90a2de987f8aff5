package com.android.IPM.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorreno.ipm.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a phone would, under Robolectric. The manifest's application class
 * is created by Robolectric, the launcher activity is started from the package manager's launch
 * intent, the main looper runs the app's own start-up, and every screen the app reaches is
 * printed (the visible texts of its view tree) and saved as a PNG under target/start/.
 * The tests' robolectric.properties give them TestApp; the start names the manifest's
 * application, so that the app's own start-up (signature check included) runs as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dorreno.ipm.LNApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneStart {

    private static final int STEPS = 40;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneStart.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer.start(StubServer.PORT);
        Context app = RuntimeEnvironment.getApplication();
        com.android.providers.HostProvider.install(app);
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("the manifest names no launcher activity");
            return;
        }
        // The app may end the process itself (System.exit) while its own start-up runs: what it
        // shows until then is printed on the way out.
        Runtime.getRuntime().addShutdownHook(new Thread(this::atExit));
        Activity activity = startActivity(launch);
        for (int step = 0; step < STEPS && activity != null; step++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            showNews(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = startActivity(next);
            } else if (activity.isFinishing()) {
                System.out.println(activity.getClass().getSimpleName() + " finished");
                activity = null;
            }
        }
        current = null;
    }

    private volatile Activity current;
    private volatile boolean currentShown;
    private Object lastDialog;
    private String lastToast;

    private Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        current = controller.get();
        currentShown = false;
        Activity activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        show(cls.getSimpleName(), activity.getWindow().getDecorView());
        currentShown = true;
        return activity;
    }

    /**
     * Prints the dialog and the toast that appeared since the last look.
     */
    private void showNews(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            show("dialog over " + activity.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
    }

    private void atExit() {
        Activity activity = current;
        if (activity == null) {
            return;
        }
        System.out.println("the app ended the process");
        try {
            if (!currentShown) {
                show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            }
            showNews(activity);
        } catch (Exception e) {
            System.out.println("   (could not print the screen: " + e + ")");
        }
    }

    private static int shots;

    private void show(String name, View root) throws Exception {
        System.out.println("== screen: " + name);
        print(root);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name.replace(' ', '_')));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (screenshot " + png.getPath() + ")");
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("   " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
