// Small working replacement for aSmack's smackx.ping, which no registry serves: XMPP ping
// (XEP-0199) over a smack 3.2.1 connection.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One per connection. While the connection is up it pings the server every ping interval and tells
 * the listeners when no answer comes within the packet reply timeout; it answers the pings the
 * server sends, ignoring those that come sooner than the flood limit after the previous one.
 */
public class PingManager {

    private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Smack Ping");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Seconds between two pings of the server. */
    private static int defaultPingInterval = 30 * 60;

    private final Connection connection;
    private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
    /** Smallest gap in ms between two server pings that are answered; not above 0 answers all. */
    private long pingMinDelta = 100;
    private long lastServerPing;
    private ScheduledFuture<?> task;

    public static void setDefaultPingInterval(int seconds) {
        defaultPingInterval = seconds;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        manager.schedule();
        return manager;
    }

    private PingManager(Connection connection) {
        this.connection = connection;
        connection.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                answer((IQ) packet);
            }
        }, new AndFilter(new PacketTypeFilter(Ping.class), new IQTypeFilter(IQ.Type.GET)));
    }

    public void disablePingFloodProtection() {
        pingMinDelta = -1;
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    public void unregisterPingFailedListener(PingFailedListener listener) {
        listeners.remove(listener);
    }

    private synchronized void answer(IQ ping) {
        long now = System.currentTimeMillis();
        if (pingMinDelta > 0 && now - lastServerPing < pingMinDelta) {
            return;
        }
        lastServerPing = now;
        connection.sendPacket(IQ.createResultIQ(ping));
    }

    /** Starts the pings of a connected connection; they stop once it is no longer connected. */
    private synchronized void schedule() {
        if (task == null && connection.isConnected()) {
            task = TIMER.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            }, defaultPingInterval, defaultPingInterval, TimeUnit.SECONDS);
        }
    }

    private void tick() {
        if (!connection.isConnected()) {
            synchronized (this) {
                task.cancel(false);
                task = null;
            }
            return;
        }
        if (connection.isAuthenticated() && !pingServer()) {
            for (PingFailedListener listener : listeners) {
                listener.pingFailed();
            }
        }
    }

    /** True when the server answered (a result or an error) within the packet reply timeout. */
    private boolean pingServer() {
        Ping ping = new Ping(connection.getServiceName());
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        try {
            connection.sendPacket(ping);
            return collector.nextResult(SmackConfiguration.getPacketReplyTimeout()) != null;
        } finally {
            collector.cancel();
        }
    }
}
