// Stand-in for a Pigeon message codec; the stand-in channels pass objects, so it codes nothing.
package codec;

import io.flutter.plugin.common.StandardMessageCodec;

public class ValueCodec extends StandardMessageCodec {
}
