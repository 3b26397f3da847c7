package com.example.peekpilj.exoplayer;

/**
 * The message callback ExoPlayerManager.initialize sets up.
 */
public final class ExoPlayerManager$initialize$4
{
	/** Sends one message to the Dart side (run on the main thread by app.task.TaskRunnable opcode 20). */
	public static void dispatchMessage(ExoPlayerManager manager, String message)
	{
		manager.channel.invokeMethod("onMessage", message);
	}
}
