/*
 * Collects device, network, storage, package and signing details for an Android SDK as static
 * helpers with no instance state. Most methods read one system service, system property or kernel
 * file and return an empty string, 0, -1 or null when the lookup fails, instead of throwing. A few
 * helpers build on one another: getMarketDeviceID falls back through getIMEI, getMAC and getIMSI,
 * getNetOP parses getIMSI, and getDeviceInfo combines the CPU, RAM and property readers and caches
 * the result. The static statFs object is shared by both free-space methods, and each call
 * re-targets it to a new path before reading it.
 */
package com.priravan.sdk.ad.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设备信息提取工具类
 * 
 */
public class DeviceUtils {
	public static final String TAG = "SysUtils";
	/**
	 * Private preferences file where getIMEI keeps its derived identifier across launches.
	 */
	public static final String PREFS_NAME = "login_info";
	
	/**
	 * Carrier codes returned by getNetOP; 0 means no IMSI was found or its prefix was not
	 * recognised.
	 */
	public static final int MOB_TYPE_NULL = 0;
	public static final int MOB_TYPE_YIDONG = 1;
	public static final int MOB_TYPE_LIANTONG = 2;
	public static final int MOB_TYPE_DIANXIN = 3;
	
	/**
	 * Returned by getNetType, which uses 0 when there is no usable network.
	 */
	public static final int NET_TYPE_MOBILE = 1;
	public static final int NET_TYPE_WIFI = 2;
	
	/**
	 * Each value is a separate bit so getABI can OR the primary and secondary ABI into one mask.
	 */
	public static final int ABI_ARMEABI = 1;
	public static final int ABI_ARMEABI_V7A = 2;
	public static final int ABI_X86 = 4;
	public static final int ABI_MIPS = 8;
	
	// 外部版本
	public static final String VERSION = "3.0";
	// 对外版本号
	public static final String EX_VER = "1";
	// 内部版本号
	public static final int VERSIONCODE = 3000;
	// 支持的版本,1
	public static final int SUPPORT_VER = 1;
	// 三方sdk内部版本
	public static final int INNER_VER = 3;
	/**
	 * Created lazily by the first free-space call and reused afterwards through restat, so its
	 * stats always describe the path of the most recent call.
	 */
	private static StatFs statFs = null;

