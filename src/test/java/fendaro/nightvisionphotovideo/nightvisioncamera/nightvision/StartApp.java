/*
 * Runs a Robolectric JUnit class from a plain main method, so the app's launcher screen can be
 * started outside a test report. main hands the nested Launcher class to JUnitCore, prints any
 * failure traces and turns the result into the exit code. Launcher finds the launcher activity
 * through the package manager and builds it through its lifecycle. It then walks the window's view
 * tree, and the tree of any dialog still showing, with print.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example, not a test: starts the launcher activity that the manifest names under Robolectric and
 * prints the texts its screen shows. Run with: mvn -q test-compile exec:exec@start
 */
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit code is 0 only when every test passed, so a build step that runs this fails on
        // any exception in start.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {
        @Test
        public void start() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // get(0) takes the first match and throws IndexOutOfBoundsException when the manifest
            // declares no launcher activity for this package.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and makes the activity visible, so a
            // dialog shown during any of these exists by the time the latest dialog is read below.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            System.out.println("Screen: " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            // The latest dialog can be null when the activity showed none; a dismissed dialog is
            // skipped by the isShowing check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }

        /**
         * Walks depth-first in child index order. A view that is INVISIBLE or GONE ends the walk
         * for its whole subtree. Empty texts are skipped, so only lines with content are printed.
         */
        static void print(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
