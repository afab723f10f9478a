package com.cyverel.android.games.brucewheels;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the premium purchase prompt; its positive answer launches the purchase flow. Must run on
 * the UI thread.
 */
final class RateDialogRunnable implements Runnable, DialogInterface.OnClickListener {

	final BruceWheelsActivity activity;

	RateDialogRunnable(BruceWheelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_text)
				.setPositiveButton(R.string.rate_positive, this)
				.setNeutralButton(R.string.rate_neutral, null)
				.setNegativeButton(R.string.rate_negative, null)
				.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new PurchaseRunnable(activity, activity, new PurchaseResultListener(activity)).run();
	}
}
