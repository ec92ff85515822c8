package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of the start (README 'Start'), run through JUnit so that Robolectric is the Android host; not a
 * test (its name has no "Test", so a plain `mvn test` leaves it out). It starts the stand-in server and the app from
 * the manifest's launcher activity, answers the privacy dialog if told to (-Dagree=yes|no), lets the app run (the
 * main looper's clock follows the wall clock; an activity the app starts is started, one it finishes is stopped and
 * destroyed), taps a tab's word if told to (-Dtab=首页|助手|天气|我的), prints the visible texts of the screen, of
 * a showing dialog and of toasts, and writes a PNG of the screen (-Dpng=FILE, default start.png in the build
 * directory). The app's System.exit is refused and reported, so the host's JVM stays up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Launcher {

    /** What the app asked for when it called System.exit (the JVM is the host's and stays up). */
    static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private Toast lastToast;

    @Test
    public void start() throws Exception {
        System.out.println("[start] stand-in server at " + StandInServer.start().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[start] launcher activity: " + launch.getComponent().getClassName());
        // System.exit would end the host's JVM: it is refused and reported (Java 17 still allows a SecurityManager).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            startActivity(launch);
            run(3);
            Dialog dialog = showingDialog();
            String agree = System.getProperty("agree", "");
            if (!agree.isEmpty() && !agree.equals("yes") && !agree.equals("no")) {
                throw new IllegalArgumentException("-Dagree=yes or -Dagree=no");
            }
            if (dialog != null && !agree.isEmpty()) {
                show();
                System.out.println(agree.equals("yes") ? "[start] ticking the box and tapping 同意" : "[start] tapping 不同意");
                if (agree.equals("yes")) {
                    tap(dialog.getWindow().getDecorView(), "我已阅读并同意");
                    tap(dialog.getWindow().getDecorView(), "同意");
                } else {
                    tap(dialog.getWindow().getDecorView(), "不同意");
                }
                run(10);
            }
            String tab = System.getProperty("tab", "");
            if (!tab.isEmpty() && top() != null) {
                System.out.println("[start] tapping the tab " + tab);
                tap(top().getWindow().getDecorView(), tab);
                run(3);
            }
            show();
        } catch (ExitCalled e) {
            Activity last = running.isEmpty() ? null : running.get(running.size() - 1).get();
            System.out.println("[start] the app exits: " + e.getMessage() + (last != null && last.isFinishing()
                    ? ", " + last.getClass().getSimpleName() + " finishing" : ""));
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Starts an activity the way the system does: the one below is paused, then stopped once covered. */
    private void startActivity(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = running.isEmpty() ? null : running.get(running.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        running.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                running.remove(below);
            }
        }
    }

    /**
     * Lets the app run for up to the given seconds, until it has had nothing to do, now or in the next 2.5 s, for
     * one second. Toasts are printed as they show.
     */
    private void run(int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1000) {
            Thread.sleep(50);
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long next = main.getNextScheduledTaskTime().toMillis();
            if (!main.isIdle() || (next > 0 && next - SystemClock.uptimeMillis() < 2500)) {
                quietSince = System.currentTimeMillis();
            }
            main.idleFor(50, TimeUnit.MILLISECONDS);
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("[start] toast:");
                printTexts(toast.getView(), "  ", false);
            }
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                System.out.println("[start] the app starts " + started.getComponent().getClassName());
                startActivity(started);
                quietSince = System.currentTimeMillis();
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing() && running.size() > 1) {
                    c.pause().stop().destroy();
                    running.remove(c);
                }
            }
        }
    }

    private Activity top() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** The last dialog on the screen: a window of a destroyed activity is gone, as the window manager removes it. */
    private static Dialog showingDialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed())) {
                showing = d;
            }
        }
        return showing;
    }

    /** Taps the visible view showing this word (or its nearest clickable parent), as a finger would. */
    private static void tap(View root, String word) {
        View v = find(root, word);
        if (v == null) {
            throw new IllegalStateException("nothing on the screen reads " + word);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String word) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen's visible texts and writes it as a PNG. */
    private void show() throws Exception {
        Activity a = top();
        Dialog d = showingDialog();
        System.out.println("[start] screen: " + (a == null ? "none" : a.getClass().getName()));
        if (a != null) {
            printTexts(a.getWindow().getDecorView(), "  ", true);
        }
        if (d != null) {
            System.out.println("[start] dialog: " + d.getClass().getName());
            printTexts(d.getWindow().getDecorView(), "  ", true);
        }
        if (a == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(png);
        root.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        // default: start.png in the build directory (beside test-classes/standin/Launcher.class)
        File built = new File(Launcher.class.getResource("Launcher.class").toURI()).getParentFile().getParentFile();
        File file = new File(System.getProperty("png", new File(built.getParentFile(), "start.png").getPath())).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] png: " + new File(System.getProperty("user.dir")).getAbsoluteFile().toPath().relativize(file.toPath()));
    }

    private static void printTexts(View v, String indent, boolean inWindow) {
        if (v == null || (inWindow ? !v.isShown() : v.getVisibility() != View.VISIBLE)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText().toString().replace("\n", "\n" + indent));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i), indent, inWindow);
            }
        }
    }
}
