/*
 * Receives the real-name status string once a submission has been answered.
 */
package com.s.core.dialog;

public interface RealNameListener {
    void onRealNameStatus(String status);
}
