/*
 * Connects StartActivity's toolbar, layout, image and ad view fields to the views with matching
 * ids, then lets unbind release them. Construction assigns the twenty fields in order from a root
 * view; unbind sets each back to null and refuses a second call.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class StartActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind; a null here marks the binding as already released.
   */
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // Falls back to the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class stops construction with an IllegalStateException
    // that quotes the field name; fields bound before it stay set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.start2 = Utils.findRequiredViewAsType(source, R.id.start2, "field 'start2'", LinearLayout.class);
    target.startlayout1 = Utils.findRequiredViewAsType(source, R.id.startlayout1, "field 'startlayout1'", RelativeLayout.class);
    target.startlayout = Utils.findRequiredViewAsType(source, R.id.startlayout, "field 'startlayout'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.banner1App = Utils.findRequiredViewAsType(source, R.id.banner1App, "field 'banner1App'", LinearLayout.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.banner2 = Utils.findRequiredViewAsType(source, R.id.banner2, "field 'banner2'", RelativeLayout.class);
    target.banner2App = Utils.findRequiredViewAsType(source, R.id.banner2App, "field 'banner2App'", LinearLayout.class);
    target.more1 = Utils.findRequiredViewAsType(source, R.id.more1, "field 'more1'", LinearLayout.class);
    target.startlayout2 = Utils.findRequiredViewAsType(source, R.id.startlayout2, "field 'startlayout2'", RelativeLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    // btnShare and btnRate are ImageViews while ShareApp and RateApp are LinearLayouts; each class
    // given here must match the layout element or the lookup fails.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageView.class);
    target.ShareApp1 = Utils.findRequiredViewAsType(source, R.id.ShareApp1, "field 'ShareApp1'", LinearLayout.class);
    target.sharelayout2 = Utils.findRequiredViewAsType(source, R.id.sharelayout2, "field 'sharelayout2'", RelativeLayout.class);
    target.ShareApp = Utils.findRequiredViewAsType(source, R.id.ShareApp, "field 'ShareApp'", LinearLayout.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'btnRate'", ImageView.class);
    target.RateApp1 = Utils.findRequiredViewAsType(source, R.id.RateApp1, "field 'RateApp1'", LinearLayout.class);
    target.RateApp = Utils.findRequiredViewAsType(source, R.id.RateApp, "field 'RateApp'", LinearLayout.class);
    // Once this returns, every field listed above holds a non-null view of the stated class.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // Unbinding twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // StartActivity code that reads these fields after unbind sees null, so it must not touch them
    // once the binding is released.
    target.toolbar = null;
    target.start2 = null;
    target.startlayout1 = null;
    target.startlayout = null;
    target.img = null;
    target.banner1App = null;
    target.img1 = null;
    target.banner2 = null;
    target.banner2App = null;
    target.more1 = null;
    target.startlayout2 = null;
    target.more = null;
    target.btnShare = null;
    target.ShareApp1 = null;
    target.sharelayout2 = null;
    target.ShareApp = null;
    target.btnRate = null;
    target.RateApp1 = null;
    target.RateApp = null;
    target.adView = null;
  }
}
