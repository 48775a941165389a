package cn.com.belterix.homework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A student's answer to a homework, with the teacher's appraisal once corrected
 * (appraise 0 none, 1 excellent, 2 good, 3 pass, 4 to redo).
 */
public class HomeworkSubmitBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private long homeworkId;
	private String uid;
	private String name;
	private String content;
	private List<String> pictures;
	private String voice;
	/** seconds since the epoch */
	private long createTime;
	private int appraise;
	private String comment;
	/** the answer card (JSON) of a question-bank homework */
	private String answerCard;

	public long getId() { return id; }
	public String getName() { return name; }
	public String getContent() { return content; }
	public List<String> getPictures() { return pictures; }
	public String getVoice() { return voice; }
	public long getCreateTime() { return createTime; }
	public int getAppraise() { return appraise; }
	public String getComment() { return comment; }
	public String getAnswerCard() { return answerCard; }
}
