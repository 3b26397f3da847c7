// Stand-in for the Xunlei download SDK's XLTaskInfo: a task's status (0 waiting, 1 running,
// 2 done, 3 failed) and, when it failed, why.
package com.xunlei.downloadlib.parameter;

public class XLTaskInfo {
    public volatile int mTaskStatus;
    public volatile String mErrorMsg;

    public int getTaskStatus() {
        return mTaskStatus;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
