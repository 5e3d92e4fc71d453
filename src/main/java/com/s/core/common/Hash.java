/*
 * Groups two static helpers: hex digesting of text, and a short toast posted to an activity's UI
 * thread.
 */
package com.s.core.common;

import android.app.Activity;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hash {

    /**
     * The lower-case hex MD5 digest of the UTF-8 bytes, which signs requests.
     */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0..255, so every byte gives exactly
                // two hex digits; for example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; wrapping it as an
            // unchecked exception means callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static void showMessage(final Activity activity, final String message) {
        // runOnUiThread lets callers on any thread show the toast; on the UI thread it runs at
        // once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
