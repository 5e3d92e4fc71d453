package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for the channel's splash screen (see README): shows the colour, then calls onSplashStop.
 */
public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SHOW_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SHOW_MILLIS);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
