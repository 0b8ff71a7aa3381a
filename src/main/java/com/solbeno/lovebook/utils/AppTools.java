/*
 * Static helpers for a few device jobs: formatting an epoch-millisecond string as Shanghai local
 * time, keeping the "type" and "version" strings each in its own private SharedPreferences file,
 * opening a share chooser for a link, making an audio file the default ringtone, alarm or
 * notification sound, and switching audio between earpiece and speakerphone. setMyRing looks for
 * the file under SongsDownload on external storage and, if it is absent, downloads it on a new
 * thread before settingMyRing registers it with MediaStore. setPhoneMode keeps its last choice in
 * the "phone_schema" preferences, so each call can restore that choice or flip it.
 */
package com.solbeno.lovebook.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppTools {
    /**
     * Reassigned on every setPhoneMode call, so it holds the audio service taken from the last
     * activity passed there.
     */
    private static AudioManager audio;
    private static SharedPreferences sharedPreferences;
    private static int index = -1;


    /**
     * 获取准确的时间
     *
     * @param currentTime
     * @return
     */
    public static String getDetailTime(String currentTime) {
        // currentTime must be milliseconds since the epoch, written in decimal; anything else
        // makes parseLong throw NumberFormatException. For example "0" formats as "1970-01-01
        // 08:00", because the fixed Asia/Shanghai zone is eight hours ahead of UTC.
        long temp = Long.parseLong(currentTime);
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        Locale loc = new Locale("zh", "CN");
        Date d = new Date(temp);
        // A new formatter is made on each call, since SimpleDateFormat keeps mutable state and one
        // instance shared across threads could mix results.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", loc);
        df.setTimeZone(tz);
        return df.format(d);
    }

    /**
     * 设置主页面模块的位置
     *
     * @param context
     * @param value
     */
    public static void setType(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences("type", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("type", value);
        // commit writes to disk synchronously, on the calling thread, before returning.
        editor.commit();
    }

    /**
     * 获取当前主界面顶层布局
     *
     * @param context
     * @return
     */
    public static String getType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("type", Context.MODE_PRIVATE);
        // Gives "none" until setType has stored a value.
        return preferences.getString("type", "none");
    }

    /**
     * 设置当前版本号
     *
     * @param context
     * @param version
     */
    public static void setVersion(Context context, String version) {
        SharedPreferences preferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("version", version);
        editor.commit();
    }

    /**
     * 获取当前版本号
     *
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        // Gives "none" until setVersion has stored a value.
        return preferences.getString("version", "none");
    }

    public static void shareText(Context context, String url) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);//设置分享行为
        share.putExtra(Intent.EXTRA_TEXT, "点击链接进行查看" + "\r\n" + url);
        share.setType("text/plain");//设置分享内容的类型
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context passed must be an Activity
        // for startActivity to accept it.
        context.startActivity(Intent.createChooser(share, "分享到"));//创建分享的Dialog

    }

    /**
     * 设为铃声
     *
     * @param path
     * @param type
     */
    public static void setMyRing(final Context context, final String path, final String type) {
        try {
            // The local name is the last "/" segment of path, so "x/y/song.mp3" maps to
            // SongsDownload/song.mp3, and two sources ending in the same name share one local
            // file.
            final String localPath = Environment.getExternalStorageDirectory().getPath() + "/SongsDownload";
            final File sdfile = new File(localPath + "/" + getFileName(path));
            LogCat.log(localPath + "/" + getFileName(path));
            // A file already present is reused without downloading, and the sound is set at once
            // on the calling thread.
            if (sdfile.exists()) {
                settingMyRing(context, sdfile, type);
            } else {
                ToastShow.longMessage(context, "开始下载铃声");
                Thread download = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The ringtone is set here, on the download's own thread, so the caller
                        // does not wait. settingMyRing checks the file only after the download
                        // attempt, and nothing is set if the file still does not exist then.
                        try {
                            FileUtil.saveOtherFile(path, localPath, localPath + "/" + AppTools.getFileName(path), null);
                            settingMyRing(context, sdfile, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastShow.shortMessage(context, "铃声设置失败");
                        }
                    }
                });
                download.start();
            }
        } catch (Exception e) {
            // This catch covers only the work on the calling thread; errors inside the download
            // thread go to that thread's own catch.
            e.printStackTrace();
            ToastShow.shortMessage(context, "铃声设置失败");
        }
    }

    /**
     * Registers sdfile in MediaStore and makes the new row the default sound of the kind named by
     * type: "laidian" ringtone, "naozhong" alarm, "duanxin" notification. A missing file does
     * nothing and reports nothing, and a null type throws NullPointerException at the first
     * equals.
     */
    private static void settingMyRing(Context context, File sdfile, String type) {
        // 设置成铃音
        if (sdfile.exists()) {// 判断文件是否存在
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");// 设置为所有音频格式
            // Any type other than the three known ones leaves the IS_* flags unset and keeps this
            // ringtone default.
            int ringType = RingtoneManager.TYPE_RINGTONE;
            if (type.equals("laidian")) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            } else if (type.equals("naozhong")) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                ringType = RingtoneManager.TYPE_ALARM;
            } else if (type.equals("duanxin")) {
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                ringType = RingtoneManager.TYPE_NOTIFICATION;
            }

            // getContentUriForPath picks the internal or external audio table from where the file
            // lies; the Uri the insert returns is what becomes the default.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
            Uri newUri = context.getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(context, ringType, newUri);
            ToastShow.shortMessage(context, "铃声设置成功");
        }
    }

    public static String getFileName(String content) {
        // Splits on "/" and keeps the last piece: "a/b/c.mp3" gives "c.mp3", and a string with no
        // slash comes back whole. split drops trailing empty pieces, so "a/b/" gives "b", and a
        // string made only of slashes yields an empty array and an ArrayIndexOutOfBoundsException.
        return content.split("/")[content.split("/").length - 1];
    }

    /**
     * With isFirstSet true the stored choice is applied again; with false it is flipped. Either
     * way the route applied is written back. Example: stored speaker=true with isFirstSet=false
     * switches to the earpiece and stores false.
     */
    public static void setPhoneMode(Activity context, boolean isFirstSet) {
        sharedPreferences = context.getSharedPreferences("phone_schema", Context.MODE_PRIVATE);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // No stored value counts as earpiece, so a first call with isFirstSet true routes sound to
        // the earpiece.
        boolean speaker = sharedPreferences.getBoolean("speaker", false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isFirstSet) {
            if (!speaker) {
                audio.setSpeakerphoneOn(false);//关闭扬声器
                audio.setMode(AudioManager.MODE_IN_CALL);
                context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//把声音设定成Earpiece（听筒）出来，设定为正在通话中
                editor.putBoolean("speaker", false);
            } else {
                audio.setSpeakerphoneOn(true);//打开扬声器
                audio.setMode(AudioManager.MODE_RINGTONE);
                // In speaker mode the activity's volume keys adjust the ring stream instead of the
                // call stream.
                context.setVolumeControlStream(AudioManager.STREAM_RING);
                editor.putBoolean("speaker", true);
            }
        } else {
            if (speaker) {
                audio.setSpeakerphoneOn(false);//关闭扬声器
                audio.setMode(AudioManager.MODE_IN_CALL);
                context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//把声音设定成Earpiece（听筒）出来，设定为正在通话中
                editor.putBoolean("speaker", false);
            } else {
                audio.setSpeakerphoneOn(true);//打开扬声器
                audio.setMode(AudioManager.MODE_RINGTONE);
                context.setVolumeControlStream(AudioManager.STREAM_RING);
                editor.putBoolean("speaker", true);
            }
        }
        // The value committed here is what the next call reads, so repeated calls with false
        // alternate between the two routes.
        editor.commit();
    }
}
