package com.example.peekpilj.exoplayer;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Hands the native player's events and messages to the Dart side on its method channel.
 */
public final class ExoPlayerManager
{
	public final MethodChannel channel;

	public ExoPlayerManager(MethodChannel methodChannel)
	{
		channel = methodChannel;
	}

	/** Sends one event map to the Dart side (run on the main thread by app.task.TaskRunnable opcode 19). */
	public static void dispatchEvent(ExoPlayerManager manager, Map event)
	{
		// No reply callback is passed, so the Dart side's answer is dropped. A null manager
		// throws.
		manager.channel.invokeMethod("onEvent", event);
	}

	/** Sends one message to the Dart side (run on the main thread by app.task.TaskRunnable opcode 20). */
	public static void dispatchMessage(ExoPlayerManager manager, String message)
	{
		// Like dispatchEvent: this must run on the main thread, and any answer is dropped.
		manager.channel.invokeMethod("onMessage", message);
	}
}
