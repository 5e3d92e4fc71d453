/*
 * Holds the SDK settings in a lazily created process-wide singleton. getSdkParams parses
 * assets/sdk_config.json on its first call and caches the JSON, and later calls return that object
 * whatever context they pass. load copies the required app_key and api_url, and the optional
 * orientation, spare URLs, spare flag and theme colour, into fields. The other getters read the
 * cached JSON on every call, so getSdkParams must have succeeded before any of them is used.
 */
package com.s.core.common;

import android.content.Context;
import android.graphics.Color;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, read once from assets/sdk_config.json by getSdkParams. The API URL, the spare
 * index and the using-spare flag change while the SDK runs.
 */
public final class Config {
    public static final String FILE = "sdk_config.json";
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static Config instance;

    private JSONObject sdkParams;
    private final Settings settings = new Settings();
    private String apiURL;
    private String[] spareURLs;
    private boolean spareURLEnabled;
    /**
     * Starts at 0, and usingSpareURL starts false; both change only through their setters.
     */
    private int spareURLIndex;
    private boolean usingSpareURL;
    private int themeColor;

    public static final class Settings {
        public String appKey;
        /** 0 is landscape, anything else portrait. */
        public int screenOrientation;
    }

    /**
     * The lock lets only one thread create the instance when several call at once.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public synchronized JSONObject getSdkParams(Context context) {
        if (sdkParams == null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                // The \\A delimiter matches only the start of input, so next() returns the whole
                // file as one token; an empty file makes next() throw, which the catch below
                // wraps.
                load(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (Exception e) {
                // Any failure here (a missing asset, bad JSON or a missing required key) becomes
                // an unchecked exception with the cause, which makes SApplication.onCreate fail.
                throw new IllegalStateException("Unable to read " + FILE, e);
            }
        }
        return sdkParams;
    }

    private void load(JSONObject json) throws JSONException {
        sdkParams = json;
        // app_key and api_url are required because getString throws when they are absent, while
        // the opt reads fall back to 0, false or the given default.
        settings.appKey = json.getString("app_key");
        settings.screenOrientation = json.optInt("screen_orientation");
        apiURL = json.getString("api_url");
        JSONArray spares = json.optJSONArray("spare_urls");
        // A missing spare_urls array gives an empty array rather than null, so callers can read
        // its length directly; ["a","b"] gives length 2.
        spareURLs = new String[spares == null ? 0 : spares.length()];
        for (int i = 0; i < spareURLs.length; i++) {
            spareURLs[i] = spares.getString(i);
        }
        spareURLEnabled = json.optBoolean("spare_url_enabled");
        // Falls back to #000000 when the key is absent; a malformed colour string makes parseColor
        // throw, and getSdkParams wraps that exception.
        themeColor = Color.parseColor(json.optString("theme_color", "#000000"));
    }

    public Settings getSettings() {
        return settings;
    }

    public String getApiURL() {
        return apiURL;
    }

    /**
     * Changes only the value held in memory; the asset file and the cached JSON keep the original
     * api_url.
     */
    public void setApiURL(String apiURL) {
        this.apiURL = apiURL;
    }

    public String[] getSpareURLs() {
        return spareURLs;
    }

    public boolean isSpareURLEnabled() {
        return spareURLEnabled;
    }

    public int getSpareURLIndex() {
        return spareURLIndex;
    }

    /**
     * Stored as given, so callers must keep the index within the bounds of spareURLs.
     */
    public void setSpareURLIndex(int spareURLIndex) {
        this.spareURLIndex = spareURLIndex;
    }

    public boolean isUsingSpareURL() {
        return usingSpareURL;
    }

    public void setUsingSpareURL(boolean usingSpareURL) {
        this.usingSpareURL = usingSpareURL;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * This getter and the ones below return "" or false when their key is absent.
     */
    public String getProtocolTitle() {
        return sdkParams.optString("protocol_title");
    }

    public String getProtocolMessage() {
        return sdkParams.optString("protocol_message");
    }

    public String getProtocolLink() {
        return sdkParams.optString("protocol_link");
    }

    public String getPrivacyLink() {
        return sdkParams.optString("privacy_link");
    }

    public boolean isDebug() {
        return sdkParams.optBoolean("debug");
    }

    public String getLanguage() {
        return sdkParams.optString("language");
    }

    public boolean isDeviceIdDisabled() {
        return sdkParams.optBoolean("device_id_disabled");
    }

    public String getChannelId() {
        return sdkParams.optString("channel_id");
    }

    public String getPlatformPlugin() {
        return sdkParams.optString("platform_plugin");
    }

    public String getPlatformId() {
        return sdkParams.optString("platform_id");
    }

    public String getPlatformSDKVersion() {
        return sdkParams.optString("platform_sdk_version");
    }
}
