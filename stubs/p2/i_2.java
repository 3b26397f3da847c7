// Stand-in for Flutter's Dart messenger: hands each message to the handler set on its channel, on
// the handler's task queue if it has one; a channel without a handler replies null.
package p2;

import java.nio.ByteBuffer;
import java.util.HashMap;

import b0.p_2;
import x2.d_2;
import x2.e_2;
import x2.m;

public class i_2 {
    private final HashMap<String, d_2> handlers = new HashMap<>();
    private final HashMap<String, p_2> queues = new HashMap<>();

    public void i(String channel, ByteBuffer message, e_2 callback) {
        d_2 handler = handlers.get(channel);
        e_2 reply = callback != null ? callback : r -> { };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        p_2 queue = queues.get(channel);
        if (queue == null) {
            handler.onMessage(message, reply);
        } else {
            queue.execute(() -> handler.onMessage(message, reply));
        }
    }

    public p_2 k(m options) {
        return new p_2();
    }

    public void m(String channel, d_2 handler, p_2 taskQueue) {
        if (handler == null) {
            handlers.remove(channel);
            queues.remove(channel);
            return;
        }
        handlers.put(channel, handler);
        if (taskQueue != null) {
            queues.put(channel, taskQueue);
        } else {
            queues.remove(channel);
        }
    }
}
