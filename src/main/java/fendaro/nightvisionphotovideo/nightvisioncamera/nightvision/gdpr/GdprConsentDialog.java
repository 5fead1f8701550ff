/*
 * A full-screen dialog built from a custom layout that cannot be cancelled. Callers must set
 * button texts, listeners and messages through the setters before it is shown, because onCreate
 * reads those fields once. A null text hides its button or leaves its message view unset. Each
 * button calls its DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE, then
 * dismisses the dialog.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.R;

public class GdprConsentDialog extends Dialog {
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    TextView messageView;
    String messageText;
    String bottomMessageText;
    String positiveText;
    String negativeText;

    private Activity activity;

    public GdprConsentDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        Window window = getWindow();
        // A transparent window background lets only the custom layout's own drawing show over the
        // screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Back presses and touches outside do not close the dialog; only the two buttons do.
        setCancelable(false);


        Button mBtnYesAnswer = findViewById(R.id.dialog_btn_ok);
        if (positiveText != null) {
            mBtnYesAnswer.setText(positiveText);
            mBtnYesAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (positiveListener != null) {
                        // The listener runs before dismiss; in GDPRCheckActivity it stores the
                        // answer and starts the next activity.
                        positiveListener.onClick(GdprConsentDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();

                }
            });
        } else {
            mBtnYesAnswer.setVisibility(View.GONE);
        }
        Button mBtnNoAnswer = findViewById(R.id.dialog_btn_cancel);

        if (negativeText != null) {
            mBtnNoAnswer.setText(negativeText);
            mBtnNoAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeListener != null) {
                        negativeListener.onClick(GdprConsentDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
            // ORing in the flag adds an underline and keeps the paint flags already set.
            mBtnNoAnswer.setPaintFlags(mBtnNoAnswer.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

        } else {
            mBtnNoAnswer.setVisibility(View.GONE);
        }

        if (messageText != null) {
            messageView = (TextView) findViewById(R.id.dialog_msg);
            // The message is parsed as HTML, and LinkMovementMethod makes the links in it respond
            // to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(Html.fromHtml(messageText));
        }
        if (bottomMessageText != null) {
            TextView bottomMessageView = (TextView) findViewById(R.id.dialog_msg_bottom);
            // Shown as plain text, without HTML parsing.
            bottomMessageView.setText(bottomMessageText);

        }


    }


    /**
     * A null text hides this button when the dialog is created; changes after creation do not
     * update the built views.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setMessage(String mainMessage, String bottomMessage) {
        messageText = mainMessage;
        bottomMessageText = bottomMessage;
    }
}
