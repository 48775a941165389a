/*
 * Opens an H5 app in a WebView once its token arrives. getToken asks AppLoader for a ticket when
 * Constants.isXFNormal() holds and for a UUID otherwise, passing a weak reference to a view
 * created in the constructor. That view's openH5App builds the URL from the app's url plus the
 * returned params and opens the WebView screen titled with the app name.
 */
package cn.com.belterix.appstore;

import android.app.Activity;

import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;

import com.tools.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class H5AppOpenHelper implements LoadContract.H5Presenter {

    /** The view waiting for its token: AppLoader holds it weakly, so it is kept here until the token arrives. */
    private static LoadContract.H5View waiting;

    private Activity activity;
    private WeakReference<LoadContract.H5View> appViewRef;
    /**
     * Strong reference that keeps the anonymous view reachable for as long as this helper is, so
     * appViewRef.get() does not return null.
     */
    private LoadContract.H5View appView;

    public H5AppOpenHelper(Activity activity) {
        this.activity = activity;
        LoadContract.H5View appView = new LoadContract.H5View() {
            @Override
            public void openH5App(ClassApp item, Map<String, Object> params) {
                // Clearing the static slot on delivery drops the last static path to this view,
                // and through it to the helper and its activity.
                waiting = null;
                UIhelper.goToWebView(H5AppOpenHelper.this.activity,
                        HttpUtils.formatUrl(item.getUrl(), params), item.getName(), false);
            }
        };
        this.appView = appView;
        appViewRef = new WeakReference<>(appView);
    }

    @Override
    public void getToken(ClassApp item) {
        waiting = appViewRef.get();
        if (Constants.isXFNormal()) {
            AppLoader.getInstance().getTicket(item, appViewRef);
        } else {
            AppLoader.getInstance().getUUID(item, appViewRef);
        }
    }
}
