/*
 * Declares the calls of the online disk: listing a folder's entries page by page, listing and
 * deleting received files, the receivers of a share, deleting own files or folders, getting a
 * download address and sharing a file. It also declares the contact tree to share with and the
 * login answer. Every call except getAvatarUrl can throw HttpConnectException, and disk results
 * come wrapped in IflytekBaseResultBean.
 */
package com.iflytek.iflytekonlinedisk.api;

import cn.com.belterix.clover.album.HttpConnectException;

import com.iflytek.iflytekonlinedisk.bean.IflytekAuthBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekBaseResultBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekContactNodeBean;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskReceiveFileListData;
import com.iflytek.iflytekonlinedisk.bean.IflytekOnlineDiskShareFileReceiverBean;

import java.util.List;

/**
 * The online disk (files, folders, received files, sharing) and the people to share with.
 */
public interface IflytekOnlineDiskApi {

    List<IflytekContactNodeBean> getDepartmentAndTeacher() throws HttpConnectException;

    List<IflytekContactNodeBean> getAddresslist() throws HttpConnectException;

    IflytekAuthBean getXunfeiAuth() throws HttpConnectException;

    /**
     * parentId selects the folder whose entries are listed; page and limit pick the slice.
     */
    IflytekBaseResultBean<IflytekOnlineDiskFileListData> getAllFileList(String parentId, int page, int limit) throws HttpConnectException;

    IflytekBaseResultBean<IflytekOnlineDiskReceiveFileListData> getReceiveFileList(int page, int limit) throws HttpConnectException;

    IflytekBaseResultBean<List<IflytekOnlineDiskShareFileReceiverBean>> getReceiveDetail(String shareId) throws HttpConnectException;

    IflytekBaseResultBean deleteFileFromMyReceive(String receiveIds) throws HttpConnectException;

    IflytekBaseResultBean deleteMyFile(boolean isDir, String id) throws HttpConnectException;

    IflytekBaseResultBean getDownloadURL(String fileId) throws HttpConnectException;

    IflytekBaseResultBean shareFile(String fileId, String fileInfo, String circleIds) throws HttpConnectException;

    String getAvatarUrl(String uid);
}
