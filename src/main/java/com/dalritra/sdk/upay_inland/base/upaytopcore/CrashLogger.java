/*
 * Records crashes: as an uncaught-exception handler it renders the throwable's stack trace to
 * text, writes it to Unhandled/Ex.<time>.txt under the SDK storage path, and then hands the same
 * thread and throwable to the handler that was the default when this object was constructed.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 *
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	private SimpleDateFormat dateFormat;

	/**
	 * 保存原有的默认异常处理器，异常写入文件后交给它继续处理
	 *
	 */
	public CrashLogger() {
		// Read at construction time, so this is whatever default handler existed before this
		// object was installed in its place.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Dots, hyphens and an underscore replace colons and spaces so the formatted time is valid
		// inside a file name.
		this.dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH-mm-ss",
				Locale.getDefault());
	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		long timeStamp = System.currentTimeMillis();
		Date date = new Date(timeStamp);
		String timeString = this.dateFormat.format(date);

		String path = SdkStorageDirs.getSdkPath();
		if (!TextUtils.isEmpty(path)) {
			path = path + File.separator + "Unhandled";
			String filePath = path + File.separator + "Ex." + timeString + ".txt";
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);

			ex.printStackTrace(printWriter);
			String trace = result.toString();
			printWriter.close();

			BufferedWriter bufferedWriter = null;
			try {
				File dir = new File(path);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						throw new IOException("cannot create " + path);
					}
				}

				bufferedWriter = new BufferedWriter(new FileWriter(filePath));
				bufferedWriter.write(trace);
				bufferedWriter.flush();
				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.defaultHandler.uncaughtException(thread, ex);
	}
}
