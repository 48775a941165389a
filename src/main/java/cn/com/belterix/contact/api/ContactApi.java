package cn.com.belterix.contact.api;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.entity.Result;
import cn.com.belterix.exception.HttpException;

/**
 * The account's contacts and its friends.
 */
public interface ContactApi {

    /**
     * The contacts of the account as JSON, in the form of its role (ConversionContact).
     */
    String loadContacts() throws HttpException;

    Result postFriendApply(String friendUid, String script) throws HttpConnectException;

    Result removeFriend(String friendUid) throws HttpConnectException;

    /**
     * Agrees to (or refuses) the friend apply of the user applyUid.
     */
    Result dealApply(String applyUid, boolean agree) throws HttpConnectException;

    /**
     * The users whose account, name or mobile matches key: {success,msg,list:[User]}.
     */
    String searchUser(String key) throws HttpException;

    /**
     * Creates a chat group of the account with these users (ids joined by commas).
     */
    Result createGroup(String uids) throws HttpConnectException;
}
