/*
 * Builds a Smack packet extension that serializes to a single empty element, carrying its value in
 * the xmlns attribute.
 */
package cn.com.belterix.clover.service.xmpp.extension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * An empty element whose namespace carries a value, e.g. &lt;cb xmlns="uuid"/&gt;.
 */
public class SimplePacketExtension implements PacketExtension {

    private String elementName;
    private String namespace;

    public SimplePacketExtension(String elementName) {
        this.elementName = elementName;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    /**
     * Must be set before the packet is serialized, because toXML writes this value as the
     * attribute.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public String toXML() {
        // Only the namespace is XML-escaped. The element name is written as given.
        return "<" + elementName + " xmlns=\"" + org.jivesoftware.smack.util.StringUtils.escapeForXML(namespace) + "\"/>";
    }
}
