/*
 * Tests the native video view on the real MainActivity engine. Players are created over the
 * registry channel with DartCalls, then looked up in the factory's player holder by the answered
 * id. Messages the app sends on the event channel are captured by replacing the messenger's Dart
 * side. The tests cover attaching a view and reporting a rotated size, surface callbacks, and
 * lookup of unknown ids.
 */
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

import com.example.peekpilj.DartCalls;
import com.example.peekpilj.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
import registry.VideoPlayerRegistry;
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
        // Messages the app sends are recorded here instead of reaching Dart. Calls on other
        // channels are ignored and their callbacks never invoked.
        messenger.dartSide = (channel, call, callback) -> {
            if (EventMessenger.CHANNEL.equals(channel)) dartCalls.add(call);
        };
        factory = (VideoPlatformViewFactory) engine.getPlatformViewRegistry().getFactory("video_player/native_view");
    }

    /** Creates a player as the Dart side does and sets the format its decoder would find. */
    private int createPlayer(Format format) {
        // The create call must answer an int id; a missing or error reply makes this cast throw.
        int id = (int) DartCalls.call(messenger, VideoPlayerRegistry.CHANNEL, "create", Map.of("uri", "http://127.0.0.1/v.mp4"));
        // The duration 5000 set here is what the first test expects back as the event's duration.
        player(id).exoPlayer.setVideoFormat(format, 5000);
        return id;
    }

    private TextureVideoPlayer player(long id) {
        // Taking a long means the key passed to get is boxed as a Long even when callers pass an
        // int id.
        return (TextureVideoPlayer) factory.playerHolder.players.get(id);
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
        // 1920x1080 with rotation 90: the event is expected to report the size swapped, 1080 wide
        // and 1920 high, with rotation 0.
        int id = createPlayer(new Format(1920, 1080, 90));
        TextureVideoPlayer player = player(id);
        assertEquals("http://127.0.0.1/v.mp4", ReflectionHelpers.<MediaItem>getField(player.exoPlayer, "mediaItem").uri);
        VideoPlatformView view = (VideoPlatformView) factory.create(activity, 1, new CreationParams(id));
        assertSame(view.getView(), player.exoPlayer.videoSurfaceView);
        // No event is sent during create; the first one shows up only after the main looper runs,
        // so it is posted rather than sent inline.
        assertTrue(dartCalls.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dartCalls.size());
        MethodCall event = dartCalls.get(0);
        assertEquals("onEvent", event.method);
        assertEquals((long) id, (long) event.argument("textureId"));
        assertEquals(5000L, (long) event.argument("duration"));
        assertEquals(1080, (int) event.argument("width"));
        assertEquals(1920, (int) event.argument("height"));
        assertEquals(0, (int) event.argument("rotation"));
        assertTrue(player.eventSink.queue.pendingEvents.isEmpty());

        Surface surface = new Surface(new SurfaceTexture(0));
        // A real Surface is put in the shadow's holder so that dispose's effect can be seen
        // through isValid.
        ReflectionHelpers.setField(shadowOf(view.surfaceView), "fakeSurfaceHolder", holderWith(surface));
        view.dispose();
        assertFalse(surface.isValid());
    }

    @Test
    public void surfaceCallbacks() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 and restored in finally so later tests see the original value.
        // At 28 the player is not handed the SurfaceView and follows the holder's callbacks
        // instead.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            int id = createPlayer(new Format(640, 360, 0));
            ExoPlayer exo = player(id).exoPlayer;
            VideoPlatformView view = (VideoPlatformView) factory.create(activity, 2, new CreationParams(id));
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

        // SurfaceCallback is then driven directly on a TextureEntry. Created hands the surface to
        // the renderer, changed passes the size on, and destroyed takes it back.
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
        // Once the entry is released, a new surface still marks it available but is no longer
        // given to the renderer.
        entry.released = true;
        callback.surfaceCreated(entry.holder);
        assertTrue(entry.surfaceAvailable);
        assertNull(entry.renderer.surface);
    }

    @Test
    public void eachCreateAnswersANewIdAndOnlyThoseAreFound() {
        int first = createPlayer(new Format(640, 360, 0));
        int second = createPlayer(new Format(640, 360, 0));
        assertNotEquals(first, second);
        assertEquals("notImplemented", DartCalls.call(messenger, VideoPlayerRegistry.CHANNEL, "play", Map.of()));
        // One past the highest created id is not registered, and null CreationParams is rejected
        // too; both must throw NullPointerException.
        assertThrows(NullPointerException.class, () -> factory.create(activity, 3, new CreationParams(Math.max(first, second) + 1)));
        assertThrows(NullPointerException.class, () -> factory.create(activity, 3, null));
    }
}
