package cn.com.belterix.clover.common;

import com.tools.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the shared helper objects by name ("httpUtils"); each is made once.
 */
public class BeanFactoryProxy {
    private static final Map<String, Object> beans = new HashMap<String, Object>();

    public static synchronized Object getBean(String name) {
        Object bean = beans.get(name);
        if (bean == null && "httpUtils".equals(name)) {
            bean = new HttpUtils();
            beans.put(name, bean);
        }
        return bean;
    }
}
