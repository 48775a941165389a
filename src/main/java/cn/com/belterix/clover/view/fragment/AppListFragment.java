/*
 * Shows a paged list of app notification messages fetched in the background through a course API,
 * narrowed by a category picked from a popup under the title. onRefresh resets to page 1 and
 * onLoadMore advances the page, and both go through loadMsgList. It cancels a running load,
 * records the load mode in the shared type field and starts a LoadMsgTask, whose result then
 * passes through filter and afterExec. Tapping the title fetches categories once, then shows
 * MenuListWindow, and choosing a category sets filterType and restarts the list. Tapping a message
 * marks it read, reports that in the background and opens the matching screen, local app or web
 * page.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.appstore.bean.AppMsg;
import cn.com.belterix.appstore.bean.ClassApp;
import cn.com.belterix.chat.db.XmppDbTool;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.CircleBitmapDisplayer;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.course.api.CourseApi;
import cn.com.belterix.course.api.CourseApiImpl;
import cn.com.belterix.lechat.core.model.XmppMsgController;
import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.google.gson.Gson;
import com.iflytek.utilities.UIUtils;
import com.ioc.view.BaseFragment;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.lidroid.xutils.db.DbException;
import com.utils.BitmapManager;
import com.utils.ImageLoaderBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppListFragment extends ListFragment<ArrayList<AppMsg>, AppMsg> implements View.OnClickListener {
    @Bind(R.id.header_back)View backV;
    @Bind(R.id.header_title)public TextView titleTv;
    @Bind(R.id.tv_back)TextView backTv;
    private QuickAdapter<AppMsg> mAdapter;
    private BaseTask<Void, ArrayList<AppMsg>> mTask;
    /**
     * Load mode of the latest request. It is set before the task starts so that filter and
     * afterExec can tell a refresh from a load-more when the result arrives.
     */
    private int type;
    private String curDate;
    private BitmapManager bmManager;
    private XmppMsgController mc = XmppMsgController.Factory.create(0);
    /**
     * One API instance is shared by the message and category tasks, which receive it through their
     * constructors.
     */
    private CourseApi service = new CourseApiImpl();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curDate = DateUtils.formatDay(new Date());
    }

    @Override
    protected boolean needRecycle() {
        return true;
    }

    @Override
    protected void onCreateView(BaseFragment.BaseLayoutInflater inflater, View container) {
       
        bmManager = app.getBitmapManager();
        titleTv.setText(R.string.app_notice);
        titleTv.setOnClickListener(this);
        backV.setOnClickListener(this);
        backTv.setOnClickListener(this);
        backTv.setVisibility(View.VISIBLE);
        backTv.setTag("tag2");
        mc.attachView(backTv);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and hides the empty state before the request
        // returns.
        page = 1;
        updateEmptyStatus(false);
        loadMsgList(LOAD_REFREASH);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before loadMsgList so that the new task captures the next page
        // number.
        page++;
        loadMsgList(LOAD_MORE);
    }

    private void loadMsgList(int type){
        // Only the newest load is meant to run, so a still-running task is cancelled before mTask
        // is replaced.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING){
            mTask.cancel(true);
        }
        this.type = type;
        // page and filterType are ints copied into the task here, so later changes to those fields
        // do not alter this request.
        mTask = new LoadMsgTask(page, filterType, service);
        mTask.setTaskListener(new TaskListenerAdapter(type));
        mTask.execute();
    }

    @Override
    protected ArrayList<AppMsg> filter(ArrayList<AppMsg> result) {
        // when loading more, drop leading entries that repeat the last loaded message
        if (result!=null&&type == LOAD_MORE&&datas.size()>0){
            // Only leading entries whose id equals the last loaded item's id are collected, and
            // the loop stops at the first different id. Example: loaded data ends with id 7 and
            // the new page is [7,7,8,9]; temp becomes [7,7] and the result passed on is [8,9].
            AppMsg item = datas.get(datas.size()-1);
            List<AppMsg> temp = new ArrayList<AppMsg>();
            for (AppMsg appMsg : result) {
                if (!appMsg.getId().equals(item.getId())){
                    break;
                }
                temp.add(appMsg);
            }
            if (temp.size()>0)
                result.removeAll(temp);
            return result;
        }
        
        // Refreshes, a null result and an empty list fall through to the base filter unchanged.
        return super.filter(result);
    }

    @Override
    protected void afterExec(int code, Object result) {
        super.afterExec(code, result);
        // After a successful refresh, the first item of the new page is converted and written to
        // the chat message store. A DbException is swallowed so the list still displays.
        if (code == CODE_SUCCESS && result != null && type == LOAD_REFREASH) {
            ArrayList<AppMsg> data = (ArrayList<AppMsg>) result;
            if (!CollectionUtils.isEmpty(data)) {
                try {
                    XmppDbTool.getInstance(app).updateXmppMsg(data.get(0).convert());
                }catch (DbException e){}
            }
        }
    }


    /**
     * Fire-and-forget: the server's reply is not read here, and the local read flag has already
     * been set by the caller.
     */
    private void syncMsgReadStatus(String id){
        BaseTask<String, String> syncMsgReadStatusTask = new SyncMsgReadStatusTask();
        syncMsgReadStatusTask.asyncExecute(id);
    }

    /**
     * Static, so it keeps no reference to the fragment. It builds its own API instance, returns
     * null on any exception and publishes the failure as progress.
     */
    private static class SyncMsgReadStatusTask extends BaseTask<String, String>{

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try{
                CourseApiImpl api = new CourseApiImpl();
                result=api.syncMsgReadStatus(params[0]);
            }catch(Exception e){
                publishProgress(new HttpConnectException(e.getMessage()));
            }
            return result;
        }

    }


   

    /**
     * Static task that captures page, filter and API at construction. It requests 12 messages per
     * page and returns the parsed list. It returns an empty list when the server reports success
     * without one, and null when the JSON is null, the server reports failure (its message is
     * published) or an exception occurs (only logged).
     */
    private static class LoadMsgTask extends BaseTask<Void, ArrayList<AppMsg>>{

        private int page, filterType;
        private CourseApi service;

        private LoadMsgTask(int page, int filterType, CourseApi service){
            this.page = page;
            this.filterType = filterType;
            this.service = service;
        }

        @Override
        protected ArrayList<AppMsg> doInBackground(Void... params) {
            try{
                String json = service.getAppMsgs(page, 12, null, null, filterType);
                if (json != null) {
                    AppMsgList apl = new Gson().fromJson(json, AppMsgList.class);
                    if (apl!=null){
                        if (apl.isSuccess()){
                            return apl.list!=null?apl.list:new ArrayList<AppMsg>(0);
                        }else{
                            publishProgress(new HttpConnectException(apl.getMsg()));
                        }
                    }
                }
            }catch(Exception e){
                LogUtils.e(e.getMessage());
            }
            return null;
        }

    }

    /**
     * Gson maps the message response onto this; the success flag and message come from MsgResult.
     */
    public class AppMsgList extends MsgResult{
        int count;
        public ArrayList<AppMsg> list;
    }
    
    /**
     * Stays -1 until a category is chosen and is sent with every message request.
     */
    private int filterType = -1;
    /**
     * Null until categories are loaded; showFilterWindow uses null to decide whether to fetch
     * first.
     */
    private List<Category> category;
    /**
     * Mirrors the title's selected state. It is flipped when the title is tapped and flipped back
     * when the popup is dismissed.
     */
    private boolean isSelected;
    /**
     * Built once on the first successful show and reused afterwards.
     */
    private MenuListWindow mMenu;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        AppMsg item = (AppMsg) l.getAdapter().getItem(position);
        // The item is marked read and redrawn before the server call, so the unread dot disappears
        // at once whatever the sync outcome.
        item.setIsRead(1);
        mAdapter.notifyDataSetChanged();
        syncMsgReadStatus(item.getId());
        // App ids longer than 32 characters are cut to their first 32, in place on the item,
        // before being compared with the fixed 32-character ids below.
        if(item.getAppId().length()>32){
            item.setAppId(item.getAppId().substring(0, 32));
        }
        // Routing checks run in order. Two fixed ids, or a fixed app name for the second, open
        // built-in screens. Status -1 shows a no-permission toast. Anything else tries a local app
        // first.
        if("a571a77dd37f4b7eb1f4537286482aae".equals(item.getAppId())){
            jumpToTweet();
        }else if("b926485553ee4a66a5a2384f7a6d3c72".equals(item.getAppId())
                ||"畅言作业".equals(item.getAppName())){
        	jumpToHomework();
        }else if(item.getAppStatus() == -1){
            FoxToast.showToast(app, R.string.no_auth, 0);
        }else{
            // If no local app opened and the item has a URL, a web view opens, with the extra
            // user-agent argument chosen by isXFNormal. If no app opened and there is no URL, a
            // toast is shown instead.
            boolean hasOpen = UIhelper.openLocalApp(getActivity(), item);
            if(!hasOpen&&!TextUtils.isEmpty(item.getUrl())){
                if(Constants.isXFNormal()){
                    UIhelper.goToWebView(getActivity(), item.getUrl(), item.getAppName(), "android;test_agent");
                }else{
                    UIhelper.goToWebView(getActivity(), item.getUrl(), item.getAppName(), false);
                }
            }else{
                if(!hasOpen)
                    FoxToast.showToast(app, R.string.to_web_for_info, 0);
            }
        }
    }
    
    private void jumpToTweet() {
        // Does nothing unless isXFNormal holds.
        if(Constants.isXFNormal()){
            UIUtils.showTweet(getActivity());
        }
    }
    
    private void jumpToHomework() {
        if(Constants.isXFNormal()){
            // The homework screen opens only when the user has a class; otherwise the class-list
            // error is shown.
            if (!AppContext.getInstance().getSettingManager().isHaveClass()) {
                UIhelper.showClassListException(getActivity());
            } else {
                UIUtils.showHomework(getActivity());
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        
        return R.layout.single_ixlistview;
    }
    
    @Override
    protected BaseAdapter getAdapter() {
        // Created once over the shared datas list, so later changes to datas show after
        // notifyDataSetChanged.
        if (mAdapter == null)
        mAdapter = new QuickAdapter<AppMsg>(getActivity(), R.layout.app_msg_list, datas) {

            @Override
            protected void convert(BaseAdapterHelper helper, AppMsg item) {
                String appName = item.getAppName();
                // A null app name is shown as the unknown-name string.
                helper.setText(R.id.appNameTv, appName == null ?  app.getString(R.string.unkown) : appName)
                      .setText(R.id.noticeTitleTv, item.getMessage());
                
                String appProperty = item.getAppProperty();
                // The badge is hidden for an empty property and shown with one of six icons for
                // the known values. An unrecognised value leaves the badge visible without setting
                // a new image.
                if (StringUtils.isEmpty(appProperty)) {
                    helper.getView(R.id.app_type).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.app_type).setVisibility(View.VISIBLE);
                    if (appProperty.equals(ClassApp.APP_PROPERTY_PROVINCE)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_province);
                    } else if (appProperty.equals(ClassApp.APP_PROPERTY_TOWN)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_town);
                    } else if (appProperty.equals(ClassApp.APP_PROPERTY_CLOUD)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_cloud);
                    } else if (appProperty.equals(ClassApp.APP_PROPERTY_SCHOOL)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_school);
                    } else if (appProperty.equals(ClassApp.APP_PROPERTY_WEB)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_web);
                    } else if (appProperty.equals(ClassApp.APP_PROPERTY_GROUP)) {
                        helper.setImageResource(R.id.app_type, R.drawable.ic_app_type_small_group);
                    }
                }

                // If sendTime is null or fails to parse, the date text is left empty. Parse errors
                // are swallowed.
                helper.setText(R.id.dateTv, "");
                if (item.getSendTime() != null) {
                    try{
                        Date date= DateUtils.generateDateFrom(item.getSendTime());
                        String dateStr = DateUtils.getMessageDateToStr(date.getTime());
                        helper.setText(R.id.dateTv, dateStr);
                    }catch (Exception e) {}
                }

                ImageView iv = helper.getView(R.id.icon);
                // isRead 0 means unread: title colour and unread dot. Any other value gets the
                // read colour and no dot.
                if(item.getIsRead() == 0) {
                  helper.setTextColor(R.id.noticeTitleTv, app.getResources().getColor(R.color.notice_title_color));
                  helper.setVisible(R.id.iv_not_read, true);
                } else {
                  helper.setTextColor(R.id.noticeTitleTv, app.getResources().getColor(R.color.notice_des_color));
                  helper.setVisible(R.id.iv_not_read, false);
                }
                // No icon URL hides the icon. Otherwise it loads as a circle with a default
                // placeholder, and the view is reset before loading so an earlier row's image is
                // cleared.
                if(TextUtils.isEmpty(item.getIcon())) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                    ImageLoaderBuilder builder=new ImageLoaderBuilder();
                    builder.build1(R.drawable.app_default).displayer(
                            new CircleBitmapDisplayer(0))
                            .resetViewBeforeLoading(true);
                    bmManager.displayImage(item.getIcon(), iv, builder);
                }
            }
        };
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        // Both back views pop the fragment back stack. The title toggles its selected look and
        // opens the category filter.
        switch (v.getId()) {
            case R.id.header_back:
            case R.id.tv_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.header_title:
                isSelected = !isSelected;
                v.setSelected(isSelected);
                showFilterWindow();
                break;
        }
        
    }

    private void showFilterWindow() {
        // With no categories yet, loadCategory(false) fetches them and shows the popup when they
        // arrive. Later taps reuse the stored list and popup.
        if (category == null) {
            loadCategory(false);
        } else {
            if (mMenu == null) {
                mMenu = new MenuListWindow(getActivity());
                mMenu.init(category);
            }
            // The y offset is the navigation bar height plus the header height, so the popup opens
            // just below the header.
            mMenu.showAtLocation(titleTv, Gravity.TOP, 0, UIhelper.getNativeBarHeight() + getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
        }
    }

    /**
     * Inner class so that item clicks and dismissal can update the fragment's title, filter and
     * selection fields directly.
     */
    class MenuListWindow extends PopupWindow implements AdapterView.OnItemClickListener {

        /**
         * Backing list for the adapter, filled only through init.
         */
        List<Category> leftData = new ArrayList<Category>();
        private ListView leftLv;
        private QuickAdapter<Category> leftAdapter;

        @SuppressWarnings("deprecation")
        MenuListWindow(Context context) {
            super(context);
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.double_list, null);
            leftLv = (ListView) contentView.findViewById(R.id.leftLv);
            View root_view = contentView.findViewById(R.id.root_view);
            leftLv.setOnItemClickListener(this);
            leftAdapter = new QuickAdapter<Category>(context,
                    R.layout.rss_list_item, leftData) {
                @Override
                protected void convert(BaseAdapterHelper helper, Category item) {
                    helper.setText(R.id.rss_tv, item.text);
                    // The count label is shown only for a positive count, while its text and the
                    // checked colours are set only when isXFNormal holds.
                    if (item.count > 0) {
                        helper.setVisible(R.id.rss_tv_count, true);
                    } else {
                        helper.setVisible(R.id.rss_tv_count, false);
                    }
                    if (Constants.isXFNormal()) {
                        helper.setText(R.id.rss_tv_count, "" + item.count);
                        if (item.checked) {
                            helper.setTextColorRes(R.id.rss_tv, R.color.theme_color);
                            helper.setTextColorRes(R.id.rss_tv_count, R.color.theme_color);
                        } else {
                            helper.setTextColorRes(R.id.rss_tv, R.color.main_text);
                            helper.setTextColorRes(R.id.rss_tv_count, R.color.main_text);
                        }
                    }
                }
            };
            leftLv.setAdapter(leftAdapter);
            // Taps on the root view outside the list dismiss the popup.
            root_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.setFocusable(true);
            this.setBackgroundDrawable(new ColorDrawable());
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Height is screen height minus navigation bar and header, matching the y offset so
            // the popup fills the area below the header. Example: 1920 − 48 − 144 = 1728 pixels.
            int height = UIhelper.getScreenHeight()
                    - UIhelper.getNativeBarHeight()
                    - getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen);
            this.setHeight(height);
            this.setContentView(contentView);
            // Dismissal flips isSelected back, so the title loses its selected look however the
            // popup closes.
            this.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    isSelected = !isSelected;
                    titleTv.setSelected(isSelected);
                }
            });
        }

        /**
         * Appends rather than replaces; it is only called right after the popup is constructed.
         */
        public void init(List<Category> data) {
            leftData.addAll(data);
            leftAdapter.notifyDataSetChanged();

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The popup always closes, but filter, title, refresh and check marks change only when
            // isXFNormal holds.
            Category item = (Category) parent.getAdapter().getItem(position);
            mMenu.dismiss();
            if (Constants.isXFNormal()) {
                filterType = item.id;
                titleTv.setText(item.text);
                mListView.startRefresh();
                // Every category is unchecked before the chosen one is checked, so exactly one
                // entry shows the highlight colour.
                for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                    ((Category) parent.getAdapter().getItem(i)).checked = false;
                }
                item.checked = true;
                leftAdapter.notifyDataSetChanged();
            }
        }

    }

    private void loadCategory(final boolean isStart) {
        // Local task, separate from the mTask field, so loading categories does not cancel or
        // replace a running message load.
        BaseTask<Void, CategoryList> mTask = new GetAppCategory(service);
        mTask.setTaskListener(new BaseTask.TaskListener<CategoryList>() {
            @Override
            public void onSuccess(CategoryList result) {
                // Results are dropped if the fragment is no longer attached to an activity. A
                // server-side failure shows its message as a toast.
                if (getActivity() != null) {
                    if (result.isSuccess()) {
                        if (result.list != null) {
                            category = result.list;
                            // With isStart false the popup is built if needed and shown. With
                            // isStart true the first category becomes the filter and title, is
                            // marked checked and starts a fresh message load, but only when the
                            // list is non-empty.
                            if (!isStart) {
                                if (mMenu == null) {
                                    mMenu = new MenuListWindow(getActivity());
                                    mMenu.init(result.list);
                                }
                                mMenu.showAtLocation(titleTv, Gravity.TOP, 0,
                                        UIhelper.getNativeBarHeight() + getResources().getDimensionPixelSize(R.dimen.widget_header_height_dimen));
                            } else {
                                if (result.list.size() > 0) {
                                    filterType = result.list.get(0).id;
                                    titleTv.setText(result.list.get(0).text);
                                    updateEmptyStatus(false);
                                    loadMsgList(LOAD_REFREASH);
                                    category.get(0).checked = true;
                                }
                            }
                        }
                    } else {
                        FoxToast.showToast(getActivity(), result.getMsg(), 0);
                    }
                }
            }
            @Override
            public void onFailed(HttpConnectException exception) {}
        });
        mTask.execute();
    }

    /**
     * Static task that returns the parsed category response, or null when the JSON is null or an
     * exception occurs (only logged).
     */
    private static class GetAppCategory extends BaseTask<Void, CategoryList> {
        private CourseApi service;

        private GetAppCategory(CourseApi service) {
            this.service = service;
        }

        @Override
        protected CategoryList doInBackground(Void... params) {
            try {
                String json = service.getAppCategory();
                if (json != null) {
                    return new Gson().fromJson(json, CategoryList.class);
                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            return null;
        }

    }

    /**
     * One filter entry: id becomes filterType, text becomes the title, count is shown when
     * positive, and checked marks the current choice.
     */
    static class Category {
        boolean checked;
        int id, count;
        String text;
    }

    /**
     * Gson maps the category response onto this, with the success flag and message inherited from
     * MsgResult.
     */
    class CategoryList extends MsgResult {

        List<Category> list;
    }

}
