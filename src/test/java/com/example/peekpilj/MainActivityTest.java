/*
 * Starts MainActivity under Robolectric and checks its Flutter engine: a plugin channel must
 * answer a known method with false and an unknown one with notImplemented, and the video view
 * factory must be registered.
 */
package com.example.peekpilj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersThePluginsOnTheEngine() {
        // setup() runs the activity through create, start and resume, so the engine exists before
        // any call is sent.
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        assertEquals(false, DartCalls.call(engine.dartExecutor.binaryMessenger, "com.belrario/php", "isInstalled", new HashMap<>()));
        assertEquals("notImplemented", DartCalls.call(engine.dartExecutor.binaryMessenger, "com.belrario/php", "noSuchMethod", new HashMap<>()));
        assertNotNull(engine.getPlatformViewRegistry().getFactory("video_player/native_view"));
    }
}
