/*
 * Robolectric tests for the start-up flow: GDPRCheckActivity shows the consent dialog, stores the
 * answer with a time and moves on to LoadingActivity; the EU flag follows the network country;
 * LoadingActivity rotates its texts and hands off to MainActivity. Several checks rely on state
 * that survives between launches within one test, so later launches see what earlier ones stored.
 * Each test starts from a fresh Robolectric application.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.LoadingActivity;
import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.MainActivity;
import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The application context, shared by the helpers and the telephony shadow.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences gdprPrefs() {
        // The file name and key read here must match what GDPRCheckActivity writes; a mismatch
        // makes getLong return the default 0 and fails the time check.
        return context.getSharedPreferences("shared_gdpr_info_nightvision", Context.MODE_PRIVATE);
    }

    private GDPRCheckActivity launch() {
        // setup() runs through resume, so the dialog shown during start-up is already up when
        // ShadowDialog is read.
        return Robolectric.buildActivity(GDPRCheckActivity.class).setup().get();
    }

    /**
     * Launches a fresh activity, clicks one dialog button, and checks the stored answer, that a
     * positive time was saved, that LoadingActivity was started next and that the dialog closed.
     */
    private void answer(int buttonId, int expected) {
        GDPRCheckActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GdprConsentDialog && dialog.isShowing());
        Button button = dialog.findViewById(buttonId);
        button.performClick();

        assertEquals(expected, GDPRCheckActivity.getConsentAnswer(activity));
        // The default 0 stands for a missing key, so any positive stored time passes.
        assertTrue(gdprPrefs().getLong("shared_gdpr_info.consentAnswer_time", 0) > 0);
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launcherShowsConsentDialogAndAgreeSavesZero() {
        GDPRCheckActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Agree", ((Button) dialog.findViewById(R.id.dialog_btn_ok)).getText().toString());
        assertEquals("Disagree", ((Button) dialog.findViewById(R.id.dialog_btn_cancel)).getText().toString());
        assertEquals(activity.getString(R.string.gdpr_consent_msg),
                ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
        // Before any button is pressed the answer reads -1.
        assertEquals(-1, GDPRCheckActivity.getConsentAnswer(activity));

        // answer launches a second activity; the dialog it clicks is the newest one, not the
        // dialog checked above.
        answer(R.id.dialog_btn_ok, 0);
    }

    @Test
    public void disagreeSavesOne() {
        answer(R.id.dialog_btn_cancel, 1);
    }

    @Test
    public void euFlagFollowsTheNetworkCountry() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Each row is the network country code and the expected flag: upper-case "DE" is in the
        // EU, lower-case "us" is not, and an empty code gives false.
        String[][] cases = {{"DE", "true"}, {"us", "false"}, {"", "false"}};
        for (String[] c : cases) {
            shadowOf(telephony).setNetworkCountryIso(c[0]);
            launch();
            // The country code is the failure message, so a failing case names itself.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), GDPRCheckActivity.isGdprCountry(context));
        }
    }

    @Test
    public void loadingScreenRotatesTextsAndReachesMainAfterTheDelay() throws Exception {
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        TextView loading = first.findViewById(R.id.txt_loading);
        TextView tip = first.findViewById(R.id.txt_tip);
        assertEquals("Follow display", loading.getText().toString());
        String[] tips = context.getResources().getStringArray(R.array.loading_txt);

        // Before the delay has passed, back starts no activity.
        first.onBackPressed();
        assertNull(shadowOf(first).getNextStartedActivity());

        // Waits for the longer of the two integer resources, plus a second of slack.
        int delay = Math.max(context.getResources().getInteger(R.id.FUNCTION), context.getResources().getInteger(R.id.META));
        Thread.sleep(delay + 1000);
        // idle runs the tasks due on the main looper, so the tip text is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first tip from the loading_txt array is shown after the wait.
        assertEquals(tips[0], tip.getText().toString());
        // After the delay, back moves on to MainActivity.
        first.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The next launch shows the next orientation text; its button opens MainActivity at once.
        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The second launch shows the next orientation text, not "Follow display" again.
        assertEquals("0 degrees", ((TextView) second.findViewById(R.id.txt_loading)).getText().toString());
        second.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Leaving and coming back opens MainActivity once, and the next return stays here.
        ActivityController<LoadingActivity> third = Robolectric.buildActivity(LoadingActivity.class).setup();
        // Pausing and resuming the same controller stands for leaving the screen and coming back.
        third.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(third.get()).getNextStartedActivity().getComponent().getClassName());
        third.pause().resume();
        // The second return starts nothing, so MainActivity opens only once.
        assertNull(shadowOf(third.get()).getNextStartedActivity());
    }

    @Test
    public void tipCounterWraps() {
        // Four calls with a count of 3 give 0, 1, 2, 0: the index wraps back to 0 after count − 1,
        // and the first call in a fresh test returns 0.
        int[] seen = new int[4];
        for (int i = 0; i < seen.length; i++) {
            seen[i] = LoadingActivity.rotateTipIndex(context, 3);
        }
        assertEquals("[0, 1, 2, 0]", java.util.Arrays.toString(seen));
    }
}
