// Stand-in for a library helper bound to an EditText (ProxyHandler kind 3).
package V0;

import android.widget.EditText;

public final class b_2 {
    public final EditText a;

    public b_2(EditText editText) {
        this.a = editText;
    }
}
