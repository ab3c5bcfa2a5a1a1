/*
 * A small replacement for the AppRate library, which no registry here serves (see the README).
 * It counts launches and asks for a rating with the host's own dialog once enough launches and
 * days have passed, unless the user has answered for good or, if so set, the app has crashed.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate {
	private static final String PREFERENCES = "apprate_preferences";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String DONT_SHOW_AGAIN = "dont_show_again";
	private static final String APP_HAS_CRASHED = "app_has_crashed";
	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	private final Activity hostActivity;
	private final SharedPreferences preferences;
	private AlertDialog.Builder dialogBuilder;
	private boolean showIfAppHasCrashed = true;
	private long minDaysUntilPrompt;
	private long minLaunchesUntilPrompt;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		this.preferences = hostActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
		this.showIfAppHasCrashed = showIfAppHasCrashed;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setCustomDialog(AlertDialog.Builder dialogBuilder) {
		this.dialogBuilder = dialogBuilder;
		return this;
	}

	/**
	 * Counts this launch and shows the dialog when it is due.
	 */
	public void init() {
		if (preferences.getBoolean(DONT_SHOW_AGAIN, false)
				|| (!showIfAppHasCrashed && preferences.getBoolean(APP_HAS_CRASHED, false))) {
			return;
		}
		if (!showIfAppHasCrashed) {
			rememberCrashes();
		}

		long now = System.currentTimeMillis();
		long launchCount = preferences.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunchTime = preferences.getLong(FIRST_LAUNCH_TIME, now);
		preferences.edit().putLong(LAUNCH_COUNT, launchCount)
				.putLong(FIRST_LAUNCH_TIME, firstLaunchTime).commit();

		if (launchCount >= minLaunchesUntilPrompt
				&& now - firstLaunchTime >= minDaysUntilPrompt * DAY_IN_MILLIS) {
			showDialog();
		}
	}

	private void showDialog() {
		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();
		setButtonAction(dialog, DialogInterface.BUTTON_POSITIVE, new Runnable() {
			public void run() {
				preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + hostActivity.getPackageName())));
			}
		});
		setButtonAction(dialog, DialogInterface.BUTTON_NEGATIVE, new Runnable() {
			public void run() {
				preferences.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
			}
		});
		setButtonAction(dialog, DialogInterface.BUTTON_NEUTRAL, new Runnable() {
			public void run() {
				preferences.edit().putLong(LAUNCH_COUNT, 0)
						.putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis()).commit();
			}
		});
	}

	/**
	 * The host builds its buttons without listeners, so each shown button gets its action here.
	 */
	private void setButtonAction(final AlertDialog dialog, int whichButton, final Runnable action) {
		dialog.getButton(whichButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				action.run();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Remembers an uncaught exception, then hands it on to the handler that was there before.
	 */
	private void rememberCrashes() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		final Thread.UncaughtExceptionHandler previous = current instanceof CrashRecorder
				? ((CrashRecorder) current).previous : current;
		Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(previous));
	}

	private class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable throwable) {
			preferences.edit().putBoolean(APP_HAS_CRASHED, true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
