/*
 * Shows a loading screen with one orientation string, chosen by a counter kept across launches,
 * and a tip that cycles on a timer while the activity is started. onCreate schedules one delayed
 * task, chosen by SDK level and the stored consent answer. If the activity is resumed when that
 * task fires, it turns exitAdShown on and canNavigate off. MainActivity opens on return after a
 * pause made while canNavigate was still on, on back press once exitAdShown is set, or from
 * onClickExitBackUpAd. Timer tasks run off the UI thread and post their field changes through
 * runOnUiThread.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr.GDPRCheckActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading screen which rotates tips and opens MainActivity.
 * */
public class LoadingActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        resources = getResources();
        navigatedOnce = false;
        // Consent answer 1, or an SDK below Jelly Bean, selects the exit task and its delay
        // instead of the backup task.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || GDPRCheckActivity.getConsentAnswer(this) == 1) {
            skipGdpr = true;
        }
        skipButton = findViewById(R.id.button1);
        loadingTexts = resources.getStringArray(R.array.loading_txt);
        cameraOrientations = resources.getStringArray(R.array.camera_orientation);
        visionFilters = resources.getStringArray(R.array.vision_filters);
        nightFilters = resources.getStringArray(R.array.vision_night_filter);
        tipPeriod = resources.getInteger(R.id.FUNCTION);
        backUpDelay = resources.getInteger(R.id.META);
        exitDelay = resources.getInteger(R.id.RateApp);
        tipText = (TextView) findViewById(R.id.txt_tip);
        loadingText = (TextView) findViewById(R.id.txt_loading);
        // Each launch shows the next orientation string, as rotateTipIndex advances a stored
        // counter.
        loadingText.setText(cameraOrientations[rotateTipIndex(this, cameraOrientations.length)]);
        if (skipGdpr) {
            exitTimer = new Timer();
            exitTimer.schedule(new ExitAdTimerTask(), exitDelay);
        } else {
            backUpTimer = new Timer();
            backUpTimer.schedule(new BackUpAdTimerTask(), backUpDelay);
            startTime = System.currentTimeMillis();
        }
        canNavigate = true;
    }


    private final class TipRotationTask extends TimerTask {
        /**
         * Starts at -1 so the first run shows index 0. A new task is made in each onStart, so tips
         * restart from the first.
         */
        private int tipIndex = -1;

        public final void run() {
            runOnUiThread(new UpdateTipRunnable());
        }

        private final class UpdateTipRunnable implements Runnable {
            public final void run() {
                // Example with three tips: indices go 0, 1, 2, then 3 exceeds 2 and wraps to 0.
                if (++tipIndex > loadingTexts.length - 1) {
                    tipIndex = 0;
                }
                tipText.setText(loadingTexts[tipIndex]);
            }
        }
    }

    private final class BackUpAdTimerTask extends TimerTask {
        public final void run() {
            // Checked on the timer thread when the delay ends. If the activity is not resumed
            // then, the task does nothing and is not retried.
            if (resumed) {
                runOnUiThread(new ShowBackUpAdRunnable());
            }
        }

        private final class ShowBackUpAdRunnable implements Runnable {
            public final void run() {
                if (!exitAdShown) {


                    exitAdShown = true;
                    canNavigate = false;
                }
            }
        }
    }

    private final class ExitAdTimerTask extends TimerTask {
        public final void run() {
            if (resumed) {
                runOnUiThread(new ShowExitAdRunnable());
            }
        }

        private final class ShowExitAdRunnable implements Runnable {
            public final void run() {
                if (!exitAdShown) {
                    exitAdShown = true;

                    canNavigate = false;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        tipTimer = new Timer();
        // tipPeriod serves as both first delay and repeat interval. A new Timer is needed because
        // onStop cancels the old one, and a cancelled Timer cannot schedule again.
        tipTimer.schedule(new TipRotationTask(), tipPeriod, tipPeriod);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Set by an earlier onPause that happened while canNavigate was true. Returning to the
        // activity then opens MainActivity, once.
        if (pendingNavigation) {
            launchMain();
            pendingNavigation = false;
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // Only the first pause while canNavigate is set arms navigation; clearing canNavigate
        // keeps later pauses from arming it again.
        if (canNavigate) {
            pendingNavigation = true;
            canNavigate = false;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Only the tip timer stops here; the one-shot delay timers run on until onDestroy.
        if (tipTimer != null) tipTimer.cancel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (backUpTimer != null) backUpTimer.cancel();
        if (exitTimer != null) exitTimer.cancel();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not close this screen; before exitAdShown it does
        // nothing.
        if (exitAdShown) launchMain();
    }

    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // From Honeycomb up, the activity is not finished here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            finish();
        }
    }

    public void onClickExitBackUpAd(View v) {
        launchMain();
    }

    /**
     * Returns the stored counter and saves its successor, wrapping to 0 after the last index.
     * Example: totalTipCount 3 and stored 2 give 3 > 2, so 0 is saved and 2 is returned. commit
     * writes synchronously before returning.
     */
    public static final int rotateTipIndex(Context context, int totalTipCount) {
        SharedPreferences settings = context.getSharedPreferences("virtualbeer.shared.name", MODE_PRIVATE);
        int currentIndex = settings.getInt("virtualbeer.tip.counter", 0);
        int nextIndex = 0;
        if (currentIndex + 1 <= totalTipCount - 1) {
            nextIndex = currentIndex + 1;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("virtualbeer.tip.counter", nextIndex);
        editor.commit();
        return currentIndex;
    }

    public void onClickBackUpAd(View v) {
        // Nothing to do
    }

    String[] loadingTexts;
    String[] cameraOrientations;
    String[] visionFilters;
    String[] nightFilters;

    TextView tipText;
    private TextView loadingText;
    boolean exitAdShown;
    private long startTime;
    private Resources resources;
    private boolean resumed;
    Timer backUpTimer;
    Timer exitTimer;
    int tipPeriod;
    int backUpDelay;
    int exitDelay;
    private boolean skipGdpr;
    /**
     * Cleared by the first arming pause or by either delayed task; while it is set, a pause arms
     * pendingNavigation.
     */
    boolean canNavigate = true;
    private boolean pendingNavigation;

    Timer tipTimer;
    private View skipButton;
    boolean navigatedOnce = false;
    private int[] adBounds = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
}
