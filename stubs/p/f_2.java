// Stand-in for appcompat's cascading menu popup: j is its hover handler, o its open groups (p.e_2).
package p;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class f_2 {
    public final Handler j = new Handler(Looper.getMainLooper());
    public final ArrayList o = new ArrayList();
}
