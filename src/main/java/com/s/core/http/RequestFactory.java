package com.s.core.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.common.Config;
import com.s.core.common.Hash;
import com.s.core.common.Logger;
import com.s.core.base.RequestParams2;
import com.s.core.base.SdkInfo;
import com.s.core.info.AppInfo;
import com.s.core.info.DeviceInfo;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;

import java.util.Map;

/**
 * Builds signed requests that all share one AsyncHttpClient.
 */
public final class RequestFactory {
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Same as the six-argument form, with no caller params.
     */
    public static HttpRequest newRequest(Context context, int method, String url, HttpCallback callback, boolean b) {
        return newRequest(context, method, url, null, callback, b);
    }

    /**
     * When b is true, app, SDK and device fields are added. This throws RuntimeException if no
     * PlatformPlugin is registered.
     */
    public static HttpRequest newRequest(Context context, int method,
                                         String url, Map<String, String> params, HttpCallback callback, boolean b) {
        RequestParams2<String, String> _params = new RequestParams2<String, String>(params);

        if (b) {

            AppInfo appInfo = new AppInfo(context);
            _params.put("vcode", appInfo.getVersionCode() + "");
            _params.put("vname", appInfo.getVersionName());
            _params.put("app_identifier", appInfo.getAppIdentifier());
            _params.put("app_name", appInfo.getAppName());
            _params.put("chid", appInfo.getChannelId());
            PlatformPlugin $p = (PlatformPlugin) PluginManager.getInstance().getPlugin(PlatformPlugin.class);
            if ($p != null) {
                _params.put("vcc", $p.getPlatformSDKVersion());
            } else {
                throw new RuntimeException("获取平台实例为空");
            }
            _params.put("vhc", SdkInfo.getSDKVersion());
            _params.put("os_platform", SdkInfo.getOsPlatform());
            DeviceInfo deviceInfo = new DeviceInfo(context);
            _params.put("udid", deviceInfo.getUdid());
            String imei = "";
            if (!Config.getInstance().isDeviceIdDisabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                imei = deviceInfo.getImei();
            }
            _params.put("imei", imei.equals("") || imei.equals("00000000-0000-0000-0000-000000000000") ? deviceInfo.getUdid() : imei);
            if (!TextUtils.isEmpty(deviceInfo.getAaid())) {
                _params.put("aaid", deviceInfo.getAaid());
            }
            if (!TextUtils.isEmpty(deviceInfo.getVaid())) {
                _params.put("vaid", deviceInfo.getVaid());
            }

            _params.put("device", Build.MODEL);
            _params.put("os_platform", SdkInfo.getOsPlatform());
            _params.put("os_vname", Build.VERSION.RELEASE);
            _params.put("os_vcode", Build.VERSION.SDK_INT + "");
            _params.put("resolution", deviceInfo.getResolution("*"));
            _params.put("net_env", deviceInfo.getNetEnv());
            _params.put("os_brand", Build.BRAND);

            _params.put("debug", Config.getInstance().isDebug() ? "1" : "0");
            _params.put("lang", Config.getInstance().getLanguage());
            _params.putAll($p.getExtraParams());
        }

        // stime is added after all other fields, so it is covered by the signature and also reused
        // in the key hash.
        String stime = System.currentTimeMillis() + "";
        _params.put("stime", stime);

        // Signature over the query string and the hashed app key with the timestamp
        RequestParams2<String, String> _params_optimize = new RequestParams2<>(
                _params.copyMap());
        // The signed string is built from _params before stoken is put in, so stoken is never part
        // of what it signs.
        _params.put(
                "stoken",
                Hash.digest(_params_optimize.toQueryString() +

                        Hash.digest(Config.getInstance().getSettings().appKey + stime)));

        // Method 1 is logged as GET and any other value as POST.
        Logger.debug((1 == method ? "GET:" : "POST:")
                + url + "?" + _params.toQueryString());

        // Setting client reuses the shared instance; without it, execute() would create a new
        // client per request.
        HttpRequest request = new HttpRequest(method, url, _params.getParams(), callback);
        request.client = httpClient;
        request.execute();
        return request;
    }

    /**
     * This form always targets the platform URL and always adds the app and device fields.
     */
    public static HttpRequest newRequest(Context context, int method, String url,
                                         Map<String, String> params, HttpCallback callback) {
        return newPlatformRequest(context, method, url, params, callback, true);
    }

    /**
     * URL is apiURL + appKey + "/" + url + "/" + platformId. For example, apiURL "A/", appKey "k",
     * url "login" and platform id "7" give "A/k/login/7". Throws RuntimeException when no
     * PlatformPlugin is registered.
     */
    public static HttpRequest newPlatformRequest(
            Context context, int method, String url, Map<String, String> params, HttpCallback callback, boolean b) {
        PlatformPlugin $p = (PlatformPlugin) PluginManager.getInstance().getPlugin(PlatformPlugin.class);
        if ($p == null) {
            throw new RuntimeException("获取平台实例为空");
        }
        return newRequest(
                context,
                method,
                Config.getInstance().getApiURL()
                        + Config.getInstance().getSettings().appKey + "/" + url
                        + "/" + $p.getPlatformId(),
                params, callback, b);
    }
}
