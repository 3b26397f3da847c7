// Stand-in for a library's renamed holder of a Flutter method-call reply.
package reply;

import io.flutter.plugin.common.MethodChannel;

public class ResultHolder {
    public final MethodChannel.Result result;

    public ResultHolder(MethodChannel.Result result) {
        this.result = result;
    }
}
