package progress;

import app.php.PhpPlugin;

/**
 * Posted on the main thread to tell the Dart side how far the PHP runtime install has got.
 */
public final class PluginRunnable implements Runnable {
    public final PhpPlugin plugin;
    public final int percent;

    public PluginRunnable(PhpPlugin plugin, int percent, int kind) {
        this.plugin = plugin;
        this.percent = percent;
    }

    @Override
    public final void run() {
        // Runs on the main thread, as channel calls require. percent is already scaled, e.g. 37.
        plugin.channel.invokeMethod("onInstallProgress", percent);
    }
}
