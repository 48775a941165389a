/*
 * Runs one XMPP login attempt and reports progress through the shared LoginObservable. run checks
 * for network and either calls loginXmpp or reports SUCCESS when XmppConnectTool already has an
 * authenticated connection; loginXmpp logs in, then registers listeners, sends presence and
 * installs ping monitoring. Failures hand over to the ReconnectionThread singleton, except that a
 * first error mentioning 401 triggers one immediate retry.
 */
package cn.com.belterix.clover.service.xmpp;

import android.content.Context;

import cn.com.belterix.clover.service.xmpp.LoginObservable.LoginStatus;
import cn.com.belterix.clover.service.xmpp.listener.ListenerManager;
import cn.com.belterix.clover.service.xmpp.thread.ReconnectionThread;
import cn.com.belterix.clover.utils.NativeUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smackx.ping.PingManager;

public class LoginTask implements Runnable{

	private Context xmppService;
	private XmppConnectTool connectTool;
	private PingManager pm;
	private boolean retried;
	
	public LoginTask(Context cxt){
		this.xmppService = cxt;
		connectTool = XmppConnectTool.getInstance(cxt);
	}

	@Override
	public void run() {

		// With no network nothing is reported, so the status keeps its previous value.
		if (NetWorkUtils.hasNet(xmppService)) {
			
			if (!XmppConnectTool.getInstance(xmppService).isXmppLogin()) {
				loginXmpp();
			}
			else{
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
			}
		}
	}
	
	private XMPPConnection loginXmpp(){
		XMPPConnection localConnection = null;
		
		LogUtils.e("Xmpp run !! ");
		LoginObservable.getInstance().updateLoginStatus(LoginStatus.LOGINING);
		try {
			localConnection = connectTool.getConnection();
			if (localConnection == null) {
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
				LogUtils.e("Xmpp conn == null!! ");
				return null;
			}
			
			LogUtils.e("Xmpp login!! "+localConnection);
			// A connection that is already authenticated, or a CANCELD status set by
			// closeConnection, is returned without logging in or registering anything.
			if (!localConnection.isAuthenticated() && LoginObservable.getInstance().getCurStatus() != LoginStatus.CANCELD) {
				localConnection.login(NativeUtils.getInstance(xmppService).getHost().getId(),
						XmppConnectTool.DEFAULT_XMPP_PSW, XmppConnectTool.XMPP_RESOURCE);
				LogUtils.e("Xmpp Login success!!{uid:"+NativeUtils.getInstance(xmppService).getHost().getId()+"}");
			}else {
				return localConnection;
			}
			
			// The CANCELD check is repeated because closeConnection may run while the login call
			// is in progress.
			if (LoginObservable.getInstance().getCurStatus() != LoginStatus.CANCELD &&localConnection.isAuthenticated()) {
				LogUtils.e("Xmpp Authenticate success!!"+localConnection);
				ListenerManager.getInstance().addAllListener();
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
				
				sendAvailablePacket();
				initPingManager();
			}
		} catch (XMPPException e) {
			LogUtils.e("Xmpp LoginTask XMPPException-->:"+e.getMessage());
			LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
			
			String msg = e.getMessage();
			// authentication rejected: retry the login right away
			if (msg!=null&&msg.contains("401")&&!retried) {
				retried = true;
				loginXmpp();
			}else{
				startReconnectionThread();
			}
			return null;
		}catch (Exception e2) {
			LogUtils.e("Xmpp LoginTask Exception  -->:"+e2.getMessage());
			// An "Already logged in to server" error is treated as success and starts no
			// reconnection.
			if (e2.getMessage()!= null && e2.getMessage().contains("Already logged in to server")) {
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.SUCCESS);
			}else{
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
				startReconnectionThread();
			}
			return null;
		}
		return localConnection;
	}
	
	private void initPingManager() {
		PingManager.setDefaultPingInterval(55);
		
		try {
			pm = PingManager.getInstanceFor(connectTool.getConnection());
		} catch (XMPPException e) {
		}
		// The listener is removed before it is added so the single PingListener held by
		// XmppConnectTool is registered once on this connection even after repeated logins.
		pm.disablePingFloodProtection();
		
		pm.unregisterPingFailedListener(connectTool.getPingListener());
		pm.registerPingFailedListener(connectTool.getPingListener());
	}
	
	private void sendAvailablePacket(){
		// Presence is sent here because initConfiguration turns off automatic presence on login.
		if (connectTool.isXmppLogin()) {
			try {
				connectTool.getConnection().sendPacket(new Presence(Type.available));
			} catch (XMPPException e) {
				LogUtils.e("Xmpp LoginTask send available presence failed-->:"+e.getMessage());
				LoginObservable.getInstance().updateLoginStatus(LoginStatus.FAIL);
				startReconnectionThread();
			}
		}
	}
	
	public void startReconnectionThread() {
		ReconnectionThread.getInstance().start();
	}
}
