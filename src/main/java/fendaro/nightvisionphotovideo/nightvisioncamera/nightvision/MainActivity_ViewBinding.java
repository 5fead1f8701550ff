/*
 * Binds MainActivity's view fields to views looked up by id, in ButterKnife's binder form, and
 * clears them again on unbind. The constructor assigns each field in turn from a root view. unbind
 * nulls the same fields and the held target, so each binding object can be unbound exactly once.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
    // under source or the view has another type. Fields assigned before a failing lookup keep
    // their values.
    target.btnfront = Utils.findRequiredViewAsType(source, R.id.btnfront, "field 'btnfront'", RadioButton.class);
    target.btnback = Utils.findRequiredViewAsType(source, R.id.btnback, "field 'btnback'", RadioButton.class);
    target.layradiobuttons = Utils.findRequiredViewAsType(source, R.id.layradiobuttons, "field 'layradiobuttons'", LinearLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.imgredcamera = Utils.findRequiredViewAsType(source, R.id.imgredcamera, "field 'imgredcamera'", ImageView.class);
    target.imggreencamera = Utils.findRequiredViewAsType(source, R.id.imggreencamera, "field 'imggreencamera'", ImageView.class);
    target.imgbluecamera = Utils.findRequiredViewAsType(source, R.id.imgbluecamera, "field 'imgbluecamera'", ImageView.class);
    target.imgrateus = Utils.findRequiredViewAsType(source, R.id.imgrateus, "field 'imgrateus'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.imgmenu = Utils.findRequiredViewAsType(source, R.id.imgmenu, "field 'imgmenu'", ImageView.class);
    target.mlaymainbtn = Utils.findRequiredViewAsType(source, R.id.mlaymainbtn, "field 'mlaymainbtn'", LinearLayout.class);
    // The three spinners are only bound here; no adapters or listeners are set, so target code
    // must attach them after binding.
    target.spinnerFilter = Utils.findRequiredViewAsType(source, R.id.spinner_filter, "field 'spinnerFilter'", Spinner.class);
    target.spinnerNightFilter = Utils.findRequiredViewAsType(source, R.id.spinner_night_filter, "field 'spinnerNightFilter'", Spinner.class);
    target.spinnerRotation = Utils.findRequiredViewAsType(source, R.id.spinner_rotation, "field 'spinnerRotation'", Spinner.class);
    // The six image fields are bound to six distinct ids; adding a seventh needs a matching field
    // in MainActivity and a line in both the constructor and unbind.
    target.ivOthergames1 = Utils.findRequiredViewAsType(source, R.id.iv_othergames1, "field 'ivOthergames1'", ImageView.class);
    target.ivOthergames2 = Utils.findRequiredViewAsType(source, R.id.iv_othergames2, "field 'ivOthergames2'", ImageView.class);
    target.ivOthergames3 = Utils.findRequiredViewAsType(source, R.id.iv_othergames3, "field 'ivOthergames3'", ImageView.class);
    target.ivOthergames4 = Utils.findRequiredViewAsType(source, R.id.iv_othergames4, "field 'ivOthergames4'", ImageView.class);
    target.ivOthergames5 = Utils.findRequiredViewAsType(source, R.id.iv_othergames5, "field 'ivOthergames5'", ImageView.class);
    target.ivOthergames6 = Utils.findRequiredViewAsType(source, R.id.iv_othergames6, "field 'ivOthergames6'", ImageView.class);
    target.mlaymain = Utils.findRequiredViewAsType(source, R.id.mlaymain, "field 'mlaymain'", LinearLayout.class);
    // Once the constructor returns, every listed field holds a non-null view of the stated class.
    target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a double unbind, which would null fields that a later binding on the same
    // activity may have set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Nulling every field drops the activity's references to its views; MainActivity code reading
    // these fields after unbind gets null.
    target.btnfront = null;
    target.btnback = null;
    target.layradiobuttons = null;
    target.adView = null;
    target.imgredcamera = null;
    target.imggreencamera = null;
    target.imgbluecamera = null;
    target.imgrateus = null;
    target.toolbar = null;
    target.navView = null;
    target.drawerLayout = null;
    target.imgmenu = null;
    target.mlaymainbtn = null;
    target.spinnerFilter = null;
    target.spinnerNightFilter = null;
    target.spinnerRotation = null;
    target.ivOthergames1 = null;
    target.ivOthergames2 = null;
    target.ivOthergames3 = null;
    target.ivOthergames4 = null;
    target.ivOthergames5 = null;
    target.ivOthergames6 = null;
    target.mlaymain = null;
    target.layMain = null;
  }
}
