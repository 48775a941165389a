/*
 * Process-wide broadcast hub built on java.util.Observable. Senders call getInstance() and then
 * sendEmptyMessage, sendMessage or sendObjectResult. The first two wrap an int type code, plus an
 * optional object, in an android.os.Message, while sendObjectResult passes its argument through
 * unwrapped. Each send marks the observable changed and calls every registered observer's update
 * synchronously on the sender's thread. destory detaches all observers but keeps the singleton
 * alive.
 */
package cn.com.belterix.clover.common;

import android.os.Message;

import java.util.Observable;

public class MsgObservable extends Observable{
	
	/**
	 * volatile so the double-checked lock in getInstance never hands another thread a partly built
	 * instance.
	 */
	private static volatile MsgObservable instance;
	
	/**
	 * Codes are stored in Message.what; observers receive only the int and must match on its
	 * value.
	 */
	public static final int TYPE_AD_MSG  	                = 1;
	public static final int TYPE_COMMENT_MSG	            = 2;
	public static final int TYPE_PRAISE_MSG                 = 4;
	public static final int TYPE_FEED_DEL_MSG               = 8;
	public static final int TYPE_HOMEWORK_SUBMIT_SUCCESS	= 16;
	public static final int SET_VOICE_PLAY_STATE            = 17;
	public static final int TYPE_DELETE_FRIEND_SUCCESS      = 32;
	public static final int TYPE_READ_ANNOUNCEMENT			= 34;
	public static final int TYPE_ACTIVITY_OPUS_UPLOAD_SUCCESS= 64;
	public static final int TYPE_ACTIVITY_OPUS_DELETE_SUCCESS= 128;
	public static final int TYPE_ACTIVITY_EDIT_SUCCESS       = 0x0100;
	public static final int TYPE_RELOAD_CLASSES              = 512;
	public static final int TYPE_WEIKE_PLAY                  = 0x0400;
	public static final int TYPE_GROUP_INFO                  = 0x0800;
	public static final int TYPE_VOTE_REFRESH				 = 0x1000;
	public static final int TYPE_VOTE_REFRESH_AT_ME	         = 0x2000;
	public static final int TYPE_VOTE_DELETE_AT_ME	         = 0x3000;
	public static final int TYPE_REFRESH_CONTACT_CACHE       = 0x8000;
	public static final int TYPE_RECEIPT_SENDED       = 0x4000;
	public static final int TYPE_COURSE_ELECTIVE_UN_CHECK    = 0x88800000;
	public static final int TYPE_COURSE_ELECTIVE_CHECK       = 0x44400000;
	public static final int TYPE_MAIL_STAR                   = 0x8880000;
	public static final int TYPE_MAIL_NOT_STAR               = 0x11100000;
	public static final int TYPE_ONLINEDISK_MOVE_SUCCESS     = 0x22200000;
	public static final int TYPE_LAUNCHER_NATIVE_APP         = 0x222;
	public static final int TYPE_LAUNCHER_WEB_APP            = 0x44;
	public static final int TYPE_CLOUD_DOWNLOAD_ERROR        = 0x444;
	public static final int TYPE_CLOUD_DOWNLOAD_CANCEL       = 0x222;
	public static final int TYPE_EXIT       				 = 136;
	public static final int TYPE_WATCH_THIS_WEIKE        = 0x44400;
	public static final int HAS_NEW_TWEET        = 0x10000;
	public static final int CLASS_FILE_UPLOAD_SUCCESS      = 0x20000;
	public static final int ACCOUNT_VALIDATION_FAILURE        = 0x2000;
	public static MsgObservable getInstance()
	{
		// Checked once without the lock for speed and again inside it, so two racing threads still
		// create only one instance.
		if( instance == null )
		{
			synchronized(MsgObservable.class)
			{
				if( instance == null )
					instance = new MsgObservable();
			}
		}
		return instance;
	}
		
	public final void sendEmptyMessage( int msgType){
		// Reuses a pooled Message when one is free.
		Message msg=Message.obtain();
		msg.what=msgType;
		notifyMsgObservers(msg);
	}
	
	public final void sendMessage(int msgType, Object obj){
		Message msg=Message.obtain();
		msg.what=msgType;
		msg.obj=obj;
		notifyMsgObservers(msg);
	}
	
	public final void sendObjectResult(Object result){
		// Observable ignores notifyObservers unless the changed flag is set, and it clears the
		// flag again after notifying.
		setChanged();
		notifyObservers(result);
	}
	
	
	public void notifyMsgObservers( final Message msg){
		setChanged();
		notifyObservers(msg);
	}
	
	public void destory(){
		// The instance itself stays, so observers added afterwards still receive later messages.
		deleteObservers();
	}
}
