/*
 * Drives the proxy foreground service through Robolectric's ServiceController with start and stop
 * intents. The first test starts it with an explicit port. It checks the notification channel,
 * both locks, and the last foreground notification with its open-app and stop intents. It then
 * feeds the stop intent back and expects the locks released and the service stopped by itself. The
 * second test checks the fallback port text and what a restart with a null intent does.
 */
package com.example.peekpilj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class T4ProxyForegroundServiceTest {
    /**
     * Explicit intent aimed at the service class, so the tests vary only the action and the
     * optional port extra.
     */
    private static Intent intent(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), T4ProxyForegroundService.class).setAction(action);
    }

    @Test
    public void startShowsNotificationAndStopReleasesLocks() {
        ServiceController<T4ProxyForegroundService> controller = Robolectric.buildService(
                T4ProxyForegroundService.class, intent("com.example.peekpilj.T4_PROXY_START").putExtra("port", 23456));
        // create() then startCommand(0, 1) runs onCreate and then onStartCommand with the intent
        // given to buildService, using flags 0 and startId 1.
        T4ProxyForegroundService service = controller.create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("t4_proxy_service"));
        // The locks are kept in locals because the field is checked again after destroy, where the
        // test expects wakeLock to have been set to null.
        PowerManager.WakeLock wakeLock = service.wakeLock;
        WifiManager.WifiLock wifiLock = service.wifiLock;
        assertTrue(wakeLock.isHeld());
        assertTrue(wifiLock.isHeld());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("T4 代理服务运行中", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("端口: 23456 - 点击打开应用", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        ShadowPendingIntent content = shadowOf(notification.contentIntent);
        assertTrue(content.isActivityIntent());
        assertEquals(MainActivity.class.getName(), content.getSavedIntent().getComponent().getClassName());
        // actions[0] is expected to be the stop button; its PendingIntent targets the service
        // rather than an activity.
        ShadowPendingIntent stop = shadowOf(notification.actions[0].actionIntent);
        assertTrue(stop.isService());
        assertEquals("com.example.peekpilj.T4_PROXY_STOP", stop.getSavedIntent().getAction());

        // The saved stop intent is passed straight into onStartCommand with startId 2, standing in
        // for a tap on the notification's button.
        service.onStartCommand(stop.getSavedIntent(), 0, 2);
        assertFalse(wakeLock.isHeld());
        assertFalse(wifiLock.isHeld());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertNull(service.wakeLock);
    }

    @Test
    public void defaultPortAndStickyRestart() {
        T4ProxyForegroundService service = Robolectric.buildService(
                T4ProxyForegroundService.class, intent("com.example.peekpilj.T4_PROXY_START")).create().startCommand(0, 1).get();
        assertEquals("端口: 19998 - 点击打开应用",
                shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TEXT));

        // A null intent is what Android delivers when it restarts a START_STICKY service. Here the
        // test expects no foreground notification but the wake lock still held.
        T4ProxyForegroundService restarted = Robolectric.buildService(T4ProxyForegroundService.class, null).create().get();
        assertEquals(android.app.Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
        assertNull(shadowOf(restarted).getLastForegroundNotification());
        assertTrue(restarted.wakeLock.isHeld());
    }
}
