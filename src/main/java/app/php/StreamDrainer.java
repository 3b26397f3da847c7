/*
 * Reads one output stream of a PHP server process line by line until it ends, passing each line to
 * a PhpLogLineHandler tagged with the server's port. Type 0 drains stdout with the handler that
 * logs only error-looking lines; any other type drains stderr with the handler that logs every
 * line as an error.
 */
package app.php;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.text.Charsets;

import kotlin.io.TextStreamsKt;

public final class StreamDrainer implements Runnable {

    public final int type;
    public final Process process;
    public final int port;

    public StreamDrainer(Process process, int port, int type) {
        this.type = type;
        this.process = process;
        this.port = port;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                try {
                    InputStream inputStream = this.process.getInputStream();
                    if (inputStream != null) {
                        TextStreamsKt.forEachLine(new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8)), new PhpLogLineHandler(this.port, 1));
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                try {
                    InputStream errorStream = this.process.getErrorStream();
                    if (errorStream != null) {
                        TextStreamsKt.forEachLine(new BufferedReader(new InputStreamReader(errorStream, Charsets.UTF_8)), new PhpLogLineHandler(this.port, 0));
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
