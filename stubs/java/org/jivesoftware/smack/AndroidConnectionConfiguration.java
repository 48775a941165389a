// Small working replacement for aSmack's AndroidConnectionConfiguration, which no registry serves
// (the served smack 3.2.1 has only ConnectionConfiguration): the connection settings for a given
// host, port and XMPP service name.
package org.jivesoftware.smack;

public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    public AndroidConnectionConfiguration(String host, int port, String serviceName) {
        super(host, port, serviceName);
    }
}
