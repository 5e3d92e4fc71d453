package com.sydador.tcxldlwzxqzf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quicksdk.Sdk;
import com.quicksdk.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MainActivity activity;

    @Before
    public void setUp() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    private String sent() {
        shadowOf(Looper.getMainLooper()).idle();
        return out.toString();
    }

    @Test
    public void initAndLogin() {
        activity.Init();
        activity.Login();
        String sent = sent();
        assertTrue(sent, sent.contains("InitCallback 1"));
        assertTrue(sent, sent.contains("LoginCallback 1#" + User.getInstance().current.getUID() + "##"
                + User.getInstance().current.getToken() + "#LZDC_02##Android#0"));
        assertTrue(Sdk.getInstance().calls.contains("onResume"));
    }
}
