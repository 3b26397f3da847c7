package video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.example.peekpilj.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import playback.CreationParams;
import playback.EventMessenger;
import playback.PlayerEvents;
import playback.PlayerOptions;
import surface.TextureEntry;

@RunWith(RobolectricTestRunner.class)
public class VideoPlatformViewTest {
    private final List<MethodCall> dartCalls = new ArrayList<>();
    private Activity activity;
    private DartExecutor.DefaultBinaryMessenger messenger;
    private VideoPlatformViewFactory factory;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = ((MainActivity) activity).getFlutterEngine();
        messenger = engine.dartExecutor.binaryMessenger;
        messenger.dartSide = (channel, call, callback) -> {
            if (EventMessenger.CHANNEL.equals(channel)) dartCalls.add(call);
        };
        factory = (VideoPlatformViewFactory) engine.getPlatformViewRegistry().getFactory("video_player/native_view");
    }

    private TextureVideoPlayer addPlayer(int textureId, Format format) {
        PlayerConfig config = new PlayerConfig(activity, new EventMessenger(messenger), textureId);
        TextureVideoPlayer player = new TextureVideoPlayer(new PlayerEvents(config.messenger, textureId),
                MediaItem.fromUri("http://127.0.0.1/v.mp4"), new PlayerOptions(), null, config);
        player.exoPlayer.setVideoFormat(format, 5000);
        factory.playerHolder.players.put(textureId, player);
        return player;
    }

    private static SurfaceHolder holderWith(Surface surface) {
        return new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
    }

    @Test
    public void viewReachesRegisteredPlayerAndRotatedSizeIsReported() {
        TextureVideoPlayer player = addPlayer(7, new Format(1920, 1080, 90));
        VideoPlatformView view = (VideoPlatformView) factory.create(activity, 1, new CreationParams(7));
        assertSame(view.getView(), player.exoPlayer.videoSurfaceView);
        assertTrue(dartCalls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dartCalls.size());
        MethodCall event = dartCalls.get(0);
        assertEquals("onEvent", event.method);
        assertEquals(7L, (long) event.argument("textureId"));
        assertEquals(5000L, (long) event.argument("duration"));
        assertEquals(1080, (int) event.argument("width"));
        assertEquals(1920, (int) event.argument("height"));
        assertEquals(0, (int) event.argument("rotation"));
        assertTrue(player.eventSink.queue.pendingEvents.isEmpty());

        Surface surface = new Surface(new SurfaceTexture(0));
        ReflectionHelpers.setField(shadowOf(view.surfaceView), "fakeSurfaceHolder", holderWith(surface));
        view.dispose();
        assertFalse(surface.isValid());
    }

    @Test
    public void surfaceCallbacks() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            ExoPlayer exo = addPlayer(3, new Format(640, 360, 0)).exoPlayer;
            VideoPlatformView view = (VideoPlatformView) factory.create(activity, 2, new CreationParams(3));
            assertNull(exo.videoSurfaceView);
            Set<SurfaceHolder.Callback> callbacks = shadowOf(view.surfaceView).getFakeSurfaceHolder().getCallbacks();
            assertEquals(1, callbacks.size());
            SurfaceHolder.Callback callback = callbacks.iterator().next();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = holderWith(surface);
            callback.surfaceCreated(holder);
            assertSame(surface, exo.videoSurface);
            assertEquals(1, exo.getCurrentPosition());
            callback.surfaceChanged(holder, 0, 10, 10);
            assertSame(surface, exo.videoSurface);
            callback.surfaceDestroyed(holder);
            assertNull(exo.videoSurface);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        Surface surface = new Surface(new SurfaceTexture(0));
        TextureEntry entry = new TextureEntry(holderWith(surface), new TextureEntry.Renderer());
        SurfaceCallback callback = new SurfaceCallback(entry, 1);
        callback.surfaceCreated(entry.holder);
        assertTrue(entry.surfaceAvailable);
        assertSame(surface, entry.renderer.surface);
        callback.surfaceChanged(entry.holder, 0, 1280, 720);
        assertEquals(1280, entry.renderer.flutterJNI.width);
        assertEquals(720, entry.renderer.flutterJNI.height);
        callback.surfaceDestroyed(entry.holder);
        assertFalse(entry.surfaceAvailable);
        assertNull(entry.renderer.surface);
        entry.released = true;
        callback.surfaceCreated(entry.holder);
        assertTrue(entry.surfaceAvailable);
        assertNull(entry.renderer.surface);
    }

    @Test
    public void missingPlayerThrows() {
        addPlayer(4, new Format(640, 360, 0));
        assertThrows(NullPointerException.class, () -> factory.create(activity, 3, new CreationParams(5)));
        assertThrows(NullPointerException.class, () -> factory.create(activity, 3, null));
    }
}
