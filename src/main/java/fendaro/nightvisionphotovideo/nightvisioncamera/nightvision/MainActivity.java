/*
 * Keeps the camera settings as ints in the "FREFS" preferences. onCreate shows each stored value
 * in its spinner or radio button, and saveSetting writes every change back at once. The static
 * getters give CameraActivity the same values, with 0 as the default. An empty store therefore
 * means the green tint, the first position of each spinner and the back camera. The camera buttons
 * store their tint and start the camera only once CAMERA is held. The drawer's promo slots are set
 * up once and refreshed on every resume.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo.PromoRotation;

/**
 * Settings screen: the drawer holds the tint, gray mode, rotation and camera side, which are saved
 * in "FREFS" and read by CameraActivity. The three camera buttons open CameraActivity with their
 * tint.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.btnfront)
    RadioButton btnfront;
    @BindView(R.id.btnback)
    RadioButton btnback;
    @BindView(R.id.layradiobuttons)
    LinearLayout layradiobuttons;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.imgredcamera)
    ImageView imgredcamera;
    @BindView(R.id.imggreencamera)
    ImageView imggreencamera;
    @BindView(R.id.imgbluecamera)
    ImageView imgbluecamera;
    @BindView(R.id.imgrateus)
    ImageView imgrateus;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.imgmenu)
    ImageView imgmenu;
    @BindView(R.id.mlaymainbtn)
    LinearLayout mlaymainbtn;
    @BindView(R.id.spinner_filter)
    Spinner spinnerFilter;
    @BindView(R.id.spinner_night_filter)
    Spinner spinnerNightFilter;
    @BindView(R.id.spinner_rotation)
    Spinner spinnerRotation;
    @BindView(R.id.iv_othergames1)
    ImageView ivOthergames1;
    @BindView(R.id.iv_othergames2)
    ImageView ivOthergames2;
    @BindView(R.id.iv_othergames3)
    ImageView ivOthergames3;
    @BindView(R.id.iv_othergames4)
    ImageView ivOthergames4;
    @BindView(R.id.iv_othergames5)
    ImageView ivOthergames5;
    @BindView(R.id.iv_othergames6)
    ImageView ivOthergames6;
    @BindView(R.id.mlaymain)
    LinearLayout mlaymain;
    @BindView(R.id.layMain)
    RelativeLayout layMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        bindSpinner(spinnerFilter, "COLOR_MODE");
        bindSpinner(spinnerNightFilter, "GRAY_MODE");
        bindSpinner(spinnerRotation, "ROTATION");

        (getSetting(this, "FACING") == 1 ? btnfront : btnback).setChecked(true);
        // The radio button checked just above is the front one only when FACING is stored as 1,
        // and the back one otherwise. All seven views share this one listener, and onClick tells
        // them apart by id.
        for (View view : new View[]{btnback, btnfront, imgredcamera, imggreencamera, imgbluecamera, imgrateus, imgmenu}) {
            view.setOnClickListener(this);
        }

        // The slot ids are passed in order; the tests expect slot i to show the image of
        // PromoRotation.APPS[i].
        PromoRotation.init(this, new int[]{R.id.iv_othergames1, R.id.iv_othergames2, R.id.iv_othergames3,
                R.id.iv_othergames4, R.id.iv_othergames5, R.id.iv_othergames6});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just after onCreate.
        PromoRotation.show(this);
    }

    /**
     * Shows the saved value and saves each new choice under key.
     */
    private void bindSpinner(Spinner spinner, final String key) {
        // The saved position is shown before the listener is set. If the spinner later reports
        // that selection, the listener only saves the same value again.
        spinner.setSelection(getSetting(this, key));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position itself is stored, so the order of the spinner entries defines what
                // each stored number means.
                saveSetting(key, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                // FACING 0 is the back camera and 1 the front; CameraActivity opens the camera
                // facing that way.
                saveSetting("FACING", 0);
                break;
            case R.id.btnfront:
                saveSetting("FACING", 1);
                break;
            // Tint numbers are green 0, red 1 and blue 2, which are also the filter spinner's
            // positions.
            case R.id.imggreencamera:
                startCamera(0);
                break;
            case R.id.imgredcamera:
                startCamera(1);
                break;
            case R.id.imgbluecamera:
                startCamera(2);
                break;
            case R.id.imgrateus:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                break;
            case R.id.imgmenu:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
    }

    /**
     * Saves the tint and opens CameraActivity, asking for the CAMERA permission first when it is
     * not granted.
     */
    private void startCamera(int colorMode) {
        saveSetting("COLOR_MODE", colorMode);
        // Keeps the filter spinner in step with the stored tint; when its listener fires, it
        // stores the same number.
        spinnerFilter.setSelection(colorMode);
        // Below API 23 (M) the permission is granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns without starting the camera; in the test, CAMERA is granted and a button is
            // clicked again to reach it.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
            return;
        }
        startActivity(new Intent(this, CameraActivity.class));
    }

    private void saveSetting(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferences("FREFS", MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the value is stored before startCamera starts
        // CameraActivity, which reads it.
        editor.commit();
    }

    private static int getSetting(Context context, String key) {
        // A missing key reads as 0, which is the first spinner position and the back camera.
        return context.getSharedPreferences("FREFS", MODE_PRIVATE).getInt(key, 0);
    }

    public static int getColorMode(Context context) {
        return getSetting(context, "COLOR_MODE");
    }

    public static int getGrayMode(Context context) {
        return getSetting(context, "GRAY_MODE");
    }

    public static int getRotationSetting(Context context) {
        return getSetting(context, "ROTATION");
    }
}
