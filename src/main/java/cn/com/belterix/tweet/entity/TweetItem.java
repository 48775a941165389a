package cn.com.belterix.tweet.entity;

import cn.com.belterix.clover.model.MediaState;

import com.media.FoxAudio;
import com.media.FoxBitmap;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A post shown in a list: a notice, a class feed item or a homework post. On publishing it
 * carries what the author typed and attached.
 */
public class TweetItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/** text as shown */
	private String words;
	/** text as typed in the editor, sent on publishing */
	private String editorWords;
	private String owenerName;
	/** "school" for a school notice, otherwise a class one */
	private String type;
	private Date createDate;
	private int readStatus;
	private String typeId;
	private String extras;
	private List<FoxBitmap> pictures;
	private FoxAudio voice;
	private transient MediaState voiceState;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getWords() { return words; }
	public void setWords(String words) { this.words = words; }
	public String getEditorWords() { return editorWords; }
	public void setEditorWords(String editorWords) { this.editorWords = editorWords; }
	public String getOwenerName() { return owenerName; }
	public void setOwenerName(String owenerName) { this.owenerName = owenerName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public int getReadStatus() { return readStatus; }
	public void setReadStatus(int readStatus) { this.readStatus = readStatus; }
	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getExtras() { return extras; }
	public void setExtras(String extras) { this.extras = extras; }
	public List<FoxBitmap> getPictures() { return pictures; }
	public void setPictures(List<FoxBitmap> pictures) { this.pictures = pictures; }
	public FoxAudio getVoice() { return voice; }
	public void setVoice(FoxAudio voice) { this.voice = voice; }
	public MediaState getVoiceState() { return voiceState; }
	public void setVoiceState(MediaState voiceState) { this.voiceState = voiceState; }
}
