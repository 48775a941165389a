package cn.com.belterix.chat.bean;

import java.util.List;

/**
 * Reply of the attachment upload: the stored resources.
 */
public class XmppDto {

    private List<XmppBean> resourceList;

    public List<XmppBean> getResourceList() {
        return resourceList;
    }
}
