package com.example.peekpilj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersThePluginsOnTheEngine() {
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        Object[] replies = new Object[2];
        String[] methods = {"isInstalled", "noSuchMethod"};
        for (int i = 0; i < 2; i++) {
            int index = i;
            engine.dartExecutor.binaryMessenger.send("com.belrario/php", new MethodCall(methods[i], new HashMap<>()),
                    new MethodChannel.Result() {
                        @Override public void success(Object result) { replies[index] = result; }
                        @Override public void error(String code, String message, Object details) { replies[index] = code; }
                        @Override public void notImplemented() { replies[index] = "notImplemented"; }
                    });
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, replies[0]);
        assertEquals("notImplemented", replies[1]);
        assertNotNull(engine.getPlatformViewRegistry().getFactory("video_player/native_view"));
    }
}
