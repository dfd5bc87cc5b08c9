/*
 * Gathers app and device details once into a process-wide singleton and serializes them as a
 * JsonMap. init(Context) fills the fields from the package manager, manifest meta-data, Build,
 * display metrics and a stored UUID, and some values are gated by VerifyCore switch and permission
 * checks. toJsonObject only reads those fields, so calling it before init yields just width,
 * height and versionCode, all zero. After init completes, later calls return at once and the
 * values are never refreshed.
 */
package cn.jiguang.verifysdk.sms.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.verifysdk.impl.VerifyCore;
import cn.jiguang.verifysdk.util.Logger;
import cn.jiguang.verifysdk.util.Md5Util;
import cn.jiguang.verifysdk.util.PackageUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import json.JsonMap;
import json.JsonMapException;

public class DeviceInfo2 {

	private static DeviceInfo2 instance;

	/**
	 * Set at the very end of init; while it is true, init does nothing.
	 */
	private transient boolean initialized;

	public static DeviceInfo2 getInstance() {
		if (instance == null) {
			instance = new DeviceInfo2();
		}
		return instance;
	}

	private DeviceInfo2() {

	}
	/**
	 * Returns null after logging when the package manager cannot find this app's own package. init
	 * then leaves appName unset.
	 */
	private static ApplicationInfo getApplicationInfo2(Context paramContext) {
		try {
			PackageManager localPackageManager = paramContext.getPackageManager();
			String str = paramContext.getPackageName();
			return localPackageManager.getApplicationInfo(str, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("DeviceInfo", "Unexpected: failed to get current application info",
					e);
		}
		return null;
	}

	private String androidId;

	/**
	 * Removes every run of characters other than word characters, #, $, @, - and CJK ideographs in
	 * the 一-龥 range. Null or empty input gives "". Example: "my channel!" becomes "mychannel".
	 */
	public static String filterName(String paramString) {
		if (TextUtils.isEmpty(paramString)) {
			return "";
		}
		Pattern localPattern = Pattern.compile("[^\\w#$@\\-一-龥]+");
		return localPattern.matcher(paramString).replaceAll("");
	}

	private String appName;
	private String pkgName;

	private String appKey;
	private String signature;
	private String sdkVersion;
	private String model;
	private String baseband;
	private String device;
	private String channel;
	private String netType;
	private String uuid;
	private int height;
	private int width;

	private String versionName;
	private int versionCode;


	/**
	 * Null or empty strings are left out of the map. width, height and versionCode are always
	 * written, as 0 when never set.
	 */
	public JsonMap toJsonObject() {
		JsonMap jsonObject = new JsonMap();
		try {
			if (!TextUtils.isEmpty(appName)) {
				// 应用的 appName
				jsonObject.put("appname", appName);
			}
			if (!TextUtils.isEmpty(pkgName)) {
				jsonObject.put("pkgname", pkgName);
			}
			if (!TextUtils.isEmpty(appKey)) {
				jsonObject.put("appkey", appKey);
			}
			if (!TextUtils.isEmpty(signature)) {
				jsonObject.put("signature", signature);
			}
			if (!TextUtils.isEmpty(sdkVersion)){
				jsonObject.put("sdkversion", sdkVersion);
			}
			if (!TextUtils.isEmpty(model)){
				jsonObject.put("model", model);
			}
			if (!TextUtils.isEmpty(baseband)){
				jsonObject.put("baseband", baseband);
			}
			if (!TextUtils.isEmpty(device)){
				jsonObject.put("device", device);
			}
			if (!TextUtils.isEmpty(channel)){
				jsonObject.put("channel", channel);
			}

			if(!TextUtils.isEmpty(androidId)){
				jsonObject.put("android_id", androidId);
			}

			if (!TextUtils.isEmpty(netType)){
				jsonObject.put("netType", netType);
			}

			if (!TextUtils.isEmpty(versionName)){
				jsonObject.put("versionName", versionName);
			}

			if (!TextUtils.isEmpty(uuid)){
				jsonObject.put("uuid", uuid);
			}
			jsonObject.put("width", width);
			jsonObject.put("height", height);
			jsonObject.put("versionCode", versionCode);

		} catch (JsonMapException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public void init(Context context) {
		if (initialized) {
			return;
		}

		// The UUID is read from and written back through SpHelper under SMS_UUID, so a generated
		// value is reused by later inits that find it there.
		uuid = (String) SpHelper.get(context, "SMS_UUID", "");
		if (TextUtils.isEmpty(uuid)){
			uuid = UUID.randomUUID().toString();
			SpHelper.put(context, "SMS_UUID", uuid);
		}

		ApplicationInfo appInfo = getApplicationInfo2(context);
		if (appInfo != null){
			appName = context.getPackageManager().getApplicationLabel(appInfo).toString();
		}

		loadVersionInfo(context);

		loadMetaData(context);

		// Only the MD5 of the first signing certificate's char string is kept. If reading it
		// failed, signature stays unset and is omitted from the JSON.
		String _signature = getSignature(context);
		if (!TextUtils.isEmpty(_signature)){
			signature = Md5Util.md5(_signature);
		}
		pkgName = context.getPackageName();

		// the OS release is only reported when both switches allow it
		boolean openSdkVersion = VerifyCore.getInstance().isSwitchOn(1014) && VerifyCore.getInstance().isAllowed(3004);
		// With both checks passing, the value looks like "13,33". Otherwise the release part is
		// empty, giving ",33". The API level is always included.
		sdkVersion = (openSdkVersion ? Build.VERSION.RELEASE : "" ) + "," + Build.VERSION.SDK_INT;
		Logger.debug("DeviceInfo", "sdkversion: "+ sdkVersion);

		// model stays null, and so is omitted from the JSON, unless both checks pass.
		boolean openModel = VerifyCore.getInstance().isSwitchOn(2009) && VerifyCore.getInstance().isAllowed(3003);
		if (openModel) {
			model = Build.MODEL;
		}
		Logger.debug("DeviceInfo", "model: "+ model);

		baseband = SystemPropUtils.getProperty(context, "gsm.version.baseband", "baseband");

		device = Build.DEVICE;

		if (androidId == null) {
			androidId = "";
		}

		// Screen size is read only when this switch is on; otherwise width and height stay 0.
		boolean screenSizeOnOff = VerifyCore.getInstance().isSwitchOn(2012);
		if (screenSizeOnOff){
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			if (displayMetrics != null){
				width = displayMetrics.widthPixels;
				height = displayMetrics.heightPixels;
			}
		}

		initialized = true;
	}

	/**
	 * A versionName longer than 30 characters is cut to its first 30. Any exception is only logged
	 * and stops the remaining assignments.
	 */
	private void loadVersionInfo(Context context) {
		try {
			PackageInfo pi = PackageUtils.getPackageInfo(context, context.getPackageName(), 0);
			versionCode = pi.versionCode;
			versionName = pi.versionName;
			if (versionName.length() > 30) {
				versionName = versionName.substring(0, 30);
			}
		} catch (Exception e) {
			Log.d("DeviceInfo", "NO versionCode or versionName defined in manifest.");
		}
	}

	/**
	 * Returns false, after logging, when the meta-data or a 24-character app key is missing. These
	 * early returns skip reading the channel. A valid key is lower-cased with the default locale,
	 * and the channel is passed through filterName.
	 */
	private boolean loadMetaData(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null) {
				Log.d("DeviceInfo", "metadata: Can not get metaData from ApplicationInfo");
				return false;
			}
			Bundle data = appInfo.metaData;
			if (data == null) {
				Log.d("DeviceInfo", "NO meta data defined in manifest.");
				return false;
			}
			appKey = data.getString("JPUSH_APPKEY");
			if (TextUtils.isEmpty(appKey)) {
				Log.e("DeviceInfo", "metadata: JPush appKey - not defined in manifest");
				return false;
			} else {
				if (appKey.length() != 24) {
					Log.e("DeviceInfo", "Invalid appKey : " + appKey + ", Please get your Appkey from JPush web console!");
					return false;
				}else {
					appKey = appKey.toLowerCase(Locale.getDefault());
				}
			}

			channel = DeviceInfo2.filterName(data.getString("JPUSH_CHANNEL"));
			if (TextUtils.isEmpty(channel)) {
				Log.d("DeviceInfo", "metadata: channel - not defined in manifest");
			} else {
				Log.d("DeviceInfo", "metadata: channel - " + channel);
			}

		} catch (PackageManager.NameNotFoundException e) {
			Log.w("DeviceInfo", "Unexpected: failed to get current application info", e);
			return false;
		}
		return true;
	}

	/**
	 * Any exception, for example a package with no signatures, is printed and gives null.
	 */
	private String getSignature(Context context){
		String signature = null;
		try {
			signature = PackageUtils.getPackageInfo(context, context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return signature;
	}
}
