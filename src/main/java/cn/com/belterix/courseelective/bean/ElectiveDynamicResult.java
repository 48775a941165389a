/*
 * Wraps one ElectiveDynamicBean as data, extending BaseResult.
 */
package cn.com.belterix.courseelective.bean;

public class ElectiveDynamicResult extends BaseResult {

	private ElectiveDynamicBean data;

	public ElectiveDynamicBean getData() {
		return data;
	}
}
