/*
 * Searches apps by name, first in AppLoader's localData and then, when needed, in its webCache,
 * and builds APP result holders with a location, title, id and icon. doInBackground stores the key
 * and the English flag in fields before it calls filterApp, which reads them, so they must be set
 * first. In ALL mode the web cache is read only when three or fewer local apps match, and the
 * result carries a sorted three-item preview. For other types, or for three or fewer matches, the
 * sorted full list serves as both parts.
 */
package cn.com.belterix.search.task;

import android.text.TextUtils;

import cn.com.belterix.appstore.AppLoader;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.search.bean.Location;
import cn.com.belterix.search.bean.ResponseValue;
import cn.com.belterix.search.bean.ResultType;
import cn.com.belterix.search.bean.SearchResult;
import cn.com.belterix.search.bean.WebResultHolder;
import cn.com.belterix.search.utils.SearchHelper;
import cn.com.belterix.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAppTask extends BaseTask<String, ResponseValue> {

    /**
     * ALL produces a three-item preview when there are more than three matches; any other value
     * always returns the full list as both parts.
     */
    private ResultType type;
    /**
     * Set on each run before filterApp is called; when true, matching goes through
     * SearchHelper.indexWord instead of a substring search.
     */
    private boolean isEnglish;
    private String key;
    
    public SearchAppTask(ResultType type) {
        this.type = type;
    }

    @Override
    protected ResponseValue doInBackground(String... params) {
        key = params[0];
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        
        isEnglish = StringUtils.isCharacter(key);
        List<ClassApp> localData = AppLoader.getInstance().localData;
        List<SearchResult> originalList = new ArrayList<>();
        for(ClassApp app : localData) {
            filterApp(app, originalList);
        }
        
        // For example, 5 local matches in ALL mode return at once, sorted, with the first three as
        // preview, and the web cache is never read.
        if(originalList.size() > 3 && ResultType.ALL == type) {
            SearchHelper.sort(originalList);
            
            return new ResponseValue(originalList, originalList.subList(0, 3));
        }else{
            // webCache may be null. filterApp skips any item the list already contains, as judged
            // by WebResultHolder's equals, so an app present in both sources is added once.
            if(AppLoader.getInstance().webCache != null) {
                for(ClassApp app : AppLoader.getInstance().webCache) {
                    filterApp(app, originalList);
                }
            }
            
            if(originalList.size() > 3 && ResultType.ALL == type) {
                SearchHelper.sort(originalList);
                
                return new ResponseValue(originalList, originalList.subList(0, 3));
            }else{
                // Reached for every non-ALL type at any size, and for ALL with three or fewer
                // matches after both sources.
                SearchHelper.sort(originalList);
                
                return new ResponseValue(originalList, originalList);
            }
            
        }
    }
    
    @SuppressWarnings("unchecked")
    private void filterApp(ClassApp app, List<SearchResult> originalList) {
        // Apps without a name cannot be matched and are skipped.
        if(app == null || app.getName() == null) {
            return ;
        }
        WebResultHolder<ClassApp> item = 
                new WebResultHolder<>(app, ResultType.APP);
        
        Location location = null;
        // indexWord may return null when there is no match. Other keys use a plain substring
        // search on the name; for example, key "ab" in "xabc" gives location 1..3.
        if(isEnglish) {
            location = SearchHelper.indexWord(app, key);
        }else{
            int index = app.getName().indexOf(key);
            if(index != -1) {
                location = new Location(index, index + key.length());
            }
        }
        if(location != null) {
            item.setLocation(location);
            // Level 0 marks a match in the title.
            location.level = 0;
            item.setTitle(app.getName());
            item.setId(app.getId());
            item.setKey(key);
            // The icon is chosen in this order: img if it is non-empty, else icon if it is
            // non-empty, else a drawable URI built from the resource id.
            if(!TextUtils.isEmpty(app.getImg())) {
                item.setIcon(app.getImg());
            }else if(TextUtils.isEmpty(app.getIcon())) {
                item.setIcon("drawable://" + app.getResId());
            }else{
                item.setIcon(app.getIcon());
            }
            if(!originalList.contains(item)) {
                originalList.add(item);
            }
        }
    }
}
