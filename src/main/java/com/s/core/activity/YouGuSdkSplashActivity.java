/*
 * Plays a sequence of splash images and then launches the app's main activity, optionally after a
 * consent dialog. Drawables named yougu_splash_image_0, _1 and so on are collected in order, and
 * each is shown for one 1500 ms view animation before its bitmap is recycled and the next starts.
 * After the last image, or right away when image 0 is absent, onSplashStop reads the SDK params.
 * When "is_show_protocol" is "1", consent is checked or asked for before the "com.yougusdk.MAIN"
 * intent starts and this activity finishes. Consent is saved as is_agreed = 1 in the "s_sdk_data"
 * preferences, so later launches skip the dialog, and refusing ends the process.
 */
package com.s.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.s.core.common.Config;
import com.s.core.common.Logger;
import com.s.core.dialog.AgreementChoiceListener;
import com.s.core.dialog.ProtocolView;
import com.sy.framework.SProtocolListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YouGuSdkSplashActivity extends Activity {
    private static final int MSG_RELEASE_BITMAP = 1;
    /**
     * Filled in onSplashStop from Config, before the protocol setting is read.
     */
    protected JSONObject jsonSDKParams;
    /**
     * Resource ids in display order, where position i holds yougu_splash_image_i.
     */
    private List<Integer> splashImgResIds = new ArrayList<>();
    private ImageView splashImgView;
    private RelativeLayout splashLayout;
    /**
     * Guards playSplashAnimation so a second image cannot start while one is still animating.
     */
    private boolean isPlayingSplashAnimation = false;
    /**
     * When a message's what equals MSG_RELEASE_BITMAP, the handler recycles the shown bitmap.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == YouGuSdkSplashActivity.MSG_RELEASE_BITMAP) {
                YouGuSdkSplashActivity.this.releaseBitmap();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startSplash();
    }

    // Collects the consecutively numbered splash drawables, or skips the splash if there are none.
    private void startSplash() {
        int index = 0;
        // getIdentifier returns 0 when no resource has that name.
        if (getResources().getIdentifier("yougu_splash_image_0", "drawable", getPackageName()) == 0) {
            onSplashStop();
            return;
        }
        while (true) {
            // Collection stops at the first missing index, so numbering must be contiguous. With
            // images 0, 1 and 3, only 0 and 1 are shown.
            int resId = getResources().getIdentifier("yougu_splash_image_" + index, "drawable", getPackageName());
            if (resId == 0) {
                startAnimation();
                return;
            } else {
                this.splashImgResIds.add(resId);
                index++;
            }
        }
    }

    private void startAnimation() {
        initSplash();
        playSplashAnimation(0);
    }

    /**
     * The layout starts invisible and is made visible by the animation's start action, so nothing
     * shows before the first image is set.
     */
    private void initSplash() {
        this.splashLayout = new RelativeLayout(this);
        this.splashLayout.setBackgroundColor(Color.WHITE);
        this.splashLayout.setVisibility(View.INVISIBLE);
        this.splashImgView = new ImageView(this);
        this.splashImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams matchParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams matchParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.splashLayout.addView(this.splashImgView, matchParams1);
        setContentView(this.splashLayout, matchParams);
    }

    private void playSplashAnimation(final int index) {
        // An index past the end means every image was shown. With two images, calls with 0 and 1
        // animate, and the call with 2 ends the splash.
        if (this.splashImgResIds.size() > index) {
            // A call made while another image is animating returns without effect.
            if (!this.isPlayingSplashAnimation) {
                this.isPlayingSplashAnimation = true;
                this.splashImgView.setImageResource(this.splashImgResIds.get(index));
                this.splashImgView.animate().alpha(1.0f).setDuration(1500).withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        YouGuSdkSplashActivity.this.splashLayout.setVisibility(View.VISIBLE);
                    }
                }).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The layout is hidden before the bitmap is recycled, because a recycled
                        // bitmap must not be drawn again. The flag is cleared before the next
                        // call, or that call would be ignored.
                        YouGuSdkSplashActivity.this.splashLayout.setVisibility(View.INVISIBLE);
                        YouGuSdkSplashActivity.this.releaseBitmap();
                        YouGuSdkSplashActivity.this.isPlayingSplashAnimation = false;
                        YouGuSdkSplashActivity.this.playSplashAnimation(index + 1);
                    }
                }).start();
                return;
            }
            return;
        }
        onSplashStop();
    }

    private void releaseBitmap() {
        // Only BitmapDrawable content is recycled; other drawable types are left alone.
        if (this.splashImgView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) this.splashImgView.getDrawable();
            if (b != null) {
                Bitmap bitmap = b.getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void onSplashStop() {
        this.jsonSDKParams = Config.getInstance().getSdkParams(this);
        // A missing key defaults to "0", so no consent step happens unless the params ask for it.
        if (this.jsonSDKParams.optString("is_show_protocol", "0").equals("1")) {
            showProtocolDialogNew(new SProtocolListener() {
                @Override
                public void onAccepted() {
                    Intent intent = new Intent("com.yougusdk.MAIN");
                    // Limits intent resolution to activities in this app's own package.
                    intent.setPackage(YouGuSdkSplashActivity.this.getPackageName());
                    YouGuSdkSplashActivity.this.startActivity(intent);
                    YouGuSdkSplashActivity.this.finish();
                }
            });
            return;
        }
        Intent intent = new Intent("com.yougusdk.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    /**
     * Calls onAccepted immediately when consent is already stored or when the protocol title or
     * message is empty. Otherwise it shows ProtocolView with the protocol and privacy links and
     * waits for the user's choice.
     */
    public void showProtocolDialogNew(final SProtocolListener protocolListener) {
        if (isAgreedProtocols(this)) {
            Logger.info("agreed");
            if (protocolListener != null) {
                protocolListener.onAccepted();
            }
        } else if (TextUtils.isEmpty(Config.getInstance().getProtocolMessage()) || TextUtils.isEmpty(Config.getInstance().getProtocolTitle())) {
            // No protocol text to agree to: go on without the dialog.
            if (protocolListener != null) {
                protocolListener.onAccepted();
            }
        } else {
            new ProtocolView(this, Config.getInstance().getProtocolLink(), Config.getInstance().getPrivacyLink(), new AgreementChoiceListener() {
                @Override
                public void ChosenResult(boolean accepted) {
                    if (accepted) {
                        Logger.info("同意协议");
                        try {
                            // commit writes synchronously, so the stored consent is in place
                            // before the listener starts the next activity.
                            SharedPreferences.Editor editProtocol = YouGuSdkSplashActivity.this.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).edit();
                            editProtocol.putInt("is_agreed", 1);
                            editProtocol.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (protocolListener != null) {
                            protocolListener.onAccepted();
                            return;
                        }
                        return;
                    }
                    Logger.info("拒绝协议");
                    // Refusal ends the process with status 0, and the listener is never called.
                    System.exit(0);
                }
            }).show();
        }
    }

    /**
     * Only a stored value of exactly 1 counts as agreed. A missing key reads as 0, and any
     * exception is treated as not agreed.
     */
    private boolean isAgreedProtocols(Context context) {
        boolean agreed = false;
        try {
            int isAgreed = context.getSharedPreferences("s_sdk_data", Context.MODE_PRIVATE).getInt("is_agreed", 0);
            if (1 == isAgreed) {
                agreed = true;
            }
            return agreed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
