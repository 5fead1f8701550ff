/*
 * Butter Knife binding for CameraActivity. The constructor finds the imgrotatecamera ImageView
 * under the window's decor view, or under a given view, and stores it in the activity's field; it
 * fails if the view is absent. unbind clears the field and throws if it is called a second time.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CameraActivity_ViewBinding implements Unbinder {
  private CameraActivity target;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    this.target = target;

    target.imgrotatecamera = Utils.findRequiredViewAsType(source, R.id.imgrotatecamera, "field 'imgrotatecamera'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgrotatecamera = null;
  }
}
