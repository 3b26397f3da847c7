// Stand-in for appcompat's ActionMenuView: H is its menu-item click listener, C its menu callback,
// A its overflow presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import p.j_2;
import presenter.OverflowPresenter;

public class ActionMenuView extends LinearLayout {
    public Object H;
    public j_2 C;
    public OverflowPresenter A;

    public ActionMenuView(Context context) {
        super(context);
    }
}
