/*
 * Gathers device and app identifiers, caching several of them in static fields after the first
 * successful lookup. The user id is a UUID created once and kept in PreferenceStore; getUserId,
 * getUserInfoId and getHashedUserId all build on it. The advertising id is looked up
 * asynchronously on ThreadHelper's handler or on a temporary thread, so a call returns only what
 * an earlier lookup has already stored. Many of the other getters swallow failures and return an
 * empty string.
 */
package com.zendanex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Null means not yet loaded; a null result is not cached, so the next call tries again.
     */
    private static String userId = null;

    private static String hashedUserId = null;

    private static String appKey = null;

    private static String versionName = null;

    /**
     * Written only by the posted lookup on the handler's thread; it stays null until a lookup
     * succeeds.
     */
    private static String advertisingId = null;

    /**
     * Backing cache for loadOrCreateUserInfoId, read and written only inside that synchronized
     * method.
     */
    private static String persistedUserId = null;

    private static String emptyValue = "";

    /**
     * Returns the cached id at once if present; otherwise it posts a lookup and returns the
     * current value without waiting, so a first call usually returns null.
     */
    public static String getAdvertisingId(final Context context) {
        if (advertisingId != null) {
            return advertisingId;
        }
        Handler handler = ThreadHelper.getHandler();
        // Without a shared handler, each such call starts a new thread, which quits once the lookup
        // has run; its exception handler silently drops any crash.
        HandlerThread handlerThread = null;
        if (handler == null) {
            handlerThread = new HandlerThread("GAID");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                }
            });
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throws when the Play services class is absent, which sends control to the
                    // fallback provider.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null) {
                        advertisingId = encodeAdId(info.getId());
                    }
                } catch (Throwable e) {
                    try {
                        // The fallback runs only when the primary lookup throws; a null Info from
                        // the primary leaves the id unset without trying it.
                        FallbackAdIdProvider.AdIdRecord rec = FallbackAdIdProvider.load(context);
                        if (rec != null) {
                            advertisingId = encodeAdId(rec.getId());
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
        if (handlerThread != null) {
            // quitSafely lets the already-posted lookup finish before the looper stops.
            handlerThread.quitSafely();
        }
        return advertisingId;
    }

    private static String encodeAdId(String adId) {
        try {
            // Example: adId "abc" becomes "AAabcZZ", which encodes to "QUFhYmNaWg==" with no line
            // breaks.
            final String str = "AA" + adId + "ZZ";
            return new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls cannot each create and store a different UUID.
     */
    private synchronized static String loadOrCreateUserInfoId(Context c) {
        if (!TextUtils.isEmpty(persistedUserId)) {
            return persistedUserId;
        }

        persistedUserId = PreferenceStore.getString(c, "", "zendanex_util_user_info_id_key");
        if (TextUtils.isEmpty(persistedUserId)) {
            // create
            PreferenceStore.putString(c, UUID.randomUUID().toString(), "zendanex_util_user_info_id_key");
            // The id is read back from the store instead of using the generated UUID directly, so
            // the caller gets the same value later reads will return.
            persistedUserId = PreferenceStore.getString(c, "", "zendanex_util_user_info_id_key");
        }
        return persistedUserId;
    }

    public static String getUserId(Context context) {
        if (userId != null) return userId;
        userId = loadOrCreateUserInfoId(context);
        return userId == null ? "" : userId;
    }


    public static String getUserInfoId(Context context) {
        return loadOrCreateUserInfoId(context);
    }

    public static String getAppKey(Context context) {
        if (appKey != null) return appKey;
        if (context == null) {
            return "";
        }

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                // When the manifest has no meta-data, metaData is null and the resulting exception
                // is swallowed. appKey then stays null and is looked up again next time.
                appKey = info.metaData.getString("AD_AGENT_APPKEY");
            }
        } catch (Exception ignored) {
        }

        return appKey == null ? "" : appKey;
    }

    public static String getAppStore(Context context) {
        String installStore = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                // Not cached. Bundle.getString returns null for a missing key, so this can return
                // null rather than "".
                installStore = info.metaData.getString("APP_STORE");
            }
        } catch (Exception e) {
        }

        return installStore;
    }

    public static String getHashedUserId(Context context) {
        if (hashedUserId != null) return hashedUserId;
        hashedUserId = md5Hex(getUserInfoId(context));
        return hashedUserId == null ? "" : hashedUserId;
    }

    public static String getVersionName(Context context) {
        if (versionName != null) return versionName;
        PackageManager pm = context.getPackageManager();
        try {
            // On failure versionName stays null, so "1.0" is returned but not cached, and the next
            // call retries.
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName == null ? "1.0" : versionName;
    }

    public static String getMobileCountryCode(Context context) {
        String mobileCountryCode = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getNetworkOperator();
            // The first three digits of the operator string are parsed as the country code, and
            // parseInt drops leading zeros. Example: "310260" gives "310". A shorter or empty
            // string throws and leaves "".
            mobileCountryCode += Integer.parseInt(operator.substring(0, 3));
        } catch (Exception e) {
        }
        return mobileCountryCode;
    }

    public static String getSubscriberId(Context context) {
        String subscriberID = "";
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                subscriberID = manager.getSubscriberId();
            }
        } catch (Exception e) {
        }
        return subscriberID;
    }

    public static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    public static String md5Hex(String text) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(text.getBytes("UTF8"));
            byte[] digestbyte = messagedigest.digest();
            StringBuffer stringbuffer = new StringBuffer();
            for (int i = 0; i < digestbyte.length; i++) {
                // Masking maps each signed byte to 0..255; for example -1 becomes 255, giving
                // "ff". Values below 16 get a leading zero, so the result always has 32 hex
                // digits.
                int k = digestbyte[i] & 0xff;
                if (k < 0x10) {
                    stringbuffer.append("0");
                }
                stringbuffer.append(Integer.toHexString(k));
            }
            return stringbuffer.toString();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return "";
    }

    public static boolean hasPermission(Context ctx, String permission) {
        boolean hasPermission = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Any exception, such as a null context, leaves the result false.
            if (pm.checkPermission(permission, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
        }

        return hasPermission;
    }

    public static String getDeviceManufacturer() {
        String deviceManufacturer = "";
        try {
            deviceManufacturer = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        return deviceManufacturer;
    }

    public static String getOsVersion(Context context) {
        String version = "";
        try {
            // The OS version is returned only when the phone-state permission is granted;
            // otherwise the result is "".
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) version = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return version;
    }

}
