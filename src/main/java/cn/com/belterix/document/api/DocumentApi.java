/*
 * Declares the document service calls; every method may throw HttpConnectException on a failed
 * request. Read calls return typed result beans. transmitDocument and operateDocument return a
 * boxed Boolean, and unboxing a null would throw NullPointerException. The other changing calls
 * return a DocumentOperateResult with a msg and a status.
 */
package cn.com.belterix.document.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.document.bean.DocumentDetailResult;
import cn.com.belterix.document.bean.DocumentEndNumberResult;
import cn.com.belterix.document.bean.DocumentGwdjOperateParams;
import cn.com.belterix.document.bean.DocumentListResult;
import cn.com.belterix.document.bean.DocumentLwCheckPeopleResult;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentOperateResult;
import cn.com.belterix.document.bean.DocumentSchoolGroupResult;
import cn.com.belterix.document.bean.DocumentSearchResult;
import cn.com.belterix.document.bean.DocumentSplcDetailResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.document.bean.DocumentXwConfigResult;

/**
 * Document service calls, implemented by DocumentApiImpl.
 */
public interface DocumentApi {

	DocumentLwRoleResult isDocumentLwRole() throws HttpConnectException;

	DocumentVersionResult getDocumentVersion() throws HttpConnectException;

	/**
	 * page and per_page page the results, and totalCount in the result gives the overall size. For
	 * example, totalCount 45 at per_page 20 fills two full pages and part of a third.
	 */
	DocumentListResult getDocumentList(int flag, int page, int per_page, String search, int follow) throws HttpConnectException;

	DocumentSearchResult getDocumentSearchResult(String search) throws HttpConnectException;

	/**
	 * id, gwId and operateType match fields of DocumentModel, so a list entry carries what this
	 * call needs.
	 */
	DocumentDetailResult getDocumentDetail(String id, String gwId, String operateType, int flag) throws HttpConnectException;

	DocumentEndNumberResult getDocumentEndNumber(String id, String gwId) throws HttpConnectException;

	Boolean transmitDocument(String id, String gwId, String selectId) throws HttpConnectException;

	Boolean operateDocument(String id, String gwId, String leader, String advice, int status) throws HttpConnectException;

	/**
	 * gwFileNo is also the one field of getDocumentEndNumber's result.
	 */
	DocumentOperateResult overDocument(String id, String gwId, String gwFileNo) throws HttpConnectException;

	DocumentListResult getDocumentXwList(int page, int per_page, int follow) throws HttpConnectException;

	DocumentXwConfigResult getDocumentConfig() throws HttpConnectException;

	DocumentSplcDetailResult getDocumentSplcDetail(String id) throws HttpConnectException;

	DocumentSchoolGroupResult getDocumentSchoolGroup() throws HttpConnectException;

	DocumentLwCheckPeopleResult getDocumentLwSpPeople(String id) throws HttpConnectException;

	/**
	 * Takes its inputs bundled in DocumentGwdjOperateParams rather than as separate arguments.
	 */
	DocumentOperateResult gwdjOperate(DocumentGwdjOperateParams operateParams) throws HttpConnectException;

	/**
	 * saveFollow and removeFollow take the same arguments: a gwId and an int menuType.
	 */
	DocumentOperateResult saveFollow(String gwId, int menuType) throws HttpConnectException;

	DocumentOperateResult removeFollow(String gwId, int menuType) throws HttpConnectException;
}
