package cn.com.belterix.appstore;

import cn.com.belterix.appstore.bean.ClassApp;

import java.util.List;
import java.util.Map;

/**
 * The apps tab: the presenter loads, orders and opens apps; the view shows them.
 */
public interface LoadContract {

    interface H5View {
        /**
         * Opens an H5 app; params (ticket or uuid) go on its url.
         */
        void openH5App(ClassApp item, Map<String, Object> params);
    }

    interface View extends H5View {
        void loadComplete(List<ClassApp> result);

        void finishSwap(boolean success);
    }

    interface H5Presenter {
        void getToken(ClassApp item);
    }

    interface Presenter extends H5Presenter {
        void init(List<ClassApp> myApp, List<ClassApp> sysApp);

        void start();

        void postSwapAppResult(List<ClassApp> appList, List<ClassApp> sysAppList);

        void swapApp(List<ClassApp> appList, List<ClassApp> sysAppList);
    }
}
