package cn.com.belterix.classcenter.api;

import cn.com.belterix.exception.HttpException;

public interface ClassesApi {

	/** The classes of a user whose name contains search (all classes for an empty search). */
	String findClasses(String uid, String search) throws HttpException;

	/** Removes class files; ids is a comma list of resource module ids. */
	String deleteFiles(String resourceModuleIds) throws HttpException;
}
