// Stand-in for the Xunlei download SDK's detail of one file of a torrent task.
package com.xunlei.downloadlib.parameter;

public class BtSubTaskDetail {
    public final int mFileIndex;
    public final XLTaskInfo mTaskInfo;

    public BtSubTaskDetail(int fileIndex, XLTaskInfo taskInfo) {
        mFileIndex = fileIndex;
        mTaskInfo = taskInfo;
    }
}
