package com.iflytek.iflytekonlinedisk.bean;

import java.util.List;

/**
 * One page of the files shared with the user.
 */
public class IflytekOnlineDiskReceiveFileListData {

    private List<ReceiveItem> list;

    public List<ReceiveItem> getList() {
        return list;
    }

    /**
     * A file received: id is the receipt's (deleteFileFromMyReceive), shareId the share's
     * (getReceiveDetail), fileId the file's (getDownloadURL).
     */
    public static class ReceiveItem {

        private String id;

        private String shareId;

        private String fileId;

        private String name;

        private String senderName;

        private String shareTime;

        public String getId() {
            return id;
        }

        public String getShareId() {
            return shareId;
        }

        public String getFileId() {
            return fileId;
        }

        public String getName() {
            return name;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getShareTime() {
            return shareTime;
        }
    }
}
