/*
 * Becomes the process-wide default handler for uncaught exceptions and chains to the handler that
 * was set before it. On a crash it builds a report from a localized message and the stack trace,
 * logs it, appends it to a private file, and then lets the earlier handler run.
 */
package com.oblavio.iweatherfree.util;

import android.content.Context;
import android.util.Log;

import com.oblavio.iweatherfree.R;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the app's crash log file, then hands it on to the handler it
 * replaced. attach installs it once per process.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	public static final String CRASH_FILE = "crash_log.txt";

	/**
	 * Guarded by the lock of attach. Once it is set, later attach calls do nothing, so the chain
	 * never holds this handler twice.
	 */
	private static CrashReportHandler installed;

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	private CrashReportHandler(Context context, Thread.UncaughtExceptionHandler previous) {
		this.context = context;
		this.previous = previous;
	}

	public static synchronized void attach(Context context) {
		if (installed == null) {
			installed = new CrashReportHandler(context, Thread.getDefaultUncaughtExceptionHandler());
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Each crash adds one block: the message line, the trace (which already ends in a
		// newline), then a blank line.
		String report = context.getString(R.string.crash_message) + "\n" + trace + "\n";
		Log.e("CrashReportHandler", report);
		try {
			// MODE_APPEND keeps earlier reports, so the file gains one block per crash.
			FileOutputStream out = context.openFileOutput(CRASH_FILE, Context.MODE_APPEND);
			out.write(report.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// A failed write is only printed, so the earlier handler still runs.
			e.printStackTrace();
		}
		// previous is null when no default handler existed at attach time.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
