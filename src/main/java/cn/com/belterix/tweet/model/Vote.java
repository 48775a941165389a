/*
 * Read-only serializable vote with its answers; there are getters only, so the fields are set only
 * from outside the class, such as by deserialization.
 */
package cn.com.belterix.tweet.model;

import java.io.Serializable;
import java.util.List;

/**
 * The vote of a notice, with its answers and their counts after a vote.
 */
public class Vote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	/**
	 * Null unless the source data held answers.
	 */
	private List<Answer> answers;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Answer> getAnswers() {
		return answers;
	}

	/**
	 * A static nested class, so it serializes on its own without an outer Vote; count is 0 when
	 * the data leaves it out.
	 */
	public static class Answer implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String content;
		private int count;

		public String getId() {
			return id;
		}

		public String getContent() {
			return content;
		}

		public int getCount() {
			return count;
		}
	}
}
