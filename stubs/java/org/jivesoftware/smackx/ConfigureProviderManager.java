// Small working replacement for aSmack's smackx.ConfigureProviderManager, which no registry serves.
package org.jivesoftware.smackx;

import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.packet.Ping;

/**
 * Registers the packet providers the app needs beyond those the served jars declare in their
 * META-INF/smack.providers: the XMPP ping (XEP-0199) request.
 */
public class ConfigureProviderManager {

    public static void configureProviderManager() {
        ProviderManager.getInstance().addIQProvider(Ping.ELEMENT, Ping.NAMESPACE, Ping.class);
    }
}
