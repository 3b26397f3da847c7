// Stand-in for androidx.fragment.app.Fragment: only its view.
package androidx.fragment.app;

import android.view.View;

public class Fragment {
    public View mView;
}
