/*
 * Covers several small platform pieces. The first is the connectivity channel's check answer on
 * the running activity, with network state shaped through Robolectric shadows. The rest is
 * ProxyHandler built through different constructors: an audio attributes builder, a stream volume
 * setter over AudioManager, a DTMF character test, a keyed map behind one shared instance, and a
 * property that must be set before it is read.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.media.AudioAttributesImplApi21;

import com.example.peekpilj.DartCalls;
import com.example.peekpilj.MainActivity;


import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class ProxyHandlerTest {
    /**
     * Sends a method with no arguments on the connectivity channel and returns its decoded answer.
     */
    private static Object check(MainActivity activity, String method) {
        return DartCalls.call(activity.getFlutterEngine().dartExecutor.binaryMessenger,
                "dev.fluttercommunity.plus/connectivity", method, new HashMap<>());
    }

    @Test
    public void checkAnswersTheActiveNetworksTransports() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaching wifi capabilities to the active network makes check list only "wifi".
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals(Arrays.asList("wifi"), check(activity, "check"));

        // With the default network inactive and no active network info, check answers "none".
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("none"), check(activity, "check"));

        // A method the handler does not support answers notImplemented.
        assertEquals("notImplemented", check(activity, "wifiName"));
    }

    @Test
    public void usage16IsPassedOnAs12() {
        ProxyHandler builder = new ProxyHandler(0);
        // A usage value of 16 comes out as 12, while setUsageCompat with 1 keeps 1.
        builder.setUsage(16);
        assertEquals(12, ((AudioAttributesImplApi21) builder.buildAudioAttributes()).mAudioAttributes.getUsage());
        builder.setUsageCompat(1);
        assertEquals(1, ((AudioAttributesImplApi21) builder.buildAudioAttributes()).mAudioAttributes.getUsage());
    }

    @Test
    public void volumeIndexIsMaxTimesFractionTruncated() {
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // A max index of 15 gives 15 * 0.5 = 7.5, truncated to 7, and 15 * 0.99 = 14.85, truncated
        // to 14. Truncation therefore holds with the boolean flag both true and false.
        shadowOf(am).setStreamMaxVolume(15);
        ProxyHandler volume = new ProxyHandler(am, 0);
        volume.setVolumeFraction(0.5, true, new AudioStream(AudioManager.STREAM_MUSIC));
        assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setVolumeFraction(0.99, false, new AudioStream(AudioManager.STREAM_MUSIC));
        assertEquals(14, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void dtmfCharsAreDigitsHashAndStar() {
        for (char c : "0123456789#*".toCharArray()) {
            assertTrue(String.valueOf(c), ProxyHandler.isDtmfChar(c));
        }
        // Letters, slash, colon, plus, space and comma are all rejected.
        for (char c : "/:AaD+ ,".toCharArray()) {
            assertFalse(String.valueOf(c), ProxyHandler.isDtmfChar(c));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void setEntryWithNullRemovesTheKey() {
        ProxyHandler entries = ProxyHandler.getInstance();
        // getInstance returns the same object each time, and its delegate is the backing HashMap.
        assertSame(entries, ProxyHandler.getInstance());
        HashMap<String, Object> map = (HashMap<String, Object>) entries.delegate;
        o2.b_2 engine = new o2.b_2();
        entries.setEntry("main", engine);
        assertSame(engine, map.get("main"));
        // Setting null removes the key instead of storing a null value.
        entries.setEntry("main", null);
        assertFalse(map.containsKey("main"));
    }

    @Test
    public void getValueBeforeAValueIsSetThrows() {
        ProxyHandler property = new ProxyHandler(null, 1);
        // The unset state shows in toString, and getValue throws IllegalStateException with the
        // message checked below.
        assertEquals("NotNullProperty(value not initialized yet)", property.toString());
        try {
            property.getValue(null, new Z2.b_2("speed"));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Property speed should be initialized before get.", e.getMessage());
        }
        // Writing delegate directly counts as initialized, so getValue then returns the float and
        // toString shows it.
        property.delegate = 1.5f;
        assertEquals(1.5f, property.getValue(null, new Z2.b_2("speed")));
        assertEquals("NotNullProperty(value=1.5)", property.toString());
    }
}
