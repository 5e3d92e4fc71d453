/*
 * Runs the SDK start-up when Android creates the application, and the order matters. Config must
 * read sdk_config.json first, because PluginManager.init takes the plugin class name from it.
 * RequestCache must be initialised before resendAll replays its stored requests.
 */
package com.s.core;

import android.app.Application;

import com.evsanor.utils.OAIDUtil;
import com.s.core.common.Config;
import com.s.core.http.RequestCache;
import com.s.core.locale.LocaleStrings;
import com.s.core.plugin.PluginManager;
import com.sy.framework.SYSDK;

/**
 * The SDK's start: settings, contexts, plugins, the OAID library and the request cache.
 */
public class SApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Config.getInstance().getSdkParams(this);
        LocaleStrings.getInstance().init(this);
        SYSDK.getInstance().init(this);
        PluginManager.getInstance().init();
        OAIDUtil.preInit(this);
        RequestCache.getInstance().init(this);
        RequestCache.getInstance().resendAll();
    }
}
