// Stand-in for a library helper bound to a TextView (ProxyHandler kind 4).
package d0;

import android.widget.TextView;

public final class g_2 {
    public final TextView a;

    public g_2(TextView textView) {
        this.a = textView;
    }
}