	/**
	 * 格式化文件大小，默认不按小数格式化
	 * 
	 * @param size
	 *            文件大小，字节数
	 * @return 格式化后大小
	 */
	public static String formatFileSize(long size) {
		return formatFileSize(size, false);
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 *            文件大小，字节数
	 * @param format
	 *            是否按小数格式化
	 * @return 格式化后大小
	 */
	public static String formatFileSize(long size, boolean format) {
		return formatFileSize(size, format, true);
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param size
	 *            文件大小，字节数
	 * @param format
	 *            是否按小数格式化
	 * @param twoPointAccuracy
	 *            是否按两位小数显示（format为true可用）
	 * @return 格式化后大小
	 */
	public static String formatFileSize(long size, boolean format, boolean twoPointAccuracy) {
		// df2 and df1 are only used in the two megabyte bands, and only when format is true.
		DecimalFormat df2 = new DecimalFormat(twoPointAccuracy ? "#.00" : "#");
		DecimalFormat df1 = new DecimalFormat(twoPointAccuracy ? "#.0" : "#");
		// Each band uses integer arithmetic to truncate before scaling down, e.g. 5000 gives
		// 5000*100/1024 = 488, then 4.88K; 50000 gives 48.8K; 500000 gives 488K. With format
		// false, 5000000 gives 488281/1024 = 476, shown as 4.76M. From 1073741824 up, two decimals
		// of gigabytes are kept, so 2147483648 prints as 2.0G. Zero prints as 0M, not 0B.
		return size == 0 ? String.valueOf(size + "M") : size < 1024 ? String
				.valueOf(size + "B") : size < 10240 ? String
				.valueOf((float) (size * 100 / 1024) / 100)
				+ "K" : size < 102400 ? String.valueOf((float) (size * 10 / 1024) / 10)
				+ "K" : size < 1048576 ? String.valueOf(size / 1024) + "K"
				: size < 10485760 ? format ? df2.format((float) (size * 100 / 1024 / 1024) / 100)
						+ "M"
						: String.valueOf((float) ((size * 100 / 1024) / 1024) / 100)
								+ "M" : size < 104857600 ? format ? df1
						.format((float) (size * 10 / 1024 / 1024) / 10)
						+ "M" : String.valueOf((float) ((size * 10 / 1024) / 1024) / 10)
						+ "M" : size < 1073741824 ? String.valueOf(size / (1024 * 1024)) + "M"
						: String.valueOf((float) (size * 100 / 1024 / 1024 / 1024) / 100)
								+ "G";
	}

	/**
	 * 获取应用的版本号code
	 * 
	 * @param context
	 *            上下文对象
	 * @return 版本号code
	 */
	public static int getAppVersionCode(Context context) {
		// Returns 0 when the package lookup fails.
		PackageManager mPackageManager = context.getPackageManager();
		int mCodeVersion = 0;
		try {
			mCodeVersion = mPackageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mCodeVersion;
	}


	/**
	 * 获取应用的版本号name
	 * 
	 * @param context
	 *            上下文对象
	 * @return 版本号name
	 */
	public static String getAppVersionName(Context context) {
		PackageManager mPackageManager = context.getPackageManager();
		// Stays empty only if the lookup throws; a package with no versionName set returns null.
		String mNameVersion = "";
		try {
			mNameVersion = mPackageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mNameVersion;
	}
	

	/**
	 * 获取协议版本号
	 * @return
	 */
	public static int getVersion() {
		return VERSIONCODE;
	}
	
	/**
	 * 获取内部版本名
	 * @return
	 */
	public static String getVersionName() {
		return VERSION;
	}
	

	/**
	 * 获取二级渠道号
	 * 
	 * @param cxt
	 * @return
	 */
	public static String getSecondChannel(Context cxt) {
		// Always returns an empty string; the context is not read.
		String channel = "";
		return channel;
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param cxt
	 *            上下文
	 * @return 如果获取失败返回""
	 */
	public static String getIMEI(Context cxt) {
		// Reading the device ID may throw without the phone-state permission; any exception is
		// logged and the result is whatever was assigned before it.
		TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		try {
			imei = tm.getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				// When the telephony ID is empty, a value saved by an earlier call is reused so
				// the identifier stays stable between runs.
				SharedPreferences prefs = cxt.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
				imei = prefs.getString("deviceId", "");
				if (TextUtils.isEmpty(imei)) {
					// Builds a new identifier from a fixed prefix plus the Wi-Fi MAC with colons
					// removed, e.g. 00:11:22:33:44:55 becomes the prefix followed by 001122334455.
					// commit writes it synchronously before returning.
					imei = "anz" + getMAC(cxt).replace(":", "");
					prefs.edit().putString("deviceId", imei).commit();
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return imei;
	}

	/**
	 * 获取IMSI
	 * 
	 * @param context
	 *            上下文
	 * @return 如果获取失败返回""
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = "";
		try {
			// getSubscriberId can return null, which the emptiness check below turns into an empty
			// string.
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Logger.e("", e);
			return imsi;
		}
		if (TextUtils.isEmpty(imsi)) {
			return "";
		}
		return imsi;

	}

	/**
	 * 安智市场设备号获取顺序为：IMEI--MAC--IMSI
	 * 
	 * @param cxt
	 * @return
	 */
	public static String getMarketDeviceID(Context cxt) {
		// getIMEI already falls back to a MAC-based value, so the MAC branch is reached only when
		// getIMEI comes back empty, for example after an exception.
		String deviceId = getIMEI(cxt);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMAC(cxt);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = getIMSI(cxt);
				if (TextUtils.isEmpty(deviceId)) {
					// Last resort, used when none of the three sources yields a value.
					deviceId = "000000000000000";
				}
			}
		}
		return deviceId;

	}

	/**
	 * 获取MAC
	 * 
	 * @param context
	 *            上下文
	 * @return 如果获取失败返回""
	 */
	public static String getMAC(Context context) {
		String macAddress = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			// getConnectionInfo or the address may be null; a null from either path ends as an
			// empty string.
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		} catch (Exception e) {
			Logger.e("", e);
			return macAddress;
		}
		if (TextUtils.isEmpty(macAddress)) {
			return "";
		}
		return macAddress;
	}

	/**
	 * 获得网络类型
	 * 
	 * @param context
	 *            上下文
	 * @return 0：没有网络， 1：手机网络，2：WIFI
	 */
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Types other than mobile and Wi-Fi, such as Ethernet, also fall through to 0.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return 0;
		} else {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NET_TYPE_MOBILE;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NET_TYPE_WIFI;
			}
		}
		return 0;
	}

	/**
	 * 获取运营商类型
	 * 
	 * @param context
	 *            上下文
	 * @return 运营商类型
	 * 
	 */
	public static int getNetOP(Context context) {
		int mobOpr = 0;
		// An IMSI begins with the mobile country code and network code, so the first five digits
		// pick the carrier.
		String iMSI = getIMSI(context);
		if (TextUtils.isEmpty(iMSI)) {
			return mobOpr;
		}
		// Two prefixes map to the same carrier code.
		if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
			// 中国移动
			mobOpr = MOB_TYPE_YIDONG;
		} else if (iMSI.startsWith("46001")) {
			// 中国联通
			mobOpr = MOB_TYPE_LIANTONG;
		} else if (iMSI.startsWith("46003")) {
			// 中国电信
			mobOpr = MOB_TYPE_DIANXIN;
		}
		return mobOpr;
	}



