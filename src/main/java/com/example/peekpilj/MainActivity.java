/*
 * Sets up the native side when the Flutter engine starts. After the superclass configuration it
 * adds the PHP plug-in and registers the thunder plug-in. It then binds the spider handler, the
 * connectivity handler and the video player registry to their channels on the engine's messenger,
 * and registers the native video view factory.
 */
package com.example.peekpilj;

import android.content.Context;
import android.net.ConnectivityManager;

import app.php.PhpPlugin;
import app.php.SpiderPlugin;
import app.platform.ProxyHandler;

import com.belrario.jar.JarLoader;
import com.belrario.thunder.ThunderPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import registry.VideoPlayerRegistry;

import video.player.VideoPlatformViewFactory;

/**
 * The app's start: the Flutter activity whose engine every native plug-in is registered on.
 */
public class MainActivity extends FlutterActivity {
    public static int requestCode;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Every channel below shares this one engine messenger.
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();

        flutterEngine.getPlugins().add(new PhpPlugin());
        ThunderPlugin.registerWith(flutterEngine, this);

        // JarLoader is initialised with the activity before its channel's handler is set, so no
        // spider call can reach it uninitialised.
        JarLoader.get().init(this);
        new MethodChannel(messenger, "com.belrario/jar").setMethodCallHandler(new SpiderPlugin());

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        new MethodChannel(messenger, "dev.fluttercommunity.plus/connectivity")
                .setMethodCallHandler(new ProxyHandler(new ProxyHandler(connectivityManager, 0), 0));

        // One registry instance both answers "create" calls and backs the view factory, so a view
        // finds the player its texture id names.
        VideoPlayerRegistry players = new VideoPlayerRegistry(this, messenger);
        new MethodChannel(messenger, VideoPlayerRegistry.CHANNEL).setMethodCallHandler(players);
        flutterEngine.getPlatformViewRegistry()
                .registerViewFactory("video_player/native_view", new VideoPlatformViewFactory(players));
    }
}
