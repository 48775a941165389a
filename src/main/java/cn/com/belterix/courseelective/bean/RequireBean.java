/*
 * A total RequireItemBean plus a list of per-item ones. The element type is Serializable too,
 * which Java serialization needs for nested objects.
 */
package cn.com.belterix.courseelective.bean;

import java.io.Serializable;
import java.util.List;

public class RequireBean implements Serializable {

	private RequireItemBean total;
	private List<RequireItemBean> list;

	public RequireItemBean getTotal() {
		return total;
	}

	public List<RequireItemBean> getList() {
		return list;
	}
}
