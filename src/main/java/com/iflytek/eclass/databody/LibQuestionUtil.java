package com.iflytek.eclass.databody;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads and checks the user's answers to question-bank tasks. */
public class LibQuestionUtil {

	/** One empty slot per task; a task's page fills its slot when it is first shown. */
	public static LibQuestionData[] initLibQuestionDetails(int count) {
		return new LibQuestionData[count];
	}

	public static int getSubQuestionCount(LibQuestionData question) {
		List<LibSubQuestionData> list = question.getSubQuestionDataList();
		return list == null ? 0 : list.size();
	}

	public static int getType(LibSubQuestionData subQuestion) {
		return subQuestion.getType();
	}

	public static boolean isSubjective(LibQuestionData question) {
		return question.getType() == 4;
	}

	/** Every answer slot holds an answer (for a subjective one, text or a picture). */
	public static boolean isAnswered(LibQuestionData question) {
		for (int i = 0; i < getSubQuestionCount(question); i++) {
			LibSubQuestionData sub = question.getSubQuestionDataList().get(i);
			if (TextUtils.isEmpty(sub.getMyAnswers()) && sub.getPics().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public static boolean isUserAnswerCorrect(LibSubQuestionData subQuestion) {
		return subQuestion.getAnswer() != null && subQuestion.getAnswer().equalsIgnoreCase(subQuestion.getMyAnswers());
	}

	/** The picture files of the question's answers. */
	public static List<File> generateAttachFileList(LibQuestionData question) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < getSubQuestionCount(question); i++) {
			for (String path : question.getSubQuestionDataList().get(i).getPics()) {
				files.add(new File(path));
			}
		}
		return files;
	}

	/** One description per picture file: attachType 0 (picture), duration 0, fileName. */
	public static List<Map<String, Object>> generateAttachFileInfoList(LibQuestionData question) {
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
		for (File file : generateAttachFileList(question)) {
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("attachType", 0);
			info.put("duration", 0);
			info.put("fileName", file.getName());
			infos.add(info);
		}
		return infos;
	}
}
