package com.iflytek.eclass.controllers;

import android.content.Context;

import cn.com.belterix.clover.bean.AuthTokenBean;
import cn.com.belterix.contact.bean.ContactDTO;

import com.iflytek.eclass.models.UserModel;
import com.iflytek.eclass.mvc.EClassApplication;

/**
 * Signs the platform user in to the class platform.
 */
public class LoginController {

	public LoginController(Context context) {
	}

	/** The class-platform user is the platform user with its role. */
	public void initEClassDatas(ContactDTO contactDTO, AuthTokenBean authTokenBean, String userName, String password) {
		UserModel user = new UserModel();
		user.setUserId(contactDTO.getUserId());
		user.setUserName(userName);
		user.setRoleName(contactDTO.getRole());
		EClassApplication.getApplication().setCurrentUser(user);
	}
}
