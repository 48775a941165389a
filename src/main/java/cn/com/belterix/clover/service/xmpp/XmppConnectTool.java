/*
 * Holds the app's single XMPP connection and the server address it uses. Host, port and service
 * name start from shared preferences, can be replaced by reset from a Configs object, and are
 * copied into the instance by init whenever a new connection is built. getConnection lazily builds
 * and connects under the instance lock, closeConnection tears it down and marks the login CANCELD,
 * and the inner PingListener closes the connection and starts the ReconnectionThread when a ping
 * fails.
 */
package cn.com.belterix.clover.service.xmpp;

import android.content.Context;
import android.content.Intent;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.Configs;
import cn.com.belterix.clover.service.xmpp.LoginObservable.LoginStatus;
import cn.com.belterix.clover.service.xmpp.listener.ListenerManager;
import cn.com.belterix.clover.service.xmpp.thread.ReconnectionThread;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.NetWorkUtils;
import cn.com.belterix.util.SharedPreferenceUtils;
import cn.com.belterix.util.StringUtils;

import org.jivesoftware.smack.AndroidConnectionConfiguration;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ConfigureProviderManager;
import org.jivesoftware.smackx.InitStaticCode;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class XmppConnectTool {

	public static final String DEFAULT_XMPP_PSW = "YOUR_XMPP_PASSWORD";
	public static String XMPP_RESOURCE = "iphone-feedback";
	
	public static String DEFAULT_XMPP_HOST;
	public static int DEFAULT_XMPP_PORT;
	public static String DEFAULT_XMPP_SERVERNAME;
	static boolean needReLogin = false;
	private String host,serviceName;
	private int port;
	
	static {
		SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
		DEFAULT_XMPP_HOST = prefer.getString("xIp", "xmpp-server.example");
		// The port is kept as a string in preferences, defaulting to 5222, and parsed here.
		DEFAULT_XMPP_PORT = Integer.parseInt(prefer.getString("xPort", String.valueOf(5222)));
		DEFAULT_XMPP_SERVERNAME = prefer.getString("xServer", "xmpp-server.example");
	}
	/**
	 * Empty fields in config keep the current value; a port that fails to parse is ignored and the
	 * old port stays.
	 */
	public static void reset(Configs config) {
		if (StringUtils.isNotEmpty(config.getFleafXmppIP()))
			DEFAULT_XMPP_HOST = update("xIp", config.getFleafXmppIP());
		if (StringUtils.isNotEmpty(config.getFleafXmppServer()))
			DEFAULT_XMPP_SERVERNAME = update("xServer", config.getFleafXmppServer());
		try {
			if (StringUtils.isNotEmpty(config.getFleafXmppPort()))
				DEFAULT_XMPP_PORT = Integer.parseInt(update("xPort", config.getFleafXmppPort()));
		} catch (Exception e) {}
		// When update saw a stored value change, the live connection is closed, context data other
		// than the user id is cleared and an account-conflict broadcast limited to this package
		// asks for a new login; the flag is then cleared.
		if (needReLogin) {
			XmppConnectTool.getInstance(AppContext.getInstance()).closeConnection();
			AppContext.getInstance().clearAllContextDataWithoutUserID();
			final Intent intent = new Intent("cn.com.belterix.ACTION_ACCOUNT_CONFLICT");
			intent.putExtra("msg", AppContext.getInstance().getString(R.string.reLogin_for_XMPP));
			intent.setPackage(AppContext.getInstance().getPackageName());
			AppContext.getInstance().sendBroadcast(intent);
			needReLogin = false;
		}
	}
	// stores the value and flags a re-login when a previously stored value changes
	private static String update(String key, String value) {
		SharedPreferenceUtils prefer = AppContext.getSharedPreferenceUtils();
		String old_value = prefer.getString(key);
		// The first value stored for a key never sets needReLogin; only replacing a different
		// stored value does.
		if (old_value == null) {
			prefer.put(key, value);
		} else if (value != null && !old_value.equals(value)){
			prefer.put(key, value);
			needReLogin = true;
		}
		return value;
	}
	
	private Context context;
	
	private volatile static XmppConnectTool xmppTool;
	
	private volatile XMPPConnection con = null;
	
	private PingListener pingListener = new PingListener();
	
	public PingListener getPingListener(){
		return pingListener;
	}

	private XmppConnectTool(Context context){
		init();
		this.context = context;
	}
	
	public static XmppConnectTool getInstance(Context context){
		// Double-checked locking on the volatile field builds one instance; the context passed on
		// later calls is ignored.
		if (xmppTool == null) {
			synchronized (XmppConnectTool.class) {
				if (xmppTool == null) {
					xmppTool = new XmppConnectTool(context);
				}
			}
		}
		return xmppTool;
	}
	
	private void init(){
		host = DEFAULT_XMPP_HOST;
		port = DEFAULT_XMPP_PORT;
		serviceName = DEFAULT_XMPP_SERVERNAME;
	}
	
	private ConnectionConfiguration initConfiguration() throws XMPPException{
		AndroidConnectionConfiguration connConfig = new AndroidConnectionConfiguration(host, port,
				serviceName);
		connConfig.setSASLAuthenticationEnabled(true);
		// Automatic reconnection is off; recovery is driven by LoginTask and ReconnectionThread
		// instead.
		connConfig.setReconnectionAllowed(false);
		connConfig.setCompressionEnabled(true);
		connConfig.setSendPresence(false);
		// use TLS when the server offers it
		connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		InitStaticCode.initStaticCode(context);
		ConfigureProviderManager.configureProviderManager();
		
		// These JVM-wide properties make address resolution prefer IPv4 for the whole process.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		return connConfig;
	}
	
	public XMPPConnection getConnection() throws XMPPException {
		
		synchronized (this) {
			if (con == null) {
				// init runs again here, so values applied by reset reach the next connection built
				// after con was set to null.
				init();
				con = new XMPPConnection(initConfiguration());
			}
			// Without network the existing unconnected connection is returned, so callers cannot
			// assume it is connected.
			if (NetWorkUtils.hasNet(context) && !con.isConnected()) {
				con.connect();
			}
			
			return con;
		}
	}
	
	public void closeConnection() {
		
		// CANCELD is set before disconnecting so a concurrent loginXmpp skips its post-login
		// steps.
		LoginObservable.getInstance().updateLoginStatus(LoginStatus.CANCELD);
		LogUtils.e("xmpp stop 1");
		if (con != null) {
			synchronized (this) {
				if (con == null) {
					return;
				}
				ListenerManager.getInstance().removeAllListenner(con);
				PingManager.getInstanceFor(con).unregisterPingFailedListener(pingListener);
				con.disconnect();
				con = null;
			}
		}
		LogUtils.e("xmpp stop 2");
	}
	
	public boolean isXmppLogin() {
		boolean isXmppLogin = false;
		// Reports false whenever there is no network, even if the connection still claims to be
		// authenticated.
		if (NetWorkUtils.hasNet(context) && con != null) {
			synchronized (this) {
				if (con != null) {
					isXmppLogin = con.isConnected() && con.isAuthenticated();
				}
			}
		}
		return isXmppLogin;
	}
	
	public ChatManager getChatManager() {
		// con is read once so the null check and the call use the same object even if
		// closeConnection runs meanwhile.
		XMPPConnection c = con;
		return c == null ? null : c.getChatManager();
	}
	public class PingListener implements PingFailedListener{

		@Override
		public void pingFailed() {
			LogUtils.e("xmpp pingFailed ");
			closeConnection();
			LoginObservable.getInstance().updateLoginStatus(LoginStatus.PENDING);
			// After closing, the status becomes PENDING and the reconnection thread is started
			// with its wait set to 0.
			ReconnectionThread.getInstance().setWaiting(0);
			ReconnectionThread.getInstance().start();
		}
		
	}
}
