package cn.com.belterix.appstore;

import cn.com.belterix.appstore.bean.ClassApp;

public interface AppClickListener
{
    /**
     * @param item the item been clicked
     * @return true if the click event is exhausted, not continue the event to
     *         other subscriber, or you have to processing the event by yourself
     */
    boolean onClick(ClassApp item);
}
