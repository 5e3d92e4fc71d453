/*
 * Runs an end-to-end example on Robolectric against a local API server. It fills RealNameView with
 * a name and ID number, clicks submit and waits for the status callback. It then sends one levelup
 * analytics event, waits for the parsed answer and prints what the server kept. One-element arrays
 * hold the results because anonymous classes and lambdas can capture only effectively final
 * locals.
 */
package com.s.core.dialog;

import android.app.Activity;

import com.s.core.Waits;
import com.s.core.analytics.Analytics;
import com.s.core.model.ApiResponse;
import com.s.stubs.ApiServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK library's example: with the API server replacement running, it submits a name and ID
 * through RealNameView and sends one analytics event, printing what came back.
 * Run: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final String[] status = new String[1];
            RealNameView view = new RealNameView(activity, "10001", new RealNameListener() {
                @Override
                public void onRealNameStatus(String realNameStatus) {
                    status[0] = realNameStatus;
                }
            });
            view.show();
            view.nameField.setText("张三");
            view.idField.setText("11010519491231002X");
            view.submitButton.performClick();
            // Waits.until runs the main looper, where the HTTP answer is delivered, for up to ten
            // seconds.
            Waits.until(() -> status[0] != null);
            System.out.println("idcardadd: real_name_status=" + status[0]);

            final ApiResponse[] answer = new ApiResponse[1];
            Analytics.sendAnalytics(activity, "levelup", Collections.singletonMap("level", "3"), r -> answer[0] = r);
            Waits.until(() -> answer[0] != null);
            System.out.println("levelup: success=" + answer[0].success + " message=" + answer[0].message);
            System.out.println("server kept: " + server.events);
        } finally {
            // Runs even when a wait times out, so the server does not outlive the test.
            server.stop();
        }
    }
}
