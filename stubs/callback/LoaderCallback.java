// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoaderCallback.
package callback;

public abstract class LoaderCallback {
    public abstract void onLoaded(Object metadataRepo);

    public abstract void onFailed(Throwable error);
}
