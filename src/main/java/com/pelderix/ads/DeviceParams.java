/*
 * Gathers device, OS, screen, network and identifier details into a static string map once, on the
 * first getInstance call, and prepares three HTTP header maps that share one escaped user agent.
 * The private constructor does all the collection, calling small helpers for derived codes, and
 * getAbi reads back values the constructor has already stored, so the order of the puts matters.
 * After construction, getParam reads the shared map and getHeaders returns the binary header map.
 * Static helpers for connection type and weighted random choice work without an instance, and
 * sampleWithoutReplacement calls pickWeighted repeatedly to order ad entries by weight.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceParams {

    /**
     * Lazily created by getInstance; once set, later calls reuse it and ignore their context
     * argument.
     */
    private static DeviceParams instance;

    /**
     * Static, so every instance and caller sees the one map filled by the first constructor run;
     * getParam returns null for any key it was never given.
     */
    private static Map<String, String> params = new HashMap<>();

    /**
     * Maps an ABI string as reported by the system to the short architecture name stored under
     * "vm_isa"; two ARM 32-bit variants both map to "arm".
     */
    private static final Map<String, String> abiMap = new HashMap<>();

    /**
     * The three header maps carry the same User-Agent and "Connection: close" and differ only in
     * Content-Type.
     */
    private static Map<String, String> binaryHeaders = new HashMap<>();
    private static Map<String, String> jsonHeaders = new HashMap<>();
    private static Map<String, String> formHeaders = new HashMap<>();

    static {
        abiMap.put("armeabi", "arm");// armeabi：具备V4T及以上指令集
        abiMap.put("armeabi-v7a", "arm");// armeabi-v7a：具备V7及以上指令集，支持VFPv3-D16
        abiMap.put("mips", "mips");
        abiMap.put("mips64", "mips64");
        abiMap.put("x86", "x86");// x86架构cpu，Intel 兼容 32位cpu
        abiMap.put("x86_64", "x86_64");// x86_64 架构cpu，Intel 兼容 64位cpu
        abiMap.put("arm64-v8a", "arm64");// arm64-v8a：具备V8及以上指令集所有64位指令集
    }

    private DeviceParams() {}

    private DeviceParams(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenLayout = resources.getConfiguration().screenLayout;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Phone Info
        DeviceParams.params.put("brand", Build.BRAND);
        DeviceParams.params.put("device", Build.DEVICE);
        DeviceParams.params.put("model", Build.MODEL);
        DeviceParams.params.put("product", Build.PRODUCT);
        DeviceParams.params.put("device_manufacturer", Build.MANUFACTURER);
        DeviceParams.params.put("device_type", this.getDeviceType(screenLayout));
        DeviceParams.params.put("display_width", Integer.toString(displayMetrics.widthPixels));
        DeviceParams.params.put("display_height", Integer.toString(displayMetrics.heightPixels));
        DeviceParams.params.put("screen_density", this.getScreenDensity(displayMetrics));
        DeviceParams.params.put("screen_size", this.getScreenSize(screenLayout));
        DeviceParams.params.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        DeviceParams.params.put("os_version", Build.VERSION.RELEASE);
        DeviceParams.params.put("os_build", Build.ID);
        DeviceParams.params.put("hardware_name", Build.DISPLAY);
        // When the telephony service is missing, "carrier" and "operator" are never put, so
        // lookups for them return null rather than an empty string.
        if (telephonyManager != null) {
            DeviceParams.params.put("carrier", telephonyManager.getNetworkOperatorName());
            DeviceParams.params.put("operator", telephonyManager.getSimOperatorName());
        }
        DeviceParams.params.put("lang", Locale.getDefault().getDisplayLanguage());
        DeviceParams.params.put("lang_code", Locale.getDefault().getLanguage());

        // Identifiers
        String imei = this.getImei(context);
        DeviceParams.params.put("imei", imei);

        DeviceParams.params.put("aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        AdvertisingIdHelper.AdvertisingIdInfo advertisingInfo = AdvertisingIdHelper.getAdvertisingInfo(context);
        // Without advertising info the "gaid" key stays absent.
        if (advertisingInfo != null) {
            DeviceParams.params.put("gaid", advertisingInfo.getAdvertisingId());
        }

        // These raw properties must be stored before the "vm_isa" put below, because getAbi reads
        // them back through getParam.
        DeviceParams.params.put("ro.build.display.id", getSystemProperty("ro.build.display.id"));
        DeviceParams.params.put("os.arch", getSystemProperty("os.arch"));
        DeviceParams.params.put("ro.product.cpu.abi", getSystemProperty("ro.product.cpu.abi"));
        DeviceParams.params.put("ro.product.cpu.abi2", getSystemProperty("ro.product.cpu.abi2"));
        DeviceParams.params.put("vm_isa", this.getAbi());

        DeviceParams.params.put("country_code", "");
        DeviceParams.params.put("package_name", this.getPackageName(context));
        DeviceParams.params.put("carrier_info", "");
        DeviceParams.params.put("sdk_version", "4.6.5");
        DeviceParams.params.put("ua", this.buildUserAgent(context));
        DeviceParams.params.put("con_type", getConnType(context));

        // Unlike "screen_size", which remaps to codes 0 to 4, this stores the raw masked size
        // constant from Configuration.
        DeviceParams.params.put("size", String.valueOf(context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK));
        DeviceParams.params.put("xdp", String.valueOf(displayMetrics.xdpi));
        DeviceParams.params.put("ydp", String.valueOf(displayMetrics.ydpi));
        DeviceParams.params.put("d_dpi", String.valueOf(displayMetrics.densityDpi));


        // binary的header
        DeviceParams.binaryHeaders.put("User-Agent", this.buildUserAgent(context));
        DeviceParams.binaryHeaders.put("Content-Type", "application/octet-stream");
        DeviceParams.binaryHeaders.put("Connection", "close");

        DeviceParams.jsonHeaders.put("User-Agent", this.buildUserAgent(context));
        DeviceParams.jsonHeaders.put("Content-Type", "application/json");
        DeviceParams.jsonHeaders.put("Connection", "close");

        DeviceParams.formHeaders.put("User-Agent", this.buildUserAgent(context));
        DeviceParams.formHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        DeviceParams.formHeaders.put("Connection", "close");

        // getApplicationInfo throws when the named package is not installed, which lands in the
        // catch and sets "fb" to empty; the provider is queried only when the package exists.
        try {
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            String fb = DeviceParams.queryAttributionId(context.getContentResolver());
            if (!TextUtils.isEmpty(fb)) {
                DeviceParams.params.put("fb", fb);
            } else {
                DeviceParams.params.put("fb", "");
            }
        } catch (Exception e) {
            DeviceParams.params.put("fb", "");
        }
        ErrorLogger.debug(String.format("first load params : %s", DeviceParams.params.toString()));
    }

    /**
     * Tries the primary ABI first and falls back to the secondary one; for example "arm64-v8a"
     * gives "arm64", while an unknown or null primary with an unknown secondary gives null.
     */
    private String getAbi() {
        String abi = DeviceParams.abiMap.get(getParam("ro.product.cpu.abi"));
        if (TextUtils.isEmpty(abi)) {
            return DeviceParams.abiMap.get(getParam("ro.product.cpu.abi2"));
        }
        return abi;
    }

    /**
     * Returns the "aid" column of the first row, or null when the provider gives no cursor, no
     * rows, or the read throws; the cursor is closed in finally on every path that opened it.
     */
    private static String queryAttributionId(ContentResolver contentResolver) {
        String[] projection = {"aid"};
        Cursor c = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), projection, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(c.getColumnIndex("aid"));
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignored) {
                        // closing failures are ignored
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns "2" for Wi-Fi, "6" for mobile data and "0" for a null context, no active network or
     * any other network type.
     */
    public static String getConnType(Context context) {
        String con_type = "0";
        if (context == null) {
            return con_type;
        }
        NetworkInfo networkInfo = null;
        if (context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) != null) {
            // 获取网络连接管理的对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // 获取对象的相关信息
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        }

        if (networkInfo != null) {
            // 注意：只检测ConnectivityManager.TYPE_WIFI、ConnectivityManager.TYPE_MOBILE（还有其他值。值非常多）
            // 判断是否是WIFI
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                // 判断是否是手机网络
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    con_type = "6";
                }
            } else {
                con_type = "2";
            }
        }
        return con_type;
    }

    /**
     * Empties the map it is given: each pass draws one entry by weight from what remains, removes
     * it and appends it, so the list is a weighted random ordering of all entries, heavier ones
     * tending to come first.
     */
    public static List<AdEntry> sampleWithoutReplacement(Map<AdEntry, Integer> items) {
        int n = items.size();
        List<AdEntry> result = new ArrayList<>(n);
        while (n > 0) {
            AdEntry item = pickWeighted(items);
            items.remove(item);
            result.add(item);

            n--;
        }
        return result;
    }

    /**
     * Uses the WebView default user agent from API 17 on, falling back to the "http.agent" system
     * property on older releases or when that call throws.
     */
    private String buildUserAgent(Context context) {
        String userAgent;
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        else {
            userAgent = System.getProperty("http.agent");
        }
        StringBuilder sb = new StringBuilder();
        // Control characters and non-ASCII characters are escaped as \\uXXXX
        for (int i = 0,length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 0x1f) {
                if (c >= 0x5b) {
                    if (c >= 0x7f) {
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                    else {
                        sb.append(c);
                    }
                }
                else {
                    sb.append(c);
                }
            }
            else {
                sb.append(String.format("\\u%04x", (int) c));
            }

        }
        String result = sb.toString();
        return result;
    }

    /**
     * Only the first call's context is used to fill the static maps.
     */
    public static DeviceParams getInstance(Context context) {
        if (DeviceParams.instance == null) {
            DeviceParams.instance = new DeviceParams(context);
        }
        return instance;
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get(String); any
     * failure, including the class or method not being found, yields null.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String name) {
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");

            return (String) systemPropertiesClass.getMethod("get", String.class).invoke(null, name);

        } catch (Throwable e) {
            return null;
        }
    }

    // Takes a parameter Map<T, Integer> items containing element-weight pairs
    // And returns a randomly chosen element taking into consideration the weightage
    public static <T> T pickWeighted(Map<T, Integer> items) {
        // Null or empty input returns null; a single entry is returned whatever its weight.
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (items.size() != 1) {

            int total_weight = 0;

            // Sum all weights
            for (Map.Entry<T, Integer> item : items.entrySet()) {
                // Weights should be non-negative with a positive sum, since nextInt throws for a
                // bound of zero or less.
                total_weight += item.getValue();
            }

            // Pick a number at random between 0 and total_weight - 1
            SecureRandom random = new SecureRandom();
            int random_weighted_number = random.nextInt(total_weight);
            int partial_sum = 0;

            // Each entry owns a slice of the range as long as its weight, in map iteration order;
            // with {A=3, B=1} the total is 4, draws 0, 1 and 2 fall below A's partial sum 3 and
            // give A, and draw 3 falls below 4 and gives B.
            for (Map.Entry<T, Integer> item : items.entrySet()) {
                partial_sum += item.getValue();
                if (random_weighted_number < partial_sum) {
                    return item.getKey();
                }
            }
            return null;
        }
        else {
            // Return the only key
            return items.keySet().iterator().next();
        }
    }

    /**
     * Small and normal screens give "0" and large and extra-large give "1"; an undefined size also
     * gives "0".
     */
    private String getDeviceType(int screenLayout) {
        String deviceType;
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                deviceType = "0";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                deviceType = "1";
                break;
            default:
                deviceType = "0";
                break;
        }
        return deviceType;
    }

    /**
     * Size classes from small to extra-large map to "1" through "4", and anything else, including
     * undefined, maps to "0".
     */
    private String getScreenSize(int screenLayout) {
        String screenSize;
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "1";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "2";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "3";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "4";
                break;
            default:
                screenSize = "0";
                break;
        }
        return screenSize;
    }

    /**
     * Buckets by densityDpi: below 140 gives "0", 140 to 200 inclusive gives "1", above 200 gives
     * "2", and a value of 0 is treated as "1"; for example 120 gives "0", 160 gives "1" and 240
     * gives "2".
     */
    private String getScreenDensity(DisplayMetrics displayMetrics) {
        String screenDensity;
        if (displayMetrics.densityDpi == 0) {
            screenDensity = "1";
        } else if (displayMetrics.densityDpi < 140) {
            screenDensity = "0";
        } else if (displayMetrics.densityDpi > 200) {
            screenDensity = "2";
        } else {
            screenDensity = "1";
        }

        return screenDensity;
    }

    private String getImei(Context context) {
        return "";
    }

    private String getPackageName(Context context) {
        String packageName = context.getPackageName();
        return packageName;
    }

    /**
     * Reads the static map, so it returns values only after getInstance has run the constructor.
     */
    public String getParam(String paramName) {
        String result = params.get(paramName);
        return result;
    }

    /**
     * Keeps one random UUID under "uuid" in the private "UUID" preferences file; the first call
     * generates and saves it, and later calls return the saved value. apply writes to disk
     * asynchronously but updates the in-memory value at once.
     */
    public String getUuid(Context context) {
        String uuid = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        uuid = sharedPreferences.getString("uuid","");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("uuid", uuid);
            editor.apply();
        }
        return uuid;
    }

    /**
     * Always returns the binary header map itself, not a copy, so changes made by a caller show up
     * for every later caller; the context argument is not used.
     */
    public Map<String, String> getHeaders(Context context) {
        return binaryHeaders;
    }
}
