/*
 * Chooses app-specific storage directories, using external storage when it is mounted and the
 * internal directory otherwise. It also builds file paths, prepares a fixed download file for an
 * update APK, reads a file as Base64 and makes timestamp-based ids. getUpdateApkFile builds on
 * getCacheDirectory, and getFilePath builds on getFilesDirectory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public abstract class FileUtils
{
    public static File getCacheDirectory(Context context) {
        String ext = Environment.getExternalStorageState();
        if (ext.equals(Environment.MEDIA_MOUNTED)) {
            File extCache = context.getExternalCacheDir();
            if (extCache != null) {
				// The external directory is used only if it already exists or can be created.
				// Otherwise the code falls back to the internal directory.
				if (extCache.exists() || extCache.mkdirs()) {
					return extCache;
				}
			}
        }
        return context.getCacheDir();
    }
	
	public static File getFilesDirectory(Context context) {
        String ext = Environment.getExternalStorageState();
        if (ext.equals(Environment.MEDIA_MOUNTED)) {
            File extCache = context.getExternalFilesDir(null);
            if (extCache != null) {
				if (extCache.exists() || extCache.mkdirs()) {
					return extCache;
				}
			}
        }
        return context.getFilesDir();
    }

    public static String getFilePath(Context context, String fileName) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + fileName;
    }
	
	public static File getUpdateApkFile(Context context) {
        // The path is <cache directory>/download/update_tmp.apk, and the name is fixed, so every
        // call returns the same file.
        File apkDownloadFolder = new File(FileUtils.getCacheDirectory(context) + "/download", "update_tmp.apk");
        if (!apkDownloadFolder.getParentFile().exists()) {
            // mkdir creates only the download folder itself and relies on the cache directory
            // chosen above already existing.
            apkDownloadFolder.getParentFile().mkdir();
        }
        if (!apkDownloadFolder.exists()) {
            try {
                // Creates an empty file if none exists. A failure here is only printed, and the
                // File is still returned.
                apkDownloadFolder.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return apkDownloadFolder;
    }

    public static String readFileBase64(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String content = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            // NO_CLOSE sets no encoding option, so the output has the default padding and line
            // breaks.
            content = Base64.encodeToString(bytes, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null for an empty path or when opening or reading the file throws.
        return content;
    }

    public static String generateTimestampId() {
        // The id is a 14-digit local timestamp followed by a random number from 0 to 9999 with no
        // padding, so its length ranges from 15 to 18. For example, a random value of 42 adds "42"
        // and gives 16 characters.
        String year = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        int random4Back = new Random().nextInt(10000);
        return new StringBuffer().append(year).append(random4Back).toString();
    }

}
