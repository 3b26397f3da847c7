// Stand-in for media3's PlayerView: the image view an image track is shown in.
package androidx.media3.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class PlayerView {
    public ImageView imageView;

    /** An image output arrived: show it. */
    public static void a(PlayerView view, Bitmap bitmap) {
        view.imageView.setImageBitmap(bitmap);
        view.imageView.setVisibility(View.VISIBLE);
    }
}
