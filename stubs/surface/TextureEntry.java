// Stand-in for the Flutter engine's surface view entry: a SurfaceHolder whose surface is handed to a
// renderer, and the renderer's JNI side told of size changes.
package surface;

import android.view.Surface;
import android.view.SurfaceHolder;

public class TextureEntry {
    public final SurfaceHolder holder;
    public Renderer renderer;
    public boolean released;
    public boolean surfaceAvailable;

    public TextureEntry(SurfaceHolder holder, Renderer renderer) {
        this.holder = holder;
        this.renderer = renderer;
    }

    public void registerSurface() {
        if (renderer == null)
            throw new IllegalStateException("registerSurface() should only be called when flutterRenderer is non-null.");
        renderer.startRenderingToSurface(holder.getSurface());
    }

    public static class Renderer {
        public final Jni flutterJNI = new Jni();
        public Surface surface;

        public void startRenderingToSurface(Surface surface) {
            this.surface = surface;
        }

        public void stopRenderingToSurface() {
            surface = null;
        }
    }

    public static class Jni {
        public int width;
        public int height;

        /**
         * Only records the size, whereas Flutter's FlutterJNI passes it to the native engine.
         */
        public void onSurfaceChanged(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
