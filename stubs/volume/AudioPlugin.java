// Stand-in for a volume plug-in: the activity it is attached to (null when detached).
package volume;

import android.app.Activity;

public class AudioPlugin {
    public Activity activity;
}
