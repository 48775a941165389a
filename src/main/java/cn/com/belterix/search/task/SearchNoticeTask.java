/*
 * Loads a page of notices that match a key from the server and marks where the key occurs in each.
 * The API returns WebResultHolder items whose content is cast to TweetItem; the title is checked
 * first at level 0, then the words at level 1. An exception goes to publishProgress. If it happens
 * after the list has arrived, the partly marked list is still returned with a preview of at most
 * three and the page number; otherwise the result is null.
 */
package cn.com.belterix.search.task;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.notice.api.NoticeApi;
import cn.com.belterix.notice.api.NoticeApiImpl;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.tweet.entity.TweetItem;

import java.util.List;

public class SearchNoticeTask extends BaseTask<Integer, ResponseValue>{

    private String search;
    
    
    public SearchNoticeTask(String search) {
        this.search = search;
    }


    @Override
    protected ResponseValue doInBackground(Integer... params) {
        NoticeApi service = new NoticeApiImpl();
        List<WebResultHolder> resultList = null;
        try {
            // params[0] is the page, which is also stored on the result; params[1] is passed
            // through as the API's second argument.
            resultList = service.loadSimpleNoticeList(params[0], 
                    params[1], search);
            for(WebResultHolder holder : resultList) {
                TweetItem item = (TweetItem) holder.getContent();
                int level = 0;
                int index = item.getTitle().indexOf(search);
                if(index == -1) {
                    level = 1;
                    index = item.getWords().indexOf(search);
                }
                if(index != -1) {
                    holder.setLocation(index, index + search.length());
                    holder.getLocation().level = level;
                }
                holder.setKey(search);
            }
        } catch (Exception e) {
            publishProgress(new HttpConnectException(e.getMessage()));
        }
        
        ResponseValue responseValue = null;
        if(resultList != null) {
            // For example, 10 notices give a preview of the first three in server order, while 2
            // notices serve as both lists.
            if(resultList.size() > 3) {
                responseValue = new ResponseValue(resultList,
                            resultList.subList(0, 3));
            }else{
                responseValue = new ResponseValue(resultList,
                        resultList);
            }
            responseValue.setPage(params[0]);
        }else{
            responseValue = null;
        }
        
        return responseValue;
    }

}
