package com.iflytek.iflytekonlinedisk.bean;

import java.util.List;

/**
 * One page of the entries of a folder.
 */
public class IflytekOnlineDiskFileListData {

    private int total;

    private List<FileItem> list;

    public int getTotal() {
        return total;
    }

    public List<FileItem> getList() {
        return list;
    }

    /**
     * A folder (isDir) or a file of the disk.
     */
    public static class FileItem {

        private String id;

        private String name;

        private boolean isDir;

        private long size;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isDir() {
            return isDir;
        }

        public long getSize() {
            return size;
        }
    }
}
