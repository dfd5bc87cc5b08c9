/*
 * Static helpers that read facts about the running app, hash and hex-encode bytes, and hand an APK
 * file to the system installer. getAppSignatureMd5 passes the first signing certificate through
 * digest, and digest uses bytesToHex, so every hash comes back as lowercase hex with two
 * characters per byte. getAppSignatureMd5 and getAppName catch their exceptions, print them, and
 * return null or an empty string instead.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AppUtils
{
	public static String getAppSignatureMd5(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Only signatures[0] is hashed, so an app with several signers is identified by its
            // first one. An empty array or any other failure ends in the catch and gives null.
            Signature signature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            return digest(signature.toByteArray(), "MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	public static String getAppName(Context context) {
        try{
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of zero means the label is stored as literal text, so nonLocalizedLabel
            // is used. If that is also null, the exception path returns "".
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }catch(Exception e){
			e.printStackTrace();
		}
        return "";
    }

 
	/**
	 * hashType is a MessageDigest algorithm name such as "MD5". An unknown name throws
	 * NoSuchAlgorithmException to the caller.
	 */
	public static String digest(byte[] bytes, String hashType) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(hashType);
        messageDigest.update(bytes);
        return bytesToHex(messageDigest.digest());
    }
	
	public static void installApk(Context context, String apkPath) {
        // A null or empty path returns quietly without starting any activity.
        if (android.text.TextUtils.isEmpty(apkPath)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(apkPath);
        // Sets the content URI and APK MIME type on the intent and grants read access only.
        FileUriUtils.grantFileUriIntent(context, intent, "application/vnd.android.package-archive", apkFile, false);
        context.startActivity(intent);
    }

	public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1 becomes
            // 255, which gives "ff", and byte 10 gives "a", which is padded to "0a".
            String hex = Integer.toString(bytes[i] & 0xFF, 16);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
