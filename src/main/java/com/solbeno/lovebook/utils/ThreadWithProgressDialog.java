/*
 * Shows a cancelable dialog and runs TaskMain on a new thread. When TaskMain returns, a post to
 * the main looper dismisses the dialog and calls OnTaskDone. Cancelling calls OnTaskDismissed at
 * once and sets a flag that the posted step checks.
 */
package com.solbeno.lovebook.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on a worker thread behind a progress dialog with the given message.
 */
public class ThreadWithProgressDialog {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void Run(Context context, final ThreadWithProgressDialogTask task, String message) {
		final ProgressDialog dialog = new ProgressDialog(context);
		// A one-element array, so the cancel listener and the posted Runnable can share a flag
		// they can change; both run on the main thread.
		final boolean[] cancelled = { false };
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled[0] = true;
				task.OnTaskDismissed();
			}
		});
		dialog.show();
		// A cancel does not stop this thread; TaskMain always runs to its end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.TaskMain();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// When the user has already cancelled, dismiss and OnTaskDone are skipped,
						// so the task gets only one of its two end callbacks.
						if (!cancelled[0]) {
							dialog.dismiss();
							task.OnTaskDone();
						}
					}
				});
			}
		}).start();
	}
}
