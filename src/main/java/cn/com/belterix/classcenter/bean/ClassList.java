package cn.com.belterix.classcenter.bean;

/**
 * Holder of the class entries a receiver tree is built from.
 */
public class ClassList {

	public static class ClassBean {
		private String classId;
		private String className;
		private String classCode;

		public String getClassId() {
			return classId;
		}

		public String getClassName() {
			return className;
		}

		public String getClassCode() {
			return classCode;
		}
	}
}
