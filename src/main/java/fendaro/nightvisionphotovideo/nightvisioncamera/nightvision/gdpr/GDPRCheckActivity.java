/*
 * On creation the activity checks whether the phone network's country is in a fixed list and
 * stores that flag. It then shows a full-screen consent dialog whose buttons call back into
 * onConsentAnswered. That method stores the answer code and a timestamp and starts
 * LoadingActivity. While the screen is visible, a timer rotates loading strings in a TextView on
 * the UI thread; onStart starts it and onStop cancels it. Static helpers read the flag, the answer
 * and a country code from the same preferences file, so other code can query them without an
 * instance.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.DebugLog;
import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.LoadingActivity;
import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GDPRCheckActivity extends Activity implements ConsentCallback {
    Timer timer;

    boolean isGdprCountry;
    TextView loadingText;
    String[] loadingTexts;
    Timer timerRotateLoadingTexts;
    /**
     * Static because the static buildGdprDialog stores it; cleared in onDestroy so the dialog, and
     * the activity it was built with, stop being reachable through this class.
     */
    private static GdprConsentDialog dialog;
    boolean finished = false;
    /**
     * Lower-case two-letter codes, compared with the lower-cased network country in onCreate; a
     * match sets isGdprCountry.
     */
    private static final String euCountryCodes[] = {

            "at",
            "be",
            "bg",
            "hr",
            "cy",
            "cz",
            "dk",
            "ee",
            "fi",
            "fr",
            "de",
            "gr",
            "hu",
            "ie",
            "it",
            "lv",
            "lt",
            "lu",
            "mt",
            "nl",
            "pl",
            "pt",
            "ro",
            "sk",
            "si",
            "es",
            "se",
            "gb"

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdprcheck);
        loadingTexts = getResources().getStringArray(R.array.loading_txt);
        loadingText = (TextView) findViewById(R.id.txt_loading_gdpr);
        // Null when telephony data is missing or not two letters; the loop is then skipped and
        // isGdprCountry stays false.
        String networkCountryCode = getNetworkCountryCode(GDPRCheckActivity.this);
        if (networkCountryCode != null) {
            for (String countryCode : euCountryCodes) {
                // Exact match after lower-casing, so a network ISO of "FR" becomes "fr" and
                // matches.
                if (networkCountryCode.compareTo(countryCode) == 0) {
                    isGdprCountry = true;
                    break;
                }
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Written on every launch, so isGdprCountry(Context) reflects the latest detection,
        // including a false result.
        editor.putBoolean("shared_gdpr_info.isgdprcountry", isGdprCountry);

        editor.commit();
        DebugLog.log("Are we are in GDPR country?=" + isGdprCountry);
        // The activity is both host and callback, so the dialog's button clicks arrive in
        // onConsentAnswered below.
        showGdprDialog(this, this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // A new Timer each time, because a cancelled Timer cannot schedule tasks again.
        timerRotateLoadingTexts = new Timer();
        // First tick after 500 ms, then every 500 ms, on the timer's own background thread.
        timerRotateLoadingTexts.schedule(new LoadingTextTask(GDPRCheckActivity.this), 500, 500);
    }

    @Override
    protected void onStop() {
        if (timerRotateLoadingTexts != null) {
            timerRotateLoadingTexts.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        dialog = null;
    }

    // Cycles through the loading texts on the UI thread.
    final class LoadingTextTask extends TimerTask
    {
        /**
         * Starts at -1 so the first increment shows element 0.
         */
        private int index = -1;
        GDPRCheckActivity outerActivity;


        LoadingTextTask(GDPRCheckActivity gdprCheckActivity)
        {
            this.outerActivity = gdprCheckActivity;
        }

        @Override
        public final void run()
        {
            // TimerTask runs off the UI thread, and views may only be changed on it, so each tick
            // posts an updater.
            this.outerActivity.runOnUiThread(new LoadingTextUpdater(this));
        }


        final class LoadingTextUpdater implements Runnable
        {
            final LoadingTextTask task;


            LoadingTextUpdater(LoadingTextTask loadingtextTask)
            {
               this.task = loadingtextTask;
            }

            @Override
            public final void run()
            {
                // Wraps around: with three texts the index goes 0, 1, 2, then 3 exceeds 2 and
                // resets to 0. Only posted UI-thread runnables change it.
                if (++this.task.index > this.task.outerActivity.loadingTexts.length - 1) {
                    this.task.index = 0;
                }
                this.task.outerActivity.loadingText.setText(this.task.outerActivity.loadingTexts[this.task.index]);
            }
        }
    }

    /**
     * Builds at once when already on the main looper, otherwise posts the build to the UI thread;
     * the log below can then run before the dialog exists.
     */
    public static void showGdprDialog(final Activity activity, final ConsentCallback cb) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            buildGdprDialog(activity, cb);
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    buildGdprDialog(activity, cb);
                }
            });
        }

        DebugLog.log("Building GDPR dialog...");
    }

    /**
     * Replaces the static dialog; the codes 0 and 1 sent by the buttons are the ones
     * ConsentAnswerNames labels as yes and no.
     */
    private static void buildGdprDialog(final Activity activity, final ConsentCallback cb) {
        dialog = new GdprConsentDialog(activity);
        dialog.setPositiveButton(activity.getString(R.string.gdpr_dialog_button_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cb.onConsentAnswered(0);
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.gdpr_dialog_button_disagree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cb.onConsentAnswered(1);
            }
        });
        dialog.setMessage(activity.getString(R.string.gdpr_consent_msg), activity.getString(R.string.gdpr_consent_decline_msg));
        DebugLog.log("GDPR dialog show...");
        // A dialog is not shown on an activity that is already finishing.
        if (!activity.isFinishing())
            dialog.show();

    }

    /**
     * Null for a CDMA phone with no SIM country, or when the network ISO is null or not two
     * characters long. Otherwise lower-cased with Locale.US so the device locale's case rules
     * cannot change the letters, for example "DE" becomes "de".
     */
    public static String getNetworkCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = manager.getSimCountryIso();
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA && simCountry == null) {
            return null;
        }

        String networkCountry = manager.getNetworkCountryIso();
        if (networkCountry == null) {
            return null;
        }
        if (networkCountry.length() != 2) {
            return null;
        }
        DebugLog.log("User country by networkCountry="+networkCountry.toLowerCase(Locale.US));
        return networkCountry.toLowerCase(Locale.US);
    }


    /**
     * If the key is absent, stores null under it and returns null. If the stored value is the
     * literal text "null", replaces it with a real null and returns null; any other stored value
     * is returned unchanged.
     */
    public static String readCountryCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        if (sharedPreferences.contains("shared_gdpr_info.geoCodeByIp")) {
            String code = sharedPreferences.getString("shared_gdpr_info.geoCodeByIp", null);
            // a stored "null" string is treated as no value
            if (code != null && code.compareTo("null") == 0) {
                code = null;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("shared_gdpr_info.geoCodeByIp", null);
                editor.commit();
            }
            return code;
        }
        String geoCodeByIp = null;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("shared_gdpr_info.geoCodeByIp", geoCodeByIp);
        editor.commit();

        return geoCodeByIp;
    }

    /**
     * Defaults to false when onCreate has not yet stored the flag.
     */
    public static boolean isGdprCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        return sharedPreferences.getBoolean("shared_gdpr_info.isgdprcountry",
                false);
    }

    /**
     * -1 (UNKNOWN) when no answer is stored or after resetConsentAnswer.
     */
    public static int getConsentAnswer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        DebugLog.log("Getting from memory consent answer=" + ConsentAnswerNames.getConsentAnswerName(sharedPreferences.getInt("shared_gdpr_info.consentAnswer", -1)));
        return sharedPreferences.getInt("shared_gdpr_info.consentAnswer",
                -1);
    }

    // Always returns true: consent is asked whatever the stored answer.
    public static boolean needsConsent(Context context) {
        int consentAnswer = getConsentAnswer(context);
        if (context != null && consentAnswer != 2)
            return true;
        return true;
    }

    /**
     * Writes -1, the same value getConsentAnswer uses as its default; the stored answer time is
     * left as it was.
     */
    public static void resetConsentAnswer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("shared_gdpr_info.consentAnswer", -1);
        editor.commit();
    }

    @Override
    public void onConsentAnswered(int answer) {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_gdpr_info_nightvision", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the code together with the wall-clock time in milliseconds.
        editor.putInt("shared_gdpr_info.consentAnswer", answer);
        editor.putLong("shared_gdpr_info.consentAnswer_time", System.currentTimeMillis());
        DebugLog.log("Saving in memory consent answer=" + ConsentAnswerNames.getConsentAnswerName(answer));
        // commit writes synchronously, so the answer is on disk before the next activity starts.
        editor.commit();
        DebugLog.log("continuing to app...");
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Left empty so Back does nothing and the consent screen cannot be left without answering.
     */
    @Override
    public void onBackPressed() {
    }
}
