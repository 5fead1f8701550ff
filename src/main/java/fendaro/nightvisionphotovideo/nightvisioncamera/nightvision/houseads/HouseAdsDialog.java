/*
 * Holds an activity and a placement string for a dialog, and builds a broadcast receiver as a
 * field initializer that keeps a reference back to this dialog.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.houseads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HouseAdsDialog {

	private Activity activity;

	private String placement;

	private BroadcastReceiver receiver = new HouseAdsReceiver(this);

	public HouseAdsDialog(Activity activity, String placement) {
		this.placement = placement;
		this.activity = activity;
	}

	public void show() {

	}

	final class HouseAdsReceiver extends BroadcastReceiver {
		/**
		 * The dialog this receiver was created for, fixed at construction.
		 */
		final HouseAdsDialog owner;

		HouseAdsReceiver(final HouseAdsDialog owner) {
			this.owner = owner;
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {

		}
	}
}
