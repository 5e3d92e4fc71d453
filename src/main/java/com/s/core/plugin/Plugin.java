package com.s.core.plugin;

/**
 * The base of all plugins. PluginManager creates them with their no-argument constructor.
 */
public abstract class Plugin {
}
