// Stand-in for androidx.emoji2's EmojiCompatInitializer.BackgroundDefaultLoader: its context.
package loader;

import android.content.Context;

public class BackgroundLoader {
    public final Context context;

    public BackgroundLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}
