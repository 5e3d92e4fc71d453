/*
 * Receives an HTTP result: the body on success, or a status code and error text on failure.
 */
package com.s.core.http;

public interface HttpCallback {
    void onSuccess(String content);

    void onFailure(int statusCode, String error);
}
