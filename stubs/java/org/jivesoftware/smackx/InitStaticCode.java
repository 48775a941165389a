// Small working replacement for aSmack's smackx.InitStaticCode, which no registry serves.
package org.jivesoftware.smackx;

import android.content.Context;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Runs smack's static set-up (META-INF/smack-config.xml: timeouts, SASL mechanisms and the startup
 * classes; META-INF/smack.providers) with the app's class loader, so the files of the served smack
 * and smackx jars are found wherever the first connection is made from.
 */
public class InitStaticCode {

    public static void initStaticCode(Context context) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(context.getClassLoader());
        try {
            SmackConfiguration.getVersion();
            ProviderManager.getInstance();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
