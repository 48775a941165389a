/*
 * Declares the account calls the app makes to its server: password, mobile, email and name
 * changes, captcha requests, password recovery by SMS or mail, push logout, and login with its
 * follow-up data setup. Every method except the last two reports failures as HttpConnectException.
 */
package cn.com.belterix.account.api;

import android.content.Context;

import cn.com.belterix.account.Account;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.clover.model.PasscodeRetrieve;
import cn.com.belterix.contact.bean.ContactDTO;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.exception.ContactLoginException;

public interface AccountApi {
	
	public Result updatePassword(String oldPsw,String newPsw) throws HttpConnectException;
	
	/**
	 * viewFlag selects which captcha endpoint the implementation calls; userId and mobile may be
	 * empty.
	 */
	public Result requestCaptcha(String viewFlag, String userId,String mobile)throws HttpConnectException ;
	
	public Result updateMobile(String mobile, String captcha, String shielding) throws HttpConnectException;
	
	public Result retrievePasswordBySms(String userId, String mobile, String captcha) throws HttpConnectException;
	
	public Result updateEmail(String email) throws HttpConnectException;

	public Result updateName(String name) throws HttpConnectException;
	
	public Result retrievePasswordByMail(String userId, String email) throws HttpConnectException;
	
	public PasscodeRetrieve getRetrieveInfo(String account, String role) throws HttpConnectException;
	
	public Result logoutPush(String userId) throws HttpConnectException;

	/**
	 * Failures surface as ContactLoginException, carrying a message meant for the user.
	 */
	public Account login(String account, String password, Context context) throws ContactLoginException;

	void initJXTData(String userName, String password, Context context,ContactDTO contactDTO) throws HttpException;
}
