/*
 * Returned by getDocumentVersion and holds one version string.
 */
package cn.com.belterix.document.bean;

public class DocumentVersionResult {

	private String version;

	public String getVersion() {
		return version;
	}
}
