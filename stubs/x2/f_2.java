// Stand-in for Flutter's BinaryMessenger: d/i send a message, k makes a task queue, m/n set a handler.
package x2;

import java.nio.ByteBuffer;

import b0.p_2;

public interface f_2 {
    void d(String channel, ByteBuffer message);

    void i(String channel, ByteBuffer message, e_2 callback);

    p_2 k(m options);

    void m(String channel, d_2 handler, p_2 taskQueue);

    void n(String channel, d_2 handler);
}
