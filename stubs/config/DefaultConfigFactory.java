// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig: a font config for the system app that
// provides the emoji font, or null where no such provider is installed.
package config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import androidx.recyclerview.widget.y_2;

import metadata.FontMetadataLoader;

public final class DefaultConfigFactory {
    public static y_2 create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new y_2(new FontMetadataLoader(context, provider.authority));
            }
        }
        return null;
    }
}
