/*
 * Read-only holder for the app store's app list: data holds resultEntity, a list of entries, and
 * each entry exposes only a short name and a callback address.
 */
package cn.com.belterix.change;

import java.util.List;

/**
 * The app store's list of apps (getAppsNew).
 */
public class AppStoreListBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		/**
		 * Stays null when the response carries no resultEntity.
		 */
		private List<ResultEntityBean> resultEntity;

		public List<ResultEntityBean> getResultEntity() {
			return resultEntity;
		}

		public static class ResultEntityBean {
			private String shortName;
			private String callbackAddr;

			public String getShortName() {
				return shortName;
			}

			public String getCallbackAddr() {
				return callbackAddr;
			}
		}
	}
}
