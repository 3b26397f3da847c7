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
                Process process = this.process;
                int port = this.port;
                try {
                    InputStream inputStream = process.getInputStream();
                    if (inputStream != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
                        TextStreamsKt.forEachLine(bufferedReader, new PhpLogLineHandler(port, 1));
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                Process process2 = this.process;
                int port2 = this.port;
                try {
                    InputStream errorStream = process2.getErrorStream();
                    if (errorStream != null) {
                        BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(errorStream, Charsets.UTF_8), 8192);
                        TextStreamsKt.forEachLine(bufferedReader2, new PhpLogLineHandler(port2, 0));
                        return;
                    }
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
