/*
 * Splash screen on a white background. When it ends, it opens MainActivity and finishes itself, so
 * Back cannot return to it.
 */
package com.sydador.tcxldlwzxqzf;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 闪屏结束，跳转到游戏主界面
        startActivity(new Intent(this, MainActivity.class));
        // 闪屏结束，将SplashActivity关闭
        finish();
    }
}
