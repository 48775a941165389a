package cn.com.belterix.appstore.bean;

import java.io.Serializable;

/**
 * A screenshot of an app in the store; kept with the app, not shown.
 */
public class AppScreenShot implements Serializable {

    private static final long serialVersionUID = 1L;
}
