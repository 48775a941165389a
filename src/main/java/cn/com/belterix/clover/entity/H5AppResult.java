package cn.com.belterix.clover.entity;

import cn.com.belterix.appstore.bean.AppOrder;
import cn.com.belterix.appstore.bean.ClassApp;

import java.util.ArrayList;

/**
 * The app list of the user, with the token and the school and district hosts of the H5 apps.
 */
public class H5AppResult {
	private String token;
	private String schoolhost;
	private String districthost;
	private ArrayList<ClassApp> list;
	private String apps;
	private AppOrder appOrder;

	public String getToken() {
		return token;
	}

	public String getSchoolhost() {
		return schoolhost;
	}

	public String getDistricthost() {
		return districthost;
	}

	public ArrayList<ClassApp> getList() {
		return list;
	}

	public String getApps() {
		return apps;
	}

	public AppOrder getAppOrder() {
		return appOrder;
	}

	public void setAppOrder(AppOrder appOrder) {
		this.appOrder = appOrder;
	}
}
