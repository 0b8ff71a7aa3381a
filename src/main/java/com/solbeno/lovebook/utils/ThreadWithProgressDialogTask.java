package com.solbeno.lovebook.utils;

/**
 * A job for ThreadWithProgressDialog: TaskMain runs on a worker thread, then OnTaskDone on the
 * main thread, or OnTaskDismissed when the dialog was cancelled first.
 */
public interface ThreadWithProgressDialogTask {
	boolean TaskMain();

	boolean OnTaskDismissed();

	boolean OnTaskDone();
}
