/*
 * Sends tagged SDK messages to logcat when UPayGameSDK.isUQLogMode is on, to standard output
 * unconditionally, and appends them to text files under the SDK storage directory. A file write
 * gets the base path from SdkStorageDirs.getSdkPath and prunes old entries of the Log folder
 * through deleteLog and getLogFiles. It then appends one line inside a folder named for the
 * current day. The static logTimeStamp is fixed on the first file write, so later writes in the
 * process target a file of that same name, even in a newer day folder.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志输出工具
 */
public class LogHelper{
	/** 是否关闭加载服务的日志 **/
	private static final boolean LOG_LOAD_SERVICE = false;
	/** 是否日志输出文件 **/
	private static final boolean LOG_OUT_FILE = false;
	/**
	 * Prefix shared by logcat, console and file output, so SDK lines can be filtered by it.
	 */
	private static final String LOG_TAG = "LogHelper>---UQ>---";
	private static String logTimeStamp;


	/** log.d输出日志 **/
	public static void out(Object tag, Object msg) {
		// The flag starts false and is set by UPayGameUtils.setLogDebug during initActivity, so
		// calls made before that are dropped.
		if (UPayGameSDK.isUQLogMode) {
			Log.d("USDK", LOG_TAG + tag + msg);
		}
	}

	/** 所有的日志全部输出 **/
	public static void outLogAll(Object tag, Object msg) {
		System.out.println(LOG_TAG + tag + msg);
	}

	/** 输出到日志文件中 **/
	public static void outLogToFile(String outData) {
            BufferedWriter writer = null;
            try {
                Date date = new Date();
                String filename = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
				String appPath = SdkStorageDirs.getSdkPath();
                // getSdkPath returns null when the folder cannot be created; isEmpty covers null,
                // and then nothing is pruned or written.
                if (TextUtils.isEmpty(appPath)) {
                    return;
                }

                File logDirs = new File(appPath + File.separator + "Log");
                // 删除超过7天的日志文件
                deleteLog(logDirs.getPath());

                File dir = new File(logDirs.getPath(), filename);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
                if (TextUtils.isEmpty(logTimeStamp)) {
                    logTimeStamp = dateformat.format(date);
                }
                String logPath = dir.getAbsolutePath() + File.separator + logTimeStamp + ".txt";
                // The append flag makes each call add to the file rather than replace it.
                writer = new BufferedWriter(new FileWriter(logPath, true));
                writer.write(LOG_TAG + dateformat.format(date) + "========>" + outData + "\n");
            } catch (Exception writeError) {
                writeError.printStackTrace();
            } finally {
                // writer stays null if anything failed before it opened; closing also flushes
                // the buffered line, without which nothing reaches the file.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }

            }
	}

    /**
     * 删除超过7天的文件
     * @param path
     */
    private static void deleteLog(String path) {
        // 删除的间隔天数
        final int DEFAULT_INTERVAL_DAY = 7;
        // 得到文件列表
        List<File> files = getLogFiles(path);
        long currentTimeMillis = System.currentTimeMillis(); // 获取当前时间,单位毫秒
        if (files != null && files.size() >= 0) {
            for (File file : files) {
                // 删除DEFAULT_INTERVAL_DAY 天之前文件
                long timeDiff = currentTimeMillis - file.lastModified(); // 文件已经有多长时间没有改动过了，单位毫秒
                // Elapsed seconds are compared with 604800, which is seven days; an entry last
                // changed eight days ago gives 691200 and is deleted, while one exactly seven days
                // old is kept.
                if (timeDiff / 1000 > (60 * 60 * 24 * DEFAULT_INTERVAL_DAY)) {
                    // A day folder is emptied first, as delete removes only empty folders.
                    File[] logs = file.listFiles();
                    for (int i = 0; logs != null && i < logs.length; i++) {
                        logs[i].delete();
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * 如果目录中文件个数超过7个，返回按修改时间升序排列的文件列表；
     * 否则返回空列表，目录不存在时返回null
     */
    private static List<File> getLogFiles(String path){
        List<File> fileList = null;
        try{
            File file = new File(path);
            if(file.exists()){
                fileList = new ArrayList<File>();
                File[] files = file.listFiles();
                // With seven or fewer entries the list stays empty, so deleteLog removes nothing;
                // a missing folder leaves null.
                if(files != null && files.length > 7){
                    Arrays.sort(files,new FileTimeComparator());
                    fileList  =  Arrays.asList(files);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return fileList;
    }

    static final class FileTimeComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Returning the sign instead of casting the long difference to int avoids a wrong sign
            // from truncation when the times are far apart.
            long diff = file1.lastModified() - file2.lastModified();
            return diff > 0 ? 1 : diff == 0 ? 0 : -1;//如果 if=1 ，颠倒顺序。
        }
    }
}