	/**
	 * 获取缓存路径
	 * 
	 * @param context
	 *            上下文
	 * @return 缓存路径
	 */
	public static String Cache(Context context) {
		return context.getCacheDir().getPath();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		// Reports the current orientation's width, so it swaps with the height when the device
		// rotates.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
	}

	/**
	 * 
	 * 获取屏幕尺寸，最短边*最长边
	 * 
	 * @param context
	 *            上下文
	 * @return 如：480*800
	 */
	public static String getScreenSize(Context context) {
		// Taking min and max makes the result independent of orientation: a portrait 480x800 and a
		// landscape 800x480 both give 480*800.
		int width = getScreenWidth(context);
		int height = getScreenHeight(context);
		return Math.min(width, height) + "*" + Math.max(width, height);
	}

	/**
	 * SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 判断设备是否安装SD卡
	 * 
	 * @return
	 */
	public static boolean isExistSDCard() {
		// Same check as isSDCardAvailable; read-only media does not count as mounted.
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取IP地址
	 * 
	 * @param context
	 *            上下文
	 * @return IP地址
	 */
	public static String getIP(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ip = "";
		// Only Wi-Fi addresses are reported; on mobile data or with Wi-Fi off the result stays
		// empty.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			if (wifiinfo != null) {
				int ipAddress = wifiinfo.getIpAddress();
				ip = ipToString(ipAddress);
			}
		}
		return ip;
	}

	/**
	 * The Wi-Fi API packs the IPv4 address with the first octet in the low byte, so bytes are read
	 * from low to high, e.g. 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with 0xFF
	 * discards sign-extended bits.
	 */
	private static String ipToString(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ (i >> 24 & 0xFF);
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param context
	 *            上下文
	 * @param dipValue
	 *            dip或dp的值
	 * @return dip或dp的值
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive inputs, e.g. 3dp
		// at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            px值
	 * @return dip或dp的值
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way, e.g. 100px at density 1.5 gives 66.67 + 0.5 = 67.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 启动市场
	 * 
	 * @param con
	 */
	public static void startmarket(Context con) {

		try {
			// startService returns null when no matching service is found, which triggers the
			// second attempt with a URI-based intent limited to the same package.
			ComponentName service = con.startService(new Intent().setClassName("cn.goapk.market",
					"cn.goapk.market.HandleService"));
			if (service == null) {
				Intent i = new Intent();
				i.setData(Uri.parse("anzhimarket://handle"));
				i.setPackage("cn.goapk.market");
				con.startService(i);
			}
		} catch (Throwable t) {
			// Throwable is caught so a missing component or a security error never reaches the
			// caller.
			Logger.e(t);
		}
	}

	/**
	 * 获取系统支持ABI标记
	 * @return 0x1：armeabi，0x2：armeabi-v7a，0x4：x86，0x8：mips
	 */
	public static int getABI() {
		// For example, a primary ABI of armeabi-v7a and a secondary of armeabi give 2 | 1 = 3; an
		// unknown or missing name adds no bits.
		int abi = getAbiFlag(getSystemProperty("ro.product.cpu.abi"))
				| getAbiFlag(getSystemProperty("ro.product.cpu.abi2"));
		return abi;
	}

	/**
	 * Matches exact lower-case names only; other ABIs such as arm64-v8a map to 0.
	 */
	private static int getAbiFlag(String abi) {
		int flag = 0;
		if (!TextUtils.isEmpty(abi)) {
			if (("armeabi").equals(abi)) {
				flag = ABI_ARMEABI;
			} else if (("armeabi-v7a").equals(abi)) {
				flag = ABI_ARMEABI_V7A;
			} else if (("x86").equals(abi)) {
				flag = ABI_X86;
			} else if (("mips").equals(abi)) {
				flag = ABI_MIPS;
			}
		}
		return flag;
	}

	/**
	 * 判断网络是否不可用
	 * @param context 上下文
	 * @return 如果网络不可用返回true，可用返回false
	 */
	public static boolean isNetworkDisabled(Context context) {
		NetworkInfo netInfo = null;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE); // 需要权限ACCESS_NETWORK_STATE
			netInfo = manager != null ? manager.getActiveNetworkInfo() : null; // 需要权限ACCESS_NETWORK_STATE
		} catch (Exception e) {
			// ignore
		}
		// Treats the network as disabled unless there is an active network that is actually
		// connected, which is stricter than IsActiveNetwork's non-null check.
		return !(netInfo != null && netInfo.isConnected());
	}

	/**
	 * 获取SIM卡片号，如果没有权限，直接返回null
	 * 
	 * @param context
	 *            上下文
	 * @return SIM
	 */
	public static String getSimSN(Context context) {
		// Returns null for a null context, on any exception, or when the telephony call itself
		// returns null.
		String simSN = null;
		if (context != null) {
			try {
				TelephonyManager telMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// "Requires Permission: READ_PHONE_STATE"
				simSN = telMgr.getSimSerialNumber();
			} catch (Exception e) {
				Logger.e(TAG, e);
				simSN = null;
			}
		}
		return simSN;
	}

	/**
	 * 获取系统库列表
	 * @param context 上下文
	 * @return 库列表
	 */
	@SuppressLint("NewApi")
	public static List<String> getSystemLibs(Context context) {
		List<String> sysLibs = null;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
			// or remove entries.
			sysLibs = Arrays.asList(pm.getSystemSharedLibraryNames());
			Logger.d("SystemLibs: " + sysLibs);
		}
		return sysLibs;
	}

	/**
	 * 获取指定包名的PackageInfo对象
	 * @param context 上下文
	 * @param packageName 包名
	 * @return PackageInfo对象
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo pi = null;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			try {
				// This flag also matches packages that were uninstalled but kept their data.
				// Returns null when the package is not found or the context is null.
				pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (NameNotFoundException e) {
				Logger.e(TAG, e);
			}
		}
		return pi;
	}

	/**
	 * 获取Jar包API签名信息
	 * @param path Jar包文件路径
	 * @return hashcode
	 * @throws Exception
	 */
	public static String getJarSignature(String path) throws Exception {

		// Returns null for a null path; an unreadable or invalid archive throws from the ZipFile
		// constructor.
		if (path == null) {
			return null;
		}

		String arrayCode = "";
		String arraySign = "";

		ArrayList<ZipEntry> entryList = new ArrayList<ZipEntry>();

		ZipFile zipFile = new ZipFile(path);

		Enumeration<?> entries = zipFile.entries();

		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			// Only signature block files directly named under META-INF with an RSA or DSA
			// extension are kept.
			if (entryName.startsWith("META-INF/")
					&& (entryName.endsWith(".RSA") || entryName.endsWith(".DSA"))) // File name must end with .RSA or .DSA
				entryList.add(entry);
		}

		// 将文件按文件名排序
		Collections.sort(entryList, new Comparator<ZipEntry>() {
			@Override
			public int compare(ZipEntry lhs, ZipEntry rhs) {
				return lhs != null && rhs != null ? lhs.getName().toUpperCase().compareTo(
						rhs.getName().toUpperCase()) : 0;
			}
		});

		StringBuffer sb = new StringBuffer();

		for (ZipEntry entry : entryList) {
			InputStream inputStream = zipFile.getInputStream(entry);
			try {
				CertificateFactory factory = CertificateFactory.getInstance("X.509");
				// Each block is parsed as a PKCS7 certificate chain, and every X.509 certificate
				// in it contributes its key and signature.
				CertPath certPath = factory.generateCertPath(inputStream, "PKCS7");
				List<?> list = certPath.getCertificates();
				for (Object obj : list) {
					if (obj instanceof X509Certificate) { // 判断是否为X509证书
						X509Certificate x509Certificate = (X509Certificate) obj;
						// The buffer is cleared before each hex conversion so only the current
						// byte array is appended to the running strings.
						sb.setLength(0);
						byte[] publicKey = getPublicKeyBytes(x509Certificate.getPublicKey());
						for (int i = 0; i < publicKey.length; i++) {
							// Writes each byte as two upper-case hex digits, so a negative byte
							// such as -1 becomes FF.
							sb.append(String.format("%02X", publicKey[i]));
						}
						arrayCode += sb.toString(); // 连接公钥
						sb.setLength(0);
						byte[] signature = x509Certificate.getSignature();
						for (int i = 0; i < signature.length; i++) {
							sb.append(String.format("%02X", signature[i]));
						}
						arraySign += sb.toString(); // 连接签名
					}
				}
			} catch (CertificateException e) {
				Logger.e(TAG, e);
			} finally {
				inputStream.close();
			}
		}
		zipFile.close();

		// Both the key string and the signature string must be non-empty, or null is returned;
		// otherwise the result is the two hashes joined by a comma.
		return (!TextUtils.isEmpty(arrayCode) && !TextUtils.isEmpty(arraySign)) ? (hashCode(arrayCode)
				+ "," + hashCode(arraySign))
				: null;

	}

	private static byte[] getPublicKeyBytes(PublicKey publicKey) {
		byte[] publicKeyBytes = null;
		if (publicKey instanceof RSAPublicKey) {
			RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
			// BigInteger.toByteArray uses two's complement, so a leading 0x00 byte appears when
			// the top bit of the value is set.
			publicKeyBytes = rsaPublicKey.getModulus().toByteArray(); // 获取公钥
		} else if (publicKey instanceof DSAPublicKey) {
			DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
			publicKeyBytes = dsaPublicKey.getY().toByteArray(); // 获取公钥
		}
		// Null for key types other than RSA and DSA.
		return publicKeyBytes;
	}

	/**
	 * 用于计算字符串的hashcode
	 * @param key 输入的字符串
	 * @return String的hashcode
	 */
	public static int hashCode(String key) {
		// Uses the same polynomial as String.hashCode: the last character has weight 1 and each
		// earlier one 31 times more, since (j << 5) - j is 31j. For "ab", 98*1 + 97*31 = 3105. A
		// null key gives 0.
		int h = 0;
		int off = 0;
		if (key != null) {
			int len = key.length();
			char[] val = new char[len];
			key.getChars(0, len, val, 0);
			for (int i = off + len - 1, j = 1; i >= 0; i--, j = (j << 5) - j) {
				h = (h + val[i] * j);
			}
		}
		return h;
	}

	/**
	 * 获取外部存储存储空间大小
	 * @return 外部存储存储空间大小，如果没有外部存储返回-1
	 */
	public static long getExternalSpace() {
		// Reports the space currently available to apps, not the total size; stays -1 if any step
		// throws.
		long space = -1;
		try {
			String extPath = Environment.getExternalStorageDirectory().getPath();
			if (statFs == null) {
				statFs = new StatFs(extPath);
			} else {
				statFs.restat(extPath);
			}
			// Casting to long before multiplying prevents int overflow, e.g. 1,000,000 blocks of
			// 4096 bytes exceeds the int range.
			space = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
		return space;
	}

	/**
	 * 获取路径的可用空间大小
	 * @param path 路径
	 * @return 可用空间大小，如果出错返回-1
	 */
	public static long getAvailableSpace(String path) {
		long space = -1;
		// A null path skips the lookup and returns -1.
		if (path != null) {
			try {
				if (statFs == null) {
					statFs = new StatFs(path);
				} else {
					statFs.restat(path);
				}
				space = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
		return space;
	}

	/**
	 * 获取屏幕分辨率
	 * @param context 上下文
	 * @return 屏幕分辨率，长度为2的数组，下标0：宽度，下标1：高度
	 */
	public static int[] getResolution(Context context) {
		WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Unlike getScreenSize, the pair keeps the current orientation, so width and height swap
		// on rotation.
		int[] resolution = {
				mgr.getDefaultDisplay().getWidth(), mgr.getDefaultDisplay().getHeight()
		};

		return resolution;
	}

	/**
	 * 获取系统版本信息
	 * @return 系统版本信息
	 */
	public static String getRomversion() {
		String romVersion = "";
		try {
			String modVersion = getSystemProperty("ro.modversion");
			String displayId = getSystemProperty("ro.build.display.id");

			// When both properties are set, the display ID is checked second and overwrites the
			// mod version.
			romVersion = "";
			if ((modVersion != null) && !(modVersion.equals(""))) {
				romVersion = modVersion;
			}
			if ((displayId != null) && !(displayId.equals(""))) {
				romVersion = displayId;
			}
		} catch (Exception ex) {
			Logger.e(TAG, ex);
		}
		return romVersion;
	}

	/**
	 * 加载未安装APK的资源对象，用于未安装APK资源呈现
	 * @param context 上下文
	 * @param dexPath APK文件路劲
	 * @return 未安装APK的资源对象，失败抛出异常
	 * @throws Exception
	 */
	public static Resources getAPKResources(Context context, String dexPath) throws Exception {
		// AssetManager's public constructor and addAssetPath are reached through reflection, and
		// addAssetPath points the new manager at the APK file.
		Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
		Object assetMgr = assetManagerClass.getConstructor().newInstance();
		Method addMethod = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
		addMethod.invoke(assetMgr, dexPath);
		Class<Resources> resClass = Resources.class;
		Resources res = context.getResources();
		// The new Resources takes the host's display metrics and configuration, so density and
		// locale qualifiers resolve as they do for the running app.
		Constructor<?> constructor = resClass.getConstructor(assetMgr.getClass(),
				res.getDisplayMetrics().getClass(), res.getConfiguration().getClass());
		return (Resources) constructor.newInstance(assetMgr, res.getDisplayMetrics(),
				res.getConfiguration());
	}

	/**
	 * 取得设备CPU核数
	 * @return 设备核数
	 */
	public static int getNumCores() {
		// 实现FileFilter接口的局部类，匹配cpu0、cpu1等目录
		class CpuDirFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Only names of the form cpuN match, so entries such as cpufreq or cpuidle are not
				// counted.
				if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
					return true;
				}
				return false;
			}
		} 

		int coreCount = 1;
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuDirFilter());
			// If listFiles returns null, the resulting exception is caught and the count stays at
			// the default of 1.
			coreCount = files.length;
		} catch (Exception e) {
			// ignore
		}
		return coreCount;
	}
	
	/**
	 * 获取SIM卡状态，如TelephonyManager.SIM_STATE_READY：可用，TelephonyManager.SIM_STATE_ABSENT：
	 * 没有卡
	 * @param context 上下文
	 * @return SIM卡状态
	 */
	public static int readSimCard(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns one of the TelephonyManager SIM_STATE constants.
		return tManager.getSimState();
	}
	
	/**
	 * 取得设备CPU最大主频，如果失败返回null
	 * @return CPU最大主频
	 */
	public static String getCpuFreq() {
		// The kernel reports this value in kHz as text; null if the file is missing or unreadable.
		return readSysFileLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	/**
	 * 读取文件的第一行，/proc/version取第一行的第三个参数
	 * 
	 * @param filePath
	 *            ：文件路径
	 */
	private static String readSysFileLine(String filePath) {
		BufferedReader br = null;
		FileReader fr = null;
		String line = null;
		try {
			fr = new FileReader(filePath);
			br = new BufferedReader(fr, 1024);
			// Null when the file is empty.
			line = br.readLine();
			if (filePath.equals("/proc/version")) {
				// 取得/proc/version文件的第一行中第三个参数.
				String temp[] = line.split("\\s+");
				if (temp.length >= 3) {
					line = temp[2];
				}
			}
		} catch (FileNotFoundException e) {
			Logger.e(TAG, e);
		} catch (IOException e) {
			Logger.e(TAG, e);
		} finally {
			try {
				// Closing the buffered reader also closes the FileReader beneath it; the second
				// close is a no-op.
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				Logger.e(TAG, e);
			}
		}
		return line;
	}
	
	/**
	 * 取得设备总内存（MB），如果失败返回0
	 * @return 总内存
	 */
	public static long getRAM() {
		FileReader fr = null;
		BufferedReader br = null;
		long ram = 0;
		try {
			fr = new FileReader("/proc/meminfo");
			br = new BufferedReader(fr, 1024);
			String memoryLine = br.readLine();
			
			// The first line of /proc/meminfo has the form label, number, unit, so the number is
			// the second field, e.g. MemTotal: 2048000 kB.
			String[] fields = Pattern.compile("\\s+").split(memoryLine);
			// The field is in kB; dividing by 1024 and rounding gives MB, so 2048000 becomes 2000.
			// Any failure leaves 0.
			ram = Math.round(Integer.parseInt(fields[1]) / 1024.0F);
		} catch (Throwable tr) {
			Logger.e(TAG, tr);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException e) {
				Logger.e(TAG, e);
			}
		}
		return ram;
	}
	
	/**
	 * 取得设备信息
		0 Hardware(String)
		1 Number of cores(int)
		2 Maximum frequency of CPU in KHz(String)
		3 Total memory(long)
		4 density(String)
		5 isLarge(boolean)
	 */
	@SuppressLint("NewApi")
	public static JSONArray getDeviceInfo(Context context) {
		JSONArray deviceinfo = null;
		// The result is cached in the default preferences, so it is computed on the first call
		// only and read back on later calls.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String savedInfo = prefs.getString("key_deviceinfo", null);
		if (savedInfo == null || savedInfo.trim().length() == 0) {
			String hardware = getSystemProperty("ro.board.platform");
			int coreCount = DeviceUtils.getNumCores();
			String maxFreq = DeviceUtils.getCpuFreq();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// Masks screenLayout down to its size bits; large and xlarge screens both count as
			// large.
			int screenSize = context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			boolean isLarge = screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE
					|| screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;

			deviceinfo = new JSONArray();
			// Entry order is fixed as in the method's doc comment, and null readings are stored as
			// empty strings to keep each position's type stable.
			deviceinfo.put(hardware == null ? "" : hardware);
			deviceinfo.put(coreCount);
			deviceinfo.put(maxFreq == null ? "" : maxFreq);
			deviceinfo.put(getRAM());
			deviceinfo.put(String.valueOf(dm.density));
			deviceinfo.put(isLarge);

			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("key_deviceinfo", deviceinfo.toString());
			ed.commit();
		} else {
			try {
				deviceinfo = new JSONArray(savedInfo);
			} catch (JSONException e) {
				Logger.e(TAG, e);
			}
		}
		return deviceinfo;
	}

	
	/**
	 * 获取当前天数
	 * 
	 * @return 自1970年1月1日起的天数
	 */
	public static int getdays() {
		// The day count since the epoch fits in an int.
		return (int) (System.currentTimeMillis() / 1000 / 60 / 60 / 24);
	}

	
	/**
	 * Returns a fixed subdirectory path inside the app's private files directory without creating
	 * it.
	 */
	public static String getInside(Context context) {

		return context.getFilesDir().getAbsolutePath() + "/anzhi_usercenter";
	}
	
	/**
	 * 读取manifest配置文件中的meta-data
	 * 
	 * @param context
	 * @param key
	 * @return 对应key的meta-data值
	 */
	public static String getmateString(Context context, String key) {
		String value = null; // meta-data值
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			// If the manifest has no meta-data, the bundle is null and the value stays null.
			if (bundle != null) {
				// Bundle.getString returns null when the value under the key is not a string, for
				// example numeric meta-data.
				value = bundle.getString(key);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Uses external storage when it is mounted, otherwise the app cache directory.
	 */
	public static String getDir(Context context) {
		String adDir;
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) { // 优先SD卡
			adDir = Environment.getExternalStorageDirectory() + "/usercenter";
		} else {
			adDir = context.getCacheDir() + "/usercenter";
		}
		File file = new File(adDir);
		if (!file.exists()) {
			// mkdir creates only the last path segment, and its result is not checked, so the
			// returned path may not exist.
			file.mkdir();
		}
		Logger.e("adDir:" + adDir);
		return adDir;
	}

	/*** 获取系统属性 */
	public static final String getSystemProperty(String propName) {
		String line = null;
		try {
			// SystemProperties is not public API, so it is called through reflection; any failure
			// is logged and null is returned.
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method getMethod = clazz.getMethod("get", String.class);
			line = getMethod.invoke(null, propName).toString();
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, e);
		} catch (SecurityException e) {
			Logger.e(TAG,  e);
		} catch (Exception e) {
			Logger.e(TAG,  e);
		}
		return line;
	}
	
	/**
	 * 网络是否活动
	 * 
	 * @param context
	 * @return
	 */
	public static boolean IsActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns true whenever an active network exists, even if it is not yet connected.
		if (info == null) {
			return false;
		}
		return true;
	}

}
