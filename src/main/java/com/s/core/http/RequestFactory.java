/*
 * Builds the parameters for an SDK API call, signs them and starts the call on one shared
 * AsyncHttpClient, returning the HttpRequest already in flight. The six-argument newRequest may
 * add app, SDK, device and platform fields, then always adds stime and the stoken signature; the
 * other overloads lead into it. newPlatformRequest, and the five-argument newRequest taking a
 * params map, build the URL from Config's API URL, the app key and the platform id, while the
 * overloads taking addCommonParams after the callback use the URL as given.
 */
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

public final class RequestFactory {
    /**
     * Shared by every request made here, so the 30 s timeout set in HttpRequest.execute applies to
     * all of them.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * No extra params, and the URL is used as given.
     */
    public static HttpRequest newRequest(Context context, int method, String url, HttpCallback callback, boolean addCommonParams) {
        return newRequest(context, method, url, null, callback, addCommonParams);
    }

    /**
     * When addCommonParams is true, app, SDK and device fields are added. This throws
     * RuntimeException if no PlatformPlugin is registered.
     */
    public static HttpRequest newRequest(Context context, int method,
                                         String url, Map<String, String> params, HttpCallback callback, boolean addCommonParams) {
        // The caller's map, null when coming from the overload above, is the base the common
        // fields join.
        RequestParams2<String, String> requestParams = new RequestParams2<String, String>(params);

        if (addCommonParams) {

            AppInfo appInfo = new AppInfo(context);
            requestParams.put("vcode", appInfo.getVersionCode() + "");
            requestParams.put("vname", appInfo.getVersionName());
            requestParams.put("app_identifier", appInfo.getAppIdentifier());
            requestParams.put("app_name", appInfo.getAppName());
            requestParams.put("chid", appInfo.getChannelId());
            // A missing platform plugin throws here, before any request is built or sent.
            PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().getPlugin(PlatformPlugin.class);
            if (platformPlugin != null) {
                requestParams.put("vcc", platformPlugin.getPlatformSDKVersion());
            } else {
                throw new RuntimeException("获取平台实例为空");
            }
            requestParams.put("vhc", SdkInfo.getSDKVersion());
            requestParams.put("os_platform", SdkInfo.getOsPlatform());
            DeviceInfo deviceInfo = new DeviceInfo(context);
            requestParams.put("udid", deviceInfo.getUdid());
            String imei = "";
            // IMEI is read only on API 28 (P) or later and only when Config allows device ids;
            // otherwise it stays empty.
            if (!Config.getInstance().isDeviceIdDisabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                imei = deviceInfo.getImei();
            }
            // An empty IMEI or the all-zero id is replaced by the udid.
            requestParams.put("imei", imei.equals("") || imei.equals("00000000-0000-0000-0000-000000000000") ? deviceInfo.getUdid() : imei);
            if (!TextUtils.isEmpty(deviceInfo.getAaid())) {
                requestParams.put("aaid", deviceInfo.getAaid());
            }
            if (!TextUtils.isEmpty(deviceInfo.getVaid())) {
                requestParams.put("vaid", deviceInfo.getVaid());
            }

            requestParams.put("device", Build.MODEL);
            requestParams.put("os_platform", SdkInfo.getOsPlatform());
            requestParams.put("os_vname", Build.VERSION.RELEASE);
            requestParams.put("os_vcode", Build.VERSION.SDK_INT + "");
            requestParams.put("resolution", deviceInfo.getResolution("*"));
            requestParams.put("net_env", deviceInfo.getNetEnv());
            requestParams.put("os_brand", Build.BRAND);

            // Sent as "1" or "0".
            requestParams.put("debug", Config.getInstance().isDebug() ? "1" : "0");
            requestParams.put("lang", Config.getInstance().getLanguage());
            requestParams.putAll(platformPlugin.getExtraParams());
        }

        // Milliseconds since the epoch as decimal text.
        String stime = System.currentTimeMillis() + "";
        // stime goes in before the copy below, so it is both inside the signed query string Q and
        // in the key hash: stoken = digest(Q + digest(appKey + stime)).
        requestParams.put("stime", stime);

        // Signature over the query string and the hashed app key with the timestamp
        RequestParams2<String, String> paramsToSign = new RequestParams2<>(
                requestParams.copyMap());
        // The signed string is built from requestParams before stoken is put in, so stoken is never
        // part of what it signs.
        requestParams.put(
                "stoken",
                Hash.digest(paramsToSign.toQueryString() +

                        Hash.digest(Config.getInstance().getSettings().appKey + stime)));

        // Method 1 logs as GET and any other value as POST, though HttpRequest sends only for 1
        // and 2.
        Logger.debug((1 == method ? "GET:" : "POST:")
                + url + "?" + requestParams.toQueryString());

        // execute() starts the call at once; the callback fires later from the client's response
        // handler.
        HttpRequest request = new HttpRequest(method, url, requestParams.getParams(), callback);
        request.client = httpClient;
        request.execute();
        return request;
    }

    public static HttpRequest newRequest(Context context, int method, String url,
                                         Map<String, String> params, HttpCallback callback) {
        return newPlatformRequest(context, method, url, params, callback, true);
    }

    /**
     * URL example: API URL U, app key K, url "login" and platform id P give U + K + "/login/" + P;
     * no separator is added between U and K.
     */
    public static HttpRequest newPlatformRequest(
            Context context, int method, String url, Map<String, String> params, HttpCallback callback, boolean addCommonParams) {
        PlatformPlugin platformPlugin = (PlatformPlugin) PluginManager.getInstance().getPlugin(PlatformPlugin.class);
        // Checked here as well, so a missing platform plugin fails even when addCommonParams is
        // false.
        if (platformPlugin == null) {
            throw new RuntimeException("获取平台实例为空");
        }
        return newRequest(
                context,
                method,
                Config.getInstance().getApiURL()
                        + Config.getInstance().getSettings().appKey + "/" + url
                        + "/" + platformPlugin.getPlatformId(),
                params, callback, addCommonParams);
    }
}
