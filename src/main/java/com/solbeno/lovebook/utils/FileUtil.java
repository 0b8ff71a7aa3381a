package com.solbeno.lovebook.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * File downloads.
 */
public class FileUtil {

	/**
	 * Downloads url into filePath, making dirPath first. A failed download leaves no file. The
	 * last argument is not used.
	 */
	public static boolean saveOtherFile(String url, String dirPath, String filePath, Object unused) {
		File file = new File(filePath);
		try {
			new File(dirPath).mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LogCat.log("下载失败：" + url + " " + e);
			file.delete();
			return false;
		}
	}
}
