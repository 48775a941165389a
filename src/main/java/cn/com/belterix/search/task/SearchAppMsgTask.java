/*
 * Runs a server search for app messages that match a key and turns the JSON reply into result
 * holders that mark where the key occurs. The background step takes two integers, passes both to
 * the API and keeps the first as the page number. It parses the reply with Gson, builds one
 * APP_MSG holder per message, and packs the full list plus a preview of at most three into a
 * ResponseValue. A reply that reports failure is sent through publishProgress, and that case, a
 * null reply and any exception all return null.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.view.fragment.AppListFragment;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.WebResultHolder;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchAppMsgTask extends BaseTask<Integer, ResponseValue> {

    /**
     * Used both as the query sent to the server and as the text to locate in each returned
     * message.
     */
    private String search;

    public SearchAppMsgTask(String key) {
        this.search = key;
    }

    @Override
    protected ResponseValue doInBackground(Integer... params) {
        CourseApi service = new CourseApiImpl();
        String json = null;
        try {
            // params must hold at least two values. The null and -1 arguments are the same for
            // every search.
            json = service.getAppMsgs(params[0], params[1], null,
                                      search, -1);
            if(json != null) {
                AppListFragment.AppMsgList apl = new Gson().fromJson(json, AppListFragment.AppMsgList.class);
                if(apl != null) {
                    if(apl.isSuccess()) {
                        List<WebResultHolder> resultList = new ArrayList<>(apl.list.size());
                        for (AppMsg am : apl.list) {
                            WebResultHolder<AppMsg> holder 
                            = new WebResultHolder<>(am, ResultType.APP_MSG);
                            // Level 0 means the key was found in the app name and level 1 means it
                            // was found only in the message. For example, key "ab" missing from
                            // the name but at index 4 of the message gives location 4..6 with
                            // level 1.
                            int level = 0;
                            int index = am.getAppName().indexOf(search);
                            if(index == -1) {
                                index = am.getMessage().indexOf(search);
                                level = 1;
                            }
                            // A message that contains the key in neither field keeps no location,
                            // but it is still added to the results.
                            if(index != -1) {
                                holder.setLocation(index, index + search.length());
                                holder.getLocation().level = level;
                            }
                            holder.setKey(search);
                            holder.setTitle(am.getAppName());
                            holder.setSubTitle(am.getMessage());
                            holder.setIcon(am.getIcon());
                            resultList.add(holder);
                        }
                        ResponseValue responseValue = null;
                        // The preview is a subList view of the first three entries in server
                        // order; with three or fewer entries the same list serves as both parts.
                        if(resultList.size() > 3) {
                            responseValue = new ResponseValue(resultList,
                                        resultList.subList(0, 3));
                        }else{
                            responseValue = new ResponseValue(resultList,
                                    resultList);
                        }
                        responseValue.setPage(params[0]);
                        return responseValue;
                    }
                    
                    // Reached only when the server reports failure. The message goes to the
                    // progress callback and the method falls through to return null.
                    publishProgress(new HttpConnectException(apl.getMsg()));
                }
            }
        } catch (Exception e) {
        }
        
        // Returns null for a null reply, an unparsable reply, a failed reply, or any exception,
        // which is swallowed without a report.
        return null;
    }
}
