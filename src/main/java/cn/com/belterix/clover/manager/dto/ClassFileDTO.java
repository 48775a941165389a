package cn.com.belterix.clover.manager.dto;

import java.io.Serializable;

/**
 * A class (or group) file as the server lists it, and the job record of a file being downloaded
 * or uploaded through the RemoteManager.
 */
public class ClassFileDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** name of the uploader */
	private String name;
	/** file name without suffix */
	private String resName;
	private String suffix;
	/** seconds since the epoch */
	private String dateline;
	private long size;
	/** module of the job: 3 class file, 4 online document, 5 activity work, 7 app apk, 15 document... */
	private int modelId;
	/** 0 not downloaded, 1 downloaded, 2 waiting */
	private int notityStatus;
	/** an online document opens in the browser and has no suffix */
	private boolean online;
	/** download source, or upload target */
	private String url;
	private String savePath;
	private String saveName;
	/** "download" or "upload" */
	private String action;
	/** local file of an upload or a finished download */
	private String filePath;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getResName() { return resName; }
	public void setResName(String resName) { this.resName = resName; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { this.suffix = suffix; }
	public String getDateline() { return dateline; }
	public void setDateline(String dateline) { this.dateline = dateline; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
	public int getModelId() { return modelId; }
	public void setModelId(int modelId) { this.modelId = modelId; }
	public int getNotityStatus() { return notityStatus; }
	public void setNotityStatus(int notityStatus) { this.notityStatus = notityStatus; }
	public boolean isOnline() { return online; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getSavePath() { return savePath; }
	public void setSavePath(String savePath) { this.savePath = savePath; }
	public String getSaveName() { return saveName; }
	public void setSaveName(String saveName) { this.saveName = saveName; }
	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
}
