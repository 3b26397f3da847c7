// Stand-in for androidx.profileinstaller's ProfileInstallReceiver. No profile is installed here; the
// receiver carries the result code that ProxyHandler.f reports.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * Empty here; the library's receiver acts on the intent's action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
