// Stand-in for Flutter's BinaryMessenger.BinaryReply.
package x2;

import java.nio.ByteBuffer;

public interface e_2 {
    void reply(ByteBuffer reply);
}
