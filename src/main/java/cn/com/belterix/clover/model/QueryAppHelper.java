/*
 * Refreshes the message-forward setting from an app-authorization query. initAppStatus first
 * zeroes the flag on the calling thread. It then runs the query on the shared executor, parses the
 * JSON reply with Gson and stores six booleans, one per queried app id. Readers such as
 * AttachModel can therefore see 0 until the background task finishes.
 */
package cn.com.belterix.clover.model;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.album.api.SettingApiImpl;
import cn.com.belterix.clover.bean.AppAuthBean;
import cn.com.belterix.clover.bean.AppBean;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;

/**
 * 获取应用授权帮助类
 *
 */
public class QueryAppHelper {

    /**
     * 请求应用授权
     *
     */
    public void initAppStatus() {
        // The reset comes first so that a query that throws, or returns non-JSON, leaves the flag
        // at 0 rather than at an older value; the catch below adds nothing.
        AppContext.getInstance().getSettingManager().setMsgForwardFlag(0);
        AppContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SettingApiImpl service = new SettingApiImpl();
                try {
                    String result = service.queryAppStatus("ca88c0a6ba1040bdb16fa71241b72beb", "9f24993a1401400f8302e857189b0b7d",
                            "40c3ff9bbf8a4099a8d91c8fe5ba3787", "00dd286646df4307977e728fb61cbe4f", "d9b5e67d6e204d35a80c551ec6d7609d", "b926485553ee4a66a5a2384f7a6d3c72");
                    // A non-JSON result skips all parsing and leaves the flag at the 0 set above.
                    if(StringUtils.isJson(result)){
                        Gson gson = new Gson();
                        AppBean appBean = gson.fromJson(result, AppBean.class);
                        if(appBean.isSuccess() && !CollectionUtils.isEmpty(appBean.getList())){
                            // Each flag stays false unless its id appears in the list; if an id
                            // appears more than once, the last entry's isAuth wins.
                            boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false, flag5 = false, flag6 = false;
                            for (AppAuthBean ab:appBean.getList()) {
                                if("ca88c0a6ba1040bdb16fa71241b72beb".equals(ab.getId())){
                                    flag1 = ab.isAuth();
                                }
                                if("9f24993a1401400f8302e857189b0b7d".equals(ab.getId())){
                                    flag2 = ab.isAuth();
                                }
                                // The third queried id feeds flag4 and the fourth feeds flag3, so
                                // setMsgForwardFlag receives them in a different order from the
                                // query arguments.
                                if("40c3ff9bbf8a4099a8d91c8fe5ba3787".equals(ab.getId())){
                                    flag4 = ab.isAuth();
                                }
                                if("00dd286646df4307977e728fb61cbe4f".equals(ab.getId())){
                                    flag3 = ab.isAuth();
                                }
                                if("d9b5e67d6e204d35a80c551ec6d7609d".equals(ab.getId())){
                                    flag5 = ab.isAuth();
                                }
                                if("b926485553ee4a66a5a2384f7a6d3c72".equals(ab.getId())){
                                    flag6 = ab.isAuth();
                                }
                            }
                            AppContext.getInstance().getSettingManager().setMsgForwardFlag(flag1, flag2, flag3, flag4, flag5, flag6);
                        } else {
                            AppContext.getInstance().getSettingManager().setMsgForwardFlag(false, false, false, false, false, false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
