// Stand-in for androidx.core's accessibility view command: a(view) performs it on a view.
package P;

import android.view.View;

public interface q_2 {
    boolean a(View view);
}
