/*
 * Keeps a proxy service running as a foreground service that holds a CPU wake lock and a
 * high-performance Wi-Fi lock. onCreate registers the notification channel and acquires both locks
 * once per service instance. onStartCommand then routes each intent by action: START posts the
 * ongoing notification, and STOP releases the locks and ends the service. The STOP path and
 * onDestroy share the release methods, so each method checks isHeld and clears its field, which
 * makes a second call harmless.
 */
package com.example.peekpilj

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat

class T4ProxyForegroundService : Service() {

    companion object {
        /**
         * Using a fixed ID means each START replaces the same notification instead of adding a new
         * one.
         */
        private const val NOTIFICATION_ID = 10001
    }

    /**
     * This field is held from onCreate until released, and it stays null if acquisition threw.
     */
    @JvmField
    var wakeLock: PowerManager.WakeLock? = null
    @JvmField
    var wifiLock: WifiManager.WifiLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // 创建通知渠道（Android 8.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This ID must equal the one passed to NotificationCompat.Builder in onStartCommand,
            // or the notification has no channel on Android 8.0+.
            val channelId = "t4_proxy_service"
            val channelName = "T4 代理服务"
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                description = "T4代理服务持续后台运行通道"
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        
        // 获取 WakeLock，保持 CPU 运行
        try {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            // The lock is acquired with no timeout, so the CPU stays awake until releaseWakeLock
            // runs.
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "T4ProxyService::WakeLock"
            ).apply { acquire() }
            Log.d("T4ProxyService", "WakeLock 已获取")
        } catch (e: Exception) {
            Log.e("T4ProxyService", "获取 WakeLock 失败: ${e.message}")
        }
        
        // 获取 WiFi Lock，保持 WiFi 高性能模式
        try {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            wifiLock = wifiManager.createWifiLock(
                WifiManager.WIFI_MODE_FULL_HIGH_PERF,
                "T4ProxyService::WifiLock"
            ).apply { acquire() }
            Log.d("T4ProxyService", "WiFi Lock 已获取")
        } catch (e: Exception) {
            Log.e("T4ProxyService", "获取 WiFi Lock 失败: ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放 WakeLock
        releaseWakeLock()
        // 释放 WiFi Lock
        releaseWifiLock()
    }
    
    fun releaseWakeLock() {
        try {
            if (wakeLock?.isHeld == true) {
                wakeLock?.release()
                Log.d("T4ProxyService", "WakeLock 已释放")
            }
            // The field is cleared even when the lock was not held, so the later call from
            // onDestroy does nothing. If release throws, this line is skipped and the field keeps
            // the lock.
            wakeLock = null
        } catch (e: Exception) {
            Log.e("T4ProxyService", "释放 WakeLock 失败: ${e.message}")
        }
    }
    
    fun releaseWifiLock() {
        try {
            if (wifiLock?.isHeld == true) {
                wifiLock?.release()
                Log.d("T4ProxyService", "WiFi Lock 已释放")
            }
            wifiLock = null
        } catch (e: Exception) {
            Log.e("T4ProxyService", "释放 WiFi Lock 失败: ${e.message}")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as on a sticky restart, or an unknown action matches neither branch, so
        // nothing is posted.
        when (intent?.action) {
            "com.example.peekpilj.T4_PROXY_START" -> {
                // The port falls back to 19998 when the extra is missing, and it is used only in
                // the notification text.
                val port = intent.getIntExtra("port", 19998)
                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                val pendingFlags = PendingIntent.FLAG_IMMUTABLE
                val pendingIntent = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), pendingFlags or PendingIntent.FLAG_UPDATE_CURRENT)

                val stopIntent = Intent(this, T4ProxyForegroundService::class.java).apply {
                    action = "com.example.peekpilj.T4_PROXY_STOP"
                }
                // Request code 0 does not collide with the activity PendingIntent, because
                // activity and service PendingIntents are matched separately.
                val stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, pendingFlags or PendingIntent.FLAG_UPDATE_CURRENT)

                val builder = NotificationCompat.Builder(this, "t4_proxy_service")
                    .setContentTitle("T4 代理服务运行中")
                    .setContentText("端口: $port - 点击打开应用")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentIntent(pendingIntent)
                    .addAction(android.R.drawable.ic_delete, "停止", stopPendingIntent)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)

                val notification: Notification = builder.build()

                startForeground(NOTIFICATION_ID, notification)
            }
            "com.example.peekpilj.T4_PROXY_STOP" -> {
                // The locks are released first. Then stopForeground(true) removes the
                // notification, and stopSelf leads to onDestroy, which calls both release methods
                // again.
                releaseWakeLock()
                releaseWifiLock()
                stopForeground(true)
                stopSelf()
            }
        }
        return START_STICKY
    }
}
