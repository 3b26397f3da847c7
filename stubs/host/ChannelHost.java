// Stand-in for a plug-in's renamed holder of its Flutter method channel (null until attached).
package host;

import io.flutter.plugin.common.MethodChannel;

public class ChannelHost {
    public MethodChannel channel;
}
