/*
 * Receives the parsed server answer to an analytics request in one callback.
 */
package com.s.core.analytics;

import com.s.core.model.ApiResponse;

public interface ResultCallback {
    void onResult(ApiResponse response);
}
