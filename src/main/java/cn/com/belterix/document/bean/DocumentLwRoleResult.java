/*
 * Returned by isDocumentLwRole and holds one boolean, xwdj.
 */
package cn.com.belterix.document.bean;

public class DocumentLwRoleResult {

	private boolean xwdj;

	public boolean isXwdj() {
		return xwdj;
	}
}
