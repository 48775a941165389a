/*
 * One attachment: fixed id, name, type, size and url, plus mutable download state. Only string,
 * boolean and int fields, so it serializes on its own.
 */
package cn.com.belterix.document.bean;

import java.io.Serializable;

public class DocumentFileModel implements Serializable {

	private String id;
	private String name;
	private String type;
	private String size;
	private String url;
	private String filepath;
	/**
	 * filepath, down, downloading and curProgress are the only settable fields. The class does not
	 * tie them together, so keeping them consistent, such as not being down and downloading at
	 * once, is up to the code that sets them.
	 */
	private boolean down;
	private boolean downloading;
	private int curProgress;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}
}
