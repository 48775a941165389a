package cn.com.belterix.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.belterix.chat.ChatUtils;
import cn.com.belterix.chat.bean.SysType;
import cn.com.belterix.chat.bean.XmppBean;
import cn.com.belterix.chat.bean.XmppMsg;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.entity.NewApply;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.contact.bean.ApplyExtra;
import cn.com.belterix.contact.bean.ForumDTO;
import cn.com.belterix.contact.bean.User;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.cyhl.sz.R;
import com.lidroid.xutils.db.DbException;
import com.lidroid.xutils.db.DbManager;
import com.lidroid.xutils.db.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppDbTool implements XmppDbEngine {

    private static XmppDbTool xDb;
    
    private static AppContext context = AppContext.getInstance();
    
    public synchronized static XmppDbTool getInstance(Context cxt) {
        if(xDb == null) {
            xDb = new XmppDbTool(context);
        }
        return xDb;
    }
    
    private DbUtils db = DbManager.getChatDbUtils(context);
    
    private XmppDbTool(Context cxt){
    	AppContext.getInstance().getSettingManager();
    }
    
    /**
     * 插入系统通知消息入库
     */
	@Override
    public synchronized XmppMsg insertInnerMessage(XmppMsg msg) {
    	try {
			db.save(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
    	return msg;
    }
	
	@Override
    public List<XmppMsg> selectApplyMsgs(String userId,Date time) throws DbException {
    	Selector select = Selector.from(XmppMsg.class);
    	WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userId)
    											.and("sys", "=", "1")
    											.and("sysType", "=", SysType.NEW_APPLY.getSysTypeValue())
    											.or("sysType", "=",SysType.NEW_GROUP_APPLY.getSysTypeValue());
		if( time != null ) {
			whereBuilder.and("transtime","<",time.getTime());
		}
		select.where(whereBuilder);
		select.orderBy("transtime",true);
		return db.findAll(select);
    }
	
	@Override
	public List<XmppMsg> selectHistoryMessage(String userid, String friendId ,String groupId,
			String sysType, int sys, int limit, Date time) throws DbException {
		Map<String,Object> map = new HashMap<String,Object>();
		if(time != null) {
			map.put("time", time);
		}
		if( -1 != sys ) {
			map.put("sys", sys);
		}
		if ( !StringUtils.isEmpty(sysType) ) {
			map.put("sysType", sysType);
		}
		if( limit > 0 ) {
			map.put("limit", limit);
		}
		
		List<XmppMsg> list = selectHistoryMessgeByArgs(userid, friendId , groupId , map);
		if( !CollectionUtils.isEmpty(list) ) {
			Collections.sort(list,new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if( lhs.getTranstime() == null ) {
						return (int) (lhs.getId()-rhs.getId());
					}
					if(lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					} else if(lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					} else {
						return (int) (lhs.getId()-rhs.getId());
					}
				}
			});
		}
		return list;
	}
	
	@Override
	public List<XmppMsg> selectSCMsg(String userid,String friendId,int limit,Date time) throws DbException {
		Selector select = Selector.from(XmppMsg.class);
		WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userid);
		whereBuilder.and("friendid", "=", friendId)
					.and("groupid", "=" , null);
		if( time != null ) {
			whereBuilder.and("transtime","<",time.getTime());
		}
		whereBuilder.and("sendStatus","<>",4);
		whereBuilder.and("sendStatus","<>",5);
		whereBuilder.and("shieldStatus","<>",5);
		select.where(whereBuilder);
		select.orderBy("transtime",true);
		if( limit > 0 ) {
			select.limit(limit);
		}else {
			select.limit(12);
		}
		List<XmppMsg> list = db.findAll(select);
		if( !CollectionUtils.isEmpty(list) ) {
			Collections.sort(list,new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if( lhs.getTranstime() == null ) {
						return (int) (lhs.getId()-rhs.getId());
					}
					if(lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					} else if(lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					} else {
						return (int) (lhs.getId()-rhs.getId());
					}
				}
			});
		}
		return list;
	}
	
	private List<XmppMsg> selectHistoryMessgeByArgs(String userid,String friendId,String groupId,
			Map<String, Object> args) throws DbException {
		
		Selector select = Selector.from(XmppMsg.class);
		WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userid);
		whereBuilder.and("groupId", "=", groupId);
		if( args != null && args.containsKey("sys")) {
			whereBuilder.and("sys","=",(int)args.get("sys"));
		}
		if( !TextUtils.isEmpty(friendId) && groupId == null ) {
			whereBuilder.and("friendid", "=", friendId);
		}
		if( args != null && args.containsKey("time")) {
			whereBuilder.and("transtime","<",((Date)args.get("time")).getTime());
		}
		if( args != null && args.containsKey("isread")) {
			whereBuilder.and("isread","=",(int)args.get("isread"));
		}
		if( args != null && args.containsKey("sysType")) {
			String sysType = args.get("sysType").toString();
			whereBuilder.and("sysType","=",sysType);
		}
		whereBuilder.and("sendStatus","<>",4);
		whereBuilder.and("sendStatus","<>",5);
		whereBuilder.and("shieldStatus","<>",5);
		select.where(whereBuilder);
		select.orderBy("transtime",true);
		if( args != null && args.containsKey("limit")){
			select.limit((int)args.get("limit"));
		} else if( args == null || !args.containsKey("isAll")){
			select.limit(12);
		}
		
		return db.findAll(select);
	}
	
	@Override
	public XmppMsg selectOneMessage( String uid ,String uuid ){
		XmppMsg msg = null;
		try {
			WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", uid).and("uuid", "=", uuid);
			msg = db.findFirst(XmppMsg.class,whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public int selectMessageSendStatus(String uuid) {
		XmppMsg msg = selectOneMessage(uuid);
		return msg != null ? msg.getSendStatus() : -1;
	}
	
	/**
	 * 更新消息的发送状态
	 */
	@Override
	public boolean updateSendMessageStatus(String uuid , String timeStamp , int status) {
		boolean result = false;
		try {
			XmppMsg msg = selectOneMessage(uuid);
			if( msg != null ) {
				msg.setSendStatus(status);
				if ( !TextUtils.isEmpty(timeStamp) ) {
					Date updateDate = DateUtils.parse(timeStamp);
					if( updateDate == null ) {
						return result;
					}
					msg.setTranstime(updateDate);
				}
				db.update(msg);
				LogUtils.d("updateSendMessageStatus"+msg.getUuid());
				result = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private int updateSendMessageReadState(List<XmppMsg> msgs,int read) {
		int unread = 0;
		if( msgs != null ) {
			int count = 0;
			try {
				for( XmppMsg xmppMsg : msgs ) {
					if( xmppMsg.getShieldStatus() == 2 ) {
						count++;
					}
					xmppMsg.setIsread(read);
				}
				db.updateAll(msgs,"isread");
			} catch ( DbException e ) {
				
			}
			unread = msgs.size()-count;
		}
		return unread;
	}
	
	@Override
	public int updateAllHistoryReadState(String friendId,String groupId, String sysType,int sys) {
		
		int count = 0;
		String userid = NativeUtils.getInstance(context).getXmppAccountId();
		try {
			Map<String, Object> args = new HashMap<String, Object>();
			args.put("isAll",true);
			args.put("isread",1 );
			if( !TextUtils.isEmpty(sysType)) {
				args.put("sysType", sysType);
			}
			if( -1 != sys ) {
				args.put("sys", sys);
			}
			List<XmppMsg> msgs = selectHistoryMessgeByArgs(userid, friendId , groupId , args);
			if( !CollectionUtils.isEmpty(msgs) ) {
				count = updateSendMessageReadState(msgs,0);
			}
		} catch ( Exception e ) {
			
		}
		return count;
	}

	@Override
	public void insertOutterMessage(XmppMsg xmsg) {
		try {
			db.save(xmsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteFriendMessage(String friendId) {
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		try {
			WhereBuilder where = WhereBuilder.b("userId", "=", userId)
					.and("friendid", "=", friendId)
					.and("groupid", "=", null);
			delete(XmppMsg.class, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
    
    public void deleteOneMessage(String uuid, boolean real){
    	try {
			XmppMsg msg = selectOneMessage(uuid);
			if( msg != null ) {
				if(real) {
					db.delete(msg);
				} else {
					delete(msg, null);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}	
    }
    
    
    public void deleteMessageList(List<XmppMsg> msgs){}
	
    public void updateLocalPath(String uid ,String uuid, String voicePath){
    	try {
			XmppMsg msg = selectOneMessage(uid, uuid);
			if(msg != null) {
				msg.setLocalPath(voicePath);
				msg.setProgress(100);
				db.update(msg);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    public void updateXmppExtras(String uuid ,String extras){
    	try {
    		XmppMsg msg = selectOneMessage(uuid);
    		if(msg != null) {
    			msg.setExtras(extras);
    			db.update(msg);
    		}
    	} catch (DbException e) {
    		e.printStackTrace();
    	}
    }

    public List<XmppMsg> selectConversations(String userId) {
    	List<XmppMsg> conversations = null;
    	try {
			db.createTableIfNotExist(XmppMsg.class);
		} catch (DbException e) {
			return conversations;
		}
    	String scolumns = "uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String columns = "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String chatSql = "select " + columns + " from t_message "
                + "where groupid is null and (sys = '0' or sysType in ('"+SysType.APPLY_SUCCESS.getSysTypeValue()+"','withdraw','shake')) and shieldStatus <>5 order by transtime";
        String groupSql = "select " + columns + "from t_message "
                + "where groupid is not null and shieldStatus <>5 order by transtime";
        String applySql = "select " + columns + "from t_message "
                + "where sys = '1' and sysType = 'newApply' or sysType = 'newGroupApply' order by transtime ";
			    
        String homeworkSql = "select " + columns + "from t_message "
                + "where sysType in ('newHomework','homeworkRemind','homeworkCorrected') order by transtime ";
        
        String examSql = "select " + columns + "from t_message "
                + "where sysType = 'newExam' or sysType = 'examRemind' order by transtime ";
        
        String jxMsgSet;
        if (Constants.isXunFeiVersion()) {
        	if (!context.getHost().isTeacher()) {
        		
        		jxMsgSet = ",'" + SysType.JX_HOMEWORK.getSysTypeValue() + "','" 
        				+ SysType.JX_REMIND.getSysTypeValue() + "','" 
        				+ SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue() + "','"
        				+ SysType.JX_TEST.getSysTypeValue() + "','"
        				+ SysType.HOLIDAY.getSysTypeValue() + "','"
        				+ SysType.FIX_REPORT.getSysTypeValue() + "','"
        				+ SysType.JX_APPRAISE.getSysTypeValue() + "'";
        	} else {
        		jxMsgSet = ",'" + SysType.HOLIDAY.getSysTypeValue() + "','"
        				+ SysType.FIX_REPORT.getSysTypeValue() +"'";
        	} 
        } else {
        	jxMsgSet = ",'classScorePublish'";
        }	
        String otherSql = "select " + columns + "from t_message "
                + "where sysType in ('new_letter','newMicro','newClassFile','newClassAlbum'"+jxMsgSet+") "
    	        + "order by transtime ";
        
        String sql = "select * from (select " + scolumns + " from ("
        		+ chatSql
        		+ ") group by friendid,userid "
        		+ "union select " + scolumns + " from ("
        		+ groupSql
        		+ ") group by groupid,userid "
        		+ " union select " + scolumns + " from ("
        		+ applySql
        		+ ") group by userid "
        		+ "union select " + scolumns + " from ("
        		+ homeworkSql
        		+ ") group by userid "
        		+ "union select " + scolumns + " from ("
        		+ examSql    //增加考试消息加入到消息列表
        		+ ") group by userid "
        		+ "union select " + scolumns + " from ("
        		+ otherSql
        		+ ") group by sysType,userid"
        		+ ")"
        		+" group by groupid,friendid,userid,uuid having userid = '"+userId+"' order by transtime desc";
        Cursor cursor = db.getDatabase().rawQuery(sql, null);
        if(cursor != null && cursor.moveToFirst()) {
        	conversations = new ArrayList<XmppMsg>();
        	do {
        		String uuid = cursor.getString(0);
    			String userid = cursor.getString(1);
    			String friendid = cursor.getString(2);
    			int notread = cursor.getInt(3);
    			String userName = cursor.getString(4);
    			String groupName = cursor.getString(5);
    			Date transtime = new Date(cursor.getLong(6));
    			String groupId = cursor.getString(7);
    			String message = cursor.getString(8);
    			int sendStatus = cursor.getInt(9);
    			int messageType = cursor.getInt(10);
    			int type = cursor.getInt(11);
    			int sys = cursor.getInt(12);
    			String sysType = cursor.getString(13);
    			String extras = cursor.getString(14);
    			int shieldStatus = cursor.getInt(16);
    			
    			XmppMsg msg = new XmppMsg(uuid, userid, groupId, groupName, friendid, message , transtime, type, 1, sendStatus,messageType);
    			msg.setNotread(notread);
    			msg.setUserName(userName);
    			msg.setSys(sys);
    			msg.setSysType(sysType);
    			msg.setExtras(extras);
    			msg.setShieldStatus(shieldStatus);
    			conversations.add(msg);
        	} while (cursor.moveToNext());
        	cursor.close();
        } else {
        	conversations = null;
        }
        return conversations;
    }
    
    public List<XmppMsg> selectRecentConversations(String userId) {
    	List<XmppMsg> conversations = null;
    	try {
			db.createTableIfNotExist(XmppMsg.class);
		} catch (DbException e) {
			return conversations;
		}
    	String scolumns = "uuid,userid,friendid,sum(isread) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String columns = "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String chatSql = "select " + columns + " from t_message "
                + "where groupid is null and (sys = '0' or sysType = '"+SysType.APPLY_SUCCESS.getSysTypeValue()+"') and shieldStatus <>5 order by transtime";
        String groupSql = "select " + columns + "from t_message "
                + "where groupid is not null and shieldStatus <>5 order by transtime";
        String sql = "select * from (select " + scolumns + " from ("
        		+ chatSql
        		+ ") group by friendid,userid "
        		+ "union select " + scolumns + " from ("
        		+ groupSql
        		+ ") group by groupid,userid "
        		+ ")"
        		+" group by groupid,friendid,userid,uuid having userid = '"+userId+"' order by transtime desc";
        Cursor cursor = db.getDatabase().rawQuery(sql, null);
        if(cursor != null && cursor.moveToFirst()) {
        	conversations = new ArrayList<XmppMsg>();
        	do {
        		String uuid = cursor.getString(0);
    			String userid = cursor.getString(1);
    			String friendid = cursor.getString(2);
    			int notread = cursor.getInt(3);
    			String userName = cursor.getString(4);
    			String groupName = cursor.getString(5);
    			Date transtime = new Date(cursor.getLong(6));
    			String groupId = cursor.getString(7);
    			String message = cursor.getString(8);
    			int sendStatus = cursor.getInt(9);
    			int messageType = cursor.getInt(10);
    			int type = cursor.getInt(11);
    			int sys = cursor.getInt(12);
    			String sysType = cursor.getString(13);
    			String extras = cursor.getString(14);
    			int shieldStatus = cursor.getInt(16);
    			
    			XmppMsg msg = new XmppMsg(uuid, userid, groupId, groupName, friendid, message , transtime, type, 1, sendStatus,messageType);
    			msg.setNotread(notread);
    			msg.setUserName(userName);
    			msg.setSys(sys);
    			msg.setSysType(sysType);
    			msg.setExtras(extras);
    			msg.setShieldStatus(shieldStatus);
    			conversations.add(msg);
        	} while (cursor.moveToNext());
        	cursor.close();
        } else {
        	conversations = null;
        }
        return conversations;
    }

    /**
     * 删除一条会话
     * @param  xMsg Xmpp消息实体XmppMsg
     */
	@Override
    public void deleteOneConversation(XmppMsg xMsg) {
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		if(SysType.HOLIDAY.getSysTypeValue().equals(xMsg.getSysType())||
				SysType.FIX_REPORT.getSysTypeValue().equals(xMsg.getSysType())||
				SysType.NEW_APPLY.getSysTypeValue().equals(xMsg.getSysType())||
				SysType.NEW_GROUP_APPLY.getSysTypeValue().equals(xMsg.getSysType())) {
			WhereBuilder whereBuilder = WhereBuilder.b("systype","=",xMsg.getSysType())
					.and("userid", "=", userId);
			try {
				db.delete(XmppMsg.class,whereBuilder);
			} catch (DbException e) {
			}
		} else {
			WhereBuilder where = WhereBuilder.b("userid", "=", userId);
			if(xMsg.getGroupId() != null) {
				where.and("groupid", "=", xMsg.getGroupId());
			} else {
				where.and("friendid", "=", xMsg.getFriendid())
					 .and("groupid", "=", null);
			}
			try {
				delete(XmppMsg.class, where);
			} catch (DbException e) {
			}
		}
    }
    
  //保存一系列群组
	@Override
    public void insertListGroup(List<ForumDTO> groups) {
    	try {
			db.saveAll(groups);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
	//保存一个群组
	@Override
    public void insertSingleGroup(ForumDTO group) {
    	try {
			db.save(group);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
    //获取所有群聊
	@Override
    public List<ForumDTO> getGroupList(){
    	String userId = new ChatUtils().getAccountName();
    	WhereBuilder where = WhereBuilder.b("userid", "=", userId);
    	List<ForumDTO> list = null;
		try {
			list = db.findAll(ForumDTO.class, where);
		} catch (DbException e) {
		}
    	return list;
    }
    
    //删除一个群聊
	@Override
    public boolean deleteGroupById(String groupId) {
    	String userId = NativeUtils.getInstance(context)
    			.getXmppAccountId();
    	boolean result = false;
		WhereBuilder where = WhereBuilder.b("userid", "=", userId);
		if(groupId != null) {
			where.and("groupid", "=", groupId);
			try {
				delete(XmppMsg.class, where);
			} catch (DbException e) {
				return result;
			}
		}
		result = true;
    	return result;
    }
    
    //通过id获取群聊信息
	@Override
    public ForumDTO findGroupById(String groupId) {
    	WhereBuilder where = WhereBuilder.b("groupid", "=", groupId);
    	ForumDTO dto = null;
		try {
			dto = db.findFirst(ForumDTO.class, where);
		} catch (DbException e) {
		}
    	return dto;
    }
    
    //查看xmpp未读消息
	@Override
    public boolean selectNotReadMessageCount(String userid) {
    	boolean result = false;
    	try {
			if(!db.tableIsExist(XmppMsg.class)) return false;
		} catch (DbException e1) {
			return result;
		}
    	WhereBuilder whereBuilder1 = WhereBuilder.b("userid", "=", userid)
    			.and("isread", "=", 1)
    			.expr("and (sys = 0 or sysType in ('"+StringUtils.join(Constants.pm,"','")+"') )")
    			.and("shieldStatus","<>",5)
    			.and("shieldStatus","<>",2);
    	WhereBuilder whereBuilder2 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "in", Constants.feed)
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder3 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "in", Constants.relatedMe)
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder4 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_NOTICE.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	
    	WhereBuilder whereBuilder5 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "in", Constants.exam)
    			.and("shieldStatus","<>",5);
    
    	WhereBuilder whereBuilder6 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "in", Constants.homework)
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder7 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_MICRO.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder8 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.SCORE_PUBLISH.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder9 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_CLASS_ALBUM.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder10 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_CLASS_FILE.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder11 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_APPLY.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder12 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.LETTER.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder13 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.APP_MSG.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	WhereBuilder whereBuilder16 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
    			.and("sysType", "=", SysType.NEW_GROUP_APPLY.getSysTypeValue())
    			.and("shieldStatus","<>",5);
    	
    	try {
    		int count = (int)db.count(XmppMsg.class,whereBuilder1);
    		LogUtils.e("xmpp body set: "+count);
			XmppMsgController.msgCounter.set(count);
			XmppMsgController.tweetCounter.set((int)db.count(XmppMsg.class,whereBuilder2));
			XmppMsgController.relativeCounter.set((int)db.count(XmppMsg.class,whereBuilder3));
			XmppMsgController.noticeCounter.set((int)db.count(XmppMsg.class,whereBuilder4));
			XmppMsgController.ceyCounter.set((int)db.count(XmppMsg.class,whereBuilder5));
			XmppMsgController.zuoyCounter.set((int)db.count(XmppMsg.class,whereBuilder6));
			XmppMsgController.weikCounter.set((int)db.count(XmppMsg.class,whereBuilder7));
			XmppMsgController.chengjdCounter.set((int)db.count(XmppMsg.class,whereBuilder8));
			XmppMsgController.classAlbumCounter.set((int)db.count(XmppMsg.class,whereBuilder9));
			XmppMsgController.classfileCounter.set((int)db.count(XmppMsg.class,whereBuilder10));
			XmppMsgController.newFriendCounter.set((int)db.count(XmppMsg.class,whereBuilder11));
			XmppMsgController.letterCounter.set((int)db.count(XmppMsg.class,whereBuilder12));
			XmppMsgController.appMsgCounter.set((int)db.count(XmppMsg.class,whereBuilder13));
			XmppMsgController.groupApplyCounter.set((int)db.count(XmppMsg.class,whereBuilder16));
			if (Constants.isXunFeiVersion()) {
				WhereBuilder appraiseWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_APPRAISE.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder homeworkWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_HOMEWORK.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder testWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_TEST.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder remindWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_REMIND.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder homeAppraiseWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_HOMEWORK_APPRAISE.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder commentWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "in", new String[]{SysType.JX_COMMENT.getSysTypeValue()})
		    			.and("shieldStatus","<>",5);
				WhereBuilder praiseWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "in", new String[]{SysType.JX_PRAISE.getSysTypeValue()})
		    			.and("shieldStatus","<>",5);
				WhereBuilder teacherFeedWb = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.JX_TEACHER_FEED.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				XmppMsgController.jxAppraiseCounter.set((int)db.count(XmppMsg.class,appraiseWb));
				XmppMsgController.jxHomeworkCounter.set((int)db.count(XmppMsg.class,homeworkWb));
				XmppMsgController.jxTestCounter.set((int)db.count(XmppMsg.class,testWb));
				XmppMsgController.jxRemindCounter.set((int)db.count(XmppMsg.class,remindWb));
				XmppMsgController.jxHomeworkAppraiseCounter.set((int)db.count(XmppMsg.class,homeAppraiseWb));
				XmppMsgController.jxCommentCounter.set((int)db.count(XmppMsg.class,commentWb));
				XmppMsgController.jxPraiseCounter.set((int)db.count(XmppMsg.class, praiseWb));
				XmppMsgController.jxTweetCounter.set((int)db.count(XmppMsg.class,teacherFeedWb));
				
				WhereBuilder whereBuilder14 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.HOLIDAY.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				WhereBuilder whereBuilder15 = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.FIX_REPORT.getSysTypeValue())
		    			.and("shieldStatus","<>",5);
				XmppMsgController.holidayMsgCounter.set((int)db.count(XmppMsg.class,whereBuilder14));
				XmppMsgController.fixReportCounter.set((int)db.count(XmppMsg.class,whereBuilder15));
	    	} 
	    	if (Constants.isXFNormal()) {
	    		WhereBuilder appMsgCount = WhereBuilder.b("userid", "=", userid).and("isread", "=", 1)
		    			.and("sysType", "=", SysType.APP_MSG.getSysTypeValue());
				XmppMsgController.appMsgCounter.set((int)db.count(XmppMsg.class, appMsgCount));
			}
			result = true;
		} catch (DbException e) {
		}
    	return result;
    }
    
    @Override
    public int getRecentMessageCount() {
    	String userid = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userid)
    			.and("isread", "=", 1)
    			.and("shieldStatus","!=",2)
    			.expr("and (sys=0 or sysType in ('"+StringUtils.join(Constants.pm,"','")+"') )");
    	
    	int count = 0;
    	try {
			count = (int)db.count(XmppMsg.class,whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
    	return count;
    }
    
    @Override
    public void setInterruptStatus() {
        String uid = NativeUtils.getInstance(context).getXmppAccountId();
    	LogUtils.d("xmpp set status " + uid);
    	WhereBuilder where = WhereBuilder.b("sendStatus", "=", -1)
    			.and("userid", "=", uid);
    	try {
    		List<XmppMsg> datas = db.findAll(XmppMsg.class,where);
    		if(datas !=null ){
    			for(XmppMsg msg : datas) {
    				msg.setSendStatus(1);
    			}
    			db.updateAll(datas,"sendStatus");
    		}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
    //修改未读消息
	@Override
    public void updateReadStatusById(String uuid){
    	XmppMsg msg = selectOneMessage(uuid);
    	if(msg != null) {
    		msg.setIsread(0);
    		try {
				db.update(msg,"isread");
			} catch (DbException e) {
			}
    	}
    }
	
	//修改未读消息
	@Override
    public void updateReadStatusById(String sysType,String id){
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder = WhereBuilder.b("sysType","=",sysType)
        		.and("isread","=",1)
        		.and("userid", "=", userId);
    	try {
			List<XmppMsg> list = db.findAll(XmppMsg.class,whereBuilder);
			XmppMsg msg = null;
			if(list != null)
			{
				for(XmppMsg item : list)
				{
					if(item.getExtras()!= null &&item.getExtras().contains(id))
					{
						msg = item;
						break;
					}
				}
			}
			if(msg != null) {
				msg.setIsread(0);
				db.update(msg,"isread");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
	
	//未读消息数量
	@Override
    public int countUnreadMsgByName(String name , String groupId) {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder where = WhereBuilder.b("userName", "=", name)
    			.and("groupid", "=", groupId)
    			.and("isread", "=", 1)
    			.and("sys", "=", 0)
    			.and("userid", "=", userId);
    	int count = 1;
    	try {
			count = (int)db.count(XmppMsg.class,where);
		} catch (DbException e) {
			e.printStackTrace();
		}
    	return count;
    }

	@Override
    public void groupOperateMembers(String groupId, String groupName, String msg,SysType sysType, long dateline) {
    	XmppBean bean = new XmppBean();
    	bean.setGroupId(groupId);
    	bean.setGroupName(groupName);
    	bean.setMsg(msg);
    	bean.setSys(1);
    	bean.setSysType(sysType.getSysTypeValue());
    	bean.setT(0);
    	String uuid = StringUtils.getUUID();
    	String uId = NativeUtils.getInstance(context).getXmppAccountId();
    	Date date;
		if(dateline == 0) {
			 date = new Date();
		} else {
			date = new Date(dateline * 1000L);
		}
		XmppMsg xMsg = new XmppMsg(uuid ,uId, groupId,groupName,"groupnull@iphone-feedback", msg, date,1, 0, -2, 0);
		xMsg.setXmppBean(bean);
		try {
			db.save(xMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void groupNamesChange(String groupId, String groupName){
    	try {
			db.createTableIfNotExist(XmppMsg.class);
			String userId = NativeUtils.getInstance(context).getXmppAccountId();
			db.getDatabase().execSQL("update t_message set groupName = ? where userid = ? and groupId = ?",
					new Object[]{groupName,userId,groupId});
		} catch (DbException e) {
		}
    }
    
	@Override
    public void deleteFriend(String uid){
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	try {
    		WhereBuilder where = WhereBuilder.b("userId", "=", userId)
    				.and("uid", "=", uid);
			db.delete(User.class, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
	
	//修改申请信息
	@Override
    public void updateApplyRes(String uid,int applyRes) {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder where = WhereBuilder.b("userid", "=", userId)
    			.and("sysType", "=", SysType.NEW_APPLY.getSysTypeValue());
    	List<XmppMsg> applys = null;
		try {
			applys = db.findAll(XmppMsg.class, where);
		} catch (DbException e) {
			e.printStackTrace();
		}
    	if(!CollectionUtils.isEmpty(applys)) {
    		Gson gson = new Gson();
    		for(XmppMsg xmppMsg : applys) {
    			if(xmppMsg.getExtras().contains(uid)) {
    				NewApply apply = gson.fromJson(xmppMsg.getExtras(), NewApply.class);
    				if(apply.getId().equals(uid)) {
    					apply.setApplyResult(applyRes);
    					xmppMsg.setExtras(gson.toJson(apply));
    					try {
							db.update(xmppMsg, "extras");
						} catch (DbException e) {
						}
    				}
    			}
    		}
    	}
    }
	
    //未读私信数量
	@Override
    public int countUnreadPM(){
    	int count = 0;
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder where = WhereBuilder.b("userid", "=", userId)
    			.and("sys", "=", 0)
    			.and("isread", "=", 1);
		try {
			count = (int)db.count(XmppMsg.class,where);
		} catch (DbException e) {
		}
		return count;
    }
    
    
    /**
     * 更新图片，视频，语音等消息的媒体字段
     * @param   xMsg 消息实体
     */
	@Override
    public void updateMediaMessage(XmppMsg xMsg){
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder = WhereBuilder.b("uuid","=",xMsg.getUuid())
    	                          .and("userid","=",userId);
    	try {
			List<String> params = new ArrayList<String>();
			if(StringUtils.isNotBlank(xMsg.getSource())){
				params.add("source");
			}
			if(StringUtils.isNotBlank(xMsg.getThumb())){
				params.add("thumb");
			}
			if(StringUtils.isNotBlank(xMsg.getName())){
				params.add("name");
			}
			if(!CollectionUtils.isEmpty(params)){
				db.update(xMsg, whereBuilder, params.toArray(new String[params.size()]));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
    
	//转换申请信息
	@Override
    public boolean transApplyMsg(XmppMsg msg){
    	boolean result = false;
    	XmppMsg xMsg = msg.cloneNew();
    	String extras = xMsg.getExtras();
    	xMsg.setExtras(null);
    	ApplyExtra extra = new Gson().fromJson(extras,ApplyExtra.class);
    	ChatUtils builder = NativeUtils.getInstance(context).getChatUtils();
    	String friendId = builder.buildFriendAccount(extra.getUid());
    	xMsg.setFriendid(friendId);
    	xMsg.setSysType(null);
    	String name = context.getResources().getString(R.string.view_title_friends_apply);
    	xMsg.setUserName(extra.getuName());
    	xMsg.setName(name);
    	xMsg.setSys(0);
    	try {
			db.save(xMsg);
			result = true;
		} catch (DbException e) {
		}
    	return result;
    }
    
    
	@Override
    public void updateReceiptStatus(String... uuid) {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder = WhereBuilder.b("userid","=",userId)
    								.and("uuid","in",uuid);
    	try {
			List<XmppMsg> mList = db.findAll(XmppMsg.class, whereBuilder);
			for( XmppMsg msg : mList ) {
				msg.setR(1);
			}
			db.updateAll(mList,"r");
		} catch (DbException e) {
			e.printStackTrace();
		}
    }
	

	@Override
    public void deleteLocalMsg(String fId, String gId) {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userId).and("sendStatus", "=", 4);
		if( gId != null ) {
			whereBuilder = whereBuilder.and("groupid", "=", gId);
		} else {
			whereBuilder = whereBuilder.and("friendid", "=", fId)
									   .and("groupid", "=", null);
		}
		try {
			db.delete(XmppMsg.class, whereBuilder);
		} catch (DbException e) {
		}	
	}
    
	/**
     * 更新，插入系统消息
     * @param   xMsg Xmpp消息实体XmppMsg
     */
	@Override
    public boolean updateXmppMsg(XmppMsg xMsg) throws DbException {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder whereBuilder =	WhereBuilder.b("systype","=",xMsg.getSysType())
				.and("userid", "=", userId);
    	XmppMsg mg = db.findFirst(XmppMsg.class, whereBuilder);
    	xMsg.setUserid(userId);
    	boolean update = false;
    	if(mg != null && !mg.getUuid().equals(xMsg.getUuid()) ) {
			db.delete(XmppMsg.class, whereBuilder);
			db.save(xMsg);
			update = true;
		} else if( mg == null ) {
			db.save(xMsg);
			update = true;
		}
    	return update;
    }
    
	@Override
    public void updateReadStatus(String sysType) throws DbException {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder whereBuilder =	WhereBuilder.b("systype","=",sysType).and("userid", "=", userId).and("isread","==", 1);
		if (Constants.isXFNormal()) {
			List<XmppMsg> msgList = db.findAll(XmppMsg.class, whereBuilder);
			for (XmppMsg msg : msgList) {
				msg.setIsread(0);
			}
			db.updateAll(msgList, "isread");
		} else {
			XmppMsg mg = db.findFirst(XmppMsg.class, whereBuilder);
			if(mg != null && mg.getIsread() == 1) {
				mg.setIsread(0);
				db.update(mg, "isread");
			}
		}
    }
	
	@Override
    public XmppMsg selectOneMessage(String uuid){
    	XmppMsg msg = null;
		try {
			String userId = NativeUtils.getInstance(context).getXmppAccountId();
			WhereBuilder whereBuilder = WhereBuilder.b("uuid", "=", uuid).and("userid", "=", userId);
			msg = db.findFirst(XmppMsg.class,whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
    	return msg;
    }
	
	@Override
	public List<XmppMsg> selectMsgRecord(String groupId, String friendId,String search, String op, Date time ) throws DbException
	{
		String userid = new ChatUtils().getAccountName();
		Selector select = Selector.from(XmppMsg.class);
		WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userid);
		if( groupId != null) {
			whereBuilder.and("groupid", "=", groupId);
		} else {
			whereBuilder.and("friendid", "=" ,friendId)
						.and("groupid", "=", null);
		}
		if( search != null ) {
			String condition = "%"+search+"%";
			whereBuilder.and("message", "like", condition);
			whereBuilder.and("messageType", "=", 0);
		}
		if( time != null ) {
			whereBuilder.and("transtime",op,time.getTime());
		}
		whereBuilder.and("sendStatus","<>",4);
		whereBuilder.and("sendStatus","<>",5);
		whereBuilder.and("sendStatus","=",-2);
		whereBuilder.and("shieldStatus","<>",5);
		select.where(whereBuilder);
		select.orderBy("transtime",true);
		select.limit(12);
		List<XmppMsg> list = db.findAll(select);
		if(!CollectionUtils.isEmpty(list)) {
			Stack<XmppMsg> stack = new Stack<XmppMsg>();
			for(XmppMsg xmppMsg : list) {
				if(SysType.WITHDRAW.getSysTypeValue().equals(xmppMsg.getSysType()) ||
						SysType.SHAKE.getSysTypeValue().equals(xmppMsg.getSysType())) {
					continue;
				} else {
					stack.push(xmppMsg);
				}
			}
			list.clear();
			for (int i = 0, size = stack.size(); i < size; i++) {
				list.add(stack.pop());
			}
		}
		return list;
	}

	@Override
	public List<XmppMsg> selectChatFiles(String groupId, String friendId) throws DbException {
		ChatUtils chatUtils = new ChatUtils();
		String userid = chatUtils.getAccountName();
		Selector select = Selector.from(XmppMsg.class);
		WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userid)
												.and("messageType", "in", new int[]{1,3,99})
												.and("sendStatus", "=", -2)
												.and("shieldStatus", "<>", 5)
												.and("sys", "=", 0);
		if (groupId != null) {
			whereBuilder.and("groupid", "=", groupId);
		} else {
			whereBuilder.and("friendid", "=", chatUtils.buildFriendAccount(friendId))
						.and("groupid", "=", null); 
		}
		select.where(whereBuilder);
		select.orderBy("transtime",false);
		List<XmppMsg> list = db.findAll(select);
		//去掉这些系统类型的消息
		List<String> filters = Arrays.asList("picture","document","video","notice");
		List<XmppMsg> tmp = new ArrayList<XmppMsg>();
		for (XmppMsg item : list) {
			if (filters.contains(item.getSysType())) {
				tmp.add(item);
			}
		}
		if (tmp.size()>0) {
			list.removeAll(tmp);
		}
		return list;
	}
	
	@Override
    public List<XmppMsg> selectConversion(String friendId,String groupId) throws DbException {
    	ChatUtils chatUtils = new ChatUtils();
    	String userId = chatUtils.getAccountName();
    	WhereBuilder where = WhereBuilder.b("userid", "=", userId);
    	if (groupId != null) {
			where.and("groupid", "=", groupId);
		} else {
			where.and("friendid", "=", friendId)
			     .and("groupid", "=", null); 
		}
    	List<XmppMsg> list = db.findAll(XmppMsg.class, where);
    	return list;
    } 
    
	@Override
	public List<XmppMsg> selectConversion(String name) throws DbException {
		List<XmppMsg> conversations = null;
		if(TextUtils.isEmpty(name)) {
			return conversations;
		}
		ChatUtils chatUtils = new ChatUtils();
    	String userId = chatUtils.getAccountName();
    	String scolumns = "uuid,userid,friendid,count(*) as notread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String columns = "uuid,userid,friendid,isread,userName,groupName,transtime,groupid,message,sendStatus,messageType,type,sys,sysType,extras,userid,shieldStatus ";
        String chatSql = "select " + columns + " from t_message "
                + "where groupid is null and sys = '0' and messageType = '0' and shieldStatus <>5 and message like ? order by transtime";
        String groupSql = "select " + columns + "from t_message "
                + "where groupid is not null and sys = '0' and messageType = '0' and shieldStatus <>5 and message like ? order by transtime";
        String sql = "select * from (select " + scolumns + " from ("
        		+ chatSql
        		+ ") group by friendid,userid "
        		+ "union select " + scolumns + " from ("
        		+ groupSql
        		+ ") group by groupid,userid "
        		+ ")"
        		+" group by groupid,friendid,userid,uuid having userid = '"+userId+"' order by transtime desc";
        String condition = "%" + name + "%";
        Cursor cursor = db.getDatabase().rawQuery(sql, new String[]{condition, condition});
        if(cursor != null && cursor.moveToFirst()) {
        	conversations = new ArrayList<XmppMsg>();
        	do {
        		String uuid = cursor.getString(0);
    			String userid = cursor.getString(1);
    			String friendid = cursor.getString(2);
    			int notread = cursor.getInt(3);
    			String userName = cursor.getString(4);
    			String groupName = cursor.getString(5);
    			Date transtime = new Date(cursor.getLong(6));
    			String groupId = cursor.getString(7);
    			String message = cursor.getString(8);
    			int sendStatus = cursor.getInt(9);
    			int messageType = cursor.getInt(10);
    			int type = cursor.getInt(11);
    			int sys = cursor.getInt(12);
    			String sysType = cursor.getString(13);
    			String extras = cursor.getString(14);
    			int shieldStatus = cursor.getInt(16);
    			XmppMsg msg = new XmppMsg(uuid, userid, groupId, groupName, friendid, message , transtime, type, 1, sendStatus,messageType);
    			msg.setNotread(notread);
    			msg.setUserName(userName);
    			msg.setSys(sys);
    			msg.setSysType(sysType);
    			msg.setExtras(extras);
    			msg.setShieldStatus(shieldStatus);
    			conversations.add(msg);
        	} while (cursor.moveToNext());
        	cursor.close();
        } else {
        	conversations = null;
        }
        return conversations;
	}
	
	@Override
    public List<XmppMsg> selectConversion(String name, String friendId ,String groupId) throws DbException {
    	String userId = NativeUtils.getInstance(context).getXmppAccountId();
    	WhereBuilder where = WhereBuilder.b("sys", "=", 0)
    			.and("userid", "=", userId)
    			.and("messageType", "=", 0)
    			.and("message", "like", "%"+name+"%");
    	if(!TextUtils.isEmpty(friendId)) {
    		where.and("friendid", "=", friendId)
			     .and("groupid", "=", null);
    	} else if(!TextUtils.isEmpty(groupId)) {
    		where.and("groupid", "=", groupId);
    	}
    	Selector selector = Selector.from(XmppMsg.class)
		.where(where)
		.orderBy("transtime", true);
    	return db.findAll(selector);
    }
	
	@Override
    public List<XmppMsg> selectSectionChat(long time, String friendId, String groupId ) throws DbException {
		Selector select = Selector.from(XmppMsg.class);
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder whereBuilder = WhereBuilder.b("userid", "=", userId);
		if(!TextUtils.isEmpty(groupId)) {
			whereBuilder.and("groupid", "=", groupId);
		} else {
			whereBuilder.and("friendid", "=", friendId).and("groupid", "=", null);
		}
		whereBuilder.and("transtime",">=",time).and("sendStatus","<>",4)
		.and("sendStatus","<>",5).and("shieldStatus","<>",5);
		select.where(whereBuilder);
		select.orderBy("transtime",true);
		List<XmppMsg> list = db.findAll(select);
		//排序
		if( !CollectionUtils.isEmpty(list) ) {
			Collections.sort(list,new Comparator<XmppMsg>() {
				@Override
				public int compare(XmppMsg lhs, XmppMsg rhs) {
					if( lhs.getTranstime() == null ) {
						return (int) (lhs.getId()-rhs.getId());
					}
					if(lhs.getTranstime().after(rhs.getTranstime())) {
						return 1;
					} else if(lhs.getTranstime().before(rhs.getTranstime())) {
						return -1;
					} else {
						return (int) (lhs.getId()-rhs.getId());
					}
				}
			});
		}
		return list;
	}
    
	@Override
	public void updateMsg(XmppMsg msg, String...columnNames) {
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder where = WhereBuilder.b("uuid", "=", msg.getUuid());
		where.and("userid", "=", userId);
		try {
			db.update(msg, where, columnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public long countOneChatUnreadMsg(String groupId, String fid) throws DbException {
		ChatUtils chatUtils = new ChatUtils();
		String userId = chatUtils.getAccountName();
		WhereBuilder where = WhereBuilder.b("userid", "=", userId)
				.and("isread", "=", 1);
		if( groupId != null ) {
			where.and("groupId", "=", groupId)
			.and("sysType","<>",SysType.GROUP_REMOVE.getSysTypeValue());
		} else {
			where.and("groupId", "=", null)
			.and("friendid", "=", fid);
		}
		long num = db.count(XmppMsg.class, where);
		return num < 0 ? 0 :num; 
	}

	
	@Override
	public XmppMsg withDrawMsg(XmppMsg drawMsg) {
		XmppMsg msg = null;
		String json = drawMsg.getExtras();
		String uuid = null;
		try {
			JSONObject obj = new JSONObject(json);
			uuid = obj.getString("uuid");
			if( uuid == null ) {
				return drawMsg;
			}
		} catch (JSONException e) {
			return drawMsg;
		}
		msg = selectOneMessage(uuid);
		if( msg != null ) {
			msg.setSysType(SysType.WITHDRAW.getSysTypeValue());
			msg.setSys(1);
			if( msg.getType() == 1 ) {
				msg.setMessage(context.getString(R.string.I_withdraw));
			} else {
				msg.setMessage(context.getString(R.string.other_withdraw,drawMsg.getUserName()));
			}
			msg.setThumbPath(null);
			msg.setThumb(null);
			msg.setSource(null);
			msg.setName(null);
			msg.setLocalPath(null);
			msg.setIsread(0);
			msg.setShieldStatus(7);
			updateMsg(msg,"sys","sysType","message","thumbPath","source","name","localPath","isread");
		}
		return msg;
	}
	
	//删除方法一
	private void delete(XmppMsg msg,WhereBuilder where) throws DbException {
		msg.setShieldStatus(5);
		if(where == null) {
			db.update(msg);
		} else {
			db.update(msg,where);
		}
	}
	
	//删除方法二
	private void delete(Class<XmppMsg> cls ,WhereBuilder where) throws DbException {
		List<XmppMsg> msgList = db.findAll(cls, where);
		for(XmppMsg msg : msgList) {
			msg.setShieldStatus(5);
			msg.setIsread(0);
		}
		db.updateAll(msgList, "shieldStatus","isread");
	}

	@Override
	public void realDeleteOneConversation(String gId, String fId) {
		String userId = NativeUtils.getInstance(context).getXmppAccountId();
		WhereBuilder where = WhereBuilder.b("userid", "=", userId);
		if(gId != null) {
			where.and("groupid", "=", gId)
			     .and("shieldStatus", "=", 5);
		} else {
			where.and("friendid", "=", fId)
				 .and("groupid", "=", null)
				 .and("shieldStatus", "=", 5);
		}
		try {
			db.delete(XmppMsg.class, where);
		} catch (DbException e) {
		}
	}
    
}
