package com.iflytek.iflytekonlinedisk.bean;

/**
 * One page of the files shared with the user.
 */
public class IflytekOnlineDiskReceiveFileListData {
}
