// Stand-in for androidx.emoji2's FontRequestMetadataLoader: reads the emoji font from its provider
// on the loading executor.
package metadata;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * With no executor set, load throws in this stub, unlike emoji2's loader, which then makes its own
 * background executor.
 */
public class FontMetadataLoader implements MetadataLoader {
    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final String authority;

    public FontMetadataLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    @Override
    public void load(LoadCallback callback) {
        Executor loadingExecutor;
        synchronized (lock) {
            loadingExecutor = executor;
        }
        loadingExecutor.execute(() -> {
            Uri font = new Uri.Builder().scheme("content").authority(authority).appendPath("emojicompat-emoji-font").build();
            try (InputStream in = context.getContentResolver().openInputStream(font)) {
                if (in == null) {
                    throw new IllegalStateException("No font from " + font);
                }
                callback.onLoaded(in.readAllBytes());
            } catch (Throwable e) {
                callback.onFailed(e);
            }
        });
    }
}
