package cn.com.belterix.homework.bean;

import com.iflytek.eclass.databody.LibTaskBaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A homework a teacher gave to a class. For a student (or a parent) submitted tells whether the
 * answer was handed in; for the teacher submitCount counts the answers.
 */
public class HomeworkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String classId;
	private String className;
	private String subject;
	private String title;
	private String content;
	private List<String> pictures;
	private String voice;
	private String teacherName;
	/** seconds since the epoch */
	private long createTime;
	private boolean submitted;
	private int submitCount;
	/** the question-bank tasks, when the homework is answered on them */
	private ArrayList<LibTaskBaseData> questions;

	public long getId() { return id; }
	public String getClassName() { return className; }
	public String getSubject() { return subject; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public List<String> getPictures() { return pictures; }
	public String getVoice() { return voice; }
	public String getTeacherName() { return teacherName; }
	public long getCreateTime() { return createTime; }
	public boolean isSubmitted() { return submitted; }
	public int getSubmitCount() { return submitCount; }
	public ArrayList<LibTaskBaseData> getQuestions() { return questions; }
}
