// Small working replacement for aSmack's smackx.ping, which no registry serves.
package org.jivesoftware.smackx.ping;

/** Told when the server did not answer a keep-alive ping in time. */
public interface PingFailedListener {

    void pingFailed();
}
