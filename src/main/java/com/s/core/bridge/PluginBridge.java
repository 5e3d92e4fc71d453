/*
 * Routes calls and callbacks between the SDK and the plugin chosen by a subclass's getTag().
 * Events passed to _callback are queued while no SYSDKListener is set, then delivered in arrival
 * order once a non-null listener arrives, ahead of any newer event. Plugin methods are found by
 * name through reflection on the plugin fetched from PluginManager on each call, and reflection
 * errors are printed and swallowed.
 */
package com.s.core.bridge;

import com.s.core.callback.CallbackEvent;
import com.s.core.plugin.Plugin;
import com.s.core.plugin.PluginManager;
import com.sy.framework.SYSDKListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PluginBridge {
    protected static final int MODULE_PLATFORM = 0;
    protected static final int MODULE_SHARE = 1;

    private SYSDKListener listener;
    /**
     * Events received while the listener is null, in arrival order; emptied after each flush.
     */
    private List<CallbackEvent> callBackCaches = new ArrayList<CallbackEvent>();

    public void setListener(SYSDKListener listener) {
        this.listener = listener;
        // Setting null only clears the listener; cached events wait for a non-null one.
        if (this.listener != null) {
            runCallBackCaches();
        }
    }

    private void runCallBackCaches() {
        if (callBackCaches == null || callBackCaches.size() <= 0) {
            return;
        }

        for (CallbackEvent callEvent : callBackCaches) {
            listener.onCallBack(callEvent.code, callEvent.data);
        }

        callBackCaches.clear();
    }

    public void _callback(int code, Map<String, String> data) {
        if (listener == null) {
            // No listener yet: keep the event until one is set
            callBackCaches.add(new CallbackEvent(code, data));
        } else {
            // Flushing first keeps order, so events cached earlier reach the listener before this
            // one.
            runCallBackCaches();
            listener.onCallBack(code, data);
        }
    }

    /**
     * MODULE_PLATFORM gives PluginManager tag 0, MODULE_SHARE gives 1, and any other getTag()
     * value gives -1.
     */
    private int getPluginTag() {
        int tag = -1;
        switch (getTag()) {
            case MODULE_PLATFORM:
                tag = 0;
                break;
            case MODULE_SHARE:
                tag = 1;
                break;
        }
        return tag;
    }

    protected abstract int getTag();

    /**
     * Counts only public no-argument methods, inherited ones included, since Class.getMethod
     * searches public members; a missing plugin or method yields false.
     */
    public boolean isFunctionSupported(String functionName) {
        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        if (plugin == null) {
            return false;
        }

        Method method = null;
        try {
            method = plugin.getClass().getMethod(functionName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        }

        return method != null;
    }


    public boolean isFunctionSupported(String functionName, Class<?>... args) {
        return (getMethod(functionName, args) != null);
    }


    /**
     * Plugin and method are looked up again after the check; an exception thrown by the plugin
     * method arrives as InvocationTargetException and is only printed.
     */
    public void callFunction(String functionName) {
        if (isFunctionSupported(functionName) == false) {
            return;
        }

        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        if (plugin == null) {
            return;
        }

        try {
            Method method = plugin.getClass().getMethod(functionName);
            method.invoke(plugin);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null instead of throwing when no plugin is registered for this tag or no public
     * method matches the name and parameter types.
     */
    public Method getMethod(String functionName, Class<?>... args) {
        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());
        if (plugin == null) {
            return null;
        }

        Method method = null;
        try {
            method = plugin.getClass().getMethod(functionName, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return method;
    }


    /**
     * Pairs with getMethod: the Method runs on the plugin fetched now for the same tag, with args
     * passed positionally.
     */
    public void callFunction(Method method, Object... args) {
        if (method == null) {
            return;
        }

        Plugin plugin = PluginManager.getInstance().getPlugin(getPluginTag());

        try {
            method.invoke(plugin, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
