/*
 * Finds chapter files under LoveBooks/books on external storage and reads a chapter's text from
 * its local file, downloading the file first when it is absent. getChapterContent calls the
 * private getChapter, which honours a "wifi" flag in the "config" preferences: while that flag is
 * true, as it is by default, downloads happen only on Wi-Fi.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * IO帮助类
 */
public class IOHelper {
	public final static String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Ends with a separator, so callers append the book id directly: FILE_ROOT + "12" is the
	 * folder of book 12.
	 */
	public final static String FILE_ROOT = SDCARD_ROOT + "/LoveBooks" + File.separator + "books" + File.separator;
	private static String[] chapterPaths;// 小说各章节存在手机里的路径
	private static Book book;
	private static Resources res;

    public static Book getBook(Context context) {
		res = context.getResources();
		return book;
	}

	public static Book getBookContent(Book book) {
		return book;
	}



	public static Chapter getChapterContent(Context context,Chapter chapter) {
		StringBuffer strBuffer = new StringBuffer();
		try {
			String absolutePath = chapter.getLocal_url();
			File file = new File(absolutePath);
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String str = null;
				// readLine strips each line terminator and a '\n' is appended, so "a\r\nb" reads
				// as "a\nb\n" and the content always ends with '\n'.
				while ((str = br.readLine()) != null) {
					strBuffer.append(str + '\n');
				}
				LogCat.log("str" + strBuffer);
				chapter.setContent(strBuffer.toString());
				is.close();
				isr.close();
				br.close();
			}else{
				// 本地没有则先下载，再重新读取
				if (getChapter(context, chapter)!=null){
					// The recursive read fills this same Chapter object, so its return value is
					// not kept; getChapter has already pointed local_url at the saved file.
					getChapterContent(context, chapter);
				}else {
					chapter = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any read failure returns null instead of the chapter.
			return null;
		}
		return chapter;
	}



	/**
	 * 下载章节到本地
	 * @param chapter
	 * @return
	 */
	private static Chapter getChapter(Context context,Chapter chapter){
		// Returns null when the url is null or empty, when no suitable network is up, or when
		// saveOtherFile reports failure; otherwise it returns the chapter with local_url set.
		String path = chapter.getUrl();

		if(path==null||path.equals("")){
			return null;
		}
		// Same layout as BookPage.GetChapterThread uses: FILE_ROOT, the book id, "/", then the
		// book id and order joined by "_".
		String file_dir = IOHelper.FILE_ROOT
				+ chapter.getBook_id();
		String file_path = file_dir + "/"
				+ chapter.getBook_id() + "_"
				+ chapter.getOrder();
		SharedPreferences sharedPreferences= context.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean wifi = sharedPreferences.getBoolean("wifi", true);
		if (wifi){
			if (Network.isWifiConnected(context)){
				LogCat.log("下载小说编号："+chapter.getBook_id()+" : 下载小说章节"+chapter.getOrder());
				// A failed download gives null, as a missing url does.
				if (!FileUtil.saveOtherFile(path, file_dir, file_path,null)) {
					return null;
				}
			}else{
				ToastShow.shortMessage(context, "当前WIFI不可用");
				return null;
			}
		}else {
			if(Network.isNetworkAvailable(context)){
				LogCat.log("下载小说编号："+chapter.getBook_id()+" : 下载小说章节"+chapter.getOrder());
				// A failed download gives null, as a missing url does.
				if (!FileUtil.saveOtherFile(path, file_dir, file_path,null)) {
					return null;
				}
			}else{
				ToastShow.shortMessage(context, "当前网络不可用");
				return null;
			}
		}
		// The re-read looks where the text was saved.
		chapter.setLocal_url(file_path);
		return chapter;
	}


}
