/*
 * Finds or creates an UPSDK folder, on external storage when it is mounted and otherwise under the
 * system root directory, and returns its absolute path or null.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.os.Environment;

import java.io.File;

/**
 * sdk依赖的目录定义
 */
public final class SdkStorageDirs {

	private static final String sdkDirName = "UPSDK";

	/** 获取sdkDirName目录路径（优先外部存储），目录不存在则自动创建，创建失败返回null */
	public static String getSdkPath() {
		String state = Environment.getExternalStorageState();
		File rootPath;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			rootPath = new File(sdCardDir.getAbsolutePath() + "/" + sdkDirName);
		} else {
			// Used whenever external storage is not mounted.
			File sdCardDir = Environment.getRootDirectory();
			rootPath = new File(sdCardDir.getAbsolutePath() + "/" + sdkDirName);
		}
		if (!rootPath.exists()) {
			boolean result = rootPath.mkdirs();
			// A false result from mkdirs yields null, which LogHelper treats as no place to log.
			if (result) {
				return rootPath.getAbsolutePath();
			} else {
				return null;
			}
		}
		return rootPath.getAbsolutePath();
	}
}
