/*
 * A listener with a single callback, onAccepted, which takes no arguments.
 */
package com.sy.framework;

public interface SProtocolListener {
    void onAccepted();
}
