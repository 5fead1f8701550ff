/*
 * Inflates the start layout and binds its views: the toolbar, the logo images, the banner and more
 * slots, the share and rate buttons, and an ad view. No other work runs here. The bound fields are
 * package visible, so other code in the package can reach them.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

/**
 * Start screen: shows the logo, the banner slots and the share and rate buttons.
 */
public class StartActivity extends Activity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.start2)
    LinearLayout start2;
    @BindView(R.id.startlayout1)
    RelativeLayout startlayout1;
    @BindView(R.id.startlayout)
    LinearLayout startlayout;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.banner1App)
    LinearLayout banner1App;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.banner2)
    RelativeLayout banner2;
    @BindView(R.id.banner2App)
    LinearLayout banner2App;
    @BindView(R.id.more1)
    LinearLayout more1;
    @BindView(R.id.startlayout2)
    RelativeLayout startlayout2;
    @BindView(R.id.more)
    LinearLayout more;
    @BindView(R.id.btn_share)
    ImageView btnShare;
    @BindView(R.id.ShareApp1)
    LinearLayout ShareApp1;
    @BindView(R.id.sharelayout2)
    RelativeLayout sharelayout2;
    @BindView(R.id.ShareApp)
    LinearLayout ShareApp;
    @BindView(R.id.btn_rate)
    ImageView btnRate;
    @BindView(R.id.RateApp1)
    LinearLayout RateApp1;
    @BindView(R.id.RateApp)
    LinearLayout RateApp;
    @BindView(R.id.adView)
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binding must follow setContentView, because ButterKnife looks up each @BindView id in
        // the inflated layout and fails on a required view that is missing.
        ButterKnife.bind(this);
    }
}
