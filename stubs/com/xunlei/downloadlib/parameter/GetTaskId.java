// Stand-in for the Xunlei download SDK's GetTaskId: a task's id and the file it saves to.
package com.xunlei.downloadlib.parameter;

import java.io.File;

public class GetTaskId {
    public final long mTaskId;
    public final File mSaveFile;

    public GetTaskId(long taskId, File saveFile) {
        mTaskId = taskId;
        mSaveFile = saveFile;
    }

    public File getSaveFile() {
        return mSaveFile;
    }
}
