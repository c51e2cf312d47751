package com.veltelix.park.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.account.user.info.store.ParentControlPrefs;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * This is helper class for common utility methods.
 */
public class VelteLixUtils {

	/**
	 * Cached on first use from whichever Context arrives first; default preferences belong to the
	 * application, so any Context gives the same file.
	 */
	private static SharedPreferences prefs;

	public static boolean getPrefBoolean(Context ctx, String key, boolean defaultvalue) {
		return getPrefs(ctx).getBoolean(key, defaultvalue);
	}
	public static boolean getPrefBooleanTrue(Context ctx, String key) {
		return getPrefs(ctx).getBoolean(key, true);
	}
	/**
	 * True means commit() ran without throwing; the boolean commit() returns is not checked. The
	 * other put methods behave the same.
	 */
	public static boolean putPrefBoolean(Context ctx, String key, boolean value) {
		boolean result = false;
		try {
			getPrefs(ctx).edit().putBoolean(key, value).commit();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Null when the key is absent.
	 */
	public static String getPrefString(Context ctx, String key) {
		return getPrefs(ctx).getString(key, null);
	}
	
	public static boolean putPrefString(Context ctx, String key, String value) {
		boolean result = false;
		try {
			getPrefs(ctx).edit().putString(key, value).commit();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 0 when the key is absent, so a stored 0 looks the same as no value.
	 */
	public static int getPrefInt(Context ctx, String key) {
		return getPrefs(ctx).getInt(key, 0);
	}
	
	public static boolean putPrefInt(Context ctx, String key, int value) {
		boolean result = false;
		try {
			getPrefs(ctx).edit().putInt(key, value).commit();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public static SharedPreferences getPrefs(Context ctx) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs;
	}

	/**
	 * Hashes the trimmed value to 32 lowercase hex digits and compares it case-sensitively with
	 * the stored lock password md5; a null password throws NullPointerException.
	 */
	public static boolean isLockPasswordMatch(Context ctx, String password) {

		return ParentControlPrefs.getLockPasswordMd5(ctx).equals(Md5Utils.md5String(password.trim()));
	}

	/**
	 * Computed once at class load, e.g. "/sdcard/veltelix" on a device whose external storage
	 * directory is /sdcard.
	 */
	public static final String appDir = Environment.getExternalStorageDirectory().toString()
				+ "/veltelix";

	public static final String imageDir = appDir + "/img";

	public static boolean isTestMode() {
		return false;
	}

	public static int mode = 1;

	public static boolean enabledByDefault = true;

	public static boolean skipKidIntro = false;

	public static boolean isMobileConnected(Context context) {
		// availability of a mobile data connection
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Null when the device has no mobile radio; the network must be both available and
	    // connected.
	    NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    if (mobile == null) {
	    	return false;
	    }
	    boolean isMobileAvail = mobile.isAvailable(); 
	    boolean isMobileConn = mobile.isConnected();
		return (isMobileAvail && isMobileConn);
	}

	public static boolean isWifiConnected(Context context) {
		// availability of a wifi data connection
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifi == null) {
	    	return false;
	    }
	    boolean isWifiAvail = wifi.isAvailable(); 
	    boolean isWifiConn = wifi.isConnected();
		return (isWifiAvail && isWifiConn);
	}

	public static boolean isNetworkAvailable(Context context) {
		return isWifiConnected(context) || isMobileConnected(context);
	}

	/**
	 * Returns "" if the lookup fails; the version is read for the hard-coded package name,
	 * whichever Context is passed.
	 */
	public static String getAppVersionName(Context context)
	{
		String vercode = "";
		
		try {
		PackageInfo packageInfo = context.getPackageManager()
		.getPackageInfo("com.veltelix.park", 0);
		vercode = packageInfo.versionName;
		Logger.log("prime","vercode == "+vercode);
		} catch (Exception e) {
		e.printStackTrace();
		}
		return vercode;
	}

	public static boolean isValidEmail(String email) {

		String checkString = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(checkString);
		return p.matcher(email).matches();
	}

	/**
	 * Builds the parameters in a fixed order; if any step throws, e.g. getDeviceId() without
	 * READ_PHONE_STATE, the result is null rather than a partial list.
	 */
	public static List buildRequestParams(Context ctx) {
		
		String channelID = "9115";
	  
	    List sendData = null;
	    try {
	    sendData = new ArrayList();
	    sendData.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
	    Random r = new Random();
	    // A new value from 0 to 999 on every call.
	    String appKey = String.valueOf(r.nextInt(1000));
	    Log.d("VelteLixUtil","appkey: " + appKey);
	    sendData.add(new BasicNameValuePair("appkey", appKey));
	    sendData.add(new BasicNameValuePair("appversion", getAppVersionName(ctx)));
	    sendData.add(new BasicNameValuePair("ua", "4"));
	    // Model and release are joined with no separator: model "X1" and release "4.4" give
	    // "X14.4".
	    String ua_detail = android.os.Build.MODEL + android.os.Build.VERSION.RELEASE;
	    Log.d("VelteLixUtil","uatetail: " + ua_detail);
	    sendData.add(new BasicNameValuePair("uadetail", ua_detail));
	    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
	    String udid = tm.getDeviceId();
	    Logger.log("VelteLixUtil","udid==" + udid);
	    // A null device id becomes a fixed 15-character string so the udid parameter is never
	    // null.
	    if (null ==udid) {
				udid = "000000000000000";
			}
		sendData.add(new BasicNameValuePair("udid", udid));
	    String signature = getSignatureSerial(ctx);
	    sendData.add(new BasicNameValuePair("s", signature));

	    Long timeMillis = System.currentTimeMillis();
		String tStr = Long.toString(timeMillis);
	    sendData.add(new BasicNameValuePair("t", tStr));
	    Log.d("VelteLixUtil","timeMillis: " + tStr);
	    sendData.add(new BasicNameValuePair("v", "1.0"));
	    sendData.add(new BasicNameValuePair("resid", "2"));
				sendData.add(new BasicNameValuePair("channelid", channelID));
	    sendData.add(new BasicNameValuePair("mobile", ""));
	    Logger.log("VelteLixUtil","sendData: " + sendData.toString());
	    } catch (Exception e) {
	      e.printStackTrace();
	      sendData = null;
	    }

	    return sendData;
	    
	  }
	/**
	 * Same keys in the same order as buildRequestParams; ua is "2" on every API level and udid is
	 * a fixed string.
	 */
	public static List buildAltRequestParams(Context ctx) {
		
		
		
		List sendData = null;
		try {
			sendData = new ArrayList();
			sendData.add(new BasicNameValuePair("appid", "YOUR_ALT_APP_ID"));
			Random r = new Random();
			String appKey = String.valueOf(r.nextInt(1000));
			Log.d("VelteLixUtil", "appkey: " + appKey);
			sendData.add(new BasicNameValuePair("appkey", appKey));
			sendData.add(new BasicNameValuePair("appversion", getAppVersionName(ctx)));
			if(isSdkAtLeast17()){
			Logger.log("VelteLixUtil", "os.Build.VERSION.SDK_INT=="+android.os.Build.VERSION.SDK_INT);
			sendData.add(new BasicNameValuePair("ua", "2")); 
			}else{
				sendData.add(new BasicNameValuePair("ua", "2"));
			}
			String ua_detail = android.os.Build.MODEL + android.os.Build.VERSION.RELEASE;
			Log.d("VelteLixUtil", "uatetail: " + ua_detail);
			// From API 17 the device detail is a fixed string; below that it is model plus
			// release.
			if(isSdkAtLeast17()){
				 sendData.add(new BasicNameValuePair("uadetail","MC603ZP4.0"));
			}else{
				sendData.add(new BasicNameValuePair("uadetail", ua_detail));	
			}
			
			// Below API 17 getDeviceId() is still called, and a SecurityException there turns the
			// whole result into null.
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(ctx.TELEPHONY_SERVICE);
			
			// only the checks themselves run; the outcome is not used
			if(isSdkAtLeast17()||tm.getDeviceId()!=null){
			}
			
			String udid = "DEVICE_UDID_PLACEHOLDER";
			Logger.log("VelteLixUtil", "udid==" + udid);
			sendData.add(new BasicNameValuePair("udid", udid));
			String signature = getSignatureSerial(ctx);
			sendData.add(new BasicNameValuePair("s", signature));
			Long timeMillis = System.currentTimeMillis();
			String tStr = Long.toString(timeMillis);
			sendData.add(new BasicNameValuePair("t", tStr));
			Log.d("VelteLixUtil", "timeMillis: " + tStr);
			sendData.add(new BasicNameValuePair("v", "1.0"));
			sendData.add(new BasicNameValuePair("resid", "2"));
			sendData.add(new BasicNameValuePair("channelid", "1"));
			sendData.add(new BasicNameValuePair("mobile", ""));
			
			
		} catch (Exception e) {
			e.printStackTrace();
			sendData = null;
		}

		return sendData;

	}

	/**
	 * Uses only the first signing certificate; returns "" if the package or certificate cannot be
	 * read.
	 */
	private static String getSignatureSerial(Context ctx) {
		PackageInfo pis;
		String str = "";
	    try {
	    	
	      pis = ctx.getPackageManager().getPackageInfo("com.veltelix.park", PackageManager.GET_SIGNATURES);
	      str = parseCertSerial(pis.signatures[0].toByteArray()); 
	    } catch (Exception e) {
	      e.printStackTrace();
	    } 
	    return str;
	  }
	  
   	private static String parseCertSerial(byte[] certBytes) {
   		String signNumber = "";
	    try {
	      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
	      ByteArrayInputStream certStream = new ByteArrayInputStream(certBytes);
	      X509Certificate certificate = (X509Certificate) certificateFactory.generateCertificate(certStream);
	      // BigInteger.toString() gives the serial number in decimal, not hex.
	      signNumber = certificate.getSerialNumber().toString();
	      Log.d("VelteLixUtil","signNumber: " + signNumber);
	    } catch (CertificateException e) {
	      e.printStackTrace();
	    } 
	    
	    return signNumber;
	  }
   	
	/**
	 * 0 is treated as no limit set.
	 */
	public static boolean hasPlayTimeLimit(Context context)
	  {
	    return ParentControlPrefs.getPlayTimeLimit(context) != 0;
	  }

	  public static boolean hasLockPassword(Context context)
	  {
	    return !TextUtils.isEmpty(ParentControlPrefs.getLockPasswordMd5(context));
	  }

	  public static boolean isWifiOnly(Context context)
	  {
	    return ParentControlPrefs.getWifiOnly(context) != 0;
	  }
	  
	  /**
	   * Clears background drawable callbacks depth-first, releasing children before their parent
	   * is emptied, so drawables stop referencing the views.
	   */
	  public static void releaseView(View view) {
		  if(view !=null) {
			  if (view.getBackground() != null)
	            {
	                view.getBackground().setCallback(null);
	            }
	            if (view instanceof ViewGroup)
	            {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	                releaseView(((ViewGroup) view).getChildAt(i));
	              }
	            
	            // AdapterView.removeAllViews() throws UnsupportedOperationException, so
	            // adapter-backed groups keep their children.
	            if (!(view instanceof android.widget.AdapterView)) {
	                
	            ((ViewGroup) view).removeAllViews();
	            
	              }
	            
	            }
		  }
	  
	  }
	  
	  /**
	   * API level 17 is Android 4.2.
	   */
	  public static boolean isSdkAtLeast17(){
		  boolean flag=false;
		  if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			  flag=true;
		  }else{
			  flag=false;
		  }
		  Logger.log("VelteLixUtil", "------------------>  flag==="+flag);
		  return flag;
	  }
	  
}
