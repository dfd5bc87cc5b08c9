/*
 * Builds content URIs through the androidx FileProvider under the authority
 * "<package>.fileprovider" and attaches them to intents with read permission, adding write
 * permission when asked.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class FileUriUtils
{
    public static Uri getFileUri(Context context, File file) {
        return getFileProviderUri(context, file);
    }

    public static Uri getFileProviderUri(Context context, File file) {
        // The file must lie under a path the provider declares; otherwise
        // FileProvider.getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void grantFileUriIntent(Context context, Intent intent, String mineType, File file, 
		boolean grantWriteUri) {
        intent.setDataAndType(getFileUri(context, file), mineType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (grantWriteUri) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
