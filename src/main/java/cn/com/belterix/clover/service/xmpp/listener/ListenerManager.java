/*
 * Attaches one shared message listener to the current XMPP connection and detaches it again. Both
 * methods are synchronized, so concurrent calls never create two listeners.
 */
package cn.com.belterix.clover.service.xmpp.listener;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.service.xmpp.XmppConnectTool;
import cn.com.belterix.util.LogUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * Registers the packet listeners on the logged-in connection.
 */
public class ListenerManager {

    private static final ListenerManager instance = new ListenerManager();

    private MessageListener messageListener;

    public static ListenerManager getInstance() {
        return instance;
    }

    public synchronized void addAllListener() {
        try {
            // Fetching the connection can throw XMPPException. That is only logged, and no
            // listener is added.
            XMPPConnection con = XmppConnectTool.getInstance(AppContext.getInstance()).getConnection();
            if (messageListener == null) {
                messageListener = new MessageListener();
            }
            // Removing before adding keeps repeated calls on the same connection from registering
            // the listener twice. The filter passes only Message packets to it.
            con.removePacketListener(messageListener);
            con.addPacketListener(messageListener, new PacketTypeFilter(Message.class));
        } catch (XMPPException e) {
            LogUtils.e("xmpp addAllListener: " + e.getMessage());
        }
    }

    /**
     * The connection is passed in, so the listener can be detached from a connection that is being
     * torn down. Nothing happens if the listener was never created.
     */
    public synchronized void removeAllListenner(XMPPConnection con) {
        if (messageListener != null) {
            con.removePacketListener(messageListener);
        }
    }
}
