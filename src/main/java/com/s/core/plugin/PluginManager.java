/*
 * Keeps plugin instances by integer tag in a process-wide singleton. init takes the platform
 * plugin class name from Config, creates it by reflection with its no-argument constructor and
 * stores it under tag 0. Any failure, including a class that is not a Plugin, is only logged, so
 * getPlugin(0) then returns null. The type lookup returns the first stored plugin that is an
 * instance of the class, in HashMap iteration order.
 */
package com.s.core.plugin;

import com.s.core.common.Config;
import com.s.core.common.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins by tag: 0 platform, 1 share. init() creates the platform plugin the settings name.
 */
public final class PluginManager {
    private static final int TAG_PLATFORM = 0;
    private static final PluginManager instance = new PluginManager();
    private final Map<Integer, Plugin> plugins = new HashMap<Integer, Plugin>();

    public static PluginManager getInstance() {
        return instance;
    }

    public void init() {
        String className = Config.getInstance().getPlatformPlugin();
        try {
            plugins.put(TAG_PLATFORM, (Plugin) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            Logger.error("Unable to create platform plugin " + className + ": " + e);
        }
    }

    public Plugin getPlugin(int tag) {
        return plugins.get(tag);
    }

    public Plugin getPlugin(Class<?> type) {
        for (Plugin plugin : plugins.values()) {
            if (type.isInstance(plugin)) {
                return plugin;
            }
        }
        return null;
    }
}
